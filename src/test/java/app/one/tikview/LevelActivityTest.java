/*
 * Tests LevelActivity, where a checked link is ordered for coins. open builds a fresh activity and
 * reads the ERROR array. check types a link, or none to keep the stored one, taps save and waits
 * for the page's title. choose then taps an option and checks the toast, the balance, the new
 * server order, the start of GameActivity and the single DBSDL history row.
 */
package app.one.tikview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LevelActivityTest extends AppTest {

    LevelActivity level;
    String[] errors;

    @Test
    public void theFiveAndThirtyViewOptionsOrderACheckedProfile() throws Exception {
        // 350 coins pay for the 5-view option, leaving 300, and then for the 30-view one, leaving
        // 0.
        setBalance(350);
        check("/me");
        // A checked link shows the option row liner_2.
        assertEquals(View.VISIBLE, level.findViewById(R.id.liner_2).getVisibility());
        assertEquals(errors[17], text(level.findViewById(R.id.butt_5)));
        assertEquals(errors[20], text(level.findViewById(R.id.butt_30)));
        waitFor(() -> ((ImageView) level.findViewById(R.id.imageTitle)).getDrawable() != null);
        choose(R.id.butt_5, "/me", 5, 300);

        // Typing nothing reuses the stored link, which is still "/me".
        check("");
        // choose still finds one history row, so ordering the same link again adds no second row.
        choose(R.id.butt_30, "/me", 30, 0);
    }

    @Test
    public void tooFewCoinsOrAnotherSitesPageOrdersNothing() throws Exception {
        setBalance(0);
        check("/me");
        level.findViewById(R.id.butt_10).performClick();
        // With 0 coins the 10-view option shows errors[14] followed by " 100" and opens the bonus
        // dialog.
        assertEquals(errors[14] + " 100", ShadowToast.getTextOfLatestToast());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.bonus));

        open();
        level.findViewById(R.id.save).performClick();
        // With nothing typed, the check fails at once with errors[4].
        assertEquals(errors[4], ShadowToast.getTextOfLatestToast());

        // Resetting makes sure the waitFor below sees this case's toast, not the previous one.
        ShadowToast.reset();
        open();
        ((EditText) level.findViewById(R.id.editSearch)).setText(page("/other"));
        level.findViewById(R.id.save).performClick();
        // A page whose og:url is not on tiktok.com fails only after it has been fetched, hence the
        // wait.
        waitFor(() -> errors[4].equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        open();
        ((EditText) level.findViewById(R.id.editSearch)).setText("http//x");
        // A link without "://" fails in the same way.
        level.findViewById(R.id.save).performClick();
        waitFor(() -> errors[4].equals(ShadowToast.getTextOfLatestToast()));
        // None of the failed cases reached the server or spent coins.
        assertEquals(0, orders().length());
        assertEquals(0, balance());
    }

    @Test
    public void anOrderTheServerDoesNotTakeGivesTheCoinsBack() throws Exception {
        setBalance(50);
        check("/me");
        server.stop();
        // errors[3] appears on the tap, before the server answers. The failed request then shows
        // errors[12], and the balance is 50 again.
        level.findViewById(R.id.butt_5).performClick();
        assertEquals(errors[3], ShadowToast.getTextOfLatestToast());
        waitFor(() -> errors[12].equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(50, balance());
    }

    @Test
    public void theHistoryListsOrderedLinksAndPickingOneChecksIt() throws Exception {
        ordered("/me");
        setBalance(0);
        open();
        level.findViewById(R.id.buttSearch).performClick();
        // The history dialog lists the DBSDL rows, each showing its link and loading its picture
        // asynchronously.
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.seting);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(page("/me"), text(row.findViewById(R.id.txtTitle)));
        waitFor(() -> ((ImageView) row.findViewById(R.id.buttSearch)).getDrawable() != null);
        list.performItemClick(row, 0, 0);
        // Picking a row puts the link in the hint, not the text, and checks it.
        assertEquals(page("/me"), ((EditText) level.findViewById(R.id.editSearch)).getHint().toString());
        waitFor(() -> text(level.findViewById(R.id.textTitle)).equals("Title/me"));
    }

    @Test
    public void theHelpViewExplainsTheScreen() {
        open();
        ((ViewGroup) level.findViewById(R.id.liner_1)).getChildAt(0).performClick();
        // The first child of liner_1 opens help showing errors[9].
        assertEquals(errors[9], text(ShadowDialog.getLatestDialog().findViewById(R.id.post)));
    }

    private void open() {
        level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        errors = level.getResources().getStringArray(R.array.ERROR);
    }

    // Opens the screen, types the page's link (none: the stored one) and checks it.
    private void check(String path) throws Exception {
        open();
        if (!path.isEmpty()) {
            ((EditText) level.findViewById(R.id.editSearch)).setText(page(path));
        }
        level.findViewById(R.id.save).performClick();
        // The awaited title is always "Title/me", so callers pass "/me" or rely on "/me" being
        // stored.
        waitFor(() -> text(level.findViewById(R.id.textTitle)).equals("Title/me"));
    }

    private void choose(int option, String path, int koll, int left) throws Exception {
        int before = orders().length();
        level.findViewById(option).performClick();
        // errors[3] and the lower balance come at once, before the order reaches the server.
        assertEquals(errors[3], ShadowToast.getTextOfLatestToast());
        assertEquals(left, balance());
        waitFor(() -> orders().length() == before + 1);
        JSONObject order = orders().getJSONObject(before);
        assertEquals(page(path), order.getString("link"));
        assertEquals(koll, order.getInt("koll"));
        // GameActivity starts only after a delay, and 600 ms of looper time covers it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(GameActivity.class.getName(), shadowOf(level).getNextStartedActivity().getComponent().getClassName());
        DBSDL history = new DBSDL(level);
        history.open();
        Cursor cursor = history.getAllData();
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals(page(path), cursor.getString(cursor.getColumnIndex("pos")));
        // The row keeps the page in "pos" and its og:image in "sou".
        assertEquals(page("/image.png"), cursor.getString(cursor.getColumnIndex("sou")));
        history.close();
    }
}
