/*
 * Shows the cards of one pocket as a list and lets the user open, add, move or remove cards, or
 * edit or delete the pocket itself. Every onResume reloads the cards with GetLinksAsyncTask, which
 * calls back displayLinks; that callback sets the adapter and decides which buttons are shown.
 * Child screens are started for a result under REQUEST_FOR_ACTIVITY_LINKS, their message is
 * toasted in onActivityResult, and the reload on return refreshes the list. Deleting the pocket is
 * confirmed in a dialog, then HttpDeleteAsyncTask reports back through dispalyHttpDeleteResult.
 * currentPosition links a row click to the scroll position restored after the next reload.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.HttpGetLinksAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.LinkSimpleArrayAdapter;
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.GetLinksAsyncTask;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;

import java.util.List;

public class LinksActivity extends ListActivity implements HttpDeleteAsyncResponse, HttpGetLinksAsyncResponse {
  protected Context context;
  private long currentBookId;
  private Book currentBook;
  private long currentUserId = 0;
  /**
   * Row index of the last opened card, restored by displayLinks so the list comes back at the same
   * place.
   */
  private int currentPosition;

  @Override
  public void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    this.context = this;

    setContentView(R.layout.links_activity_layout);

    Intent intent = getIntent();
    // The starting intent must carry extras; getExtras() returning null would throw here.
    this.currentBookId = intent.getExtras().getLong("bookId");
    this.currentUserId = intent.getExtras().getLong("currentUserId");

    // currentBook must be supplied as a Serializable extra, because the title, the buttons and the
    // delete URI all read it.
    currentBook = (Book) intent.getSerializableExtra("currentBook");

    setTitle(currentBook.toString());

    // Edit and remove are made visible only for pockets whose type differs from SYSTEM_GENERATED.
    if (!currentBook.getType().equals(Constants.SYSTEM_GENERATED)) {
      Button editBookButton = (Button) findViewById(R.id.editBookButton);
      Button removeBookButton = (Button) findViewById(R.id.removeBookButton);

      removeBookButton.setVisibility(View.VISIBLE);
      editBookButton.setVisibility(View.VISIBLE);
    }

    Button addCardButton = (Button) findViewById(R.id.addCardButton);
    addCardButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {

        // The user id goes under the key "userId" here, while the list tasks and other screens use
        // "currentUserId".
        Intent intent = new Intent(context, SaveLinkActivity.class);
        intent.putExtra("bookId", currentBookId);
        intent.putExtra("userId", currentUserId);
        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_LINKS);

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

    // Runs on first show and again after any child screen closes, so adds, moves and edits show up
    // without explicit refresh code.
    new GetLinksAsyncTask(this).execute(currentBookId, currentUserId);
  }

  @Override
  protected void onListItemClick(ListView l, View v, int position, long id) {
    super.onListItemClick(l, v, position, id);
    Link link = (Link) l.getItemAtPosition(position);
    // Stored before leaving so the reload triggered by onResume can scroll back to this row.
    currentPosition = position;
    Intent intent = new Intent(this, LinkDetailsActivity.class);
    intent.putExtra("linkId", link.getLinkId());
    intent.putExtra("isSearch", false);
    intent.putExtra("currentUserId", currentUserId);
    startActivity(intent);
  }

  @Override
  public void displayLinks(List<Link> links) {
    // A null list is taken as a failed load, and the app is sent back to its launch activity with
    // CLEAR_TOP.
    if (links == null) {
      // Restart the app from its launch activity
      Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
      i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(i);
    } else {

      LinkSimpleArrayAdapter linkSimpleArrayAdapter = new LinkSimpleArrayAdapter(this, R.layout.link_item_two_line_row, links,
              currentUserId);

      setListAdapter(linkSimpleArrayAdapter);

      if (links.size() == 0) {
        Toast.makeText(this, "No Cards in '" + currentBook.toString() + "' Pocket", Toast.LENGTH_LONG).show();
      }

      final ListView listView = getListView();
      // Deferred with post so the selection is applied after the list has laid out the new
      // adapter's rows.
      listView.post(new Runnable() {
        @Override
        public void run() {

          listView.setSelection(currentPosition);
        }
      });

      Button moveCardsButton = (Button) findViewById(R.id.moveCardsButton);
      Button removeCardsButton = (Button) findViewById(R.id.removeCardsButton);

      // Move and remove stay hidden when the pocket id is 0 or the pocket is empty. For example, a
      // pocket whose only card passes Helper.isMyOwnActiveCard for this user hides both, while a
      // pocket with two cards shows both.
      if (currentBookId != 0 && links.size() != 0) {
        moveCardsButton.setVisibility(View.VISIBLE);
        if (links.size() == 1 && Helper.isMyOwnActiveCard(currentUserId, links.get(0).getUserId(), links.get(0).getIsActiveLink())) {
          moveCardsButton.setVisibility(View.GONE);
          removeCardsButton.setVisibility(View.GONE);
        } else {
          // Listeners are set again on every reload, replacing the earlier ones, so they always
          // capture the current pocket fields.
          moveCardsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              Intent intent = new Intent(context, MoveLinkActivity.class);
              intent.putExtra("currentBookId", currentBookId);
              intent.putExtra("currentUserId", currentUserId);
              intent.putExtra("currentBookTitle", currentBook.toString());
              ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_LINKS);

            }
          });

          removeCardsButton.setVisibility(View.VISIBLE);
          removeCardsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

              Intent intent = new Intent(context, RemoveLinkActivity.class);
              intent.putExtra("currentBookId", currentBookId);
              intent.putExtra("currentUserId", currentUserId);
              intent.putExtra("currentBookTitle", currentBook.toString());
              ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_LINKS);

            }
          });

        }

      } else {
        moveCardsButton.setVisibility(View.GONE);
        removeCardsButton.setVisibility(View.GONE);
      }
    }

  }

  @Override
  public void dispalyHttpDeleteResult(String result) {

    // Only the exact string "success" counts; on success the screen closes, because the pocket it
    // shows no longer exists.
    if (result.equals("success")) {
      Toast.makeText(this, "Deleted", Toast.LENGTH_LONG).show();
      finish();

    } else {
      Toast.makeText(this, "Could not delete", Toast.LENGTH_LONG).show();

    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Any child started with this request code and finishing with RESULT_OK must return a non-null
    // intent holding a "result" string.
    if (requestCode == Constants.REQUEST_FOR_ACTIVITY_LINKS) {

      if (resultCode == RESULT_OK) {
        String result = data.getStringExtra("result");

        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
      }
    }
  }

  /**
   * Passes a move outcome back to this screen's own caller as a "result" extra, then closes.
   */
  public void dispalyHttpMoveResult(String result) {
    String moveResult = "";
    if (result.equals("success")) {
      moveResult = "Moved";
    } else {
      moveResult = "Error";
    }

    Intent intent = new Intent();
    intent.putExtra("result", moveResult);
    setResult(RESULT_OK, intent);
    finish();
  }

  public void goHome(View view) {
    Intent i = new Intent(context, MainActivity.class);
    // NEW_TASK together with CLEAR_TASK discards the existing back stack, so MainActivity starts
    // as the only screen.
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    this.finish();
    context.startActivity(i);
  }

  public void goBack(View view) {
    this.finish();
  }

  public void editPocket(View view) {

    Intent intent = new Intent(context, SaveBookActivity.class);
    intent.putExtra("currentBook", currentBook);
    intent.putExtra("bookcaseId", currentBook.getBookcaseId());

    ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_LINKS);
  }

  public void removePocket(View view) {

    // final so the dialog's listener can read it; the pocket's id is appended as the last path
    // segment.
    final String httpDeleteUri = "https://www.cardservice.example/LOLService/rest/book/" + currentBook.getBookId();

    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

    // Setting Dialog Title
    alertDialog.setTitle("Confirm Delete...");

    // Setting Dialog Message
    alertDialog.setMessage("Are you sure you want to delete '" + currentBook.getBookTitle() + "' ?");

    // On pressing YES button
    alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        // The cast holds because this activity implements HttpDeleteAsyncResponse, so the outcome
        // comes back to dispalyHttpDeleteResult.
        HttpDeleteAsyncTask httpDeleteAsyncTask = new HttpDeleteAsyncTask((HttpDeleteAsyncResponse) context);
        httpDeleteAsyncTask.execute(httpDeleteUri);
      }
    });

    // on pressing cancel button
    alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });

    // Showing Alert Message
    alertDialog.show();
  }

}
