/*
 * Opens two lists from home-screen buttons and checks what they show. list() taps a button in the
 * home content fragment and waits until the list's adapter has rows. The card test accepts either
 * of two row orders and opens the details dialog of one card. The offers test lays the list out so
 * its row images load, then checks the loaded image's width.
 */
package layout;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.NavigationHome;
import com.briridex.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The entertainment cards and the offers, from the home screen. */
public class CardListsTest extends AppTestBase {

    private static ListView list(NavigationHome home, int button) {
        // The buttons and the list live in the current content fragment, which is looked up again
        // after the click.
        click(content(home).getView(), button);
        final ListView list = (ListView) content(home).getView().findViewById(R.id.list_cc);
        // The rows load asynchronously, so the wait ends only once the adapter exists and is not
        // empty.
        waitFor("the list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return list;
    }

    @Test
    public void entertainmentCardsAreListedWithTheirDetails() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        ListView list = list(home, R.id.btn9);
        assertEquals(3, list.getAdapter().getCount());
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < 3; i++) {
            rows.append(screen(list.getAdapter().getView(i, null, list)));
        }
        // Two rotations of the same three cards are accepted, since the rows may start at either
        // point.
        assertTrue(rows.toString(), rows.toString().contains("iTunes 50\nSAR 50\nGoogle Play 30\nSAR 30\nGoogle Play 100\nSAR 100")
                || rows.toString().contains("Google Play 30\nSAR 30\nGoogle Play 100\nSAR 100\niTunes 50\nSAR 50"));
        // In the first order the checked card is row 0; in the other it is the last of the three
        // rows, index 2.
        int row = rows.indexOf("iTunes") == 0 ? 0 : 2;
        list.getAdapter().getView(row, null, list).performClick();
        View details = latestDialog().getWindow().getDecorView();
        assertEquals("Card iTunes 50", text(details, R.id.txt1));
        assertEquals("Amount 50", text(details, R.id.txt2));
        assertTrue(text(details, R.id.txt3).startsWith("Redeem the code in the App Store"));
    }

    @Test
    public void offersAreListedWithTheirImages() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        final ListView list = list(home, R.id.btn10);
        assertEquals(2, list.getAdapter().getCount());
        // An exact 480 by 800 layout creates the child rows; without it getChildAt(1) has no view
        // to search.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // a loaded offer image is fitted to the row's width (464 px); the loading placeholder keeps its 64 px
        waitFor("the images", () -> ((ImageView) list.getChildAt(1).findViewById(R.id.card_image)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.card_image)).getDrawable().getIntrinsicWidth() == 464);
    }
}
