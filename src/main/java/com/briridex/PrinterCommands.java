package com.briridex;

/**
 * ESC/POS commands of the receipt printer.
 */
public class PrinterCommands {

    /** ESC a 0: left-aligned text and images. */
    public static byte[] ESC_ALIGN_LEFT = new byte[]{0x1b, 'a', 0x00};
    /** ESC a 1: centred text and images. */
    public static byte[] ESC_ALIGN_CENTER = new byte[]{0x1b, 'a', 0x01};
}
