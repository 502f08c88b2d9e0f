/*
 * Runs the forgot-password screen for the app lock: with a security email stored, the user asks
 * the server to mail a reset code, then types it back for the server to check. Both requests run
 * in the send_code AsyncTask, which verify_code extends by adding the code; they post to one
 * ForgotPassword endpoint and leave the HTTP code and JSON status in activity fields read later on
 * the UI thread. is_resend_enable swaps which panel is active, so code entry opens only after a
 * successful send. A verified code clears every stored lock, sets a PIN lock, then opens
 * reset_success.
 */
package ru.pelberia.exfilepicker.Forgot_Password;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONObject;

import ru.pelberia.exfilepicker.Lock_View.PinViewActivity;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.ConnectionDetector;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class Forgot_Password extends FragmentActivity
{

    SharedPreferenceManager sharedPreferenceManager;
    ConnectionDetector connectionDetector;
    TypefaceManager typefaceManager;

    TextView textview_google_login, tv_email_primary, tv_send_code, textview_resetpassword, tv_reset_password, textview_title;
    EditText et_code;
    ImageView iv_back;
    LinearLayout ll_verify_goolge_account, ll_reset_passwprd;

    /**
     * Written by the background step of whichever task runs and read by its onPostExecute;
     * send_code and verify_code share these fields, so two tasks in flight at once would overwrite
     * each other's result.
     */
    HttpURLConnection conn;
    int responseCode;
    String _status;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password1);

        connectionDetector = new ConnectionDetector(Forgot_Password.this);
        sharedPreferenceManager = new SharedPreferenceManager(Forgot_Password.this);
        typefaceManager = new TypefaceManager(getAssets(), Forgot_Password.this);

        textview_title = findViewById(R.id.textview_title);
        textview_google_login = findViewById(R.id.textview_google_login);
        tv_email_primary = findViewById(R.id.tv_email_primary);
        tv_send_code = findViewById(R.id.tv_send_code);
        textview_resetpassword = findViewById(R.id.textview_resetpassword);
        tv_reset_password = findViewById(R.id.tv_reset_password);
        et_code = findViewById(R.id.et_code);
        iv_back = findViewById(R.id.iv_back);
        ll_verify_goolge_account = findViewById(R.id.ll_verify_goolge_account);
        ll_reset_passwprd = findViewById(R.id.ll_reset_passwprd);

        // An empty string means no security email is stored: the send panel is disabled, and the
        // send button and code panel are hidden, so no request can start from this screen.
        if (sharedPreferenceManager.get_security_email().equals(""))
        {
            tv_email_primary.setText(getString(R.string.no_security_email));
            ll_verify_goolge_account.setEnabled(false);
            textview_google_login.setEnabled(false);
            tv_email_primary.setEnabled(false);
            tv_send_code.setVisibility(View.GONE);
            ll_reset_passwprd.setVisibility(View.GONE);
        }
        else
        {
            tv_email_primary.setText(sharedPreferenceManager.get_security_email());
            // Starts with sending enabled and code entry dimmed until a send succeeds.
            is_resend_enable(true);
        }

        textview_title.setText(getString(R.string.forgot_password));
        textview_title.setTypeface(typefaceManager.getBold());
        tv_send_code.setTypeface(typefaceManager.getBold());
        tv_reset_password.setTypeface(typefaceManager.getBold());
        textview_google_login.setTypeface(typefaceManager.getRegular());
        tv_email_primary.setTypeface(typefaceManager.getRegular());
        textview_resetpassword.setTypeface(typefaceManager.getRegular());
        et_code.setTypeface(typefaceManager.getRegular());

        iv_back.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });

        tv_send_code.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(connectionDetector.isConnectingToInternet())
                {
                    // The email is read again at click time rather than taken from the label, and
                    // an empty one sends nothing.
                    if (!sharedPreferenceManager.get_security_email().equals(""))
                    {
                        new send_code(sharedPreferenceManager.get_security_email()).execute();
                    }
                }
                else
                    {
                    Toast.makeText(Forgot_Password.this, getString(R.string.Internet_connection_not_available), Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_reset_password.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The code is trimmed, so a pasted " 1234 " is posted as "1234".
                new verify_code(sharedPreferenceManager.get_security_email(), et_code.getText().toString().trim()).execute();
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Posts the stored email to the ForgotPassword endpoint; with reset_code left null the request
     * asks the server to mail a code.
     */
    public class send_code extends AsyncTask<Void, Object, Void>
    {
        /**
         * reset_code stays null here and is set only by the verify_code constructor, which adds it
         * to the same form body.
         */
        String email, reset_code;
        public send_code(String sendcode_email)
        {
            email = sendcode_email;
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // A request that fails before its answer must not be read as the previous answer.
            responseCode = 0;
            _status = null;
        }

        @Override
        protected Void doInBackground(Void... voids)
        {
            try
            {
                URL obj = new URL(getString(com.loopbots.technology.R.string.api_url) + "ForgotPassword?");
                String query = "email=" + URLEncoder.encode(email, "UTF-8");
                if (reset_code != null)
                    query += "&reset_code=" + URLEncoder.encode(reset_code, "UTF-8");
                conn = (HttpURLConnection) obj.openConnection();
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                // Must be set before getOutputStream and must match the bytes printed:
                // "email=a%40b.c" declares and writes 13 bytes.
                conn.setFixedLengthStreamingMode(query.getBytes().length);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.addRequestProperty("Cache-Control", "no-cache");

                PrintWriter out = new PrintWriter(conn.getOutputStream());
                out.print(query);
                out.close();

                // Stored before the body is read because HttpURLConnection's getInputStream throws
                // for error codes such as 404; the catch then skips parsing, but onPostExecute can
                // still branch on this code.
                responseCode = conn.getResponseCode();

                String get_response = "";
                Scanner inStream = new Scanner(conn.getInputStream());
                while (inStream.hasNextLine())
                {
                    // Lines are joined without separators, which is harmless for a JSON body.
                    get_response += (inStream.nextLine());
                }
                inStream.close();
                conn.disconnect();

                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    // Expects a body shaped like {"ForgotPassword":{"status":"..."}}; a missing
                    // key throws and leaves _status null.
                    JSONObject json = new JSONObject(get_response);
                    JSONObject jsonobj = json.getJSONObject("ForgotPassword");
                    _status = jsonobj.getString("status");
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            super.onPostExecute(aVoid);
            try
            {
                if (responseCode == HttpURLConnection.HTTP_OK)
                {
                    // If a 200 reply could not be parsed, _status is null, this throws, and the
                    // catch below shows the not-sent toast.
                    if (_status.equals("success"))
                    {
                        // Success locks the send panel and opens code entry.
                        is_resend_enable(false);
                        Toast.makeText(Forgot_Password.this, "Reset code is sent to " + email + ".", Toast.LENGTH_SHORT).show();
                    }
                    else
                        {
                        is_resend_enable(true);
                        Toast.makeText(Forgot_Password.this, getString(R.string.reset_code_not_sent), Toast.LENGTH_SHORT).show();
                    }
                }
                else if (responseCode == HttpURLConnection.HTTP_CREATED) {
                } else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
                } else if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
                    Toast.makeText(Forgot_Password.this, getString(R.string.reset_code_not_sent), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(Forgot_Password.this, getString(R.string.reset_code_not_sent), Toast.LENGTH_SHORT).show();
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
                Toast.makeText(Forgot_Password.this, getString(R.string.reset_code_not_sent), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the typed code with the email; the server, which keeps the code it mailed, answers
     * "success" only for that code.
     */
    public class verify_code extends send_code
    {
        public verify_code(String email, String code)
        {
            super(email);
            reset_code = code;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Checked literal-first, so a null _status simply fails the test.
            if (responseCode == HttpURLConnection.HTTP_OK && "success".equals(_status))
            {
                // Each lock type, PIN and pattern is cleared for both values of the flag, so no
                // earlier lock survives the reset.
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), true);
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_none), false);
                sharedPreferenceManager.set_pin(null, true);
                sharedPreferenceManager.set_pin(null, false);
                sharedPreferenceManager.set_pattern(null, true);
                sharedPreferenceManager.set_pattern(null, false);

                // Only the false-flag slot then gets a PIN lock with the PIN 1-2-3-4, which the
                // dialog asks the user to replace.
                sharedPreferenceManager.set_lock_type(getString(R.string.lock_type_pin), false);
                int[] pin = {1, 2, 3, 4};
                sharedPreferenceManager.set_pin(pin, false);

                reset_success();
            }
            else
            {
                Toast.makeText(Forgot_Password.this, getString(R.string.authentication_failed), Toast.LENGTH_SHORT).show();
                // Clears the field so the user can retype; the code panel stays enabled for
                // another try.
                et_code.setText("");
            }
        }
    }

    /**
     * true enables the email/send panel and dims the code panel to half opacity; false does the
     * reverse, so exactly one panel accepts input at a time.
     */
    public void is_resend_enable(boolean is_resend_enable)
    {
        if (is_resend_enable)
        {
            ll_verify_goolge_account.setEnabled(true);
            textview_google_login.setEnabled(true);
            tv_email_primary.setEnabled(true);
            tv_send_code.setEnabled(true);
            ll_verify_goolge_account.setAlpha(1f);

            ll_reset_passwprd.setEnabled(false);
            textview_resetpassword.setEnabled(false);
            et_code.setEnabled(false);
            tv_reset_password.setEnabled(false);
            ll_reset_passwprd.setAlpha(0.5f);

        }
        else
            {
            ll_verify_goolge_account.setEnabled(false);
            textview_google_login.setEnabled(false);
            tv_email_primary.setEnabled(false);
            tv_send_code.setEnabled(false);
            ll_verify_goolge_account.setAlpha(0.5f);

            ll_reset_passwprd.setEnabled(true);
            textview_resetpassword.setEnabled(true);
            et_code.setEnabled(true);
            tv_reset_password.setEnabled(true);
            ll_reset_passwprd.setAlpha(1f);
        }
    }

    /**
     * Reuses the delete-folder popup layout with its cancel button hidden and its delete button
     * relabelled OK; since the dialog cannot be cancelled by back or outside touch, OK is the only
     * way out.
     */
    public void reset_success()
    {
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View alertLayout = inflater.inflate(R.layout.popup_delete_folder, null);
        AlertDialog.Builder alert = new AlertDialog.Builder(Forgot_Password.this);
        alert.setView(alertLayout);
        final Dialog dialog = alert.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        TextView tv_cancel = alertLayout.findViewById(R.id.tv_cancel);
        TextView tv_ok = alertLayout.findViewById(R.id.tv_delete);
        TextView tv_warning = alertLayout.findViewById(R.id.tv_popup_warning);
        TextView tv_message = alertLayout.findViewById(R.id.tv_popup_message);
        ImageView iv_pin = alertLayout.findViewById(R.id.iv_delete);

        tv_warning.setTypeface(typefaceManager.getBold());
        tv_cancel.setTypeface(typefaceManager.getRegular());
        tv_ok.setTypeface(typefaceManager.getRegular());
        tv_message.setTypeface(typefaceManager.getRegular());

        tv_warning.setText(getString(R.string.reset_password_success));
        tv_message.setText(getString(R.string.set_new_pin));
        iv_pin.setImageResource(R.drawable.ic_pin);

        tv_cancel.setVisibility(View.GONE);

        tv_ok.setText(getString(R.string.ok));
        tv_ok.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                // Closes every activity in this task before starting PinViewActivity, so back does
                // not return to the lock or this screen.
                finishAffinity();
                Intent intent = new Intent(Forgot_Password.this, PinViewActivity.class);
                intent.putExtra("from", "home");
                startActivity(intent);
                sharedPreferenceManager.set_from_home(true);
            }
        });

        // Transparent window background so only the inflated layout's own shape is drawn.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Copies the current window attributes first, so only width, height, gravity and animation
        // change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }
    
}
