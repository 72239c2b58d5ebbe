/*
 * Drives the wallet screens under Robolectric. Wallets are saved through SaveBookcaseActivity and
 * pockets through SaveBookActivity, and each step is checked against the bookcases and books the
 * test server keeps for the user. userWithWorkWallet gives a fresh user a second wallet named
 * Work, so spinner position 1 is a wallet the user made. Position 0 is the main wallet, whose edit
 * and remove buttons stay hidden.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.zenredex.amobile.activity.LinksActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.SaveBookActivity;
import com.zenredex.amobile.activity.SaveBookcaseActivity;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.model.Bookcase;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WalletTest extends AppTest {

	/** A new user with a second wallet "Work", made from the home screen (B2). */
	private long userWithWorkWallet(String email) {
		server.register(email);
		signIn(email);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.newWalletButton).performClick();
		SaveBookcaseActivity save = follow(SaveBookcaseActivity.class);
		save.findViewById(R.id.saveBookcase).performClick();
		// Saving with an empty title is refused before the title is typed.
		assertEquals("This field is required!", error(save, R.id.bookcaseTitleEditText));
		type(save, R.id.bookcaseTitleEditText, "Work");
		save.findViewById(R.id.saveBookcase).performClick();
		assertEquals("Saved", result(save));
		return userId(email);
	}

	private WalletDialogActivity wallet(int position) {
		WalletDialogActivity wallet = Robolectric.setupActivity(WalletDialogActivity.class);
		Spinner wallets = (Spinner) wallet.findViewById(R.id.wallets);
		// The spinner's adapter is filled after the screen starts, so selecting must wait for it.
		waitFor(() -> wallets.getAdapter() != null);
		wallets.setSelection(position);
		// The title only reads "Pockets in" plus the chosen wallet's name once the selection has
		// loaded.
		waitFor(() -> wallet.getTitle().toString().equals("Pockets in " + wallets.getItemAtPosition(position)));
		return wallet;
	}

	private static String row(ListView list, int position) {
		// Builds the row's view through the adapter and reads its text, which expects each row to
		// be a TextView.
		return ((android.widget.TextView) list.getAdapter().getView(position, null, list)).getText().toString();
	}

	@Test
	public void theMainWalletShowsItsPocketsWithTheirCardCounts() {
		signIn("customer@mail.example");
		WalletDialogActivity wallet = wallet(0);
		assertEquals("Pockets in My Main Wallet", wallet.getTitle().toString());
		assertEquals(View.GONE, wallet.findViewById(R.id.editBookcaseButton).getVisibility());
		assertEquals(View.GONE, wallet.findViewById(R.id.removeBookcaseButton).getVisibility());
		ListView books = list(wallet, R.id.books_list);
		// Each row shows the pocket title with a count in brackets.
		assertEquals("Pocket (1)", row(books, 0));
		assertEquals("Shared (0)", row(books, 1));
	}

	@Test
	public void aWalletIsRenamedAndDeleted() {
		long userId = userWithWorkWallet("walletowner@mail.example");
		WalletDialogActivity wallet = wallet(1);
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.editBookcaseButton).getVisibility());
		forgetStarted();
		click(wallet, "Edit Wallet");
		SaveBookcaseActivity save = follow(SaveBookcaseActivity.class);
		assertEquals("Work", text(save, R.id.bookcaseTitleEditText));
		type(save, R.id.bookcaseTitleEditText, "Офис");
		save.findViewById(R.id.saveBookcase).performClick();
		assertEquals("Saved", result(save));
		// A non-Latin title is saved unchanged, at the same index 1.
		assertEquals("Офис", server.bookcasesOf(userId).get(1).getBookcaseTitle());

		// Opened before the delete below, so it still holds the wallet that is about to go.
		WalletDialogActivity stale = wallet(1);
		// The delete goes through the first screen, leaving stale untouched.
		click(wallet, "Delete Wallet");
		expectDialog("Confirm Delete...");
		confirm();
		expectToast("Deleted");
		assertEquals(1, server.bookcasesOf(userId).size());
		// The other screen still shows the deleted wallet: the server refuses it.
		click(stale, "Delete Wallet");
		confirm();
		expectToast("Could not delete");
	}

	@Test
	public void aPocketIsAddedRenamedAndDeleted() {
		long userId = userWithWorkWallet("pocketowner@mail.example");
		WalletDialogActivity wallet = wallet(1);
		forgetStarted();
		click(wallet, "Add Pocket");
		SaveBookActivity add = follow(SaveBookActivity.class);
		add.findViewById(R.id.saveBook).performClick();
		assertEquals("This field is required!", error(add, R.id.bookTitleEditText));
		type(add, R.id.bookTitleEditText, "Suppliers");
		type(add, R.id.serviceCategoryEditText, "Food");
		add.findViewById(R.id.saveBook).performClick();
		assertEquals("Saved", result(add));
		Bookcase work = server.bookcasesOf(userId).get(1);
		List<Book> books = server.booksOf(userId);
		// A new pocket is the last book the server lists for the user, and it is filed under the
		// Work wallet.
		Book suppliers = books.get(books.size() - 1);
		assertEquals("Suppliers", suppliers.getBookTitle());
		assertEquals(work.getBookcaseId(), suppliers.getBookcaseId());

		WalletDialogActivity reloaded = wallet(1);
		ListView rows = list(reloaded, R.id.books_list);
		// Work holds only the new pocket, so the list has one row.
		waitFor(() -> rows.getCount() == 1);
		forgetStarted();
		tapRow(rows, 0);
		LinksActivity links = follow(LinksActivity.class);
		assertEquals("Suppliers", links.getTitle().toString());
		expectToast("No Cards in 'Suppliers' Pocket");
		click(links, "Edit Pocket");
		SaveBookActivity edit = follow(SaveBookActivity.class);
		type(edit, R.id.bookTitleEditText, "Vendors");
		edit.findViewById(R.id.saveBook).performClick();
		assertEquals("Saved", result(edit));
		// Hands the edit screen's result back to the pocket screen, which then shows "Saved".
		returnResult(links, edit);
		expectToast("Saved");
		// The renamed pocket keeps its position in the user's book list.
		assertEquals("Vendors", server.booksOf(userId).get(books.size() - 1).getBookTitle());

		click(links, "Delete Pocket");
		expectDialog("Confirm Delete...");
		confirm();
		expectToast("Deleted");
		assertTrue(links.isFinishing());
		// Exactly one pocket is removed, and no book with the new title remains.
		assertEquals(books.size() - 1, server.booksOf(userId).size());
		assertFalse(server.booksOf(userId).stream().anyMatch(b -> b.getBookTitle().equals("Vendors")));
	}
}
