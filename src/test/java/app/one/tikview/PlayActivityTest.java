/*
 * Tests the main menu, PlayActivity: the balance shown on every screen, the install bonus, the
 * menu buttons, the settings dialog and DialogMarket. The activity field is built when JUnit
 * creates the test instance, before AppTest's @Before method starts the servers. The helpers read
 * the next started intent, click a list row and read the drawable id behind a row's icon.
 */
package app.one.tikview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PlayActivityTest extends AppTest {

    PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();

    @Test
    public void freshInstallShowsNoCoinsOnEveryScreen() {
        // A fresh install holds 0 coins, every screen's money button shows "0", and no toast
        // appears.
        assertEquals(0, balance());
        Class<?>[] screens = {GameActivity.class, LevelActivity.class, StaticActivity.class};
        for (Class<?> screen : screens) {
            Activity opened = Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
            assertEquals("0", ((Button) opened.findViewById(R.id.money)).getText().toString());
        }
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void installBonusIsPaidOnce() {
        shadowOf(activity.getPackageManager()).installPackage(installed("app.one.logica"));
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:app.one.logica"));
        // The first PACKAGE_ADDED for this package pays 50 with menu[8] as the toast; the same
        // broadcast again pays nothing.
        activity.sendBroadcast(added);
        // idle runs the broadcast delivery queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, balance());
        assertEquals(activity.getResources().getStringArray(R.array.menu)[8], ShadowToast.getTextOfLatestToast());
        activity.sendBroadcast(added);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(50, balance());
    }

    @Test
    public void menuButtonsOpenTheirScreensAndTheIconThePrivacyLink() {
        String[] menu = activity.getResources().getStringArray(R.array.menu);
        // The three arrays are parallel: button i is labelled menu[i] and starts screens[i].
        int[] buttons = {R.id.game, R.id.cat, R.id.logic};
        Class<?>[] screens = {GameActivity.class, LevelActivity.class, StaticActivity.class};
        for (int i = 0; i < 3; i++) {
            Button button = activity.findViewById(buttons[i]);
            assertEquals(menu[i], button.getText().toString());
            button.performClick();
            assertEquals(screens[i].getName(), started().getComponent().getClassName());
        }
        activity.findViewById(R.id.seting).performClick();
        assertEquals("https://privacy.example/", started().getDataString());
    }

    @Test
    public void settingsToggleSoundVibrationAndLanguage() {
        activity.findViewById(R.id.menu).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getResources().getStringArray(R.array.menu)[7],
                ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        ListView list = dialog.findViewById(R.id.seting);
        // By default sound is on and vibration is off.
        assertEquals(R.drawable.sound_on, icon(list, 0));
        assertEquals(R.drawable.vibro_off, icon(list, 1));

        click(list, 0);
        click(list, 1);
        assertEquals(R.drawable.sound_off, icon(list, 0));
        assertEquals(R.drawable.vibro_on, icon(list, 1));
        // The sound setting is kept under the key "true" in Pref_sound, and it is now false.
        assertFalse(activity.getSharedPreferences("Pref_sound", Context.MODE_PRIVATE).getBoolean("true", true));

        click(list, 3);
        assertEquals(Intent.ACTION_CHOOSER, started().getAction());
        // Vibration was switched on above, so this click vibrates for 40 ms.
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(40, shadowOf(vibrator).getMilliseconds());
        click(list, 4);
        assertEquals("https://privacy.example/", started().getDataString());

        // Item 2 switches the language: the dialog closes and the buttons take their labels from
        // menu_eng.
        click(list, 2);
        assertFalse(dialog.isShowing());
        String[] english = activity.getResources().getStringArray(R.array.menu_eng);
        assertEquals(english[0], ((Button) activity.findViewById(R.id.game)).getText().toString());
        assertEquals(english[1], ((Button) activity.findViewById(R.id.cat)).getText().toString());
        assertEquals(english[2], ((Button) activity.findViewById(R.id.logic)).getText().toString());
    }

    @Test
    public void marketDialogOpensTheStorePageAndCloses() {
        DialogMarket dialog = new DialogMarket(activity);
        dialog.setTitle("Title");
        dialog.setMessage("Message");
        dialog.show();
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.findViewById(R.id.positive_button).performClick();
        // The positive button opens a fixed store page and dismisses the dialog.
        assertEquals("market://details?id=ru.app.tube", started().getDataString());
        assertFalse(dialog.isShowing());
    }

    /**
     * Builds the minimal PackageInfo, with both package names set, that the tests install to make
     * a package count as present.
     */
    static PackageInfo installed(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        return info;
    }

    private Intent started() {
        // Each call takes the next started intent off the shadow's queue, so calls match clicks in
        // order.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void click(ListView list, int position) {
        // Passing null as convertView builds a new row from the adapter's current state.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int icon(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        // getCreatedFromResId gives the drawable resource the background came from, so icons
        // compare as R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(R.id.icon)).getBackground()).getCreatedFromResId();
    }
}
