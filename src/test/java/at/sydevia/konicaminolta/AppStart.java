package at.sydevia.konicaminolta;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowStatFs;

import at.sydevia.konicaminolta.presentation.screens.splash.SplashActivity;
import stubs.contentserver.ContentServer;

/**
 * The start command (see README), not a test of the suite: starts the content server stand-in,
 * then runs the app as Android does (the manifest's Application, then the launcher activity),
 * takes the user's part on each first-start screen, prints each screen it reaches and writes a
 * PNG of it to the folder named by -Dscreens (default target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    private final File folder = new File(System.getProperty("screens", "target/screens"));
    private int shots;

    @Test
    public void start() throws Exception {
        ContentServer server = ContentServer.start(8765, "local-dev-key", new File("stubs/content"));
        try {
            // The device's part: 1 GB free and the user granting the permissions Home asks for.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            int[] userTaps = {0, R.id.btn_accept, R.id.btn_skip, R.id.btn_okay};
            for (int tap : userTaps) {
                if (tap != 0) {
                    screen.findViewById(tap).performClick();
                } else {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                }
                snap(screen);
                Intent next = shadowOf(screen).getNextStartedActivity();
                if (next == null) return;
                screen = startScreen(next);
            }
            // Home downloads the content from the server stand-in; let it finish.
            for (int i = 0; i < 20; i++) {
                Thread.sleep(500);
                shadowOf(Looper.getMainLooper()).idle();
            }
            snap(screen);
        } finally {
            server.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private Activity startScreen(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void snap(Activity screen) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        folder.mkdirs();
        File file = new File(folder, (++shots) + "-" + screen.getClass().getSimpleName() + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName() + " -> " + file);
    }
}
