/*
 * Tests StaticActivity, which shows how far the order for a link has got. Setup puts two orders on
 * the server: "/first" with koll 10, and "/me" with koll 5 and one view. open waits until the
 * screen's linkList holds both orders. assertShowsMyOrder checks the title, the progress line and
 * the picture for "/me".
 */
package app.one.tikview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StaticActivityTest extends AppTest {

    StaticActivity statistics;
    String[] errors;

    // The user's order of 5 views, viewed once, and another one.
    @Before
    public void twoOrders() throws Exception {
        order("/first", 10);
        order("/me", 5);
        request("action=update&link=" + page("/me"));
        setBalance(0);
    }

    @Test
    public void aLinkShowsItsOrdersProgressOrThatItHasNone() throws Exception {
        open();
        ((EditText) statistics.findViewById(R.id.editSearch)).setText(page("/me"));
        statistics.findViewById(R.id.save).performClick();
        assertShowsMyOrder();

        open();
        ((EditText) statistics.findViewById(R.id.editSearch)).setText(page("/none"));
        statistics.findViewById(R.id.save).performClick();
        // A link with no order gives errors[24].
        assertEquals(errors[24], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anUnreachableServerIsToldAndALinkThenHasNoOrder() throws Exception {
        server.stop();
        statistics = Robolectric.buildActivity(StaticActivity.class).setup().get();
        errors = statistics.getResources().getStringArray(R.array.ERROR);
        // Opening with the server stopped shows errors[12], and with no orders loaded any link
        // gives errors[24].
        waitFor(() -> errors[12].equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) statistics.findViewById(R.id.editSearch)).setText(page("/me"));
        statistics.findViewById(R.id.save).performClick();
        assertEquals(errors[24], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickingALinkFromTheHistoryChecksIt() throws Exception {
        ordered("/me");
        open();
        statistics.findViewById(R.id.buttSearch).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.seting);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(page("/me"), ((EditText) statistics.findViewById(R.id.editSearch)).getHint().toString());
        assertShowsMyOrder();
    }

    private void open() throws Exception {
        statistics = Robolectric.buildActivity(StaticActivity.class).setup().get();
        errors = statistics.getResources().getStringArray(R.array.ERROR);
        // linkList fills asynchronously from the server's orders; a size of 2 means both have
        // arrived.
        waitFor(() -> statistics.linkList.size() == 2);
    }

    private void assertShowsMyOrder() throws Exception {
        assertFalse(statistics.isFinishing());
        // The title has a leading space, and the progress reads count, errors[23], koll, e.g. "1 …
        // 5 " for one view of 5.
        assertEquals(" Title/me", text(statistics.findViewById(R.id.textTitle)));
        assertEquals("1 " + errors[23] + " 5 ", text(statistics.findViewById(R.id.textView)));
        waitFor(() -> ((ImageView) statistics.findViewById(R.id.imageTitle)).getDrawable() != null);
    }
}
