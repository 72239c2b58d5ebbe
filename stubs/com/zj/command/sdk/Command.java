/*
 * Stand-in for the Wi-Fi printer SDK's Command (a device SDK that isn't served): the ESC/POS
 * command bytes the app sends. Byte 2 of each array is its parameter, which callers set.
 */
package com.zj.command.sdk;

public class Command {
	public static byte[] ESC_Align = {0x1B, 0x61, 0x00};
	public static byte[] GS_ExclamationMark = {0x1D, 0x21, 0x00};
	public static byte[] GS_V_m_n = {0x1D, 0x56, 0x42, 0x00};
}
