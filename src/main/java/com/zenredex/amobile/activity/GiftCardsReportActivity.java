/*
 * Shows a list of gift cards for one user and, on tapping a card, fills a detail panel with that
 * card's transactions. onCreate reads a user id and an email from the intent extras and starts the
 * report task, choosing "taken" cards by email when the id is 0, or "given" cards by id when the
 * email is null. displayGiftCardsReport binds a given list to the ListView and hides the detail
 * panel until a card is tapped. A tap starts a second task for that card, and its result callback
 * rebuilds the panel on the UI thread.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.GiftCardsSimpleArrayAdapter;
import com.zenredex.amobile.model.GiftCard;
import com.zenredex.amobile.model.GiftCardTransaction;
import com.zenredex.amobile.task.GetGiftCardTransactionsAsyncTask;
import com.zenredex.amobile.task.GetGiftCardsReportAsyncTask;

import java.util.List;

public class GiftCardsReportActivity extends Activity {

    protected Context context;
    private long currentUserId = 0;
    private String currentUserEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        setContentView(R.layout.activity_logs);

        Intent i = getIntent();
        // getExtras() is dereferenced directly, so the starting intent must carry extras; a
        // missing "currentUserId" reads as 0 and selects the taken report.
        currentUserId = i.getExtras().getLong("currentUserId");
        currentUserEmail = i.getExtras().getString("currentUserEmail");

        GetGiftCardsReportAsyncTask getGiftCardsReport = new GetGiftCardsReportAsyncTask(GiftCardsReportActivity.this);

        String type = "T"; // default is taken gift cards
        // Exactly one of the two values is expected to be set; if the id is non-zero and the email
        // is non-null, neither branch runs and no report task starts.
        if(currentUserId == 0 ) {
            setTitle("Taken Gift Cards ");
            getGiftCardsReport.execute(currentUserEmail, type);
        } else if (currentUserEmail == null) {
            type = "G";
            setTitle("Given Gift Cards ");
            // The id is passed as a string, so both branches hand the task the same (identifier,
            // type) pair of strings.
            getGiftCardsReport.execute(String.valueOf(currentUserId), type);
        }
    }

    /**
     * Go back previous activity
     * @param view
     */
    public void goBack(View view) {
        finish();
    }

    /**
     * Go back home
     * @param view
     */
    public void goHome(View view) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK together with CLEAR_TASK empties the back stack, so the main screen becomes the
        // only activity and Back from it leaves the app.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        finish();
        context.startActivity(intent);
    }

    /**
     * Display gift cards report
     * @param giftCards
     */
    public void displayGiftCardsReport(List<GiftCard> giftCards) {

        LinearLayout linearActivityContent = (LinearLayout) findViewById(R.id.linearActivityContent);
        // The detail panel stays hidden until a card is tapped, so a fresh list shows no stale
        // transaction text.
        linearActivityContent.setVisibility(View.GONE);

        ListView activitiesLogList = (ListView) findViewById(R.id.activitiesLogList);
        GiftCardsSimpleArrayAdapter adapter =
                new GiftCardsSimpleArrayAdapter(GiftCardsReportActivity.this, R.layout.activity_item_two_line_row, giftCards);

        activitiesLogList.setAdapter(adapter);
        activitiesLogList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                GiftCard giftCard = (GiftCard) parent.getItemAtPosition(position);

                // find transaction histories off the UI thread; the details are built when they
                // arrive
                new GetGiftCardTransactionsAsyncTask() {
                    @Override
                    protected void onPostExecute(List<GiftCardTransaction> giftCardTransactions) {
                        // Setup activity details
                        TextView activityMessageTextView = (TextView) findViewById(R.id.activityMessageTextView);

                        String giftCardTransactionsReport = "";

                        LinearLayout linearActivityContent = (LinearLayout) findViewById(R.id.linearActivityContent);
                        // The panel is shown whether or not transactions came back, so the null
                        // branch can display its message.
                        linearActivityContent.setVisibility(View.VISIBLE);

                        if (giftCardTransactions != null) {
                            activityMessageTextView.setMovementMethod(new ScrollingMovementMethod());
                            // gift card summary and details
                            for (GiftCardTransaction giftCardTransaction: giftCardTransactions) {
                                // Each transaction adds one HTML line, e.g. amount 25 and a date
                                // give "$25 On <date><br/> "; an empty non-null list leaves the
                                // text blank rather than showing the no-transactions message.
                                giftCardTransactionsReport += "$"+giftCardTransaction.getTransactionAmount()+" On " + giftCardTransaction.getTransactionDateAndTime() + "<br/> ";
                            }

                            activityMessageTextView.setText(Html.fromHtml(giftCardTransactionsReport));

                        } else {
                            activityMessageTextView.setText("No Transactions Yet.");
                        }
                    }
                }.execute(giftCard.getGiftCardId());

            }
        });

        // The count comes from the adapter, so it reflects the items actually bound to the list.
        Toast.makeText(getApplicationContext(), "Currently: " + adapter.getCount() + " gift card(s)", Toast.LENGTH_LONG).show();


    }

}
