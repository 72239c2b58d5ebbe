/*
 * Lists a user's bookcases in a spinner and the books of the selected one, with handlers to edit
 * or remove the bookcase, add a book, open a book and log out. The user id read from shared
 * preferences decides in onResume whether anything loads at all. Each spinner selection sets
 * currentBookcase, currentPosition and bookcaseId, which the button handlers later read.
 * Background tasks are given this activity, and their results come back through displayBookcases,
 * displayBooks, dispalyHttpDeleteResult and displayLogoutResult.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.HttpLogoutAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.BookSimpleArrayAdapter;
import com.zenredex.amobile.adapter.BookcaseSimpleArrayAdapter;
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.model.Bookcase;
import com.zenredex.amobile.task.GetBookcasesAsyncTask;
import com.zenredex.amobile.task.GetBooksAsyncTask;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;
import com.zenredex.amobile.task.LogoutAsyncTask;

import java.util.List;

public class WalletDialogActivity extends Activity implements HttpDeleteAsyncResponse, HttpLogoutAsyncResponse {

	protected Context context;
	private SharedPreferences prefs;
	/**
	 * A value of 0 means no user is stored, and onResume then closes the screen.
	 */
	private long currentUserId;
	private Bookcase currentBookcase;
	/**
	 * Kept across reloads so the spinner can return to the same bookcase after another screen
	 * closes.
	 */
	private int currentPosition;
	private long bookcaseId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.wallet_activity);
		prefs = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		currentUserId = prefs.getLong("currentUserId", 0);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// This runs on every resume, so the bookcases reload after the edit and add screens
		// return.
		if (currentUserId != 0) {
			GetBookcasesAsyncTask getBookcasesAsyncTask = new GetBookcasesAsyncTask(this);
			getBookcasesAsyncTask.execute(currentUserId);
		} else {
			finish();
		}
	}

	public void displayBookcases(List<Bookcase> bookcases) {
		// With no bookcases, the app's launch activity is started with CLEAR_TOP.
		if (bookcases == null || bookcases.size() == 0) {
			Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
		} else {
			final Spinner bookcasesSpinner = (Spinner) findViewById(R.id.wallets);
			BookcaseSimpleArrayAdapter adapter = new BookcaseSimpleArrayAdapter(
					this, android.R.layout.simple_spinner_item,
					bookcases);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bookcasesSpinner.setAdapter(adapter);
			// Selection 0 is set at once, and the posted runnable applies the saved position after
			// layout. On first load currentPosition is 0, so both calls pick the same item.
			bookcasesSpinner.setSelection(0);
			bookcasesSpinner.post(new Runnable() {
				@Override
				public void run() {
					bookcasesSpinner.setSelection(currentPosition);
				}
			});

			bookcasesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					// Every selection, including the first one the spinner reports after its
					// adapter is set, stores the bookcase and fetches its books.
					Bookcase bookcase = (Bookcase) parent.getItemAtPosition(position);
					currentPosition = position;
					currentBookcase = bookcase;
					setTitle("Pockets in " + currentBookcase.toString());
					Button editWalletButton = (Button) findViewById(R.id.editBookcaseButton);
					Button removeWalletButton = (Button) findViewById(R.id.removeBookcaseButton);
					// A bookcase titled exactly "Wallet" cannot be edited or removed, so both
					// buttons are hidden.
					if (bookcase.getBookcaseTitle().equals("Wallet")) {
						editWalletButton.setVisibility(View.GONE);
						removeWalletButton.setVisibility(View.GONE);
					} else {
						editWalletButton.setVisibility(View.VISIBLE);
						removeWalletButton.setVisibility(View.VISIBLE);
					}
					bookcaseId = bookcase.getBookcaseId();
					GetBooksAsyncTask getBooksAsyncTask = new GetBooksAsyncTask(
							WalletDialogActivity.this);
					getBooksAsyncTask.execute(bookcase.getBookcaseId());
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});
		}

	}

	/**
	 * editWallet and addBook both use REQUEST_FOR_ACTIVITY_WALLET_DIALOG.
	 */
	public void editWallet(View view) {
		Intent saveBookcaseIntent = new Intent(context, SaveBookcaseActivity.class);
		saveBookcaseIntent.putExtra("currentUserId", currentUserId);
		saveBookcaseIntent.putExtra("bookcase", currentBookcase);
		((Activity) context).startActivityForResult(saveBookcaseIntent, Constants.REQUEST_FOR_ACTIVITY_WALLET_DIALOG);
	}

	public void removeWallet(View view) {

		// The URI is built when the dialog opens, from the bookcase selected at that moment.
		final String httpDeleteUri = "https://www.service.example/LOLService/rest/bookcase/" + currentBookcase.getBookcaseId();
		// 1. Instantiate an AlertDialog.Builder with its constructor
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

// 2. Chain together various setter methods to set the dialog characteristics
		builder.setTitle("Confirm Delete...");
		builder.setMessage("Are you sure you want to delete '" + currentBookcase.getBookcaseTitle() + "' ?");

// Add the buttons
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// context is this activity, which implements HttpDeleteAsyncResponse, so the cast
				// holds.
				HttpDeleteAsyncTask httpDeleteAsyncTask = new HttpDeleteAsyncTask((HttpDeleteAsyncResponse) context);
				httpDeleteAsyncTask.execute(httpDeleteUri);
			}
		});
		builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// User cancelled the dialog
				dialog.cancel();
			}

		});

		builder.show();
	}

	public void displayBooks(List<Book> books) {
		// Only null counts as a connection failure; an empty list just shows an empty ListView.
		if (books == null) {
			new AlertDialog.Builder(this)
					.setTitle("Connection Problem!")
					.setMessage("Cannot connect to the server to get pockets.")
					.setNeutralButton("Close", null).show();
		} else {

			ListView itemsListView = (ListView) findViewById(R.id.books_list);

			// ListView Adapter
			BookSimpleArrayAdapter adapter = new BookSimpleArrayAdapter(
					this, android.R.layout.simple_list_item_1, books);

			// Assign adapter to ListView
			itemsListView.setAdapter(adapter);
			itemsListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
												final View view, int position, long id) {
							// ListView Clicked item value
							Book book = (Book) parent.getItemAtPosition(position);
							// LinksActivity gets the book id, the Book object itself and the
							// current user id.
							Intent linkIntent = new Intent(context, LinksActivity.class);
							linkIntent.putExtra("bookId", book.getBookId());
							linkIntent.putExtra("currentBook", book);
							linkIntent.putExtra("currentUserId", currentUserId);
							startActivity(linkIntent);

						}

					});
		}

	}

	public void addBook(View view) {
		Intent saveBookIntent = new Intent(context, SaveBookActivity.class);
		// bookcaseId comes from the last spinner selection and stays 0 until a bookcase is
		// selected.
		saveBookIntent.putExtra("bookcaseId", bookcaseId);
		((Activity) context).startActivityForResult(saveBookIntent, Constants.REQUEST_FOR_ACTIVITY_WALLET_DIALOG);
	}

	public void dispalyHttpDeleteResult(String result) {
		// Only the exact string "success" counts as a deletion; any other value shows the failure
		// toast.
		if (result.equals("success")) {
			Toast.makeText(this, "Deleted", Toast.LENGTH_LONG).show();
			// Finishing and then starting the same intent recreates the screen, and its onResume
			// loads the bookcases again without the deleted one.
			Intent i = getIntent();
			finish();
			startActivity(i);
		} else {
			Toast.makeText(this, "Could not delete", Toast.LENGTH_LONG).show();
		}
	}

	public void goBack(View view) {
		finish();
	}

	public void logout(View view) {
		new LogoutAsyncTask(this).execute();
	}

	public void displayLogoutResult(String mResult) {
		if (mResult.equals("OK")) {
			Toast.makeText(this, "Logged out", Toast.LENGTH_LONG).show();
			// Without a stored user MainActivity opens LoginActivity.
			prefs.edit().remove("currentUserId").commit();
			Helper.killHttpSession();

			// NEW_TASK together with CLEAR_TASK empties the back stack, so Back cannot return to
			// screens opened while logged in.
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);

			context.startActivity(intent);

		} else {
			Toast.makeText(this, "Could not log out", Toast.LENGTH_LONG).show();
		}
	}

}
