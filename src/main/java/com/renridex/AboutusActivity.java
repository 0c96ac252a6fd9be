/*
 * Shows a title-less screen whose WebView loads the page at PrivacyUrls.aboutus, and closes itself
 * through backButton.
 */
package com.renridex;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.driver.PrivacyUrls;
import com.renridex.driver.R;

public class AboutusActivity extends Activity {
    WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_aboutus);
        initUI();
    }

    public void initUI() {
        webview = (WebView) findViewById(R.id.about_us_wv);
        webview.loadUrl(PrivacyUrls.aboutus);
    }
    public void backButton(View view) {
        finish();
    }
}
