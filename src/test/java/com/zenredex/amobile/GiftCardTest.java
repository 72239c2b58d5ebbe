/*
 * Exercises the gift card dialog of a signed-in merchant: opening it from a scan, finding a card
 * by code or by receiver email, crediting and charging it, saving its receiver email and note, and
 * the reports of given and taken cards. Cards are set up on the server before the screens open,
 * and each balance change restarts the dialog, so the test follows the new dialog and waits for
 * its balance before reading it. A card belongs to the merchant who created it, so another
 * business's card under the same code or email neither shows up nor blocks a save.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.zenredex.amobile.activity.GiftCardDialogActivity;
import com.zenredex.amobile.activity.GiftCardsReportActivity;
import com.zenredex.amobile.activity.LogsDialogActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.model.GiftCard;

import java.math.BigDecimal;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

public class GiftCardTest extends AppTest {

	/**
	 * The current user id comes from the preferences, so signIn must run first; the scanned text
	 * may be a card code or a receiver's email.
	 */
	private GiftCardDialogActivity giftCard(String scanned) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GiftCardDialogActivity.class)
				.putExtra("currentUserId", prefs.getLong("currentUserId", 0)).putExtra("scannedQRCode", scanned);
		return open(GiftCardDialogActivity.class, intent);
	}

	private static GiftCardDialogActivity loaded(GiftCardDialogActivity card) {
		// The balance reads as a dollar amount only once the card has loaded.
		waitFor(() -> text(card, R.id.currentCreditText).startsWith("$"));
		return card;
	}

	@Test
	public void aScannedGiftCardIsCreditedAndCharged() {
		signIn(MERCHANT);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.scanGiftCardButton).performClick();
		ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		// The scanner's start is dropped so that follow reads the dialog started by the scan
		// result.
		forgetStarted();
		// The scanned code comes back under the SCAN_RESULT extra, which opens the dialog for that
		// code.
		shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "GIFT-2001"));
		GiftCardDialogActivity card = loaded(follow(GiftCardDialogActivity.class));
		assertEquals("GIFT-2001", text(card, R.id.giftCardCodeText));
		assertEquals("$0", text(card, R.id.currentCreditText));
		// The email save button is hidden while the balance is zero and shows after a credit.
		assertEquals(View.GONE, card.findViewById(R.id.saveCustomerEmail).getVisibility());

		card.findViewById(R.id.creditAmountButton).performClick();
		assertEquals("Invalid amount", error(card, R.id.transactionAmountEdit));
		// A lone point is rejected as well, for both credit and debit.
		type(card, R.id.transactionAmountEdit, ".");
		card.findViewById(R.id.creditAmountButton).performClick();
		card.findViewById(R.id.debitAmountButton).performClick();
		assertEquals("Invalid amount", error(card, R.id.transactionAmountEdit));
		type(card, R.id.transactionAmountEdit, "25.50");
		forgetStarted();
		card.findViewById(R.id.creditAmountButton).performClick();
		// A credit is made only after its confirmation dialog is answered.
		expectDialog("Confirm Adding Credit...");
		confirm();
		expectToast("Done");
		GiftCardDialogActivity credited = loaded(follow(GiftCardDialogActivity.class));
		assertEquals("$25.50", text(credited, R.id.currentCreditText));
		assertEquals(View.VISIBLE, credited.findViewById(R.id.saveCustomerEmail).getVisibility());

		// More than the balance: the server refuses the charge.
		type(credited, R.id.transactionAmountEdit, "50");
		credited.findViewById(R.id.debitAmountButton).performClick();
		expectToast("Error");
		type(credited, R.id.transactionAmountEdit, "10");
		forgetStarted();
		credited.findViewById(R.id.debitAmountButton).performClick();
		expectToast("Done");
		// The charge of 10 leaves 25.50 minus 10, that is 15.50.
		assertEquals("$15.50", text(loaded(follow(GiftCardDialogActivity.class)), R.id.currentCreditText));
	}

	@Test
	public void aGiftCardIsFoundByItsReceiversEmailOnly() {
		signIn(MERCHANT);
		GiftCardDialogActivity card = loaded(giftCard("customer@mail.example"));
		assertEquals("GIFT-1001", text(card, R.id.giftCardCodeText));
		// An email that no card of this merchant names ends the dialog with a toast.
		GiftCardDialogActivity unknown = giftCard("nobody@mail.example");
		expectToast("Could not find the gift card.");
		assertTrue(unknown.isFinishing());
	}

	@Test
	public void theReceiversEmailAndNoteAreSavedUnlessTakenByAnotherOfTheMerchantsCards() {
		// Another business's card under the same code and email is neither shown nor in the way.
		server.register("rival@shop.example");
		// The rival's card shares the code and holds 40, but the dialog shows the merchant's card
		// at 20.
		server.addGiftCard(userId("rival@shop.example"), "GIFT-3001", "friend@mail.example", new BigDecimal("40"));
		signIn(MERCHANT);
		GiftCard gift = server.addGiftCard(userId(MERCHANT), "GIFT-3001", null, new BigDecimal("20"));
		GiftCardDialogActivity card = loaded(giftCard("GIFT-3001"));
		assertEquals("$20", text(card, R.id.currentCreditText));
		AutoCompleteTextView email = (AutoCompleteTextView) card.findViewById(R.id.serviceReceiverEmailEdit);
		email.setText("custom");
		// Typing part of an email fills suggestions, and the first is the receiver email of the
		// merchant's other card.
		waitFor(() -> email.getAdapter() != null && email.getAdapter().getCount() > 0);
		assertEquals("customer@mail.example", email.getAdapter().getItem(0));
		// The suggestion is picked by calling the item listener for position 0 directly.
		email.getOnItemClickListener().onItemClick(null, null, 0, 0);
		type(card, R.id.giftCardNoteEditText, "Happy birthday!");
		card.findViewById(R.id.saveCustomerEmail).performClick();
		// The suggested email already belongs to another card of this merchant, so the save is
		// refused.
		expectToast("Error- duplicate email i.e. this email has already been linked to another gift card");

		card.findViewById(R.id.clear_serviceReceiverEmailEdit).performClick();
		// This email is on the rival's card only, so the save goes through.
		email.setText("friend@mail.example");
		card.findViewById(R.id.saveCustomerEmail).performClick();
		expectToast("Saved Successfully.");
		assertEquals("friend@mail.example", server.giftCard(gift.getGiftCardId()).getServiceReceiverEmail());
		assertEquals("Happy birthday!", server.giftCard(gift.getGiftCardId()).getSharingNote());
	}

	@Test
	public void giftCardsGivenShowTheirTransactionsAndTakenOnesAreListed() {
		server.register("giver@shop.example");
		long giver = userId("giver@shop.example");
		// The card starts with no balance and names a receiver who has no account yet.
		server.addGiftCard(giver, "GIFT-4001", "taker@mail.example", BigDecimal.ZERO);
		signIn("giver@shop.example");
		GiftCardDialogActivity card = loaded(giftCard("GIFT-4001"));
		assertEquals("GIFT-4001", text(card, R.id.giftCardCodeText));

		LogsDialogActivity logs = dashboard();
		forgetStarted();
		logs.findViewById(R.id.show_given_gift_cards).performClick();
		GiftCardsReportActivity given = follow(GiftCardsReportActivity.class);
		// Both report titles end in a space.
		assertEquals("Given Gift Cards ", given.getTitle().toString());
		ListView rows = list(given, R.id.activitiesLogList);
		assertEquals(1, rows.getCount());
		tapRow(rows, 0);
		// Tapping a row expands it, and before any transaction its message is empty.
		waitFor(() -> given.findViewById(R.id.linearActivityContent).getVisibility() == View.VISIBLE);
		assertEquals("", text(given, R.id.activityMessageTextView));
		// The dialog opened earlier is still usable for a credit while the report stays open.
		type(card, R.id.transactionAmountEdit, "12");
		card.findViewById(R.id.creditAmountButton).performClick();
		confirm();
		expectToast("Done");
		tapRow(rows, 0);
		// After the credit of 12 the row's message begins with the amount followed by " On ".
		waitFor(() -> text(given, R.id.activityMessageTextView).startsWith("$12 On "));

		// The receiver registers only after the card was given, and still finds it among taken
		// cards through the receiver email.
		server.register("taker@mail.example");
		signIn("taker@mail.example");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.takenGiftCardsButton).performClick();
		GiftCardsReportActivity taken = follow(GiftCardsReportActivity.class);
		assertEquals("Taken Gift Cards ", taken.getTitle().toString());
		assertEquals("GIFT-4001", ((GiftCard) list(taken, R.id.activitiesLogList).getItemAtPosition(0)).getGiftCardQuickResponseCode());
	}
}
