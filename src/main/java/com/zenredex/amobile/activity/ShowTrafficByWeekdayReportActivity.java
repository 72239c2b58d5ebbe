/*
 * Shows a bar chart of visits per weekday for the user whose email comes in the intent. onCreate
 * starts GetTrafficByWeekDayReportAsyncTask with that email and passes it this activity.
 * displayResult takes a list of WeekdaysTraffic and turns it into chart entries and labels, styles
 * the axes and prints today's date under the chart. A tap anywhere on the report layout closes the
 * screen.
 */
package com.zenredex.amobile.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.WeekdaysTraffic;
import com.zenredex.amobile.task.GetTrafficByWeekDayReportAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ShowTrafficByWeekdayReportActivity extends AppCompatActivity {

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		Intent intent = getIntent();
		setContentView(R.layout.show_traffic_weekday_report_progressbar);
		setFinishOnTouchOutside(false);
		String currentUserEmail = intent.getExtras().getString("currentUserEmail");

		GetTrafficByWeekDayReportAsyncTask getTrafficByWeekDayReportAsyncTask = new GetTrafficByWeekDayReportAsyncTask(
				this);
		// This call only starts the task; the chart is filled when displayResult is given the
		// list.
		getTrafficByWeekDayReportAsyncTask.execute(currentUserEmail);

		View reportLayout = findViewById(R.id.show_weekday_report_layout);
		reportLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();

			}
		});

	}

	/**
	 * A null or empty list still builds a chart, just with no bars and no labels.
	 */
	public void displayResult(List<WeekdaysTraffic> trafficList) {
		BarChart chart = (BarChart) findViewById(R.id.weekday_chart);
		ArrayList<BarEntry> visits = new ArrayList<>();
		ArrayList<String> weekdays = new ArrayList<>();
		if(trafficList != null && trafficList.size() > 0){
			int visit = 0;
			for(WeekdaysTraffic singleWeekdaysTraffic : trafficList){
				// In this chart API a BarEntry takes a value and an x index. Each index matches
				// the label at the same position, so the first item becomes index 0 with label
				// weekdays[0].
				visits.add(new BarEntry(singleWeekdaysTraffic.getNumberOfVistis(), visit));
				weekdays.add(singleWeekdaysTraffic.getWeekday());
				visit++;
			}
		}

		BarDataSet dataset = new BarDataSet(visits, "Visits by Weekday");
		dataset.setValueTextSize(18f);
		BarData data = new BarData(weekdays, dataset);
		YAxis leftAxis = chart.getAxisLeft();
		// The y axis starts at zero and steps by 1, so its labels are whole visit counts.
		leftAxis.setAxisMinValue(0f);
		leftAxis.setGranularityEnabled(true);
		leftAxis.setGranularity(1f);

		YAxis rightAxis = chart.getAxisRight();
		rightAxis.setEnabled(false);
		XAxis xAxis = chart.getXAxis();
		xAxis.setTextColor(ContextCompat.getColor(context, R.color.red));
		chart.setData(data); // set the data and list of lables into chart

		// At least seven x positions show at once, one for each weekday.
		chart.setVisibleXRangeMinimum(7);
		chart.invalidate();

		TextView merchantReportDateTextView = (TextView) findViewById(R.id.merchantReportDate);
		Date currentTime = Calendar.getInstance().getTime();
		System.out.println("Current time => " + currentTime);
		// The pattern gives the day, the abbreviated month and the four-digit year joined by
		// hyphens, using the default locale.
		SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
		String formattedDate = df.format(currentTime);
		merchantReportDateTextView.setText(formattedDate);
	}
}
