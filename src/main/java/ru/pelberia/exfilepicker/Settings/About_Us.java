/*
 * Sets up an info screen: the bold title font, and a version line filled from this package's own
 * version name through the R.string.version format. A back button finishes the screen, and a row
 * starts More_From_Us.
 */
package ru.pelberia.exfilepicker.Settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

/**
 * Shows the app name and its version; a row opens More_From_Us.
 */
public class About_Us extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);
        TypefaceManager typefaceManager = new TypefaceManager(getAssets(), this);

        TextView textview_title = findViewById(R.id.textview_title);
        TextView tv_version = findViewById(R.id.tv_version);
        textview_title.setTypeface(typefaceManager.getBold());
        try {
            // The version name fills the string's format argument. If the package lookup throws,
            // the label keeps the text from its layout.
            tv_version.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ll_more_from_us).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(About_Us.this, More_From_Us.class));
            }
        });
    }
}
