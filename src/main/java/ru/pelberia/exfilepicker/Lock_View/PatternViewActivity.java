/*
 * Shows a 3x3 pattern lock screen that either unlocks the vault or captures a pattern for setup,
 * change or validation, depending on the "from" intent extra. onCreate reads the owner and guest
 * patterns from SharedPreferenceManager, parses each into a PatternPoint array, and hands them to
 * the PatternView together with a mode string; the view then reports back through
 * AuthenticationListener. On success, the setup, change and validate modes return the typed
 * pattern to the caller with a result code and finish, while the unlock mode picks the owner or
 * guest private directory, stores it in the static Photo_Vault_RoorDirectory and opens
 * ExFilePickerActivity there. Failed attempts made from home are counted in a field, and every
 * third one offers a forgot-password dialog.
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

import com.telritro.passcodeview.PatternView;
import com.telritro.passcodeview.interfaces.AuthenticationListener;
import com.telritro.passcodeview.patternCells.CirclePatternCell;
import com.telritro.passcodeview.patternCells.PatternPoint;

import java.io.File;
import java.util.StringTokenizer;

import ru.pelberia.exfilepicker.ExFilePicker;
import ru.pelberia.exfilepicker.Forgot_Password.Forgot_Password;
import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.ui.activity.ExFilePickerActivity;
import ru.pelberia.exfilepicker.utils.App_Constants;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class PatternViewActivity extends Activity {
    PatternView patternView;
    /**
     * Raw stored strings for the owner pattern and the guest pattern, read once in onCreate.
     */
    String pattern = "", pattern_guest = "";
    /**
     * Static, so the root directory chosen by the last successful unlock stays reachable after
     * this activity has finished.
     */
    public static File Photo_Vault_RoorDirectory;
    SharedPreferenceManager sharedPreferenceManager;
    TypefaceManager typefaceManager;
    /**
     * Parsed owner and guest patterns that are passed to the view as the patterns to match.
     */
    PatternPoint[] oldpattern, oldpattern_guest;
    Bundle extras;
    /**
     * Counts failed attempts since the last dialog; it is a plain field, so it starts again at 0
     * whenever the activity is created anew.
     */
    int forgot_password;
    /**
     * Parallel coordinate arrays: entry i of xpoints and ypoints together form the i-th point of
     * the owner pattern, and the guest arrays do the same for the guest pattern.
     */
    int[] xpoints, ypoints, guest_xpoints, guest_ypoints;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pattern_view);
        sharedPreferenceManager = new SharedPreferenceManager(this);
        typefaceManager = new TypefaceManager(getAssets(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().setStatusBarColor(Color.TRANSPARENT);

        patternView = findViewById(R.id.pattern_view);
        extras = getIntent().getExtras();
        patternView.setTitleColor(getResources().getColor(R.color.black));
        patternView.setTitle(getString(R.string.enter_pattern));
        if (extras != null) {
            // Fingerprint can only be turned on here when the screen was opened from home; every
            // other mode disables it.
            if (extras.getString("from").equals("home")) {
                if (sharedPreferenceManager.get_fingerprint_status(sharedPreferenceManager.get_is_guestmode())) {
                    patternView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
                    patternView.setIsFingerPrintEnable(true);
                } else {
                    patternView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
                    patternView.setIsFingerPrintEnable(false);
                }
            } else {
                patternView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
                patternView.setIsFingerPrintEnable(false);
            }
        }
        // Runs whether or not extras exist, so the fingerprint state the view ends up with follows
        // the saved status for the current owner or guest mode.
        if (sharedPreferenceManager.get_fingerprint_status(sharedPreferenceManager.get_is_guestmode())) {
            patternView.setFingerPrintStatusText(getString(R.string.fingerprint_text));
            patternView.setIsFingerPrintEnable(true);
        } else {
            patternView.setIsFingerPrintEnable(false);
        }
        patternView.setNoOfColumn(3);
        patternView.setNoOfRows(3);

        // Stored patterns are "~"-separated "Point(x, y)" entries
        pattern = sharedPreferenceManager.get_pattern(false);
        pattern_guest = sharedPreferenceManager.get_pattern(true);
        // An empty owner pattern gets four origin points as its placeholder. A non-empty string
        // with no "~" skips this parsing, leaving oldpattern null and no correct pattern set.
        if (!pattern.equals("")) {
            if (pattern.contains("~")) {
                StringTokenizer _st = new StringTokenizer(pattern, "~");
                // Both arrays are sized from the token count before any token is consumed, so they
                // have one slot per stored point.
                String[] splits = new String[_st.countTokens()];
                xpoints = new int[_st.countTokens()];
                ypoints = new int[_st.countTokens()];

                for (int i = 0; i < splits.length; i++) {
                    // Strips the wrapper from each entry, for example "Point(1, 2)" becomes "1,
                    // 2", which splits on the comma into "1" and " 2" and gives xpoints[i] = 1 and
                    // ypoints[i] = 2.
                    splits[i] = _st.nextToken().replace("Point(", "").replace(")", "").trim();
                    String[] value = splits[i].split(",");
                    // An entry that does not split into exactly two parts stops parsing and sets
                    // four origin points as the expected pattern.
                    if (value.length != 2) {
                        patternView.setCorrectPattern(new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)});
                        oldpattern = new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)};
                        break;
                    } else {
                        xpoints[i] = Integer.parseInt(value[0].trim());
                        ypoints[i] = Integer.parseInt(value[1].trim());
                    }
                }
                // Pairs each x with the y at the same index, keeping the order in which the points
                // were stored.
                if (xpoints.length == ypoints.length) {
                    oldpattern = new PatternPoint[xpoints.length];
                    for (int i = 0; i < xpoints.length; i++) {
                        oldpattern[i] = new PatternPoint(xpoints[i], ypoints[i]);
                    }
                }
                patternView.setCorrectPattern(oldpattern);
            }
        } else {
            patternView.setCorrectPattern(new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)});
            oldpattern = new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)};
        }

        // Same parsing as for the owner pattern, applied to the guest pattern and to the guest
        // arrays.
        if (!pattern_guest.equals("")) {
            if (pattern_guest.contains("~")) {
                StringTokenizer _st = new StringTokenizer(pattern_guest, "~");
                String[] splits = new String[_st.countTokens()];
                guest_xpoints = new int[_st.countTokens()];
                guest_ypoints = new int[_st.countTokens()];

                for (int i = 0; i < splits.length; i++) {
                    splits[i] = _st.nextToken().replace("Point(", "").replace(")", "").trim();
                    String[] value = splits[i].split(",");
                    if (value.length != 2) {
                        patternView.setCorrectPattern_guest(new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)});
                        oldpattern_guest = new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)};
                        break;
                    } else {
                        guest_xpoints[i] = Integer.parseInt(value[0].trim());
                        guest_ypoints[i] = Integer.parseInt(value[1].trim());
                    }
                }
                if (guest_xpoints.length == guest_ypoints.length) {
                    oldpattern_guest = new PatternPoint[guest_xpoints.length];
                    for (int i = 0; i < guest_xpoints.length; i++) {
                        oldpattern_guest[i] = new PatternPoint(guest_xpoints[i], guest_ypoints[i]);
                    }
                }
                patternView.setCorrectPattern_guest(oldpattern_guest);
            }
        } else {
            patternView.setCorrectPattern_guest(new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)});
            oldpattern_guest = new PatternPoint[]{new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0), new PatternPoint(0, 0)};
        }

        // The "from" extra selects the mode string passed to setisFirst and the stored patterns
        // the view compares against. Guest variants use the guest pattern for both slots; the
        // validate variants use the current mode's pattern for both; any other value is a normal
        // unlock with the owner pattern as the old pattern and the guest pattern as the guest
        // pattern.
        if (extras != null) {
            String str = extras.getString("from");
            if (str.equals("setpattern")) {
                patternView.setisFirst("setpattern");
                // In guest mode the current pattern being set or checked is the guest one, so it
                // becomes the old pattern.
                if (sharedPreferenceManager.get_is_guestmode()) {
                    patternView.setOldpattern(oldpattern_guest);
                } else {
                    patternView.setOldpattern(oldpattern);
                }
                patternView.setOldpattern_guest(oldpattern_guest);
                patternView.setTitle(getString(R.string.enter_pattern));
            } else if (str.equals("setpattern_guest")) {
                patternView.setisFirst("setpattern_guest");
                patternView.setOldpattern(oldpattern_guest);
                patternView.setOldpattern_guest(oldpattern_guest);
                patternView.setTitle(getString(R.string.enter_pattern));
            } else if (str.equals("changepattern")) {
                patternView.setisFirst("changepattern");
                if (sharedPreferenceManager.get_is_guestmode()) {
                    patternView.setOldpattern(oldpattern_guest);
                } else {
                    patternView.setOldpattern(oldpattern);
                }
                patternView.setOldpattern_guest(oldpattern_guest);
                patternView.setTitle(getString(R.string.current_pattern));
            } else if (str.equals("changepattern_guest")) {
                patternView.setisFirst("changepattern_guest");
                patternView.setOldpattern(oldpattern_guest);
                patternView.setOldpattern_guest(oldpattern_guest);
                patternView.setTitle(getString(R.string.current_pattern));
            } else if (str.equals("setpattern_validate") || str.equals("setpattern_validate_guestenable")) {
                patternView.setisFirst("home");
                if (str.equals("setpattern_validate_guestenable")) {
                    patternView.setTitle(getString(R.string.master_pattern));
                } else {
                    patternView.setTitle(getString(R.string.master_pattern));
                }
                if (sharedPreferenceManager.get_is_guestmode()) {
                    patternView.setOldpattern(oldpattern_guest);
                    patternView.setOldpattern_guest(oldpattern_guest);
                } else {
                    patternView.setOldpattern(oldpattern);
                    patternView.setOldpattern_guest(oldpattern);
                }
            } else {
                patternView.setTitle(getString(R.string.enter_pattern));
                patternView.setisFirst("home");
                patternView.setOldpattern(oldpattern);
                patternView.setOldpattern_guest(oldpattern_guest);
            }
        }
        // Cell radius and color come from resources; the grid size is set to three by three above.
        patternView.setPatternCell(new CirclePatternCell.Builder(patternView)
                .setRadius(R.dimen.pattern_cell_radius)
                .setCellColorResource(R.color.theme_color_green)
                .build());
        patternView.setAuthenticationListener(new AuthenticationListener() {
            @Override
            public void onAuthenticationSuccessful() {
                if (extras != null) {
                    String str = extras.getString("from");
                    if (str.equals("setpattern")) {
                        Intent i = new Intent();
                        // The view turns the typed points into an array form that goes back to the
                        // caller as "correct_pattern". "setpattern" and "changepattern" both use
                        // patternview_result, so the caller cannot tell them apart by result code
                        // alone.
                        i.putExtra("correct_pattern", patternView.getTypepatternarray(patternView.getTypedPattern()));
                        setResult(App_Constants.patternview_result, i);
                        finish();
                    } else if (str.equals("setpattern_guest")) {
                        Intent i = new Intent();
                        i.putExtra("correct_pattern", patternView.getTypepatternarray(patternView.getTypedPattern()));
                        setResult(App_Constants.pattern_guestmode, i);
                        finish();
                    } else if (str.equals("changepattern")) {
                        Intent i = new Intent();
                        i.putExtra("correct_pattern", patternView.getTypepatternarray(patternView.getTypedPattern()));
                        setResult(App_Constants.patternview_result, i);
                        finish();
                    } else if (str.equals("changepattern_guest")) {
                        Intent i = new Intent();
                        i.putExtra("correct_pattern", patternView.getTypepatternarray(patternView.getTypedPattern()));
                        setResult(App_Constants.changepatternview_result_guest, i);
                        finish();
                    } else {

                        if (str.equals("setpattern_validate") || str.equals("setpattern_validate_guestenable")) {
                            Intent i = new Intent();
                            i.putExtra("correct_pattern", patternView.getTypepatternarray(patternView.getTypedPattern()));
                            setResult(App_Constants.patternview_validate, i);
                            finish();
                        } else {
                            // Unlock path: the vault root depends on whether the guest pattern or
                            // the owner pattern matched, and guest mode is saved to match so later
                            // screens see the same mode.
                            ContextWrapper cw = new ContextWrapper(PatternViewActivity.this);
                            if (patternView.get_unlocked_from_guest()) {

                                // Context.getDir with MODE_PRIVATE returns a directory inside the
                                // app's private storage, separate for the guest and the owner.
                                Photo_Vault_RoorDirectory = cw.getDir(getString(R.string.RoorDirectory_guest), Context.MODE_PRIVATE);
                                sharedPreferenceManager.set_guest_mode(true);

                            } else {
                                Photo_Vault_RoorDirectory = cw.getDir(getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
                                sharedPreferenceManager.set_guest_mode(false);
                            }
                            if (!Photo_Vault_RoorDirectory.exists()) {
                                Photo_Vault_RoorDirectory.mkdirs();
                            }
                            Intent i = new Intent(getApplicationContext(),
                                    ExFilePickerActivity.class);
                            // The picker starts in the chosen vault root, filtered to the
                            // configured extensions and allowing any kind of choice.
                            i.putExtra("SHOW_ONLY_EXTENSIONS", App_Constants.mShowOnlyExtensions);
                            i.putExtra("CHOICE_TYPE", ExFilePicker.ChoiceType.ALL);
                            i.putExtra("START_DIRECTORY", Photo_Vault_RoorDirectory.getAbsolutePath());


                            startActivityForResult(i, App_Constants.EX_FILE_PICKER_RESULT);
                            // Finishes this activity and those below it in the task, so going back
                            // from the picker does not return to the lock screen.
                            finishAffinity();
                        }


                    }
                }
            }

            @Override
            public void onAuthenticationFailed() {
                // Failures are counted only when the screen was reached from home. For example,
                // failures one and two just increase the count, the third resets it to 0 and shows
                // the dialog, and the sixth shows it again.
                if (sharedPreferenceManager.get_from_home()) {
                    forgot_password++;
                    if (forgot_password == 3) {
                        forgot_password = 0;
                        forgot_password();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super already finishes this activity; when it was reached from home, finishAffinity also
        // closes the activities beneath it, so going back leaves the app instead of showing the
        // content behind the lock.
        if (sharedPreferenceManager.get_from_home()) {
            finishAffinity();
        }
    }

    /**
     * Builds a yes/no prompt by reusing the new-folder popup layout with its name field hidden and
     * a pattern icon. The dialog cannot be cancelled by back or by an outside touch, so only its
     * two buttons close it.
     */
    public void forgot_password() {

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View layout = inflater.inflate(R.layout.popup_new_folder, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(layout);
        final Dialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        final TextView tv_cancel, tv_create, tv_title;
        EditText et_folder_name;
        ImageView iv_folder;
        tv_cancel = layout.findViewById(R.id.tv_cancel);
        tv_create = layout.findViewById(R.id.tv_create);
        tv_title = layout.findViewById(R.id.tv_title);
        iv_folder = layout.findViewById(R.id.iv_folder);
        et_folder_name = layout.findViewById(R.id.et_name);
        tv_title.setTypeface(typefaceManager.getBold());
        tv_cancel.setTypeface(typefaceManager.getRegular());
        tv_create.setTypeface(typefaceManager.getRegular());
        et_folder_name.setTypeface(typefaceManager.getRegular());
        et_folder_name.setVisibility(View.GONE);
        iv_folder.setImageResource(R.drawable.ic_pattern);
        tv_title.setText(getString(R.string.forgot_password) + "?");
        tv_create.setText(getString(R.string.yes));
        tv_cancel.setText(getString(R.string.no));
        tv_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                // Opens the recovery screen on top of this one; the lock screen stays in place
                // underneath it.
                Intent i = new Intent(PatternViewActivity.this, Forgot_Password.class);
                startActivity(i);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Copies the dialog's current window attributes before changing width, height, gravity and
        // animation, so the settings not changed here are kept.
        final WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        lp.windowAnimations = R.style.DialogAnimation;
        dialog.getWindow().setAttributes(lp);
        dialog.show();
    }

}
