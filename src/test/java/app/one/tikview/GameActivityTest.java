/*
 * Tests GameActivity's grid of orders to view. Setup puts three orders on the server, records
 * "/own" in DBSDL and "/viewed" in DBS, and expects only "/new" in the grid. A tap opens the link.
 * comeBackAfter then pauses and stops the activity, moves the main looper clock on and restarts
 * it. The tests check the toast from the ERROR array, the balance, the level, the DBS record and
 * the server's count.
 */
package app.one.tikview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class GameActivityTest extends AppTest {

    ActivityController<GameActivity> controller;
    GameActivity game;
    GridView grid;
    String[] errors;

    // Three orders: the user's own (in DBSDL), one already viewed (in DBS) and a new one.
    @Before
    public void openWithThreeOrders() throws Exception {
        // Starting from 0 coins makes the credited amounts exact.
        setBalance(0);
        order("/own", 5);
        order("/viewed", 5);
        order("/new", 5);
        request("action=update&link=" + page("/viewed"));
        ordered("/own");
        DBS viewed = new DBS(RuntimeEnvironment.getApplication());
        viewed.open();
        viewed.addRec(page("/viewed"), 0);
        viewed.close();
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        grid = game.findViewById(R.id.listView);
        errors = game.getResources().getStringArray(R.array.ERROR);
        // Three orders minus the own one and the viewed one leave one. Both counts are awaited so
        // that the row is laid out before it is read.
        waitFor(() -> grid.getAdapter().getCount() == 1 && grid.getChildCount() == 1);
        assertEquals("Title/new", text(grid.getChildAt(0).findViewById(R.id.textTitle)));
    }

    @Test
    public void viewingANewProfileLongEnoughCreditsIt() throws Exception {
        // Without this package the tap only shows errors[0] in a dialog, as the next test shows.
        shadowOf(game.getPackageManager()).installPackage(PlayActivityTest.installed("com.zhiliaoapp.musically"));
        tap();
        assertEquals(page("/new"), shadowOf(game).getNextStartedActivity().getDataString());
        // 15 seconds away pays 10 coins with errors[2] and raises the level to "2", while 5
        // seconds away pays nothing, so the limit lies between the two.
        comeBackAfter(15);
        assertEquals(errors[2], ShadowToast.getTextOfLatestToast());
        assertEquals(10, balance());
        assertEquals("10", text(game.findViewById(R.id.money)));
        assertEquals("2", text(game.findViewById(R.id.level)));
        // The viewed order leaves the grid.
        assertEquals(0, grid.getAdapter().getCount());
        DBS viewed = new DBS(game);
        viewed.open();
        Cursor cursor = viewed.getAllData();
        // The last DBS row is the link just viewed, kept in column "pos".
        cursor.moveToLast();
        assertEquals(page("/new"), cursor.getString(cursor.getColumnIndex("pos")));
        // The server's third order, "/new", is counted asynchronously, going from 0 to 1.
        waitFor(() -> orders().getJSONObject(2).getInt("count") == 1);
    }

    /**
     * Three failing taps in turn, each leaving the balance at 0 and the row in place. No package
     * gives errors[0] in a dialog, too short an absence gives errors[1], and no network gives
     * errors[12].
     */
    @Test
    public void tapsWithoutTikTokOfflineOrTooShortPayNothing() throws Exception {
        tap();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(errors[0], text(dialog.findViewById(R.id.post)));

        shadowOf(game.getPackageManager()).installPackage(PlayActivityTest.installed("com.zhiliaoapp.musically"));
        tap();
        comeBackAfter(5);
        assertEquals(errors[1], ShadowToast.getTextOfLatestToast());

        ConnectivityManager network = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, so the tap is
        // refused.
        shadowOf(network).setActiveNetworkInfo(null);
        tap();
        assertEquals(errors[12], ShadowToast.getTextOfLatestToast());
        assertEquals(0, balance());
        assertEquals(1, grid.getAdapter().getCount());
    }

    @Test
    public void thePartnerBoxOpensItsAppAndAnInstalledOnePaysOnce() throws Exception {
        TextView name = game.findViewById(R.id.txtReklama);
        // The partner name arrives asynchronously from the server's reklama answer.
        waitFor(() -> name.length() > 0);
        // The expected package is the shown name lowercased after "app.example.", so a name "Foo"
        // gives app.example.foo.
        String partner = "app.example." + name.getText().toString().toLowerCase();
        game.findViewById(R.id.thumbnail).performClick();
        assertEquals("market://details?id=" + partner, shadowOf(game).getNextStartedActivity().getDataString());

        shadowOf(game.getPackageManager()).installPackage(PlayActivityTest.installed(partner));
        // The install is noticed on resume. The first resume pays 50 with menu[8] as the toast,
        // and the second pays nothing more.
        controller.pause().resume();
        assertEquals(50, balance());
        assertEquals(game.getResources().getStringArray(R.array.menu)[8], ShadowToast.getTextOfLatestToast());
        controller.pause().resume();
        assertEquals(50, balance());
    }

    @Test
    public void theBonusDialogRewardsAWatchedVideo() {
        ListView bonus = openBonusDialog();
        // The first item offers a video; confirming with liner_ok pays 20, shows errors[21] and
        // closes that dialog.
        bonus.performItemClick(bonus.getAdapter().getView(0, null, bonus), 0, 0);
        Dialog video = ShadowDialog.getLatestDialog();
        assertEquals(game.getResources().getStringArray(R.array.market_rus)[1], text(video.findViewById(R.id.message)));
        video.findViewById(R.id.liner_ok).performClick();
        assertEquals(errors[21], ShadowToast.getTextOfLatestToast());
        assertEquals(20, balance());
        assertFalse(video.isShowing());

        bonus = openBonusDialog();
        // The second item starts a purchase that ends with the toast "No purchase" and leaves the
        // balance at 20.
        bonus.performItemClick(bonus.getAdapter().getView(1, null, bonus), 1, 1);
        assertEquals("No purchase", ShadowToast.getTextOfLatestToast());
        assertEquals(20, balance());
    }

    private ListView openBonusDialog() {
        game.findViewById(R.id.money).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.bonus);
    }

    private void tap() {
        grid.performItemClick(grid.getChildAt(0), 0, 0);
    }

    private void comeBackAfter(int seconds) {
        // Pausing and stopping matches leaving for the opened link. The clock moved by idleFor
        // counts as the time away, as the 5 and 15 second cases show.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        controller.restart().resume();
    }
}
