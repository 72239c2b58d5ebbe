/*
 * Stand-in for MPAndroidChart 2.x's XAxis: keeps the colour of the labels.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class XAxis {
	private int textColor = Color.BLACK;

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int color) {
		textColor = color;
	}
}
