/*
 * Follows one order through both screens. LevelActivity.postServer inserts it with koll 5 and
 * cost5. GameActivity then shows it with the title "Title/me", count "0" and its picture, and
 * GameActivity.postServer adds one view on the server.
 */
package app.one.tikview;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MediaServerTest extends AppTest {

    @Test
    public void anOrderFromTheOrderScreenShowsOnTheEarnScreenAndCountsItsViews() throws Exception {
        setBalance(100);
        LevelActivity level = Robolectric.buildActivity(LevelActivity.class).setup().get();
        // postServer is called directly, which skips the link check.
        level.postServer(page("/me"), 5, level.cost5);
        waitFor(() -> orders().length() == 1);

        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        GridView grid = game.findViewById(R.id.listView);
        waitFor(() -> grid.getChildCount() == 1);
        View item = grid.getChildAt(0);
        assertEquals("Title/me", text(item.findViewById(R.id.textTitle)));
        assertEquals("0", text(item.findViewById(R.id.textCount)));
        waitFor(() -> ((ImageView) item.findViewById(R.id.imageTitle)).getDrawable() != null);

        game.postServer(page("/me"));
        waitFor(() -> orders().getJSONObject(0).getInt("count") == 1);
    }
}
