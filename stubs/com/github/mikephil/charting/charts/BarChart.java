/*
 * Stand-in for MPAndroidChart 2.x's BarChart, which no registry here serves: a View that keeps its
 * data and draws one plain bar per entry, with the entry's label under it.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;

public class BarChart extends View {
	private final YAxis axisLeft = new YAxis();
	private final YAxis axisRight = new YAxis();
	private final XAxis xAxis = new XAxis();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private BarData data;
	private float visibleXRangeMinimum;

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public YAxis getAxisLeft() {
		return axisLeft;
	}

	public YAxis getAxisRight() {
		return axisRight;
	}

	public XAxis getXAxis() {
		return xAxis;
	}

	public BarData getData() {
		return data;
	}

	public void setData(BarData data) {
		this.data = data;
	}

	public void setVisibleXRangeMinimum(float minXRange) {
		visibleXRangeMinimum = minXRange;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// With no data this draws nothing, where the library's chart shows its no-data text.
		if (data == null) {
			return;
		}
		float max = axisLeft.getGranularity();
		for (BarEntry entry : data.getDataSet().getEntries()) {
			max = Math.max(max, entry.getVal());
		}
		// Here the visible range minimum sets the slot count across the width; in the library it
		// only limits zooming in.
		float slot = getWidth() / Math.max(visibleXRangeMinimum, data.getXVals().size());
		float textSize = data.getDataSet().getValueTextSize();
		float base = getHeight() - textSize * 2;
		paint.setTextSize(textSize);
		for (BarEntry entry : data.getDataSet().getEntries()) {
			float left = entry.getXIndex() * slot;
			float top = base - (base - textSize * 2) * entry.getVal() / max;
			paint.setColor(Color.rgb(20, 120, 200));
			canvas.drawRect(left + slot / 8, top, left + slot * 7 / 8, base, paint);
			paint.setColor(Color.BLACK);
			canvas.drawText(String.valueOf((long) entry.getVal()), left + slot / 4, top - textSize / 2, paint);
			paint.setColor(xAxis.getTextColor());
			canvas.drawText(data.getXVals().get(entry.getXIndex()), left + slot / 8, getHeight() - textSize / 2, paint);
		}
	}
}
