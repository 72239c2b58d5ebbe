/*
 * Checked exception for printer failures, optionally carrying the underlying cause for chaining.
 */
package com.zenredex.amobile.printer;

public class PrinterException extends Exception {

    public PrinterException(String message) {
        super(message);
    }

    public PrinterException(String message, Throwable cause) {
        super(message, cause);
    }
}
