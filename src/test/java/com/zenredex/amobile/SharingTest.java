/*
 * Covers what a user does with the cards in their pockets. That includes moving and removing
 * cards; relaying a card to another card, by email and by SMS; finding cards by text, city or
 * search code; importing them; rating a card; and requesting a service. Each test starts screens
 * with explicit intents and waits for their lists to load. It then ticks rows and reads the toast,
 * dialog, error or result each step leaves, and finally checks the fake server's books and logs.
 * Several tests hold the server's monitor while pressing a submit button, so the press lands
 * before the screen's data has arrived.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.Spinner;

import com.zenredex.amobile.activity.ImportLinksActivity;
import com.zenredex.amobile.activity.LinkDetailsActivity;
import com.zenredex.amobile.activity.LinksActivity;
import com.zenredex.amobile.activity.MoveLinkActivity;
import com.zenredex.amobile.activity.RatingActivity;
import com.zenredex.amobile.activity.RemoveLinkActivity;
import com.zenredex.amobile.activity.RequestServiceActivity;
import com.zenredex.amobile.activity.SearchByCodeActivity;
import com.zenredex.amobile.activity.SearchableActivity;
import com.zenredex.amobile.activity.ShareActivity;
import com.zenredex.amobile.model.Link;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class SharingTest extends AppTest {

	/**
	 * The owner's first book is the one the result texts call Pocket or Main Pocket.
	 */
	private long pocketId() {
		return server.booksOf(owner).get(0).getBookId();
	}

	/**
	 * A user's second book is the Shared pocket that moves and relays put cards into.
	 */
	private long sharedId(long userId) {
		return server.booksOf(userId).get(1).getBookId();
	}

	/**
	 * Compares link ids, not object identity.
	 */
	private static boolean holds(java.util.List<Link> links, long linkId) {
		return links.stream().anyMatch(l -> l.getLinkId() == linkId);
	}

	@Test
	public void cardsAreMovedAndRemoved() {
		LinksActivity links = pocket("mover@mail.example");
		Link bread = addCard(links, "Bread", "bread@shop.example");
		Link cake = addCard(links, "Cake", "cake@shop.example");
		LinksActivity reloaded = open(LinksActivity.class, links.getIntent());
		// The reloaded pocket lists three cards: the two added here plus one more.
		waitFor(() -> reloaded.getListAdapter() != null && reloaded.getListAdapter().getCount() == 3);
		forgetStarted();
		reloaded.findViewById(R.id.moveCardsButton).performClick();
		final MoveLinkActivity move;
		synchronized (server) {
			move = follow(MoveLinkActivity.class);
			// Pressed before the cards have loaded, move asks for a selection.
			move.findViewById(R.id.submitMoveLink).performClick();
			assertEquals("Please select at least one card.", ShadowToast.getTextOfLatestToast());
			// The toast is reset so the later expectToast checks only see newer toasts.
			ShadowToast.reset();
		}
		ListView cards = list(move, R.id.links_in_current_book_list);
		waitFor(() -> ((Spinner) move.findViewById(R.id.existing_books_spinner)).getAdapter() != null);
		// The move list offers two rows, where the pocket showed three.
		assertEquals(2, cards.getCount());
		move.findViewById(R.id.submitMoveLink).performClick();
		expectToast("Please select at least one card.");
		cards.setItemChecked(0, true);
		move.findViewById(R.id.submitMoveLink).performClick();
		// Cancelling the confirmation with the negative button moves nothing, so the selection can
		// be changed and submitted again.
		expectDialog("Confirm Move...").getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		cards.setItemChecked(0, false);
		cards.setItemChecked(1, true);
		move.findViewById(R.id.submitMoveLink).performClick();
		expectDialog("Confirm Move...");
		confirm();
		// Only row 1 was checked when the move was confirmed: the cake card is now in Shared and
		// the bread card stays behind.
		assertEquals("Moved from 'Pocket' to 'Shared'", result(move));
		assertTrue(holds(server.linksInBook(sharedId(owner)), cake.getLinkId()));
		assertTrue(!holds(server.linksInBook(sharedId(owner)), bread.getLinkId()));

		forgetStarted();
		reloaded.findViewById(R.id.removeCardsButton).performClick();
		final RemoveLinkActivity remove;
		synchronized (server) {
			remove = follow(RemoveLinkActivity.class);
			remove.findViewById(R.id.submitRemoveLink).performClick();
			assertEquals("Please select at least one card.", ShadowToast.getTextOfLatestToast());
			ShadowToast.reset();
		}
		ListView left = list(remove, R.id.links_in_current_book_list_for_remove);
		remove.findViewById(R.id.submitRemoveLink).performClick();
		expectToast("Please select at least one card.");
		left.setItemChecked(0, true);
		remove.findViewById(R.id.submitRemoveLink).performClick();
		confirm();
		// Row 0 of the remove list is the bread card. Afterwards one link remains in the pocket,
		// and it is not bread.
		assertEquals("Removed  Bread from Pocket: 'Pocket'", result(remove));
		assertEquals(1, server.linksInBook(pocketId()).size());
		assertTrue(!holds(server.linksInBook(pocketId()), bread.getLinkId()));
	}

	private ShareActivity share(Link link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkDetailsActivity.class)
				.putExtra("linkId", link.getLinkId()).putExtra("isSearch", false).putExtra("currentUserId", owner);
		LinkDetailsActivity details = open(LinkDetailsActivity.class, intent);
		// Share is pressed only after the card's name has loaded on the details screen.
		waitFor(() -> text(details, R.id.fullNameTextView).length() > 0);
		forgetStarted();
		details.findViewById(R.id.share).performClick();
		return follow(ShareActivity.class);
	}

	@Test
	public void aCardIsRelayedToACardByEmailAndBySms() {
		server.register("receiver@mail.example");
		LinksActivity links = pocket("relayer@mail.example");
		Link receiverCard = addCard(links, "Rita", "receiver@mail.example");
		Link own = server.ownLink(owner);

		ShareActivity toCard = share(own);
		synchronized (server) {
			((RadioButton) toCard.findViewById(R.id.toExistingLinkRadioButton)).setChecked(true);
			// Pressed before the cards have loaded, share asks for a recipient.
			toCard.findViewById(R.id.shareLink).performClick();
			assertEquals("Please select at least one recepient.", error(toCard, R.id.sharingMessageEditText));
			((EditText) toCard.findViewById(R.id.sharingMessageEditText)).setError(null);
		}
		// Once the target list has loaded, row 0 is the card added for the receiver, as checked
		// below.
		ListView targets = list(toCard, R.id.existing_link_list);
		// A card checked and then unchecked is no recipient.
		targets.setItemChecked(0, true);
		targets.setItemChecked(0, false);
		toCard.findViewById(R.id.shareLink).performClick();
		assertEquals("Please select at least one recepient.", error(toCard, R.id.sharingMessageEditText));
		// With the row ticked again, row 0 is confirmed to be the receiver's card by link id.
		targets.setItemChecked(0, true);
		assertEquals(receiverCard.getLinkId(), ((Link) targets.getItemAtPosition(0)).getLinkId());
		toCard.findViewById(R.id.shareLink).performClick();
		assertEquals("Relayed  relayer", result(toCard));
		// Relaying to an existing card puts the sharer's own card into that card owner's Shared
		// book.
		assertTrue(holds(server.linksInBook(sharedId(userId("receiver@mail.example"))), own.getLinkId()));
		ShareActivity again = share(own);
		((RadioButton) again.findViewById(R.id.toExistingLinkRadioButton)).setChecked(true);
		list(again, R.id.existing_link_list).setItemChecked(0, true);
		again.findViewById(R.id.shareLink).performClick();
		// A second relay of the same card to the same receiver is reported as already done.
		assertEquals("Already Had Relayed  relayer", result(again));

		ShareActivity byEmail = share(own);
		// With no option changed, sharing goes to an email address, which must be present and well
		// formed.
		byEmail.findViewById(R.id.shareLink).performClick();
		assertEquals("This field is required!", error(byEmail, R.id.shareToEmail));
		type(byEmail, R.id.shareToEmail, "friend");
		byEmail.findViewById(R.id.shareLink).performClick();
		assertEquals("Not a valid email!", error(byEmail, R.id.shareToEmail));
		type(byEmail, R.id.shareToEmail, "friend@mail.example");
		byEmail.findViewById(R.id.shareLink).performClick();
		assertEquals("Relayed  relayer", result(byEmail));

		ShareActivity bySms = share(own);
		((RadioButton) bySms.findViewById(R.id.smsLinkRadioButton)).setChecked(true);
		bySms.findViewById(R.id.shareLink).performClick();
		assertEquals("This field is required!", error(bySms, R.id.sharingToPhone));
		type(bySms, R.id.sharingToPhone, "4165550111");
		bySms.findViewById(R.id.shareLink).performClick();
		ShadowActivity.IntentForResult sms = shadowOf(bySms).getNextStartedActivityForResult();
		// SMS sharing opens a messaging app with an smsto: address built from the typed number.
		assertEquals("smsto:4165550111", sms.intent.getDataString());
		// The SMS app hands back RESULT_CANCELED when it closes.
		shadowOf(bySms).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
		assertEquals("Relayed  relayer", result(bySms));
		// Four relays were attempted and one was reported as already done. Three sent entries of
		// type s are logged for the owner.
		assertEquals(3, server.activityLogs(owner, "s").size());
	}

	private ActivityController<SearchableActivity> search(String query, String city) {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SearchableActivity.class).putExtra("currentUserId", owner);
		// setup() runs the screen's start-up. The city spinner filling shows that the first load
		// has finished before the search intent is delivered.
		ActivityController<SearchableActivity> controller = Robolectric.buildActivity(SearchableActivity.class, start).setup();
		waitFor(() -> ((Spinner) controller.get().findViewById(R.id.existingCities)).getAdapter() != null);
		Bundle appData = new Bundle();
		appData.putString("location", city);
		// The system search dialog hands the query back to the screen.
		controller.newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query).putExtra(SearchManager.APP_DATA, appData));
		return controller;
	}

	@Test
	public void cardsAreFoundByTextAndCityAndImported() {
		pocket("searcher@mail.example");
		// A two-letter query is rejected with a toast.
		search("su", "-");
		expectToast("Type at least 3 characters!");
		// The same query limited to a city with no cards finds nothing, while "-" as the location
		// finds the card.
		search("sunny", "Nowhere");
		expectToast("Your search did not match any cards, try again!");
		SearchableActivity found = search("sunny", "-").get();
		waitFor(() -> found.getListAdapter() != null);
		Link cafe = (Link) found.getListAdapter().getItem(0);
		assertEquals("Sunny Cafe", cafe.getFirstName());

		forgetStarted();
		// Tapping a result opens its details, where the import button shows once the card has
		// loaded.
		tapRow(found.getListView(), 0);
		LinkDetailsActivity details = follow(LinkDetailsActivity.class);
		waitFor(() -> details.findViewById(R.id.importThisCard).isShown());
		details.findViewById(R.id.importThisCard).performClick();
		expectToast("Imported to your Main Pocket");
		// Importing from the details screen puts the card into the owner's first book.
		assertTrue(holds(server.linksInBook(pocketId()), cafe.getLinkId()));

		forgetStarted();
		// The bulk import screen is reached from the results list and asks for a selection and a
		// confirmation, as move does.
		found.findViewById(R.id.importCard).performClick();
		ImportLinksActivity importer = follow(ImportLinksActivity.class);
		ListView rows = list(importer, R.id.links_in_current_book_list_for_import);
		importer.findViewById(R.id.submitImportLink).performClick();
		expectToast("Please select at least one card.");
		rows.setItemChecked(0, true);
		importer.findViewById(R.id.submitImportLink).performClick();
		expectDialog("Confirm Import...");
		confirm();
		assertEquals("Imported to your Main Pocket", result(importer));
	}

	@Test
	public void aCardIsFoundByItsCodeThenRatedAndAskedForService() {
		pocket("rater@mail.example");
		// The merchant fixture's own card supplies the real search code used below.
		Link cafe = server.ownLink(userId(MERCHANT));
		SearchByCodeActivity byCode = open(SearchByCodeActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchByCodeActivity.class).putExtra("currentUserId", owner));
		byCode.findViewById(R.id.submitSearchByCode).performClick();
		assertEquals("This field is required!", error(byCode, R.id.searchCardByCodeEditText));
		type(byCode, R.id.searchCardByCodeEditText, "NO-SUCH-CODE");
		byCode.findViewById(R.id.submitSearchByCode).performClick();
		// The wrong-code error appears only after the server answers, hence the wait.
		waitFor(() -> "Wrong Card Search Code!".equals(error(byCode, R.id.searchCardByCodeEditText)));
		forgetStarted();
		type(byCode, R.id.searchCardByCodeEditText, cafe.getCardSearchCode());
		byCode.findViewById(R.id.submitSearchByCode).performClick();
		// A correct code opens the card's details only after the lookup returns, so the test waits
		// for the launch before following it.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		LinkDetailsActivity details = follow(LinkDetailsActivity.class);
		waitFor(() -> text(details, R.id.fullNameTextView).equals(" Sunny Cafe"));

		forgetStarted();
		click(details, "Rate");
		final RatingActivity rating;
		synchronized (server) {
			rating = follow(RatingActivity.class);
			// Pressed before the rating has loaded, submit does nothing.
			rating.findViewById(R.id.submitFeedbackButton).performClick();
			assertFalse(rating.isFinishing());
		}
		settle();
		((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
		// The rating of four stars set above is later read back from the server as an average
		// score of 80.
		type(rating, R.id.feedbackCommentEditText, "Great coffee");
		rating.findViewById(R.id.submitFeedbackButton).performClick();
		assertEquals("Saved", result(rating));
		assertEquals(80, server.link(cafe.getLinkId()).getRatings().getAverageUserScore());

		forgetStarted();
		details.findViewById(R.id.requestService).performClick();
		RequestServiceActivity request = follow(RequestServiceActivity.class);
		type(request, R.id.requestMessageEditText, "Table for two at 7");
		request.findViewById(R.id.requestServiceButton).performClick();
		assertEquals("Request Was Sent", result(request));
		// The request is stored on the merchant's side as an activity entry of type r, with the
		// typed message as its content.
		assertTrue(server.activityLogs(userId(MERCHANT), "r").stream().anyMatch(l -> "Table for two at 7".equals(l.getActivityContent())));
	}
}
