/*
 * Lets the user tick several links from a serialized search result and import them after a
 * confirmation dialog. onCreate unpacks the container, binds its links to a multiple-choice
 * ListView, and wires the submit and cancel buttons. Submit gathers the ticked link ids into an
 * ImportInputs, and the YES button runs ImportAsyncTask with this activity as its
 * HttpImportAsyncResponse. displayImportResult turns the task's output string into a message and
 * returns it to the caller with RESULT_OK, while cancel returns RESULT_CANCELED.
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

import com.zenredex.amobile.HttpImportAsyncResponse;
import com.zenredex.amobile.ImportInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.SearchLinksResultContainer;
import com.zenredex.amobile.adapter.ExistingLinkSimpleArrayAdapter;
import com.zenredex.amobile.task.ImportAsyncTask;

public class ImportLinksActivity extends Activity implements HttpImportAsyncResponse {

    private Context context;
    private SearchLinksResultContainer searchLinksResultContainer;
    /**
     * Holds the id of the most recently read checked link; each id is also added to the import
     * list.
     */
    private long selectedLinkId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.import_links);

        // get intent
        Intent i = getIntent();
        // The caller must supply this extra, since its link list and user id are read immediately
        // below.
        searchLinksResultContainer = (SearchLinksResultContainer) i.getSerializableExtra("searchLinksResultContainer");

        final ExistingLinkSimpleArrayAdapter linksInBookSimpleArrayAdapter =
                new ExistingLinkSimpleArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice,
                        searchLinksResultContainer.getLinkList(), searchLinksResultContainer.getCurrentUserId());

        final ListView links_in_current_book_list_for_import = (ListView) findViewById(R.id.links_in_current_book_list_for_import);

        links_in_current_book_list_for_import.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        links_in_current_book_list_for_import.setAdapter(linksInBookSimpleArrayAdapter);

        final Button submitImportLink = (Button) findViewById(R.id.submitImportLink);
        submitImportLink.setOnClickListener(new View.OnClickListener() {

            // One ImportInputs lives for the whole listener, so its id list is cleared on every
            // click to drop ids from an earlier attempt, such as one cancelled at the dialog.
            private final ImportInputs importInputs = new ImportInputs();

            @Override
            public void onClick(View v) {

                int count = 0;
                // start from the current selection only
                importInputs.getImportingLinkIdList().clear();
                SparseBooleanArray checkedPositions = links_in_current_book_list_for_import.getCheckedItemPositions();
                for (int index = 0; index < checkedPositions.size(); index++) {
                    int key = checkedPositions.keyAt(index);
                    // getCheckedItemPositions can keep entries for rows that were ticked and then
                    // unticked with a false value, so only true entries are counted; e.g. rows 0
                    // and 2 ticked and row 1 unticked gives count 2.
                    if (checkedPositions.valueAt(index)) {
                        count++;
                        // The key is the list position, which matches the adapter position because
                        // the adapter fills this ListView.
                        selectedLinkId = linksInBookSimpleArrayAdapter.getItem(key).getLinkId();
                        importInputs.getImportingLinkIdList().add(selectedLinkId);
                    }
                }

                // With nothing ticked, no dialog or task is started.
                if (count == 0) {
                    Toast.makeText(context, "Please select at least one card.", Toast.LENGTH_LONG).show();
                    return;
                }

                AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                dialog.setTitle("Confirm Import...");
                dialog.setMessage("Are you sure you want to import the selected card(s)? ");
                dialog.setPositiveButton("YES",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                // The button is disabled before the task starts so a second tap
                                // cannot launch another import; it is not re-enabled here because
                                // the activity finishes on the result.
                                submitImportLink.setEnabled(false);

                                // get current user
                                importInputs.setCurrentUserId(searchLinksResultContainer.getCurrentUserId());
                                new ImportAsyncTask(ImportLinksActivity.this).execute(importInputs);
                            }
                        });
                dialog.setNegativeButton("NO",
                        new DialogInterface.OnClickListener()
                        {
                            public void onClick(DialogInterface dialog,int id)
                            {
                                dialog.cancel();
                            }
                        });
                dialog.show();
            }
        });

        View cancelSubmitImportLink = findViewById(R.id.cancelImportLink);
        cancelSubmitImportLink.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent returnIntent = new Intent();
                        setResult(RESULT_CANCELED, returnIntent);
                        finish();
                    }
                });
    }

    // implement import action as call back
    @Override
    public void displayImportResult(String output) {
        String result = "Error";
        // Only the exact string "success" counts as a successful import; any other output is
        // reported as "Error".
        if (output.equals("success")) {
            result = "Imported to your Main Pocket";
        }

        Intent returnIntent = new Intent();
        returnIntent.putExtra("result", result);
        // RESULT_OK is returned in both cases, so the caller must read the "result" extra to tell
        // success from failure.
        setResult(RESULT_OK,returnIntent);
        finish();
    }

}
