/*
 * Shows the privacy-policy web page in a WebView under the shared toolbar with its icon hidden. A
 * progress bar is visible from creation until the page reports 30 percent progress, finishes
 * loading, or fails. On a load error the WebView switches to an error page bundled in the app's
 * assets.
 */
package com.pritafen.antivirus.settings;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.BaseToolbarActivity;

public class PolicyActivity extends BaseToolbarActivity {

    private WebView webView;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_policy);
        bindViews();
        iconImage.setVisibility(View.INVISIBLE);


        // The load starts here, before the chrome and web clients below are attached.
        webView=(WebView)findViewById(R.id.webView2);
        webView.loadUrl("https://policy.example/phone-speed-boost-cleanprivacy-policy/");

        progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        progressBar.setVisibility(View.VISIBLE);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);

                // Hides the spinner early: at progress 10 it stays visible, at 35 it is gone and
                // stays gone.
                if (newProgress >= 30) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        });


        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                progressBar.setVisibility(View.GONE);
                // Replaces the failed page with the bundled asset page.
                webView.loadUrl("file:///android_asset/error_page.html");

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Also hides the spinner, covering loads that finish without reporting 30 percent
                // through onProgressChanged.
                progressBar.setVisibility(View.GONE);

            }

        });


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
