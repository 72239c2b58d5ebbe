/*
 * Chooses a Printer implementation from a brand string.
 */
package com.zenredex.amobile.printer;

import com.starmicronics.starprntsdk.StarPrinter;
import com.zj.zjwfprinter.NoBrandPrinter;

public class PrinterFactory {

    /**
     * Get printer based on Brand
     */
    public static Printer getPrinter(String brand) {
        // Null or exactly "NoBrand" gives NoBrandPrinter.getInstance(); any other string, not only
        // "Star", creates a new StarPrinter.
        if (brand != null && !Printer.NO_BRAND.equals(brand)) {
            return new StarPrinter();
        }
        return NoBrandPrinter.getInstance();
    }
}
