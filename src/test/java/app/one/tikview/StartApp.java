/*
 * Walks the window's view tree depth-first and prints each non-empty TextView, buttons included
 * since Button extends TextView. Unlike AppTest it starts no page server, and it stops MediaServer
 * only after printing.
 */
package app.one.tikview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.one.tikview.server.MediaServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * The start (README): runs the app's server stand-in with stubs/reklama.json, points Media.baseUrl
 * at it, launches PlayActivity in Robolectric and prints the texts on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaServer server = new MediaServer(new File("stubs/reklama.json"));
        Media.baseUrl = server.url();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Dialogs have windows of their own and are not part of this tree.
        print(activity.getWindow().getDecorView());
        server.stop();
    }

    private void print(View view) {
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
