/*
 * Brand-neutral printer contract: connect by serial number, check the connection, print a kitchen
 * work order, and close.
 */
package com.zenredex.amobile.printer;

import com.zenredex.amobile.model.KitchenWorkOrder;

public interface Printer {
    /**
     * PrinterFactory compares a brand against NO_BRAND to pick an implementation.
     */
    String NO_BRAND = "NoBrand";
    String STAR = "Star";

    void initializePrinterConnection(String serialNumber) throws PrinterException;

    boolean isPrinterConnected() throws PrinterException;

    void closePrinterConnection();

    void print(KitchenWorkOrder kitchenWorkOrder) throws PrinterException;
}
