/*
 * Runs the app as a small scripted session. main hands the single launch method to JUnit, so the
 * Robolectric runner builds the Android environment around it. launch then works on one current
 * activity and replaces it whenever a click starts another activity with an explicit component.
 * start and the two dump overloads print every screen that is shown, so the console output records
 * each step before the final screenshot is drawn from the current activity's decor view.
 */
package com.telvolor.masterclean;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pritafen.antivirus.prefs.SharedPrefs;
import com.telvolor.masterclean.util.CloudSync;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.SyncServer;

/**
 * Starts the app under Robolectric (its host here): launches the manifest's launcher activity,
 * prints the visible view tree, clicks the views named in -Dapp.clicks (comma-separated id names),
 * following an activity that a click starts, and saves a screenshot (-Dapp.screenshot). The cloud
 * sync answers come from the server replacement in stubs/server, started here on loopback.
 * Not a unit test (its name matches no surefire include): run it with
 * {@code mvn -q test-compile exec:exec@run-app -Dapp.clicks=btnStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRunner {

  public static void main(String[] args) {
    // Request.method runs only launch. Each failure prints its stack trace, and the process exits
    // with 1, or with 0 when the run succeeded.
    Result result = new JUnitCore().run(Request.method(AppRunner.class, "launch"));
    for (Failure f : result.getFailures()) {
      System.err.println(f.getTrace());
    }
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void launch() throws Exception {
    // The qualifiers set the emulated screen before the application is fetched. The default is a
    // 360x640 dp screen at xhdpi unless app.qualifiers overrides it.
    RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers", "w360dp-h640dp-xhdpi"));
    Context context = RuntimeEnvironment.getApplication();
    // the app's cloud sync talks to the server replacement on loopback
    SyncServer server = new SyncServer(0, new File("stubs/server/data"));
    // Storing server.url() under CloudSync.SERVER_URL points the app's sync at the local server
    // before any activity starts.
    SharedPrefs.put(CloudSync.SERVER_URL, server.url(), context);
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
    List<ResolveInfo> found = context.getPackageManager().queryIntentActivities(main, 0);
    // The first launcher activity found is used; if the app has none, found.get(0) throws.
    ComponentName component = new ComponentName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
    Activity activity = start(main.setComponent(component));

    for (String name : System.getProperty("app.clicks", "").split(",")) {
      // Blank entries, such as those left by a trailing comma, are skipped rather than looked up.
      if (name.trim().isEmpty()) continue;
      // getIdentifier returns 0 for an unknown name, and findViewById returns null for an id that
      // is not in the current screen; both cases end in the exception below.
      int id = activity.getResources().getIdentifier(name.trim(), "id", context.getPackageName());
      View v = id == 0 ? null : activity.findViewById(id);
      if (v == null) throw new IllegalArgumentException("no view with id " + name);
      System.out.println("click " + name + " -> " + v.performClick());
      shadowOf(Looper.getMainLooper()).idle();
      // Only a started intent with an explicit component is followed. With none, the current
      // activity stays, and its tree is printed again to show what the click changed.
      Intent next = shadowOf(activity).getNextStartedActivity();
      if (next != null && next.getComponent() != null) {
        activity = start(next);
      } else {
        dump(activity);
      }
    }

    File png = new File(System.getProperty("app.screenshot", "target/run/screen.png"));
    // Taking the parent of the absolute file means a bare file name still has a directory to
    // create.
    png.getAbsoluteFile().getParentFile().mkdirs();
    View decor = activity.getWindow().getDecorView();
    // The bitmap takes the decor view's laid-out size, and the NATIVE graphics mode lets draw
    // render real pixels into it.
    Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
    decor.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("screenshot " + png.getAbsolutePath());
    server.stop();
  }

  /**
   * Loads the component class by name and runs the activity through setup (create, start, resume,
   * visible). It then idles the main looper so posted work runs, and prints the view tree.
   */
  private static Activity start(Intent intent) throws ClassNotFoundException {
    System.out.println("launching " + intent.getComponent().flattenToShortString());
    @SuppressWarnings("unchecked")
    Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    dump(activity);
    return activity;
  }

  private static void dump(Activity activity) {
    System.out.println("--- view tree of " + activity.getClass().getName() + " ---");
    dump(activity.getWindow().getDecorView(), 0);
  }

  /**
   * Prints one line per visible view, indented two spaces per level, then recurses into the
   * children. A view that is not VISIBLE is skipped along with its whole subtree. Example line at
   * depth 2: "    TextView #title "Scan" [0,96 360x48]", giving the class, id name, text, position
   * in the window and size.
   */
  private static void dump(View v, int depth) {
    if (v.getVisibility() != View.VISIBLE) return;
    StringBuilder line = new StringBuilder();
    for (int i = 0; i < depth; i++) line.append("  ");
    line.append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      try {
        line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
      } catch (RuntimeException ignored) {
        line.append(" #0x").append(Integer.toHexString(v.getId()));
      }
    }
    // Views with empty text get no quoted part.
    if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
      line.append(" \"").append(((TextView) v).getText()).append('"');
    }
    int[] loc = new int[2];
    v.getLocationInWindow(loc);
    line.append(" [").append(loc[0]).append(',').append(loc[1]).append(' ')
        .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
    System.out.println(line);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1);
    }
  }
}
