package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.HttpExportAsyncResponse;
import com.zenredex.amobile.HttpGetLinkByUserIdAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.ExportCardAsyncTask;
import com.zenredex.amobile.task.GetLinkByServiceProviderIdAsyncTask;

/**
 * The launcher and home screen. Without a stored login it opens LoginActivity; otherwise it offers
 * one button for each screen that no other screen starts, and passes the user's own card to another user.
 */
public class MainActivity extends Activity implements HttpGetLinkByUserIdAsyncResponse, HttpExportAsyncResponse {

	private SharedPreferences prefs;
	private long currentUserId;
	private String currentUserEmail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		currentUserId = prefs.getLong(Constants.CURRENT_USER_ID, 0);
		if (currentUserId == 0 || prefs.getLong("configSettingsId", 0) == 0) {
			startActivity(new Intent(this, LoginActivity.class));
			finish();
			return;
		}
		// The signed-in email is stored as "userName"; the push service and the reports read it
		// under CURRENT_USER_EMAIL.
		currentUserEmail = prefs.getString("userName", "");
		prefs.edit().putString(Constants.CURRENT_USER_EMAIL, currentUserEmail).commit();
		setContentView(R.layout.main_activity);
		String theme = prefs.getString(Constants.MAIN_LAYOUT_THEME, "");
		if (theme.length() > 0) {
			findViewById(R.id.mainLayout).setBackgroundColor(Color.parseColor("#" + theme));
		}
	}

	/**
	 * Starts the screen of the pressed button with the extras that screen reads.
	 */
	public void openScreen(View view) {
		Intent intent = new Intent();
		int requestCode = Constants.REQUEST_FOR_ACTIVITY_MAIN;
		switch (view.getId()) {
		case R.id.walletButton:
			intent.setClass(this, WalletDialogActivity.class);
			requestCode = Constants.REQUEST_FOR_ACTIVITY_WALLET_DIALOG;
			break;
		case R.id.newWalletButton:
			intent.setClass(this, SaveBookcaseActivity.class);
			break;
		case R.id.searchCardsButton:
			intent.setClass(this, SearchableActivity.class);
			requestCode = Constants.REQUEST_FOR_ACTIVITY_SEARCH;
			break;
		case R.id.searchByCodeButton:
			intent.setClass(this, SearchByCodeActivity.class);
			break;
		case R.id.stampCardByEmailButton:
			intent.setClass(this, GetStampCardByEmailActivity.class);
			break;
		case R.id.scanStampCardButton:
		case R.id.scanGiftCardButton:
			// A scanner app reads the QR code and returns it in onActivityResult.
			intent = new Intent("com.google.zxing.client.android.SCAN").putExtra("SCAN_MODE", "QR_CODE_MODE");
			requestCode = view.getId() == R.id.scanStampCardButton ? Constants.SCANPT : Constants.SCAN_Gift_CARD;
			break;
		case R.id.dashboardButton:
			intent.setClass(this, LogsDialogActivity.class);
			requestCode = Constants.ACTIVITIES_LOG_DIALOG;
			break;
		case R.id.takenStampsButton:
			intent.setClass(this, PointsActivity.class).putExtra("pointType", "r");
			break;
		case R.id.takenGiftCardsButton:
			// Without a user id the report lists the gift cards taken under the email.
			startActivity(new Intent(this, GiftCardsReportActivity.class).putExtra(Constants.CURRENT_USER_EMAIL, currentUserEmail));
			return;
		case R.id.sentActivitiesButton:
			intent.setClass(this, ActivitiesLogActivity.class).putExtra("activityType", "s");
			break;
		case R.id.changePasswordButton:
			intent.setClass(this, ChangePasswordActivity.class);
			break;
		case R.id.notificationSettingsButton:
			intent.setClass(this, ConfigSettingsActivity.class);
			break;
		default:
			intent.setClass(this, PrinterSettingsActivity.class);
			break;
		}
		intent.putExtra(Constants.CURRENT_USER_ID, currentUserId);
		intent.putExtra(Constants.CURRENT_USER_EMAIL, currentUserEmail);
		startActivityForResult(intent, requestCode);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		if (requestCode == Constants.SCANPT) {
			startActivity(new Intent(this, PointsDialogActivity.class)
					.putExtra(Constants.CURRENT_USER_ID, currentUserId)
					.putExtra(Constants.SERVICE_RECEIVER_EMAIL, data.getStringExtra("SCAN_RESULT"))
					.putExtra(Constants.SERVICE_RECEIVER_PHONE, ""));
		} else if (requestCode == Constants.SCAN_Gift_CARD) {
			startActivity(new Intent(this, GiftCardDialogActivity.class)
					.putExtra(Constants.CURRENT_USER_ID, currentUserId)
					.putExtra(Constants.SCANNED_QR_CODE, data.getStringExtra("SCAN_RESULT")));
		} else if (data.getStringExtra("result") != null) {
			Toast.makeText(this, data.getStringExtra("result"), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Passes the signed-in user's own card to the user with the typed email: the card is looked up
	 * first, then exported.
	 */
	public void passCard(View view) {
		EditText email = (EditText) findViewById(R.id.passCardEmailEdit);
		if (email.getText().toString().length() == 0) {
			email.setError("This field is required!");
			return;
		}
		new GetLinkByServiceProviderIdAsyncTask(this).execute(currentUserId);
	}

	@Override
	public void displayLink(Link link) {
		if (link == null) {
			Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
			return;
		}
		new ExportCardAsyncTask(this).execute(Long.toString(link.getLinkId()),
				((EditText) findViewById(R.id.passCardEmailEdit)).getText().toString());
	}

	@Override
	public void displayExportResult(String exportResult) {
		Toast.makeText(this, exportResult, Toast.LENGTH_LONG).show();
	}
}
