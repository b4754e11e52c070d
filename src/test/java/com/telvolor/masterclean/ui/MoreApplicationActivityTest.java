/*
 * Checks that MoreApplicationActivity builds its list from the JSON stored under MoreApp in
 * SharedPrefs, and that a tap on an entry whose package is not installed opens its go link with
 * ACTION_VIEW.
 */
package com.telvolor.masterclean.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.bestanti.phoneboots.R;
import com.pritafen.antivirus.prefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MoreApplicationActivityTest {

    @Test
    public void listsTheFetchedAppsAndOpensTheLinkOfOneNotInstalled() {
        SharedPrefs.init(RuntimeEnvironment.getApplication());
        // One item. The icon points to a file that does not exist, so the row must still bind with
        // a missing image.
        SharedPrefs.put("MoreApp", "{\"items\":[{\"title\":\"Notes\",\"icon\":\"file:///none.png\",\"pk\":\"com.example.notes\","
                + "\"short\":\"Quick notes\",\"go\":\"https://apps.example/notes\"}]}");
        MoreApplicationActivity activity = Robolectric.setupActivity(MoreApplicationActivity.class);
        // Idling runs what the activity posted during setup, so the adapter is filled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.ListAppID);
        assertEquals(1, list.getAdapter().getItemCount());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Notes", ((TextView) row.itemView.findViewById(R.id.app_name)).getText().toString());

        // A tap on the row must start a VIEW intent for the go link and must not launch the
        // package.
        row.itemView.performClick();

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://apps.example/notes", open.getDataString());
    }
}
