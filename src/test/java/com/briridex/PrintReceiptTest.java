package com.briridex;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Printing the receipts of a card purchase on the paired printer (the host's Bluetooth socket takes the bytes). */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintReceiptTest extends AppTestBase {

    /** GS v 0: the start of a raster image band. */
    static final String RASTER = "\u001dv0\u0000";

    /** What the printer received. */
    public static class Printer extends PipedOutputStream {
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        /** How often the app let the printer go (closing the socket's stream closes the socket). */
        public volatile int closes;

        @Override
        public void close() {
            closes++;
        }

        @Override
        public void write(int b) {
            bytes.write(b);
        }

        @Override
        public void write(byte[] b, int off, int len) {
            bytes.write(b, off, len);
        }

        public String text() {
            return new String(bytes.toByteArray(), StandardCharsets.ISO_8859_1);
        }
    }

    Printer printer;

    @Before
    public void pair() throws Exception {
        printer = pairPrinter();
    }

    /** Pairs a printer with the host, as the device's Bluetooth settings would; returns what it will receive. */
    public static Printer pairPrinter() throws Exception {
        Printer printer = new Printer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = ShadowBluetoothDevice.newInstance("00:11:22:33:44:55");
        shadowOf(device).setName("Receipt printer");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(new HashSet<>(Collections.singletonList(device)));
        shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"))).setOutputStream(printer);
        return printer;
    }

    /** Clicks the print button of the dialog, then the one paired printer in the list that opens. */
    public static void print(Dialog dialog) {
        click(dialog.getWindow().getDecorView(), R.id.btn_print);
        ListView printers = (ListView) latestDialog().findViewById(R.id.lst);
        assertEquals("Receipt printer", screen(printers.getAdapter().getView(0, null, printers)).trim());
        printers.performItemClick(printers.getAdapter().getView(0, null, printers), 0, 0);
    }

    /** Waits until the app has printed and let the printer go for the n-th time, then for the dialog that offers a reprint. */
    static Dialog printed(Printer printer, int n) {
        waitFor("the receipts", () -> printer.closes == n);
        waitFor("the reprint offer", () -> latestDialog().findViewById(R.id.btn_print) != null && latestDialog().findViewById(R.id.btn_dwn) == null);
        return latestDialog();
    }

    /** Prints on a printer that is slow to answer (3 s): the screen goes on while the printer has not answered. */
    static void printOnASlowPrinter(Dialog dialog) throws Exception {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getBondedDevices().iterator().next();
        ShadowBluetoothSocket socket = shadowOf(device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")));
        socket.blockConnect();
        AtomicBoolean answered = new AtomicBoolean();
        Runnable answer = () -> {
            if (answered.compareAndSet(false, true)) {
                socket.unblockConnect();
            }
        };
        new Thread(() -> {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                // answer now
            }
            answer.run();
        }).start();
        print(dialog);
        assertFalse("the screen waited for the printer", answered.get());
        answer.run();
    }

    public static int count(String text, String part) {
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    /** The logo (a 64-dot-wide solid placeholder) prints centred on white, not as a solid band. */
    static void assertLogo(String text) {
        int band = text.indexOf(RASTER) + 8;
        assertEquals(0, text.charAt(band));
        assertEquals(0xFF, text.charAt(band + 24));
        assertEquals(0, text.charAt(band + 47));
    }

    @Test
    public void rechargeCardReceiptsArePrintedOnePerCardThenReprinted() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        RechargeCCReviewActivity review = CardPurchaseTest.openCard(home, R.id.btn4, R.id.btn1, "Lebara 10", 2, RechargeCCReviewActivity.class);
        printOnASlowPrinter(CardPurchaseTest.buy(review));
        Dialog close = printed(printer, 1);
        String first = printer.text();
        assertEquals(2, count(first, "Sl. No : "));
        assertTrue(first.contains("4100 1111 2222 3333") && first.contains("4100 1111 2222 3334"));
        assertEquals(0, count(first, "(Reprint)"));
        assertLogo(first);

        print(close);
        printed(printer, 2);
        String reprint = printer.text().substring(first.length());
        assertEquals(2, count(reprint, "(Reprint)"));
        assertTrue(reprint.contains("4100 1111 2222 3334"));
    }

    @Test
    public void dataCardReceiptIsPrintedWithTheBarcodeOfItsNumber() throws Exception {
        NavigationHome home = login(RETAILER, RETAILER_PASSWORD);
        DataCCReviewActivity review = CardPurchaseTest.openCard(home, R.id.btn7, R.id.btn6, "Zain Data 30", 1, DataCCReviewActivity.class);
        try {
            printOnASlowPrinter(CardPurchaseTest.buy(review));
            Dialog close = printed(printer, 1);
            String first = printer.text();
            assertTrue(first.contains("7300111122223333"));
            assertLogo(first);
            String footer = first.substring(first.indexOf("Recharge Information"));
            // CODE_128 barcode, 400 x 150 dots scaled to 384 x 144: six bands of 24 rows
            assertEquals(6, count(footer, RASTER));
            assertTrue(footer.contains("Thank you"));

            print(close);
            printed(printer, 2);
            assertTrue(printer.text().substring(first.length()).contains("(Reprint)"));
        } finally {
            review.stopWorker = true;
        }
    }
}
