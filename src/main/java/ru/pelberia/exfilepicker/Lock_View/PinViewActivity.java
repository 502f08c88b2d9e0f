/*
 * Shows a four-digit PIN keypad and decides what happens from the "from" string in the launching
 * intent's extras. onCreate loads the stored main and guest PINs as comma-separated strings,
 * parses them into four-int arrays and gives them to the PinView, then puts the view into a setup,
 * change, validate or plain unlock mode. On a correct entry, the setup, change and validate modes
 * hand the typed PIN back through setResult with a mode-specific result code and finish. Any other
 * mode opens the main or guest private directory in the file picker. Every third failure reached
 * from home offers a forgot-password dialog, and the typed digits survive recreation through the
 * instance state.
 */
package ru.pelberia.exfilepicker.Lock_View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telritro.passcodeview.KeyNamesBuilder;
import com.telritro.passcodeview.PinView;
import com.telritro.passcodeview.indicators.CircleIndicator;
import com.telritro.passcodeview.interfaces.AuthenticationListener;
import com.telritro.passcodeview.keys.RoundKey;

import java.io.File;
import java.util.StringTokenizer;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.Forgot_Password.Forgot_Password;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * Activity to implement {@link PinView}
 */
public class PinViewActivity extends Activity {

    /**
     * Bundle key for the partially typed digits, written in onSaveInstanceState and read back in
     * onRestoreInstanceState.
     */
    private static final String ARG_CURRENT_PIN = "current_pin";

    private PinView mPinView;
    Bundle extras;

    /**
     * Static, so it outlives this activity instance; assigned only on a default-mode unlock, to
     * the directory the file picker is started in.
     */
    public static File Photo_Vault_RoorDirectory;
    /**
     * Failed attempts counted while entered from home; reset to 0 each time it reaches 3.
     */
    int forgot_password;


    SharedPreferenceManager sharedPreferenceManager;
    TypefaceManager typefaceManager;

    /**
     * Stored main PIN as comma-separated digits; when it equals "" the parse is skipped.
     */
    String password = "";
    /**
     * Parsed main PIN, kept apart from the array handed to setCorrectPin so the two never share
     * storage.
     */
    int[] oldpin;

    /**
     * Guest counterparts of password and oldpin, filled the same way from get_pin(true).
     */
    String password_guest;
    int[] oldpin_guest;

    /**
     * The stored PINs are parsed before the mode block because every mode branch passes oldpin or
     * oldpin_guest to the view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pinview);
        sharedPreferenceManager = new SharedPreferenceManager(PinViewActivity.this);
        typefaceManager = new TypefaceManager(this.getAssets(),PinViewActivity.this);
        extras = getIntent().getExtras();

        // The translucent-status flag is added and then cleared, so what remains is
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS with the status bar colour set to transparent.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        mPinView = findViewById(R.id.pattern_view);

        // Fingerprint is enabled only when "from" is "home" and the stored fingerprint status for
        // the current guest or main mode is true. The status text is set in every branch, and with
        // no extras the fingerprint settings are left as the view has them.
        if(extras != null) {
            if (extras.getString("from").equals("home")) {
                /*===============set fingerprint========*/

                if (sharedPreferenceManager.get_fingerprint_status(sharedPreferenceManager.get_is_guestmode())) {
                    mPinView.setFingerPrintStatusText(getString(R.string.fingerprint_text));

                    mPinView.setIsFingerPrintEnable(true);
                } else {
                    mPinView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
                    mPinView.setIsFingerPrintEnable(false);
                }

            } else {
                mPinView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
                mPinView.setIsFingerPrintEnable(false);
            }
        }

        // The boolean picks which PIN is read: false for main, true for guest.
        password = sharedPreferenceManager.get_pin(false);
        password_guest = sharedPreferenceManager.get_pin(true);

        if (!password.equals("")) {
            // A stored value such as "1,2,3,4" yields {1,2,3,4}. Exactly four tokens are read, so
            // fewer than four makes nextToken throw NoSuchElementException, and a non-numeric
            // token makes parseInt throw NumberFormatException.
            StringTokenizer stringTokenizer = new StringTokenizer(password, ",");
            int[] arr = new int[4];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = Integer.parseInt(stringTokenizer.nextToken());
            }
            if (arr.length == 4) {
                mPinView.setCorrectPin(new int[]{arr[0], arr[1], arr[2], arr[3]});
                oldpin = new int[]{arr[0], arr[1], arr[2], arr[3]};
            } else {
                mPinView.setCorrectPin(new int[]{11, 0, 0, 0});
                oldpin = new int[]{11, 0, 0, 0};
            }

        } else {
            // With no stored main PIN, both the view and oldpin get {11, 0, 0, 0}.
            mPinView.setCorrectPin(new int[]{11, 0, 0, 0});
            oldpin = new int[]{11, 0, 0, 0};
        }


        // Same parsing as the main PIN, but the result goes to setCorrectPin_guest and
        // oldpin_guest.
        if (!password_guest.equals("")) {
            StringTokenizer stringTokenizer = new StringTokenizer(password_guest, ",");
            int[] arr = new int[4];
            for (int i = 0; i < arr.length; i++) {
                arr[i] = Integer.parseInt(stringTokenizer.nextToken());
            }
            if (arr.length == 4) {
                mPinView.setCorrectPin_guest(new int[]{arr[0], arr[1], arr[2], arr[3]});
                oldpin_guest = new int[]{arr[0], arr[1], arr[2], arr[3]};
            } else {
                mPinView.setCorrectPin_guest(new int[]{11, 0, 0, 0});
                oldpin_guest = new int[]{11, 0, 0, 0};
            }
        } else {
            mPinView.setCorrectPin_guest(new int[]{11, 0, 0, 0});
            oldpin_guest = new int[]{11, 0, 0, 0};
        }


        // Each setup or change mode passes its own name to setisFirst. The validate variants and
        // any unrecognised value, "home" included, pass "home" instead.
        if (extras != null) {
            String from = extras.getString("from");
            if (from.equals("setpin")) {
                // In "setpin" and "changepin" the old PIN follows the stored guest-mode flag,
                // while the guest old-PIN slot always gets the guest PIN.
                mPinView.setisFirst("setpin");
                if(sharedPreferenceManager.get_is_guestmode()) {
                    mPinView.setOldPin(oldpin_guest);
                }else{
                    mPinView.setOldPin(oldpin);
                }
                mPinView.setOldpin_guest(oldpin_guest);
                mPinView.setTitle(getString(R.string.enter_pin));
            } else if (from.equals("setpin_guest")) {
                mPinView.setisFirst("setpin_guest");
                mPinView.setOldPin(oldpin_guest);
                mPinView.setOldpin_guest(oldpin_guest);
                mPinView.setTitle(getString(R.string.enter_pin));
            } else if (from.equals("changepin")) {
                mPinView.setisFirst("changepin");
                if(sharedPreferenceManager.get_is_guestmode()) {
                    mPinView.setOldPin(oldpin_guest);
                }else{
                    mPinView.setOldPin(oldpin);
                }
                mPinView.setOldpin_guest(oldpin_guest);
                mPinView.setTitle(getString(R.string.current_pin));
            } else if (from.equals("changepin_guest")) {
                mPinView.setisFirst("changepin_guest");
                mPinView.setOldPin(oldpin_guest);
                mPinView.setOldpin_guest(oldpin_guest);
                mPinView.setTitle(getString(R.string.current_pin));
            } else if (from.equals("setpin_validate") || from.equals("setpin_validate_guestenable")) {
                mPinView.setisFirst("home");
                if (from.equals("setpin_validate_guestenable")) {
                    mPinView.setTitle(getString(R.string.master_pin));
                } else {
                    mPinView.setTitle(getString(R.string.master_pin));
                }
                if(sharedPreferenceManager.get_is_guestmode()) {
                    mPinView.setOldPin(oldpin_guest);
                    mPinView.setOldpin_guest(oldpin_guest);
                }else{
                    mPinView.setOldPin(oldpin);
                    mPinView.setOldpin_guest(oldpin);
                }
            } else {
                // Default unlock: the main PIN fills the old-PIN slot and the guest PIN fills the
                // guest slot, with the plain enter_pin title.
                mPinView.setisFirst("home");
                mPinView.setOldPin(oldpin);
                mPinView.setOldpin_guest(oldpin_guest);
                mPinView.setTitle(getString(R.string.enter_pin));
            }

        }

        //Set theme for the keys and indicators

        mPinView.setKey(new RoundKey.Builder(mPinView)
                .setKeyPadding(R.dimen.key_padding)
                .setKeyStrokeColorResource(R.color.theme_color_green)
                .setKeyStrokeWidth(R.dimen.key_stroke_width)
                .setKeyTextColorResource(R.color.theme_color_green)
                .setKeyTextSize(R.dimen.key_text_size)
                .build());

        mPinView.setIndicator(new CircleIndicator.Builder(mPinView)
                .setIndicatorRadius(R.dimen.indicator_radius)
                .setIndicatorFilledColorResource(R.color.purple)
                .setIndicatorStrokeColorResource(R.color.purple)
                .setIndicatorStrokeWidth(R.dimen.indicator_stroke_width)
                .build());

        /*
          Optional:
          You can set all the key names in the PinView.
         */
        mPinView.setKeyNames(new KeyNamesBuilder()
                .setKeyOne(this, R.string.key_1)
                .setKeyTwo(this, R.string.key_2)
                .setKeyThree(this, R.string.key_3)
                .setKeyFour(this, R.string.key_4)
                .setKeyFive(this, R.string.key_5)
                .setKeySix(this, R.string.key_6)
                .setKeySeven(this, R.string.key_7)
                .setKeyEight(this, R.string.key_8)
                .setKeyNine(this, R.string.key_9)
                .setKeyZero(this, R.string.key_0)
        );

        /*
        Listen to the authentication events.
         */
        mPinView.setAuthenticationListener(new AuthenticationListener() {
            // Every non-default mode returns the typed digits as the "correct_pin" extra, and the
            // result code tells the caller which flow finished: setup, change, guest change,
            // validate or guest setup.
            @Override
            public void onAuthenticationSuccessful() {
                if (extras != null) {
                    String from = extras.getString("from");
                    if (from.equals("setpin")) {
                        Intent intent = new Intent();
                        intent.putExtra("correct_pin", mPinView.getCurrentTypedPin());
                        setResult(App_Constants.pinview_result, intent);
                        finish();

                    } else if (from.equals("changepin")) {
                        Intent intent = new Intent();
                        intent.putExtra("correct_pin", mPinView.getCurrentTypedPin());
                        setResult(App_Constants.changepinview_result, intent);
                        finish();
                    }else if (from.equals("changepin_guest")){
                        Intent intent = new Intent();
                        intent.putExtra("correct_pin", mPinView.getCurrentTypedPin());
                        setResult(App_Constants.changepinview_result_guest, intent);
                        finish();
                    }else if (from.equals("setpin_validate") || from.equals("setpin_validate_guestenable")) {
                        Intent intent = new Intent();
                        intent.putExtra("correct_pin", mPinView.getCurrentTypedPin());
                        setResult(App_Constants.pinview_validate, intent);
                        finish();
                    }
                    else if (from.equals("setpin_guest")){
                        Intent intent = new Intent();
                        intent.putExtra("correct_pin", mPinView.getCurrentTypedPin());
                        setResult(App_Constants.pin_guestmode, intent);
                        finish();
                    }
                    else {
                        // getDir returns a directory private to the app. Whether the guest
                        // directory is chosen depends on the view's get_unlocked_from_guest, and
                        // that choice is also saved as the guest-mode flag so later screens read
                        // it.
                        ContextWrapper cw = new ContextWrapper(PinViewActivity.this);
                        if (mPinView.get_unlocked_from_guest()) {
                            Photo_Vault_RoorDirectory = cw.getDir(getString(R.string.RoorDirectory_guest), Context.MODE_PRIVATE);
                            sharedPreferenceManager.set_guest_mode(true);
                        } else {
                            Photo_Vault_RoorDirectory = cw.getDir(getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
                            sharedPreferenceManager.set_guest_mode(false);
                        }
                        if (!Photo_Vault_RoorDirectory.exists())
                            Photo_Vault_RoorDirectory.mkdirs();

                        // The picker starts inside the chosen directory, showing only
                        // App_Constants.mShowOnlyExtensions and allowing every choice type.
                        Intent intent = new Intent(getApplicationContext(), ExFilePickerActivity.class);
                        intent.putExtra("SHOW_ONLY_EXTENSIONS", App_Constants.mShowOnlyExtensions);
                        intent.putExtra("CHOICE_TYPE", ExFilePicker.ChoiceType.ALL);
                        intent.putExtra("START_DIRECTORY", Photo_Vault_RoorDirectory.getAbsolutePath());
                        startActivityForResult(intent, App_Constants.EX_FILE_PICKER_RESULT);
                        // finishAffinity finishes this activity and those below it sharing its
                        // affinity, so going back from the picker does not return to the lock
                        // screen.
                        finishAffinity();
                    }

                }
            }

            // Failures are counted only when get_from_home is true. For example, failures one and
            // two do nothing; the third resets the count to 0 and shows the dialog, and the sixth
            // shows it again.
            @Override
            public void onAuthenticationFailed() {
                if(sharedPreferenceManager.get_from_home()) {
                    forgot_password++;
                    if (forgot_password == 3) {
                        forgot_password = 0;
                        forgot_password();
                    }
                }
            }
        });
    }




    /**
     * Keeps digits typed before a configuration change so the user does not have to start again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //Save the pin
        outState.putIntArray(ARG_CURRENT_PIN, mPinView.getCurrentTypedPin());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate, so mPinView already exists when the digits are put back.
        super.onRestoreInstanceState(savedInstanceState);

        //Restore the pin
        mPinView.setCurrentTypedPin(savedInstanceState.getIntArray(ARG_CURRENT_PIN));
    }

    @Override
    public void onBackPressed() {
        // The default handling finishes this activity. Reached from home, finishAffinity also
        // closes the activities below it with the same affinity.
        super.onBackPressed();
        if(sharedPreferenceManager.get_from_home())
        finishAffinity();
    }
    /*==========forgot_password========*/

    public void forgot_password() {
        // Reuses the new-folder popup layout as a yes/no question: the name field is hidden, the
        // icon becomes a PIN icon, and the create and cancel labels become yes and no.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View Viewlayout = inflater.inflate(R.layout.popup_new_folder, null);
        AlertDialog.Builder alertbuilder = new AlertDialog.Builder(this);
        alertbuilder.setView(Viewlayout);
        final Dialog dialog = alertbuilder.create();
        // Neither back nor outside touches close the dialog, so only the two buttons dismiss it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        final TextView tv_cancel = Viewlayout.findViewById(R.id.tv_cancel);
        TextView tv_create = Viewlayout.findViewById(R.id.tv_create);
        TextView tv_title = Viewlayout.findViewById(R.id.tv_title);
        final EditText et_name = Viewlayout.findViewById(R.id.et_name);
        ImageView iv_folder = Viewlayout.findViewById(R.id.iv_folder);

        tv_title.setTypeface(typefaceManager.getBold());
        tv_cancel.setTypeface(typefaceManager.getRegular());
        tv_create.setTypeface(typefaceManager.getRegular());
        et_name.setTypeface(typefaceManager.getRegular());

        iv_folder.setImageResource(R.drawable.ic_pin);
        et_name.setVisibility(View.GONE);
        tv_title.setText(getString(R.string.forgot_password) + "?");
        tv_create.setText(getString(R.string.yes));
        tv_cancel.setText(getString(R.string.no));
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // The dialog is dismissed before Forgot_Password starts, and this activity stays
                // underneath it in the task.
                dialog.dismiss();
                Intent intent = new Intent(PinViewActivity.this, Forgot_Password.class);
                startActivity(intent);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                dialog.dismiss();
            }
        });
        /*set pop up size*/
        Window window = dialog.getWindow();

        // Transparent window background, so only the inflated layout's own drawing is visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setCanceledOnTouchOutside(false);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog's current attributes are copied first so only width, height, gravity and
        // animation are overridden: full width, wrap height, centred, with DialogAnimation.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        // The attributes are applied before show so the dialog first appears with this size and
        // animation.
        dialog.getWindow().setAttributes(lp);
        dialog.show();

    }

}
