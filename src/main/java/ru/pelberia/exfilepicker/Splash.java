/*
 * Launch screen that resets several stored flags, moves files left in a fixed older data directory
 * into this app's private directory, and picks and applies the UI language. When online, it also
 * checks with Play billing whether ad removal is owned. After 2000 ms it opens MainActivity and
 * finishes. The language choice lives in the "Language" preferences: "language" holds the applied
 * code and "prev_phone_lang" the last supported device language seen, which set_locale_language
 * compares against the current device locale.
 */
package ru.pelberia.exfilepicker;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.WindowManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Locale;

import ru.pelberia.exfilepicker.utils.ConnectionDetector;
import ru.pelberia.exfilepicker.utils.SharedPreferenceManager;

public class Splash extends Activity implements BillingProcessor.IBillingHandler{
    BillingProcessor billingProcessor;
    ConnectionDetector cd;
    SharedPreferenceManager sharedPreferenceManager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        MobileAds.initialize(Splash.this,
                getString(R.string.ADMOB_APP_ID));

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        cd = new ConnectionDetector(this);
        sharedPreferenceManager = new SharedPreferenceManager(Splash.this);
        // These three flags are reset on every launch. Setting forcebg to true re-enables the
        // background handling in MyApplication.
        sharedPreferenceManager.set_guest_mode(false);
        sharedPreferenceManager.set_forcebg_app(true);
        sharedPreferenceManager.set_device_admin(false);
        // The file move and locale setup run before the delayed start of MainActivity, so
        // MainActivity sees the chosen language.
        get_old_backup();
        set_locale_language();

        // Offline, billingProcessor stays null and the stored purchase flag is left unchanged.
        if (cd.isConnectingToInternet()) {
            billingProcessor = new BillingProcessor(this, getResources().getString(R.string.base64), this);
        }

        // Handler on the main looper. The splash stays for 2000 ms, then is finished so Back does
        // not return to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent mainIntent = new Intent(Splash.this, MainActivity.class);
                Splash.this.startActivity(mainIntent);
                Splash.this.finish();
            }
        }, 2000);
    }

    @Override
    public void onBillingError(int errorCode, @Nullable Throwable error) {

    }

    @Override
    public void onBillingInitialized() {
        // The stored flag changes only when owned purchases load successfully. A failed load keeps
        // the previous value.
        if (cd.isConnectingToInternet()) {
            if (billingProcessor != null) {
                if (billingProcessor.loadOwnedPurchasesFromGoogle()) {
                    if (billingProcessor.isPurchased("remove_ad")) {
                        sharedPreferenceManager.set_remove_purchase(true);
                    } else {
                        sharedPreferenceManager.set_remove_purchase(false);
                    }
                }
            }
        }
    }

    @Override
    public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {

    }

    @Override
    public void onPurchaseHistoryRestored() {

    }

    /**
     * Stores and then applies a language. When storing, the region string langCood wins: zh_CN
     * stores zh-Hans and zh_TW stores zh-Hant, even if lang differs. Otherwise a listed lang is
     * stored as is and anything else as en. E.g. lang zh with zh_TW stores zh-Hant and sets
     * TRADITIONAL_CHINESE.
     */
    public void setLocale(String lang,String langCood) {
        String[] localarray = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};
        if (langCood.trim().equalsIgnoreCase("zh_CN")){
            SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
            editor.putString("language", "zh-Hans");
            editor.commit();
        }
        else if (langCood.trim().equalsIgnoreCase("zh_TW")){
            SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
            editor.putString("language", "zh-Hant");
            editor.commit();
        }else if (Arrays.asList(localarray).contains(lang)){
            SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
            editor.putString("language", lang);
            editor.commit();
        }else {
            SharedPreferences.Editor editor = getSharedPreferences("Language", MODE_PRIVATE).edit();
            editor.putString("language", "en");
            editor.commit();
        }


        Resources resources = getResources();
        Configuration config = resources.getConfiguration();
        // Plain zh takes its script from the region. zh-Hans and zh-Hant arrive as stored values
        // and are mapped in the branch below.
        if(lang.equals("zh")){
            if (langCood.trim().equalsIgnoreCase("zh_CN")){
                config.setLocale(Locale.SIMPLIFIED_CHINESE);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }else if(langCood.trim().equalsIgnoreCase("zh_TW")){
                config.setLocale(Locale.TRADITIONAL_CHINESE);
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            } else {
                config.setLocale(new Locale(lang.toLowerCase()));
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }

        }else {
            // Below API 17 a non-zh language is stored but not applied to the configuration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                if(lang.equals("zh-Hans")){
                    config.setLocale(Locale.SIMPLIFIED_CHINESE);
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                } else if(lang.equals("zh-Hant")){
                    config.setLocale(Locale.TRADITIONAL_CHINESE);
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }else
                {
                    config.setLocale(new Locale(lang.toLowerCase()));
                    resources.updateConfiguration(config, resources.getDisplayMetrics());
                }
            }
        }
    }

    /**
     * Decides which language to apply from the device locale and the stored choices. Because
     * setLocale always writes "language", that key is empty only on first run. With a stored
     * value: a device language equal to it keeps it; a device language unchanged since last seen
     * keeps the stored one if supported, else en; a new supported device language replaces it.
     * E.g. stored fr, last seen de, device now ja: both prev_phone_lang and language become ja.
     */
    public void set_locale_language(){
        String[] localarray = {"en", "ja", "ko", "it", "zh-Hans", "zh-Hant", "de", "fr", "es", "it", "pt", "ru", "ar", "zh"};
        String lang = Locale.getDefault().getLanguage();
        String langcood = Locale.getDefault().toString();
        SharedPreferences prefs = getSharedPreferences("Language", MODE_PRIVATE);
        SharedPreferences.Editor editors = prefs.edit();
        String lang_only = prefs.getString("language", "");
        String lang_prev_phone = prefs.getString("prev_phone_lang", "");

        // First run: a supported device language is recorded and applied, and an unsupported one
        // falls back to en.
        if (lang_only.equals("")){
            if (!lang.equals(lang_prev_phone)){
                if (Arrays.asList(localarray).contains(lang)){
                    editors.putString("prev_phone_lang", lang);
                    editors.commit();
                    setLocale(lang,langcood);
                }else {
                    setLocale("en",langcood);
                }
            }else {
                // The device language matches what was last recorded, so it is reapplied.
                setLocale(lang_prev_phone,langcood);
            }
        }else {
            if (lang.equals(lang_only)){
                setLocale(lang_only,langcood);
            } else if (lang.equals(lang_prev_phone)){
                if (Arrays.asList(localarray).contains(lang)){
                    setLocale(lang_only,langcood);
                } else {
                    setLocale("en",langcood);
                }
            } else if (!lang.equals(lang_prev_phone)){
                if (Arrays.asList(localarray).contains(lang)){
                    editors.putString("prev_phone_lang", lang);
                    editors.commit();
                    setLocale(lang,langcood);
                }else {
                    setLocale(lang_only,langcood);
                }
            }
        }
    }

    public void get_old_backup(){
        // Hard-coded path inside another package's private storage. The move happens only if this
        // process can see that folder.
        File folder = new File("data/user/0/com.pragma.offshore.final_photo_vault/app_Photo_Vault_RoorDirectory");
        if(folder.exists()){
            ContextWrapper cw1 = new ContextWrapper(this);
            // getDir creates the directory if needed, in the app's private storage with an app_
            // prefix.
            File destFolder = cw1.getDir(getString(R.string.RoorDirectory), Context.MODE_PRIVATE);
            if(!destFolder.exists()){
                destFolder.mkdirs();
            }
            try {
                File[] listFile = folder.listFiles();
                // Each top-level entry is moved whole, keeping its name, directly under the
                // destination.
                for (int i = 0; i < listFile.length; i++) {
                    File destr = new File(destFolder.getAbsolutePath()+"/"+listFile[i].getName());
                    moveDirectory(listFile[i], destr,folder);
                }
            }catch (IOException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Renames from to to. If the rename fails (e.g. a different filesystem or a missing target
     * parent), the entry stays where it was. After a success it tries to delete the source folder,
     * which only works once the folder is empty, so in practice after the last entry has moved.
     */
    public void moveDirectory(File from, File to,File folder) throws IOException {
        boolean isMoved = from.renameTo(to);
        if (isMoved){
            folder.delete();
        }
    }


}
