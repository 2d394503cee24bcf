/*
 * Buys one card through the app's purchase flow, then reprints it from the all-report list and
 * from the card report on a printer paired through PrintReceiptTest, checking what the printer
 * received. In the all-report test the Bluetooth socket is held in connect for a few seconds,
 * showing that printing does not hold up the screen.
 */
package layout;

import android.bluetooth.BluetoothAdapter;
import android.widget.ListView;

import com.briridex.AppTestBase;
import com.briridex.CardPurchaseTest;
import com.briridex.NavigationHome;
import com.briridex.PrintReceiptTest;
import com.briridex.R;
import com.briridex.RechargeCCReviewActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reprinting a card bought in the app from the all-report and from the card report, on the paired printer. */
public class ReprintTest extends AppTestBase {

    /** Buys one Lebara 10 card in the app; returns the main screen. */
    static NavigationHome buyCard() {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        // openCard walks the card menus to the named card with quantity 1 and expects the review
        // activity; buy completes the purchase, so the store holds exactly this one sale.
        CardPurchaseTest.buy(CardPurchaseTest.openCard(home, R.id.btn4, R.id.btn1, "Lebara 10", 1, RechargeCCReviewActivity.class));
        return home;
    }

    @Test
    public void allReportReprintsTheTappedCard() throws Exception {
        PrintReceiptTest.Printer printer = PrintReceiptTest.pairPrinter();
        NavigationHome home = buyCard();
        click(ReportsTest.drawer(home, R.id.recharge).getView(), R.id.allreport);
        final ListView list = content(home).getView().findViewById(R.id.list);
        waitFor("the sale", () -> list.getCount() == 1);
        list.performItemClick(null, 0, 0);
        // a slow printer: the screen stays free while it connects
        ShadowBluetoothSocket socket = shadowOf(BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next()
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        // blockConnect holds the socket's connect until the background thread unblocks it after 3
        // seconds, or at once if that thread is interrupted.
        socket.blockConnect();
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // connect now
            }
            socket.unblockConnect();
        }).start();
        PrintReceiptTest.print(latestDialog());
        // An empty printout right after the tap shows the print did not wait for the connect on
        // this thread.
        assertEquals("", printer.text());
        waitFor("the receipt", () -> printer.closes > 0);
        String printed = printer.text();
        // The reprint mark must appear exactly once.
        assertEquals(1, PrintReceiptTest.count(printed, "(Reprint)"));
        assertTrue(printed, printed.contains("Trn Id : " + server.store.transactions.get(0).getString("id")));
        // the card's name as the title and the PIN grouped as on the purchase slip
        assertTrue(printed, printed.contains("Lebara 10") && printed.contains("4100 1111 2222 3333"));
    }

    @Test
    public void cardReportReprintsTheTappedCard() throws Exception {
        PrintReceiptTest.Printer printer = PrintReceiptTest.pairPrinter();
        NavigationHome home = buyCard();
        final ListView list = ReportsTest.report(home, ReportsTest.drawer(home, R.id.recharge), R.id.rcard).getView().findViewById(R.id.lst1);
        assertEquals(1, list.getCount());
        list.performItemClick(null, 0, 0);
        PrintReceiptTest.print(latestDialog());
        String printed = printer.text();
        // The card report prints the PIN without grouping, unlike the all-report, along with the
        // card's serial number.
        assertTrue(printed, printed.contains("4100111122223333") && printed.contains("Sl. No : 1001"));
        // No connect is blocked here, so the printer is already closed when print returns.
        assertTrue(printer.closes > 0);
    }
}
