/*
 * Shows one user's sent or received activity-log entries and the content of the entry tapped.
 * onCreate reads the user id, email and log type from the intent and starts
 * GetActivitiesLogAsyncTask, which hands the list to displayActivitiesLog for binding. Tapping an
 * entry with status "n" fetches it again by id through GetActivityAsyncTask, and the result comes
 * back through displayGetActivityLog. Any other entry shows the content it already holds. Both
 * paths render the content as HTML in the same scrolling text view, or "No Content" when it is
 * empty.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenredex.amobile.HttpGetActivityLogAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.ActivityLogSimpleArrayAdapter;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.task.GetActivitiesLogAsyncTask;
import com.zenredex.amobile.task.GetActivityAsyncTask;

import java.util.List;

public class ActivitiesLogActivity extends Activity implements
		HttpGetActivityLogAsyncResponse {

	private long currentUserId;
	private String currentUserEmail;
	private String activityType;
	/**
	 * Set to the last entry tapped in the list, before any fetch starts.
	 */
	private ActivityLog currentActivityLog;
	protected Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_logs);

		Intent intent = getIntent();
		// getExtras() and the "activityType" extra are preconditions: equals is called on
		// activityType just below, so the launching intent must supply it.
		currentUserId = intent.getExtras().getLong("currentUserId");
		currentUserEmail = intent.getExtras().getString("currentUserEmail");
		activityType = intent.getExtras().getString("activityType");
		// "r" gives a "Received …" title and "s" a "Sent …" title. Any other value keeps the
		// default title but is still passed to the task and the adapter.
		if (activityType.equals("r")) {
			setTitle("Received "
					+ getResources().getString(R.string.activities_log_activity));
		} else if (activityType.equals("s")) {
			setTitle("Sent "
					+ getResources().getString(R.string.activities_log_activity));
		}
		GetActivitiesLogAsyncTask activitiesLog = new GetActivitiesLogAsyncTask(
				this);
		// Task parameters are strings, so the numeric id is converted. The type string goes along
		// as the second parameter.
		activitiesLog.execute(String.valueOf(currentUserId), activityType);

	}

	/**
	 * Receives the list produced by the task. Any exception while finding the view, building the
	 * adapter or wiring the listener is caught and logged, so the screen stays up with no list
	 * bound.
	 */
	public void displayActivitiesLog(List<ActivityLog> activitiesLog) {

		if (activitiesLog == null) {
			Log.i("lol", "activitiesLog is null ");
		} else {
			Log.i("lol", "activitiesLog size is=" + activitiesLog.size());
		}

		ListView activitiesLogList;
		try {
			activitiesLogList = (ListView) findViewById(R.id.activitiesLogList);

			// The adapter also gets activityType, so the same row layout can render sent and
			// received entries differently.
			ArrayAdapter<ActivityLog> myArrayAdapter = new ActivityLogSimpleArrayAdapter(
					this, R.layout.activity_item_two_line_row, activitiesLog,
					activityType);

			activitiesLogList.setAdapter(myArrayAdapter);
			activitiesLogList
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							ActivityLog listItem = (ActivityLog) parent
									.getItemAtPosition(position);

							if (listItem != null) {

								currentActivityLog = listItem;
								// Status "n" means the entry is fetched again by its id, and the
								// text view is filled later by displayGetActivityLog. Every other
								// status uses the content already in the list item.
								if (listItem.getActivityStatus().equals("n")) {
									GetActivityAsyncTask getActivity = new GetActivityAsyncTask(
											ActivitiesLogActivity.this);
									getActivity.execute(listItem
											.getActivityLogId());
								} else {
									TextView txtView = (TextView) findViewById(R.id.activityMessageTextView);
									// A ScrollingMovementMethod lets long content scroll inside
									// the TextView instead of being cut off.
									txtView.setMovementMethod(new ScrollingMovementMethod());
									
									// A bare "<pre></pre>" counts as empty, just like null, so
									// both show "No Content".
									if (listItem.getActivityContent() != null && 
											!listItem.getActivityContent().equals("<pre></pre>")) {
										txtView.setText(Html.fromHtml(listItem
												.getActivityContent()));
									} else {
										txtView.setText("No Content");
									}
								}
							}
						}
					});
		} catch (Exception ex) {
			Log.i("lol", "catch exception couldn't show activitiesLog list ");
			ex.printStackTrace();
		} finally {
			Log.i("lol", "finally couldn't show activitiesLog list ");
		}

	}

	@Override
	public void displayGetActivityLog(ActivityLog activityLog) {

		// A null result leaves the text view as it was.
		if (activityLog != null) {
			TextView txtView = (TextView) findViewById(R.id.activityMessageTextView);
			txtView.setMovementMethod(new ScrollingMovementMethod());
			if (activityLog.getActivityContent() != null && 
					!activityLog.getActivityContent().equals("<pre></pre>")) {
				txtView.setText(Html.fromHtml(activityLog.getActivityContent()));
			} else {
				txtView.setText("No Content");
			}
		}
	}

	/**
	 * Instead of returning to the caller, this opens LogsDialogActivity with the same user id and
	 * email. finish() removes this screen from the back stack.
	 */
	public void goBack(View view) {
		Intent intent = new Intent(context, LogsDialogActivity.class);
		intent.putExtra("currentUserId", currentUserId);
		intent.putExtra("currentUserEmail", currentUserEmail);
		finish();
		startActivity(intent);
	}

	public void goHome(View view) {
		Intent intent = new Intent(context, MainActivity.class);
		// NEW_TASK with CLEAR_TASK discards the current task, so MainActivity becomes its only
		// activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
		finish();
		context.startActivity(intent);
	}

}
