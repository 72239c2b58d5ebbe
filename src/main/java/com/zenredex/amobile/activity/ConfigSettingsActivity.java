/*
 * Edits a user's notification preference and colour theme. onCreate reads the settings id from
 * shared preferences (0 if unset) and loads it through ConfigSettingsAsyncTask. The loaded object
 * reaches displaySearchConfigSettingsResult, which keeps it, requests the Firebase instance token,
 * and sets both spinners from its values. Spinner listeners write each choice back into that same
 * object. Save copies the token in as the notification topic and sends the object through
 * SaveConfigSettingsAsyncTask, whose reply reaches displaySaveResult.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zenredex.amobile.HttpSearchConfigSettingsAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ConfigSettings;
import com.zenredex.amobile.task.ConfigSettingsAsyncTask;
import com.zenredex.amobile.task.SaveConfigSettingsAsyncTask;

public class ConfigSettingsActivity extends Activity implements
		HttpSearchConfigSettingsAsyncResponse {

	private ConfigSettings configSettings;
	private long configSettingsId;
	/**
	 * Theme choices are saved as these strings in commaDelimitedConfigValues. The Default choice
	 * saves "".
	 */
	public static final String BLUE = "14c4ff";
	public static final String GREEN = "00e070";
	public static final String RED = "ff0000";
	public static final String PURPLE = "ffa7ff";
	public static final String GOLDEN = "FFD700";
	public static final String BROWN = "e67300";
	public static final String YELLOW = "ffff99";
	public static final String PINK = "ffc0cb";
	private SharedPreferences prefs;
	/**
	 * Filled asynchronously by the token request. It stays null until that request succeeds, and
	 * save writes whatever value it holds at that moment.
	 */
	private String token;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		setTitle(getResources().getString(R.string.notification_options));
		prefs = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		configSettingsId = prefs.getLong("configSettingsId", 0);
		ConfigSettingsAsyncTask configSettingsAsyncTask = new ConfigSettingsAsyncTask(
				this);
		configSettingsAsyncTask.execute(configSettingsId);

		Button saveButton = (Button) findViewById(R.id.saveSettings);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is saved before the settings have loaded.
				if (configSettings == null) return;
				configSettings.setNotificationTopic(token);
				SaveConfigSettingsAsyncTask saveConfigSettingsAsyncTask = new SaveConfigSettingsAsyncTask(
						ConfigSettingsActivity.this);
				saveConfigSettingsAsyncTask.execute(configSettings);
			}
		});

		View cancelButton = findViewById(R.id.cancelUpdateSettings);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	public void displaySearchConfigSettingsResult(ConfigSettings configSettings) {
		this.configSettings = configSettings;
		// The token arrives later on its own callback. A failed task leaves the field unchanged.
		FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
			@Override
			public void onComplete(Task<InstanceIdResult> task) {
				if (!task.isSuccessful()) {
					return;
				}
				token = task.getResult().getToken();
				Log.i("FCM Token", "token received");

			}
		});
		Spinner spinner = (Spinner) findViewById(R.id.notificationOptionsSpinner);

		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.notificationPreferenceValues,
				android.R.layout.simple_spinner_item);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		// "none" selects position 0, "email" position 1, and any other value falls back to 0.
		// These positions must match the order of notificationPreferenceValues.
		if (configSettings != null) {
			if (configSettings.getNotificationPreference().equals("none")) {
				spinner.setSelection(0);
			} else if (configSettings.getNotificationPreference().equals(
					"email")) {
				spinner.setSelection(1);
			} else {
				spinner.setSelection(0);
			}
		}

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// An item was selected. You can retrieve the selected item like
				// this
				String notificationString = (String) parent
						.getItemAtPosition(position);
				// Settings that could not be fetched have nothing to change.
				if (configSettings == null) return;

				// Labels other than "eMail" and "None" leave the stored preference unchanged.
				if (notificationString == null) {
					configSettings.setNotificationPreference("none");
				} else if (notificationString.equals("eMail")) {
					configSettings.setNotificationPreference("email");
				} else if (notificationString.equals("None")) {
					configSettings.setNotificationPreference("none");
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Another interface callback
				configSettings.setNotificationPreference("none");
			}
		});

		Spinner themeSpinner = (Spinner) findViewById(R.id.themeOptionsSpinner);

		ArrayAdapter<CharSequence> themeAdapter = ArrayAdapter
				.createFromResource(this, R.array.themePreferenceValues,
						android.R.layout.simple_spinner_item);

		themeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		themeSpinner.setAdapter(themeAdapter);
		// Stored values map to positions 0–8: Default, Blue, Red, Green, Yellow, Brown, Golden,
		// Pink, Purple. An unknown value selects Default. For example, a stored BLUE selects
		// position 1.
		if (configSettings != null && configSettings.getCommaDelimitedConfigValues() != null) {
			if (configSettings.getCommaDelimitedConfigValues().equals("")) {
				themeSpinner.setSelection(0);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					BLUE)) {
				themeSpinner.setSelection(1);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					RED)) {
				themeSpinner.setSelection(2);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					GREEN)) {
				themeSpinner.setSelection(3);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					YELLOW)) {
				themeSpinner.setSelection(4);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					BROWN)) {
				themeSpinner.setSelection(5);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					GOLDEN)) {
				themeSpinner.setSelection(6);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					PINK)) {
				themeSpinner.setSelection(7);
			} else if (configSettings.getCommaDelimitedConfigValues().equals(
					PURPLE)) {
				themeSpinner.setSelection(8);
			} else {
				themeSpinner.setSelection(0);
			}
		}

		themeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// An item was selected. You can retrieve the selected item like
				// this
				String themeColor = (String) parent.getItemAtPosition(position);
				if (configSettings == null) return;

				// Each label stores its colour constant, and "Default" stores "". A label matching
				// none of them keeps the previous value.
				if (themeColor.equals("Default")) {
					configSettings.setCommaDelimitedConfigValues("");
				} else if (themeColor.equals("Blue")) {
					configSettings.setCommaDelimitedConfigValues(BLUE);
				} else if (themeColor.equals("Red")) {
					configSettings.setCommaDelimitedConfigValues(RED);
				} else if (themeColor.equals("Green")) {
					configSettings.setCommaDelimitedConfigValues(GREEN);
				} else if (themeColor.equals("Yellow")) {
					configSettings.setCommaDelimitedConfigValues(YELLOW);
				} else if (themeColor.equals("Brown")) {
					configSettings.setCommaDelimitedConfigValues(BROWN);
				} else if (themeColor.equals("Golden")) {
					configSettings.setCommaDelimitedConfigValues(GOLDEN);
				} else if (themeColor.equals("Pink")) {
					configSettings.setCommaDelimitedConfigValues(PINK);
				} else if (themeColor.equals("Purple")) {
					configSettings.setCommaDelimitedConfigValues(PURPLE);
				}
			}

			// This fallback stores BLUE, unlike choosing "Default", which stores "".
			public void onNothingSelected(AdapterView<?> parent) {
				configSettings.setCommaDelimitedConfigValues(BLUE);
			}
		});

	}

	/**
	 * The save result is passed back to the caller unchanged. The toast says "Saved Successfully"
	 * whatever its content.
	 */
	public void displaySaveResult(String result) {
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(Activity.RESULT_OK, resultIntent);
		Toast.makeText(this, "Saved Successfully", Toast.LENGTH_SHORT).show();
		finish();

	}
}
