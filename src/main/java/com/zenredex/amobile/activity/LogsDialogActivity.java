/*
 * Shows a menu of the user's reports and logs, and each button opens a screen passing the current
 * user id and/or email. Inbox, orders, sent points and gift cards are started for a result. Every
 * onResume, when the user id is nonzero, two tasks fetch the counts of new sent ("s") and received
 * ("r") activities, and the received count is shown through displayReceivedActivitiesCount. Only
 * results under ACTIVITIES_LOG_DIALOG are toasted in onActivityResult.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.R;
import com.zenredex.amobile.task.GetNewReceivedActivitiesCountAsyncTask;
import com.zenredex.amobile.task.GetNewSentActivitiesCountAsyncTask;

public class LogsDialogActivity extends Activity {
  protected Context context;
  private long currentUserId;
  private String currentUserEmail;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    this.context = this;

    setContentView(R.layout.activities_log_dialog);

    Intent intent = getIntent();

    // Both extras come from the starting intent; a missing bundle would throw here, and a missing
    // email leaves the field null.
    currentUserId = intent.getExtras().getLong("currentUserId");
    currentUserEmail = intent.getExtras().getString("currentUserEmail");

    // Both report buttons are switched to visible in code.
    Button merchantReportButton = (Button) findViewById(R.id.show_merchant_report);
    merchantReportButton.setVisibility(View.VISIBLE);
    merchantReportButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

          Intent intent = new Intent(context, ShowMerchantReportActivity.class);
          intent.putExtra("currentUserId", currentUserId);
          startActivity(intent);

      }
    });

    Button weekdayReportButton = (Button) findViewById(R.id.show_weekday_report);
    weekdayReportButton.setVisibility(View.VISIBLE);
    weekdayReportButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {
          Intent intent = new Intent(context, ShowTrafficByWeekdayReportActivity.class);
          intent.putExtra("currentUserEmail", currentUserEmail);
          startActivity(intent);
      }
      });
      
    Button showReceivedActivities = (Button) findViewById(R.id.show_received_activities);
    showReceivedActivities.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, ActivitiesLogActivity.class);
        intent.putExtra("currentUserEmail", currentUserEmail);
        intent.putExtra("currentUserId", currentUserId);
        // "r" selects received activities, the same code the received-count task uses in onResume.
        intent.putExtra("activityType", "r");
        ((Activity) context).startActivityForResult(intent, Constants.ACTIVITIES_LOG_DIALOG);
      }
    });

    Button showOrders = (Button) findViewById(R.id.show_orders);
    showOrders.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, OrderListActivity.class);
        intent.putExtra("currentUserEmail", currentUserEmail);
        intent.putExtra("currentUserId", currentUserId);
        ((Activity) context).startActivityForResult(intent, Constants.ACTIVITIES_LOG_DIALOG);
      }
    });

    TextView showSentPoints = (TextView) findViewById(R.id.show_sent_points);
    showSentPoints.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, PointsActivity.class);
        intent.putExtra("currentUserId", currentUserId);
        // "s" selects sent points, matching the code the sent-count task uses.
        intent.putExtra("pointType", "s");
        intent.putExtra("currentUserEmail", currentUserEmail);
        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_MAIN);
      }
    });

    TextView showGivenGiftCards = (TextView) findViewById(R.id.show_given_gift_cards);
    showGivenGiftCards.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        Intent intent = new Intent(context, GiftCardsReportActivity.class);
        intent.putExtra("currentUserId", currentUserId);
        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_MAIN);
      }
    });

  }

  @Override
  protected void onPause() {
    super.onPause();

  }

  @Override
  protected void onResume() {
    super.onResume();

    // With a user id of 0 no counts are requested, and the labels keep their layout text.
    if (currentUserId != 0) {

      // Both counts are refreshed on every resume, so returning from the inbox updates the label.
      new GetNewSentActivitiesCountAsyncTask(this).execute(String.valueOf(currentUserId), "s");
      new GetNewReceivedActivitiesCountAsyncTask(this).execute(String.valueOf(currentUserId), "r");
    }

  }

  public void displayReceivedActivitiesCount(String receivedActivitiesCount) {
    TextView showReceivedActivitiesTextView = (TextView) findViewById(R.id.show_received_activities);

    // A count of "0" leaves the label unchanged; "3" turns it into "Inbox(3)". The
    // received-activities button is addressed as a TextView, its parent class.
    if (!receivedActivitiesCount.equals("0")) {
      showReceivedActivitiesTextView.setText("Inbox(" + receivedActivitiesCount + ")");
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == Constants.ACTIVITIES_LOG_DIALOG) {

      if (resultCode == RESULT_OK) {
        String result = data.getStringExtra("result");

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
      }
    }
  }

  public void goBack(View view) {
    Intent i = new Intent(context, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // Finishing returns to whatever screen is below this one in the back stack.
    this.finish();
  }

}
