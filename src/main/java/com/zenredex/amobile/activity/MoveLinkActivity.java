/*
 * Lets the user pick cards in the current pocket and move them to another of their pockets.
 * onCreate starts two tasks: GetLinksAsyncTask fills a multi-choice list through displayLinks, and
 * BooksByUserIdAsyncTask fills the target spinner through populateExistingBookListByUserId, whose
 * selection listener sets targetBookId and targetBookTitle. Submit gathers the checked rows into a
 * MoveInputs, asks for confirmation, and runs MoveAsyncTask. displayMoveResult returns the outcome
 * text to the caller with RESULT_OK; cancel returns RESULT_CANCELED.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpGetLinksAsyncResponse;
import com.zenredex.amobile.MoveInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.ExistingBookSimpleArrayAdapter;
import com.zenredex.amobile.adapter.ExistingLinkSimpleArrayAdapter;
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.BooksByUserIdAsyncTask;
import com.zenredex.amobile.task.GetLinksAsyncTask;
import com.zenredex.amobile.task.MoveAsyncTask;

import java.util.ArrayList;
import java.util.List;

public class MoveLinkActivity extends Activity implements HttpGetLinksAsyncResponse {
  private Context context;

  private long currentBookId;
  private long currentUserId;
  private String currentBookTitle;
  /**
   * Stays 0 until the spinner reports a selection, and is read only when the move is confirmed.
   */
  private long targetBookId;
  private String targetBookTitle;
  private ExistingBookSimpleArrayAdapter existingBookSimpleArrayAdapter;
  private ExistingLinkSimpleArrayAdapter linksInBookSimpleArrayAdapter;
  /**
   * Null until displayLinks runs, which is why the submit handler checks it.
   */
  private ListView links_in_current_book_list;

  @Override
  public void onCreate(Bundle b) {
    super.onCreate(b);

    this.context = this;

    setContentView(R.layout.move_link);

    Intent intent = getIntent();

    currentBookId = intent.getExtras().getLong("currentBookId");
    currentUserId = intent.getExtras().getLong("currentUserId");
    currentBookTitle = intent.getExtras().getString("currentBookTitle");

    setTitle("Move From: " + currentBookTitle);

    // Load the cards of the current pocket and the user's target pockets
    GetLinksAsyncTask getLinksAsyncTask = new GetLinksAsyncTask(this);
    getLinksAsyncTask.execute(currentBookId, currentUserId);

    BooksByUserIdAsyncTask booksByUserIdAsyncTask = new BooksByUserIdAsyncTask((MoveLinkActivity) context);
    // The current pocket id is sent too, which lets the task leave out the pocket the cards are
    // moving from.
    booksByUserIdAsyncTask.execute(currentUserId, currentBookId);

    final Button submitMoveLink = (Button) findViewById(R.id.submitMoveLink);
    submitMoveLink.setOnClickListener(new View.OnClickListener() {

      // One MoveInputs is kept for the lifetime of the listener, so its id list is cleared on each
      // click to drop ids from an earlier attempt.
      private final MoveInputs moveInputs = new MoveInputs();

      public void onClick(View v) {
        // Before the list has loaded nothing can be checked.
        SparseBooleanArray sparseBooleanArray = links_in_current_book_list == null ? new SparseBooleanArray() : links_in_current_book_list.getCheckedItemPositions();
        moveInputs.getMovingLinkIdList().clear();

        int selectedItems = 0;
        // The array can also hold rows that were checked and then unchecked, with value false. For
        // example, checking rows 0 and 2 and then unchecking 0 gives {0:false, 2:true}, which
        // counts as one selected card.
        for (int i = 0; i < sparseBooleanArray.size(); i++) {

          int key = sparseBooleanArray.keyAt(i);

          boolean isSelected = sparseBooleanArray.valueAt(i);

          if (isSelected) {
            selectedItems++;
            // The key is a position in the filtered adapter, so it indexes only the cards kept by
            // displayLinks.
            Link l = linksInBookSimpleArrayAdapter.getItem(key);

            long linkId = l.getLinkId();

            moveInputs.getMovingLinkIdList().add(linkId);
          }
        }

        if (selectedItems == 0) {
          Toast.makeText(context, "Please select at least one card.", Toast.LENGTH_LONG).show();
        } else {

          AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

          alertDialog.setTitle("Confirm Move...");

          alertDialog.setMessage("Are you sure you want to move the selected card(s)?");

          // Setting Positive "Yes" Button
          alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

              moveInputs.setFromBookId(currentBookId);
              // The target is read when YES is pressed, so a spinner change made while the dialog
              // is open still counts.
              moveInputs.setToBookId(targetBookId);

              // Disabled so repeated taps cannot start a second move; the activity finishes when
              // the result arrives.
              submitMoveLink.setEnabled(false);

              MoveAsyncTask moveLinkAsyncTask = new MoveAsyncTask((MoveLinkActivity) context);
              moveLinkAsyncTask.execute(moveInputs);

            }
          });
          // Setting Negative "NO" Button
          alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
              dialog.cancel();
            }
          });

          // Showing Alert Message
          alertDialog.show();

        }

      }
    });

    Button cancelMoveLink = (Button) this.findViewById(R.id.cancelMoveLink);
    cancelMoveLink.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View view) {

        Intent intent = new Intent();
        // The caller toasts only RESULT_OK results, so a cancel returns silently.
        setResult(RESULT_CANCELED, intent);

        finish();

      }

    });

  }

  public void populateExistingBookListByUserId(List<Book> bookList) {
    existingBookSimpleArrayAdapter = new ExistingBookSimpleArrayAdapter(context, android.R.layout.simple_spinner_item, bookList);

    existingBookSimpleArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    Spinner existing_books_spinner = (Spinner) findViewById(R.id.existing_books_spinner);
    existing_books_spinner.setAdapter(existingBookSimpleArrayAdapter);
    existing_books_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Book targetBook = (Book) parent.getItemAtPosition(position);

        targetBookId = targetBook.getBookId();

        targetBookTitle = targetBook.toString();

      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
      }
    });
  }

  @Override
  public void displayLinks(List<Link> links) {

    links_in_current_book_list = (ListView) findViewById(R.id.links_in_current_book_list);

    List<Link> otherUserLinks = new ArrayList<Link>();
    
    for (Link l : links) {
      // Cards that Helper.isMyOwnActiveCard accepts for this user are left out and cannot be
      // selected. This matches LinksActivity hiding the move button when such a card is the
      // pocket's only one.
      if (!Helper.isMyOwnActiveCard(currentUserId, l.getUserId(),  l.getIsActiveLink())) {
        otherUserLinks.add(l);
      }
    }

    linksInBookSimpleArrayAdapter = new ExistingLinkSimpleArrayAdapter(context, android.R.layout.simple_list_item_multiple_choice, otherUserLinks,
            currentUserId);

    // Multiple-choice mode is what lets getCheckedItemPositions report the ticked rows at submit
    // time.
    links_in_current_book_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

    links_in_current_book_list.setAdapter(linksInBookSimpleArrayAdapter);

  }

  public void displayMoveResult(String result) {
    String moveResult = "";
    if (result.equals("success")) {
      // Gives, for example, "Moved from 'Work' to 'Home'"; the caller toasts this text and reloads
      // its list when it resumes.
      moveResult = "Moved from '" + currentBookTitle + "' to '" + targetBookTitle + "'";
    } else {
      moveResult = "Error";
    }

    Intent intent = new Intent();
    intent.putExtra("result", moveResult);
    setResult(RESULT_OK, intent);
    finish();
  }

}
