/*
 * Stand-in for MPAndroidChart 2.x's YAxis: keeps the settings the report sets.
 */
package com.github.mikephil.charting.components;

public class YAxis {
	private float axisMinValue;
	private boolean granularityEnabled;
	private float granularity = 1f;
	private boolean enabled = true;

	public void setAxisMinValue(float min) {
		axisMinValue = min;
	}

	public void setGranularityEnabled(boolean enabled) {
		granularityEnabled = enabled;
	}

	public float getGranularity() {
		return granularity;
	}

	public void setGranularity(float granularity) {
		this.granularity = granularity;
	}

	/**
	 * Stored only; in MPAndroidChart a disabled axis is not drawn.
	 */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
