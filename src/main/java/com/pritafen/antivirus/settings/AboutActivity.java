/*
 * Shows this app's own version name on the About screen and hides the toolbar's icon image.
 */
package com.pritafen.antivirus.settings;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.BaseToolbarActivity;

public class AboutActivity extends BaseToolbarActivity {

    private TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        bindViews();

        // The package-info lookup on the app's own name; a NameNotFoundException is only printed,
        // leaving packageInfo null.
        PackageManager pm= getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(this.getPackageName(),0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String versionName = packageInfo.versionName;

        versionText=(TextView)findViewById(R.id.textVersion);
        // The text reads "Version: " followed by versionName from the manifest, for example
        // "Version: 1.2".
        versionText.setText("Version: "+versionName);

        // iconImage is inherited from BaseToolbarActivity and hidden on this screen.
        iconImage.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
