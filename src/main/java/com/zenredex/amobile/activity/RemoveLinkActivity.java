/*
 * Lets the user pick one card in a book and delete it from that book on the remote service, then
 * hands a message back to the calling screen. onCreate reads the book and user ids from the
 * launching intent and starts GetLinksAsyncTask, whose displayLinks callback filters the links and
 * fills a single-choice list. The remove button reads the checked row, asks for confirmation, and
 * on YES starts HttpDeleteAsyncTask with a path built from the link, book and user ids.
 * dispalyHttpDeleteResult turns the reply into a message and finishes with RESULT_OK. The chosen
 * link's id and name live in fields so the dialog and the result callback can use them after the
 * click handler returns.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.HttpGetLinksAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.ExistingLinkSimpleArrayAdapter;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.GetLinksAsyncTask;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class RemoveLinkActivity extends Activity implements
		HttpGetLinksAsyncResponse, HttpDeleteAsyncResponse {

	/**
	 * Stays null until displayLinks runs, which is why the remove handler checks it before reading
	 * checked positions.
	 */
	private ListView links_in_current_book_list_for_remove;
	private ExistingLinkSimpleArrayAdapter linksInBookSimpleArrayAdapter;

	private long currentBookId;
	private long currentUserId;
	/**
	 * selectedLinkId and selectedLinkName are written by the remove handler and read later, when
	 * YES is pressed and when the delete result arrives.
	 */
	private long selectedLinkId;
	private String selectedLinkName;
	private String currentBookTitle;

	private Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.remove_link);

		Intent intent = getIntent();
		// The launcher must supply these extras and getExtras() must not be null; getLong yields 0
		// for a missing key.
		currentBookId = intent.getExtras().getLong("currentBookId");
		currentUserId = intent.getExtras().getLong("currentUserId");
		currentBookTitle = intent.getExtras().getString("currentBookTitle");
		setTitle("Remove card from: " + currentBookTitle);

		GetLinksAsyncTask getLinksAsyncTask = new GetLinksAsyncTask(this);
		// The list fills later through displayLinks; until then the remove button finds nothing
		// checked and shows the toast.
		getLinksAsyncTask.execute(currentBookId, currentUserId);

		final Button submitRemoveLink = (Button) findViewById(R.id.submitRemoveLink);
		submitRemoveLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				// Checked positions index the filtered list built in displayLinks, so getItem(key)
				// returns the card the user sees at that row.
				// Before the list has loaded nothing can be checked.
				SparseBooleanArray selectedRows = links_in_current_book_list_for_remove == null ? new SparseBooleanArray() : links_in_current_book_list_for_remove
						.getCheckedItemPositions();
				int selectedCount = 0;

				// we can have max one selection for now
				for (int index = 0; index < selectedRows.size(); index++) {
					// get whether true or false is stored in the array by
					// providing the key (marked row position) is the
					// position in the list view like some row in the array
					int key = selectedRows.keyAt(index);

					boolean selected = selectedRows.valueAt(index);

					if (selected) {
						selectedCount++;
						Link selectedLink = linksInBookSimpleArrayAdapter
								.getItem(key);

						// Each true entry overwrites these fields, so if several rows were true
						// the last one in key order would be the one removed.
						selectedLinkId = selectedLink.getLinkId();

						selectedLinkName = Helper.getLinkFullName(
								selectedLink.getFirstName(),
								selectedLink.getMiddleName(),
								selectedLink.getLastName());
					}
				}

				if (selectedCount == 0) {
					Toast.makeText(context,
							"Please select at least one card.",
							Toast.LENGTH_LONG).show();
				} else {

					AlertDialog.Builder confirmRemovedDialogBox = new AlertDialog.Builder(
							context);

					confirmRemovedDialogBox.setTitle("Confirm Remove...");

					confirmRemovedDialogBox.setMessage("Are you sure you want to remove " + selectedLinkName + " ?");

					confirmRemovedDialogBox.setPositiveButton("YES",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									// The ids are read from the fields when YES is pressed; for
									// example link 7 in book 3 for user 12 gives a path ending in
									// link/7/3/12.
									String urlString = "https://www.service.example/LOLService/rest/"
											+ "link/" + selectedLinkId + "/"
											+ currentBookId + "/"
											+ currentUserId;

									// Disabled before the request so a second tap can't send
									// another delete; nothing in this class enables it again.
									submitRemoveLink.setEnabled(false);
									
									// The cast holds because context is this activity, which
									// implements HttpDeleteAsyncResponse.
									HttpDeleteAsyncTask httpDeleteAsyncTask = new HttpDeleteAsyncTask(
											(HttpDeleteAsyncResponse) context);
									
									httpDeleteAsyncTask.execute(urlString);

								}
							});

					confirmRemovedDialogBox.setNegativeButton("NO",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.cancel();
								}
							});

					confirmRemovedDialogBox.show();

				}
			}
		});

		Button cancelRemoveLink = (Button) this
				.findViewById(R.id.cancelRemoveLink);

		// Display result for ok or cancel
		cancelRemoveLink.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				Intent intent = new Intent();
				RemoveLinkActivity.this.setResult(RESULT_CANCELED, intent);
				RemoveLinkActivity.this.finish();
			}
		});

	}

	@Override
	public void displayLinks(List<Link> linksInBook) {

		// Links for which Helper.isMyOwnActiveCard returns true for the current user are left out,
		// so they never appear as removable rows and list positions count only the kept links.
		List<Link> linksWithoutMyOwnActiveCard = new ArrayList<Link>();
		for (Link link : linksInBook) {
			if (!Helper.isMyOwnActiveCard(currentUserId, link.getUserId(),
					link.getIsActiveLink())) {
				linksWithoutMyOwnActiveCard.add(link);
			}
		}

		linksInBookSimpleArrayAdapter = new ExistingLinkSimpleArrayAdapter(
				context, android.R.layout.simple_list_item_multiple_choice,
				linksWithoutMyOwnActiveCard, currentUserId);

		links_in_current_book_list_for_remove = (ListView) findViewById(R.id.links_in_current_book_list_for_remove);
		// Single-choice mode is what keeps the checked positions down to one row.
		links_in_current_book_list_for_remove
				.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		links_in_current_book_list_for_remove
				.setAdapter(linksInBookSimpleArrayAdapter); // assign the array
															// adapter to the
															// listview
	}

	@Override
	public void dispalyHttpDeleteResult(String result) {

		String message;

		// Only the exact string "success" gives the removal message; any other reply gives "Could
		// not delete". Both outcomes finish with RESULT_OK, so the caller must read the "result"
		// extra to tell them apart, while the cancel button returns RESULT_CANCELED with no extra.
		if (result.equals("success"))
			message = "Removed " + selectedLinkName + " from Pocket: '"
					+ currentBookTitle + "'";
		else
			message = "Could not delete";

		Intent intent = new Intent();
		intent.putExtra("result", message);
		RemoveLinkActivity.this.setResult(RESULT_OK, intent);
		RemoveLinkActivity.this.finish();
	}
}
