package com.brinora;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** "Starts the app" under Robolectric: starts the stand-in servers, points the app at them, opens
 *  the manifest's launcher activity and prints what is on screen. Not matched by surefire's default includes; run it through AppHost.main
 *  (mvn -B -q test-compile exec:exec@run-app). */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {
  @Test
  @SuppressWarnings("unchecked")
  public void launch() throws Exception {
    StubServers.startApi();
    Activity a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launcher())).setup().visible().get();
    shadowOf(android.os.Looper.getMainLooper()).idle();
    System.out.println("Started " + a.getClass().getName());
    print(a.getWindow().getDecorView(), "");
  }

  /** The class name of the activity the manifest marks MAIN/LAUNCHER. */
  static String launcher() {
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.brinora");
    List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
    return found.get(0).activityInfo.name;
  }

  static void print(View v, String indent) {
    if (v.getVisibility() != View.VISIBLE) return;
    String id = v.getId() != View.NO_ID && v.getId() > 0x7f000000 ? " #" + v.getResources().getResourceEntryName(v.getId()) : "";
    String text = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
    String hint = v instanceof TextView && ((TextView) v).getHint() != null ? " hint='" + ((TextView) v).getHint() + "'" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text + hint);
    if (v instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i), indent + "  ");
    }
  }
}
