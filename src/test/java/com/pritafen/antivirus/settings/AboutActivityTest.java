/*
 * Checks that the about screen shows the app's version name after a "Version: " prefix, which here
 * gives "Version: 1.0".
 */
package com.pritafen.antivirus.settings;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsTheVersionName() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("Version: 1.0", ((TextView) activity.findViewById(R.id.textVersion)).getText().toString());
    }
}
