/*
 * Confirms an order by attaching a preparation time to its activity-log entry. onCreate reads
 * "activityLogId" and fetches that entry through GetActivityAsyncTask. displayGetActivityLog keeps
 * the entry, fills and opens the prep-time spinner, and wires the save button. The spinner copies
 * the chosen label into communicationMethod. Save sets the status to "c", blanks the value,
 * subject and content, and sends the entry through UpdateActivityLogAsyncTask. The outcome reaches
 * displayUpdateActivityLogResult, which returns it to the caller and closes.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenredex.amobile.HttpGetActivityLogAsyncResponse;
import com.zenredex.amobile.HttpUpdateActivityLogAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.task.GetActivityAsyncTask;
import com.zenredex.amobile.task.UpdateActivityLogAsyncTask;

public class ConfirmOrderActivity extends Activity implements
		HttpGetActivityLogAsyncResponse, HttpUpdateActivityLogAsyncResponse {

	private ActivityLog activityLog;
	private long activityLogId;
	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_confirm);
		setTitle("Confirm Order");
		Intent intent = getIntent();
		// The entry id must come from the launching intent. It is the only input this screen
		// takes.
		activityLogId = intent.getExtras().getLong("activityLogId");
		GetActivityAsyncTask getActivity = new GetActivityAsyncTask(
				ConfirmOrderActivity.this);
		getActivity.execute(activityLogId);
	}

	/**
	 * Passes the result to the caller with RESULT_OK and always shows "Saved Successfully".
	 */
	public void displaySaveResult(String result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(Activity.RESULT_OK, resultIntent);
		Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
		finish();

	}

	@Override
	public void displayGetActivityLog(ActivityLog activityLog) {
		// If the fetch returns null, the spinner is never filled and the save button gets no
		// listener, so nothing can be saved.
		if (activityLog != null) {

			this.activityLog = activityLog;
			Button saveButton = (Button) findViewById(R.id.saveConfirmation);

			Spinner spinner = (Spinner) findViewById(R.id.prepTimeSpinner);
			ArrayAdapter<CharSequence> adapter = ArrayAdapter
					.createFromResource(this, R.array.prepTimeValues,
							android.R.layout.simple_spinner_item);

			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			spinner.setAdapter(adapter);

			// performClick opens the drop-down straight away, so the user is prompted to pick a
			// time as soon as the entry loads.
			spinner.performClick();

			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					// An item was selected. You can retrieve the selected item
					// like this
					String prepTime = (String) parent
							.getItemAtPosition(position);

					// A known label is copied verbatim, for example "5-10 Minutes". A null label
					// falls back to "15-20 Minutes", and an unknown one leaves the previous value.
					if (prepTime == null) {
						activityLog.setCommunicationMethod("15-20 Minutes");
					} else if (prepTime.equals("2-5 Minutes")) {
						activityLog.setCommunicationMethod("2-5 Minutes");
					} else if (prepTime.equals("5-10 Minutes")) {
						activityLog.setCommunicationMethod("5-10 Minutes");
					} else if (prepTime.equals("10-15 Minutes")) {
						activityLog.setCommunicationMethod("10-15 Minutes");
					} else if (prepTime.equals("15-20 Minutes")) {
						activityLog.setCommunicationMethod("15-20 Minutes");
					} else if (prepTime.equals("30-40 Minutes")) {
						activityLog.setCommunicationMethod("30-40 Minutes");
					}
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// Another interface callback
					activityLog.setCommunicationMethod("15-20 Minutes");
				}
			});

			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// These fields are changed on the same object the task then sends, so they
					// must be set before execute.
					activityLog.setActivityStatus("c");
					activityLog.setCommunicationValue("");
					activityLog.setActivitySubject("");
					activityLog.setActivityContent("");

					UpdateActivityLogAsyncTask updateOrderActivityLogTask = new UpdateActivityLogAsyncTask(
							ConfirmOrderActivity.this);
					updateOrderActivityLogTask.execute(activityLog);
				}
			});

		}
	}

	public void goBack(View view) {
		finish();
	}

	@Override
	public void displayUpdateActivityLogResult(String updateActivityLogResult) {
		String result = "Error";

		// Only the exact string "success" becomes "Saved", and anything else is "Error". RESULT_OK
		// is set in both cases, so the caller must read the "result" extra.
		if ("success".equals(updateActivityLogResult)) {
			result = "Saved";
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

}
