/*
 * Stand-in for the Star printer SDK (not served): a Printer that sends the ticket's lines as text
 * over TCP to the configured printer address, port 9100.
 */
package com.starmicronics.starprntsdk;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.model.KitchenWorkOrder;
import com.zenredex.amobile.printer.Printer;
import com.zenredex.amobile.printer.PrinterException;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

public class StarPrinter implements Printer {
	private Socket socket;

	@Override
	public void initializePrinterConnection(String address) throws PrinterException {
		if (Helper.isEmpty(address)) {
			throw new PrinterException("The Printer IP is not configured.");
		}
		try {
			socket = new Socket();
			socket.connect(new InetSocketAddress(address, 9100), 3000);
		} catch (IOException | IllegalArgumentException e) {
			socket = null;
			throw new PrinterException("Printer ip connection issue", e);
		}
	}

	@Override
	public boolean isPrinterConnected() {
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	@Override
	public void closePrinterConnection() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException ignore) {
			}
			socket = null;
		}
	}

	@Override
	public void print(KitchenWorkOrder order) throws PrinterException {
		if (!isPrinterConnected()) {
			throw new PrinterException("Printer Not Connected !");
		}
		try {
			PrintWriter out = new PrintWriter(socket.getOutputStream());
			out.println(order.getBusinessName());
			out.println("Order " + order.getOrderNumber());
			out.println(order.getOrderDate());
			if (order.getSpecialInstructions() != null && order.getSpecialInstructions().length() > 0) {
				out.println("Instructions: " + order.getSpecialInstructions());
			}
			for (String item : order.getItems()) {
				out.println(item);
			}
			out.println(order.getPaymentStatus() + "   CA$" + order.getTotalPrice());
			out.println(order.getBillboardMessage());
			out.println(order.geteCashierURL());
			out.flush();
			if (out.checkError()) {
				throw new PrinterException("Printer send data issue");
			}
		} catch (IOException e) {
			throw new PrinterException("Printer send data issue", e);
		}
	}
}
