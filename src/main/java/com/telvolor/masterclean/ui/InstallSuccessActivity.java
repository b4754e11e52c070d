/*
 * Shows the icon and name of the package named in the launching intent, with a message built from
 * a string resource and the app name. A native ad block becomes visible only when an ad loads and
 * is hidden when loading fails. The accept handler just closes the screen.
 */
package com.telvolor.masterclean.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;

import garvivio.bananaone.listener.AdLoadListener;
import garvivio.bananaone.widget.medium.NativeAdsLayout;

public class InstallSuccessActivity extends Activity {

    private ImageView cleanImage;
    TextView detectedText;

    private boolean destroyPending;
    private NativeAdsLayout adsLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_install_success);
        cleanImage = (ImageView) findViewById(R.id.imgClean);
        detectedText = (TextView) findViewById(R.id.textDetected);
        Intent intent = getIntent();
        String appName = intent.getStringExtra("appName");
        String packageName = intent.getStringExtra("packageName");
        // If no installed package has that name, NameNotFoundException is caught and the image
        // keeps its layout drawable.
        try {
            cleanImage.setImageDrawable(getPackageManager().getApplicationIcon(packageName));

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        detectedText.setText(getString(R.string.antimalware_app_safe, appName));

        adsLayout = (NativeAdsLayout) findViewById(R.id.myNativeAdsLayout);

        adsLayout.setOnLoadedResponse(new AdLoadListener() {
            @Override
            public void onAdLoaded() {
                adsLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailed() {
                adsLayout.setVisibility(View.GONE);
            }
        });

        // refresh() requests the ad; the listener above then shows or hides the block.
        adsLayout.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (destroyPending) {
            destroyPending = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Public with a single View parameter, the form an XML android:onClick handler needs.
     */
    public void onclick_accept_app(View view) {
        this.finish();
    }
}
