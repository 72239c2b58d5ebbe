/*
 * Sends kitchen work orders to a Wi-Fi printer as a stream of command bytes and UTF-8 text.
 * WifiCommunication is built with mHandler and reports connection events to it as message codes,
 * and the handler is the only code that sets printerConnected. After a successful connect the
 * handler starts ReceiveMessageThread, which reads status bytes and posts them back to the
 * handler, and a paper-out bit clears the flag again. Every send checks the flag first, so
 * printing works only after initializePrinterConnection has been called and the handler has seen
 * the connect message.
 */
package com.zj.zjwfprinter;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.model.KitchenWorkOrder;
import com.zenredex.amobile.printer.Printer;
import com.zenredex.amobile.printer.PrinterException;
import com.zj.command.sdk.Command;
import com.zj.command.sdk.PrinterCommand;
import com.zj.command.sdk.WifiCommunication;

public class NoBrandPrinter implements Printer {


	private static final boolean is58mm = true;
	private WifiCommunication wfComm = null;
	/**
	 * Public so callers can read it after a failure; each handler case that clears
	 * printerConnected writes its own text here first, except the connect-error and paper-out
	 * cases, which also set it.
	 */
	public String errorMessage = "Error 34";
	private boolean printerConnected = false;
	private static final int REQUEST_CHOSE_BMP = 1;
	private static final int REQUEST_CAMER = 2;

	private static final int WFPRINTER_REVMSG = 6;
	private static final int QR_WIDTH = 350;
	private static final int QR_HEIGHT = 350;

	private SharedPreferences prefs;

	/**
	 * Created and started on message code 0, and interrupted on codes 1 and 4.
	 */
	private ReceiveMessageThread revThred = null;

	public static NoBrandPrinter instance;

	/**
	 * Creates the instance on the first call and returns that same one afterwards; instance is
	 * public, so it can also be replaced directly.
	 */
	public static NoBrandPrinter getInstance() {
		if (instance == null) {
			instance = new NoBrandPrinter();
		}
		return instance;
	}

	// labels for the printer command menu
	final String[] itemsen = { "Print Init", "Print and Paper", "Standard ASCII font", "Compressed ASCII font",
			"Normal size", "Double high power wide", "Twice as high power wide", "Three times the high-powered wide",
			"Off emphasized mode", "Choose bold mode", "Cancel inverted Print", "Invert selection Print",
			"Cancel black and white reverse display", "Choose black and white reverse display",
			"Cancel rotated clockwise 90 °", "Select the clockwise rotation of 90 °", "Feed paper Cut", "Beep",
			"Standard CashBox", "Open CashBox", "Char Mode", "Chinese Mode", "Print SelfTest", "DisEnable Button",
			"Enable Button", "Set Underline", "Cancel Underline", "Hex Mode" };

	// raw command byte sequences
	final byte byteCommands[][] = { { 0x1b, 0x40, 0x0a },
			{ 0x0a },
			{ 0x1b, 0x4d, 0x00 },
			{ 0x1b, 0x4d, 0x01 },
			{ 0x1D, 0x21, 0x00 },
			{ 0x1D, 0x21, 0x11 },
			{ 0x1B, 0x45, 0x00 },
			{ 0x1B, 0x45, 0x01 },
			{ 0x1b, 0x7b, 0x00 },
			{ 0x1b, 0x7b, 0x01 },
			{ 0x1D, 0x42, 0x00 },
			{ 0x1D, 0x42, 0x01 },
			{ 0x1D, 0x56, 0x00 },
			{ 0x1D, 0x56, 0x01 },
			{ 0x0a, 0x1D, 0x56, 0x42, 0x01, 0x0a },
			{ 0x1b, 0x42, 0x03, 0x03 },
			{ 0x1b, 0x70, 0x00, 0x50, 0x50 },
			{ 0x10, 0x14, 0x00, 0x05, 0x05 },
			{ 0x1c, 0x2e },
			{ 0x1c, 0x26 },
			{ 0x1f, 0x11, 0x04 },
			{ 0x1B, 0X63, 0x35, 0x01 },
			{ 0x1B, 0X63, 0x35, 0x00 },
			{ 0x1B, 0x2D, 0x02, 0x1C, 0x2D, 0x02 },
			{ 0x1B, 0x2D, 0x00, 0x1C, 0x2D, 0x00 },
			{ 0x1F, 0x11, 0x03 }
	};

	final String[] codebar = { "UPC_A", "UPC_E", "JAN13(EAN13)", "JAN8(EAN8)", "CODE39", "ITF", "CODABAR", "CODE93",
			"CODE128", "QR Code" };

	final byte[][] byteCodebar = { { 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 },
			{ 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 }, { 0x1B, 0x40 } };

	/**
	 * Sends the status request every 15 ms until the thread is interrupted during its sleep.
	 */
	class CheckPrintThread extends Thread {
		public void run() {

			// status request sent repeatedly
			byte[] debugbuf = { (byte) 0x10, (byte) 0x04, (byte) 0x04 };
			while (true) {
				try {
					wfComm.sndByte(debugbuf);
					sleep(15);
					Log.d("wifidebugging", "Send debugging data once");
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.d("wifi debugging", "Exit thread");
					break;
				}
			}
		}
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs NoBrandPrinter, so
	 * that thread must have one; these message handlers then run on that thread.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				Log.i("print", "Connect the WIFI-printer successful");
				printerConnected = true;
				revThred = new ReceiveMessageThread();
				revThred.start();
				break;
			case 1:
				Log.i("print", "Disconnect the WIFI-printer successful");
				errorMessage = "Printer disconnected";
				printerConnected = false;
				revThred.interrupt();
				break;
			case 2:
				Log.d("print", "Connect the WIFI-printer error");
				errorMessage = "Printer ip connection issue";
				printerConnected = false;
				break;
			case 4:
				Log.d("print", "Send Data Failed,please reconnect");
				errorMessage = "Printer send data issue";
				printerConnected = false;
				revThred.interrupt();
				break;
			case WFPRINTER_REVMSG:
				// msg.obj holds the int that revByte returned, and the byte cast keeps its low 8
				// bits; for example 64 gives status 0x40, and (0x40 >> 6) & 1 = 1, so it is
				// reported as out of paper.
				String info = msg.obj.toString();
				int sta = Integer.parseInt(info);
				byte status = (byte) sta;
				byte is_paper = (byte) (status >> 6 & 0x01 | 0x00); // bit 6: paper out
				if (is_paper == 0x01) {
					Log.d("print", "The printer has no paper");
					errorMessage = "The printer has no paper";
					printerConnected = false;
				}
				break;
			// Any code not listed, including 3 and 5, marks the printer disconnected with a
			// generic message.
			default:
				errorMessage = "problem";
				printerConnected = false;
				break;
			}
		}
	};

	// polls the printer for status bytes and forwards them to the handler
	class ReceiveMessageThread extends Thread {

		/**
		 * Each non-negative read is posted as a new message obtained from mHandler, since a sent
		 * Message must not be reused; the loop ends only when an interrupt arrives during the 20
		 * ms sleep.
		 */
		public void run() {
			int reval;

			Message msg = new Message();
			while (true) {
				reval = wfComm.revByte();
				if (reval != -1) {
					msg = mHandler.obtainMessage(WFPRINTER_REVMSG);
					msg.obj = reval;
					mHandler.sendMessage(msg);
				}
				try {
					sleep(20);
				} catch (InterruptedException e) {
					e.printStackTrace();
					Log.d("wifi debugging", "Exit thread");
					break;
				}
			}
		}
	}

	@Override
	public void print(KitchenWorkOrder order) throws PrinterException {
		alignCenter();
		fontSizeNormal();
		fontStyleBold(true);
		printTextln(order.getBusinessName());
		fontSizeLarge();
		printNewLine();
		printTextln("Order " + order.getOrderNumber());
		fontStyleBold(false);
		fontSizeNormal();
		printTextln(order.getOrderDate());
		printNewLine();
		alignLeft();
		if (order.getSpecialInstructions() != null && order.getSpecialInstructions().length() > 0) {
			printText("Instructions: ");
			fontStyleBold(true);
			printTextln(order.getSpecialInstructions());
			fontStyleBold(false);
			printNewLine();
		}
		fontStyleBold(true);
		printNewLine();
		for (String item : order.getItems()) {
			printTextln(item);
		}
		fontStyleBold(false);
		fontSizeNormal();
		printNewLine();
		printText(order.getPaymentStatus());
		printTextln("   CA$" + order.getTotalPrice());
		printNewLine();
		printTextln(order.getBillboardMessage());
		alignCenter();
		fontStyleBold(true);
		printTextln(order.geteCashierURL());
		sendCommand(PrinterCommand.POS_Set_PrtAndFeedPaper(48));
		sendCommand(Command.GS_V_m_n);
	}

	private void sendCommand(byte[] cmd) throws PrinterException {
		sendDataByte(cmd);
	}

	private void printText(String text) throws PrinterException {
		sendDataString(text);
	}

	private void printTextln(String text) throws PrinterException {
		printText(text);
		printNewLine();
	}

	private void printNewLine() throws PrinterException {
		sendDataString("\n");
	}

	/**
	 * Writes the mode into index 2 of the static Command.ESC_Align array before sending it, so the
	 * array keeps the last alignment chosen; alignCenter and alignRight work the same way.
	 */
	private void alignLeft() throws PrinterException {
		Command.ESC_Align[2] = 0x00;
		sendDataByte(Command.ESC_Align);
	}

	private void alignCenter() throws PrinterException {
		Command.ESC_Align[2] = 0x01;
		sendDataByte(Command.ESC_Align);
	}

	private void alignRight() throws PrinterException {
		Command.ESC_Align[2] = 0x02;
		sendDataByte(Command.ESC_Align);
	}

	/**
	 * Same pattern as alignment: index 2 of the static Command.GS_ExclamationMark array is
	 * overwritten, and fontSizeNormal resets it to 0x00.
	 */
	private void fontSizeLarge() throws PrinterException {
		Command.GS_ExclamationMark[2] = 0x11;
		sendDataByte(Command.GS_ExclamationMark);
	}

	private void fontSizeNormal() throws PrinterException {
		Command.GS_ExclamationMark[2] = 0x00;
		sendDataByte(Command.GS_ExclamationMark);
	}

	private void fontStyleBold(boolean isBold) throws PrinterException {
		if (isBold) {
			sendDataByte(PrinterCommand.POS_Set_Bold(0x1));
		} else {
			sendDataByte(PrinterCommand.POS_Set_Bold(0x0));
		}
	}

	/**
	 * Every command and text helper goes through this check or the one in sendDataString, so
	 * nothing is written to wfComm while the flag is false.
	 */
	private void sendDataByte(byte[] data) throws PrinterException {
		if (!isPrinterConnected()) {
			throw new PrinterException("Printer Not Connected !");
		}
		wfComm.sndByte(data);
	}

	/**
	 * Text is encoded as UTF-8 by WifiCommunication; line breaks are sent as "\n" through this
	 * same path.
	 */
	public void sendDataString(String data) throws PrinterException {
		if (!isPrinterConnected()) {
			throw new PrinterException("Printer Not Connected !");
		}
		wfComm.sendMsg(data, "utf-8");
	}

	@Override
	public void initializePrinterConnection(String ip) throws PrinterException {
		if (Helper.isEmpty(ip)) {
			throw new PrinterException("The Printer IP is not configured.");
		}
		// wifi connection
		if (!printerConnected) {
			// create new object
			wfComm = new WifiCommunication(mHandler);
			// socket init connection
			wfComm.initSocket(ip, 9100);
		}
	}

	@Override
	public void closePrinterConnection() {
		// printerConnected is not changed here; only mHandler changes it. Without an address no
		// connection was made.
		if (wfComm != null) {
			wfComm.close();
		}
	}

	@Override
	public boolean isPrinterConnected() throws PrinterException {
		return printerConnected;
	}
}
