/*
 * Runs one Robolectric test that points the app at an AppServer started in the same process, then
 * builds LauncherActivity. It prints the text of every TextView in the activity's window and
 * renders the window into a PNG file. The server address must be written to the preferences before
 * the activity is built. The server is stopped once the file is written.
 */
package com.mirotro.jdanfc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mirotro.jdanfc.server.AppServer;
import com.mirotro.jdanfc.utils.MyPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: the server stand-in in-process, the app's launcher under Robolectric, its texts
 * printed and a screenshot saved to target/screenshots/launcher.png.
 * Run: mvn -q test -Dtest=StartExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        AppServer server = AppServer.start(0);
        // Written before the activity is built, so HttpConfig.getBaseBaseUrl finds a non-empty
        // "server" value and uses it instead of R.string.server_url. Both sides read the same
        // "jdanfc" preferences file through MyPreference.
        MyPreference.getInstace(RuntimeEnvironment.getApplication()).putString("server", server.url());
        System.out.println("server stand-in at " + server.url());
        // setup() takes the activity through create, start, resume and visible, so the decor view
        // is attached and laid out before it is measured and drawn below.
        LauncherActivity activity = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        print(root);
        // Bitmap.createBitmap throws on a zero width or height, so this needs the decor view to
        // have been laid out by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // Under GraphicsMode NATIVE, Robolectric renders real pixels, so the saved PNG shows the
        // layout.
        root.draw(new Canvas(bitmap));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/launcher.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshots/launcher.png");
        server.stop();
    }

    /**
     * Walks the view tree depth-first, in child order. EditText and Button are TextView
     * subclasses, so the user-id field and the buttons print too.
     */
    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // When the text is empty, the hint is printed in brackets instead, so the empty
            // user-id field still shows up. A view with no hint prints "[null]".
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
