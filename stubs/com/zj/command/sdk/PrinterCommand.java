/*
 * Stand-in for the Wi-Fi printer SDK's PrinterCommand: builds ESC/POS commands with a parameter.
 */
package com.zj.command.sdk;

public class PrinterCommand {

	public static byte[] POS_Set_PrtAndFeedPaper(int feed) {
		return new byte[] {0x1B, 0x4A, (byte) feed};
	}

	public static byte[] POS_Set_Bold(int bold) {
		return new byte[] {0x1B, 0x45, (byte) bold};
	}
}
