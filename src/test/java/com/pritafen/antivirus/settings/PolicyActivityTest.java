/*
 * Checks the policy screen's web view. It first loads a remote https page with the progress bar
 * visible. On a load error it switches to a page bundled in the app's assets and hides the bar.
 */
package com.pritafen.antivirus.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bestanti.phoneboots.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolicyActivityTest {

    @Test
    public void loadsThePolicyAndTheBundledPageOnFailure() throws Exception {
        PolicyActivity activity = Robolectric.setupActivity(PolicyActivity.class);
        WebView webView = activity.findViewById(R.id.webView2);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.myProgressBar).getVisibility());

        // The error is raised by calling the installed WebViewClient's onReceivedError directly
        // with ERROR_HOST_LOOKUP, as if the host name could not be resolved.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "offline", shadowOf(webView).getLastLoadedUrl());

        assertEquals("file:///android_asset/error_page.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.myProgressBar).getVisibility());
        // Opening the asset throws if error_page.html is not bundled, so this line proves the
        // fallback URL points at a real file.
        activity.getAssets().open("error_page.html").close();
    }
}
