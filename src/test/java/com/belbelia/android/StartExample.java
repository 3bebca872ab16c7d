/*
 * Follows the launcher's first hop in Robolectric, then renders the resulting screen and saves it.
 */
package com.belbelia.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.belbelia.android.activity.LauncherActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as the host does it: the API stand-in runs with its seed on this machine, LauncherActivity
 * starts, the screen it leads to is shown and saved as a picture in target/start.png. Run it with
 * the README's start command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartExample extends JobTest {

    @Test
    public void start() throws Exception {
        Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The intent that LauncherActivity fired; it is null if the launcher started nothing,
        // which makes the next line throw.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The launcher's intent is passed along so the screen receives its extras, as it would on
        // a device.
        Activity activity = Robolectric.buildActivity(screen, next).setup().visible().get();
        // Frames run as the clock moves, so the screen lays itself out at the configured size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View root = activity.getWindow().getDecorView();
        // With the w360dp-h640dp-xxhdpi qualifiers (3x density), the decor view is at most 1080 by
        // 1920 pixels. Before layout its size is zero, which would make createBitmap throw; hence
        // the idle above.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started on " + screen.getSimpleName() + ": target/start.png");
    }
}
