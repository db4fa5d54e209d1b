package com.garranex.manis.mobile.payment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/**
 * The app's start (README): brings up the stand-in server, launches the manifest's launcher
 * activity under Robolectric and follows each screen the app opens, writing a screenshot of every
 * screen reached to target/screens/. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        StandInServer server = StandInServer.start(StandInServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            // The user accepts the permission prompts the app shows.
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // Granting every requested permission up front keeps the app from stopping at a prompt
            // with no one to answer it.
            shadowOf(app).grantPermissions(info.requestedPermissions);

            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File dir = new File("target/screens");
            dir.mkdirs();
            // The walk stops after 10 screens, or at the first screen that opens no other.
            for (int screen = 1; intent != null && screen <= 10; screen++) {
                // The launch intent and the ones that follow must name a component, or
                // getComponent() is null here.
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(type, intent).setup().get();
                // This is cleared so the wait below sees only an activity started by this screen.
                intent = null;
                // Let the screen talk to the server until it opens the next one or settles.
                for (long end = System.currentTimeMillis() + 8000; intent == null && System.currentTimeMillis() < end; ) {
                    shadowOf(Looper.getMainLooper()).idle();
                    // The sleep gives the server's replies time to arrive between idles of the
                    // main looper.
                    Thread.sleep(50);
                    intent = shadowOf(activity).getNextStartedActivity();
                }
                // %02d keeps the files in screen order: screen 3 of type X becomes "03-X.png".
                File file = new File(dir, String.format("%02d-%s.png", screen, type.getSimpleName()));
                screenshot(activity, file);
                System.out.println("Screen " + screen + ": " + type.getSimpleName() + " -> " + file);
            }
        } finally {
            // The server is stopped even when a screen throws.
            server.stop();
        }
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A view that was never laid out has size 0, and createBitmap refuses a 0 width or height,
        // so the bitmap is at least 1×1.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
