/*
 * Shows a web page whose address comes from a string resource, with a blocking progress dialog
 * until a page finishes loading. Links tapped on the page are handed to another app through
 * ACTION_VIEW; if none can take the link, a toast appears and the WebView loads it itself. Caching
 * is off, so each visit fetches the page fresh. The back arrow, the home item and the back key all
 * close the screen.
 */
package ru.pelberia.exfilepicker.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ru.pelberia.exfilepicker.R;
import ru.pelberia.exfilepicker.utils.TypefaceManager;

public class More_From_Us extends Activity {
    WebView webview;
    ProgressDialog pdia;
    TypefaceManager typefaceManager;
    TextView textview_title;
    ImageView menu_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more_from_us);

        pdia = new ProgressDialog(this);
        webview = findViewById(R.id.webview);
        menu_back = findViewById(R.id.menu_back);
        textview_title = findViewById(R.id.textview_title);

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        typefaceManager = new TypefaceManager(getAssets(), More_From_Us.this);

        textview_title.setTypeface(typefaceManager.getBold());

        // Neither the back key nor an outside touch can close the dialog, so it stays up until
        // onPageFinished dismisses it.
        pdia.setCanceledOnTouchOutside(false);
        pdia.setCancelable(false);
        pdia.setMessage(getString(R.string.pls_wait));
        pdia.show();

        webview.getSettings().setAppCacheEnabled(false);
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        webview.getSettings().setJavaScriptEnabled(true);

        webview.loadUrl(getString(R.string.morefromus_url));

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.Google_Play_Store_is_not_installed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    return false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished can run more than once, and dismissing a dialog that is already
                // closed does nothing.
                if (pdia != null) {
                    pdia.dismiss();
                }

            }
        });


        menu_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
