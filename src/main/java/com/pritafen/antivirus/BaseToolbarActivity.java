/*
 * Base activity that turns off the window title in onCreate. Once the subclass has set its
 * content, bindViews binds the toolbar's icon and right button and installs the toolbar as the
 * support action bar.
 */
package com.pritafen.antivirus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.bestanti.phoneboots.R;

/**
 * Screen with the toolbar of layout_toolbar (included by its layout): an icon before the title and
 * a right button, hidden until the screen shows them.
 */
public class BaseToolbarActivity extends AppCompatActivity {

    protected ImageView iconImage;
    protected ImageView rightButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's toolbar replaces the theme's action bar.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Finds the toolbar views; call after setContentView. Calling it again changes nothing. */
    protected void bindViews() {
        // Both lookups return null if the current layout lacks these ids.
        iconImage = (ImageView) findViewById(R.id.toolbar_icon);
        rightButton = (ImageView) findViewById(R.id.toolbar_right_button);
        if (getSupportActionBar() == null) {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        }
    }

    /**
     * Needs bindViews first; before that iconImage is null and this throws.
     */
    protected void showIcon(int drawableRes) {
        iconImage.setImageResource(drawableRes);
        iconImage.setVisibility(View.VISIBLE);
    }
}
