/*
 * Runs one Robolectric test from a plain main method. main starts a StubServer and sets server.url
 * before JUnitCore runs the test, so the app reads that address. The test opens the launcher
 * activity, pages through every guide page, swipes past the last one, and opens the activity that
 * swipe started, saving a PNG of each screen through save. The process exits with 0 only when the
 * test passed.
 */
package com.zenridor.www;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stub.StubServer;

/**
 * "Starts the app" outside the test suite: the stand-in server in-process, then the manifest's launcher activity
 * under Robolectric (BaseApplication from the manifest), through the guide to MainActivity, writing a PNG of each
 * screen under target/. Not picked up by surefire (the name does not end in Test).
 * Run: mvn -B test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    public static void main(String[] args) {
        StubServer server = StubServer.start(0);
        System.setProperty("server.url", "http://127.0.0.1:" + server.port() + "/");
        // JUnitCore.run adds no listener that prints, so failure traces are written here.
        Result result = new JUnitCore().run(LaunchApp.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        server.stop();
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void launchThroughTheGuide() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the host device's Android ID (the app keys favourites and warnings by it)
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "launch-device");
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is found by class name from the launch intent, so the test follows
        // whatever the manifest declares.
        Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity welcome = Robolectric.buildActivity(cls, launch).setup().get();
        ViewPager pager = welcome.findViewById(R.id.viewPager);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Passing false skips the page animation, and the idle lets the page settle before its
            // screenshot, numbered from 1.
            pager.setCurrentItem(i, false);
            ShadowLooper.idleMainLooper();
            save(welcome, "guide-" + (i + 1));
        }
        // a swipe to the left over half the width on the last page
        int w = pager.getWidth();
        long t = SystemClock.uptimeMillis();
        // Only a down at 90% of the width and an up at 10%, 100 ms later, are sent. Welcome must
        // then have started an activity; if it did not, next is null and the run fails.
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, w * 0.1f, 300, 0));
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        // About a second of idling (50 times 20 ms) lets the main screen's server replies arrive
        // before its screenshot.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        save(main, "main");
    }

    private static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = root.getWidth();
        int h = root.getHeight();
        // A window not yet laid out reports size 0. It is then laid out at the display size:
        // 720x1280 px for w360dp-h640dp at xhdpi's 2x density.
        if (w == 0 || h == 0) {
            android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            w = dm.widthPixels;
            h = dm.heightPixels;
            root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, w, h);
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes draw() paint real pixels.
        root.draw(new Canvas(bitmap));
        // The file is saved under the screenshot.dir property (target by default) as
        // launch-<name>.png.
        File out = new File(System.getProperty("screenshot.dir", "target"), "launch-" + name + ".png");
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
    }
}
