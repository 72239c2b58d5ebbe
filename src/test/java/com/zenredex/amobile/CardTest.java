/*
 * Drives the card screens of a pocket through Robolectric and checks both what the screens show
 * and what the server then holds. Each test gets a fresh user and pocket from pocket, which also
 * sets owner, and most add one card with addCard before opening LinkDetailsActivity for it
 * directly. Child screens are reached by clicking a visible label and reading the started intent
 * with follow, so forgetStarted must run before each click or follow would read an older screen.
 * After a child screen saves, its result is handed back to the screen that started it, and the
 * test waits for the toast before reading anything.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.zenredex.amobile.activity.EditItemsListActivity;
import com.zenredex.amobile.activity.LinkDetailsActivity;
import com.zenredex.amobile.activity.LinksActivity;
import com.zenredex.amobile.activity.SaveAddressActivity;
import com.zenredex.amobile.activity.SaveLinkActivity;
import com.zenredex.amobile.activity.SaveListItemActivity;
import com.zenredex.amobile.activity.SavePhoneActivity;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.Link;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class CardTest extends AppTest {

	/**
	 * Opens the details of a card as its owner; owner is set by pocket, so pocket must run first
	 * or currentUserId is passed as 0.
	 */
	private ActivityController<LinkDetailsActivity> details(Link link) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LinkDetailsActivity.class)
				.putExtra("linkId", link.getLinkId()).putExtra("isSearch", false).putExtra("currentUserId", owner);
		ActivityController<LinkDetailsActivity> controller = Robolectric.buildActivity(LinkDetailsActivity.class, intent).setup();
		// The name field stays empty until the card has loaded, so a non-empty name marks the load
		// as finished.
		waitFor(() -> text(controller.get(), R.id.fullNameTextView).length() > 0);
		return controller;
	}

	/** Comes back to the details after a child screen, which reloads the card. */
	private static void back(ActivityController<LinkDetailsActivity> details, Activity child, String expected) {
		// The result must reach the details before the pause and resume, so the reload that
		// follows sees the saved child.
		returnResult(details.get(), child);
		details.pause().resume();
		expectToast(expected);
		// Waits out the reload so the caller reads the refreshed views rather than the old ones.
		settle();
	}

	@Test
	public void aPocketListsItsCardsAndACardIsAdded() {
		LinksActivity links = pocket("lister@mail.example");
		// A new pocket already lists one card, and with only that card the move button is hidden.
		waitFor(() -> links.getListAdapter() != null && links.getListAdapter().getCount() == 1);
		assertEquals(View.GONE, links.findViewById(R.id.moveCardsButton).getVisibility());

		links.findViewById(R.id.addCardButton).performClick();
		SaveLinkActivity save = follow(SaveLinkActivity.class);
		// Validation reports one field at a time in order: first name, then occupation, then the
		// email's format.
		save.findViewById(R.id.saveLink).performClick();
		assertEquals("This field is required!", error(save, R.id.firstName));
		type(save, R.id.firstName, "Acme");
		save.findViewById(R.id.saveLink).performClick();
		assertEquals("This field is required!", error(save, R.id.occupation));
		type(save, R.id.occupation, "Bakery");
		type(save, R.id.primaryEmail, "acme");
		save.findViewById(R.id.saveLink).performClick();
		assertEquals("Not a valid email!", error(save, R.id.primaryEmail));
		type(save, R.id.primaryEmail, "acme@shop.example");
		((android.widget.RadioButton) save.findViewById(R.id.companyRadioButton)).setChecked(true);
		assertEquals("Company", text(save, R.id.firstNameLabel));
		assertEquals(View.GONE, save.findViewById(R.id.linearMiddleName).getVisibility());
		save.findViewById(R.id.saveLink).performClick();
		assertEquals("Saved", result(save));

		// Reopening the list with the same intent makes it load again from the server, which now
		// holds two cards, and the move button then shows.
		LinksActivity reloaded = open(LinksActivity.class, links.getIntent());
		waitFor(() -> reloaded.getListAdapter() != null && reloaded.getListAdapter().getCount() == 2);
		assertEquals(View.VISIBLE, reloaded.findViewById(R.id.moveCardsButton).getVisibility());
		// The card added here comes second in the pocket's first book, after the one the pocket
		// started with; the company choice is stored as card type "c".
		Link acme = server.linksInBook(server.booksOf(owner).get(0).getBookId()).get(1);
		assertEquals("c", acme.getCardType());
		assertEquals("pr", acme.getScope());
	}

	@Test
	public void aCardIsEditedAsAProduct() {
		LinksActivity links = pocket("editor@mail.example");
		Link card = addCard(links, "Bread", "bread@shop.example");
		ActivityController<LinkDetailsActivity> details = details(card);
		// The shown full name starts with a space before the first name.
		assertEquals(" Bread", text(details.get(), R.id.fullNameTextView));
		forgetStarted();
		// The edit button is reached by its label, as it has no click listener set in code.
		click(details.get(), "Edit Card");
		SaveLinkActivity edit = follow(SaveLinkActivity.class);
		assertEquals("Bread", text(edit, R.id.firstName));
		((android.widget.RadioButton) edit.findViewById(R.id.productRadioButton)).setChecked(true);
		assertEquals("Product Name", text(edit, R.id.firstNameLabel));
		type(edit, R.id.firstName, "Rye Bread");
		edit.findViewById(R.id.saveLink).performClick();
		assertEquals("Saved", result(edit));
		back(details, edit, "Saved");
		assertEquals(" Rye Bread", text(details.get(), R.id.fullNameTextView));
		// The product choice is stored as card type "s".
		assertEquals("s", server.link(card.getLinkId()).getCardType());
	}

	@Test
	public void listEntriesAreAddedAndRemoved() {
		LinksActivity links = pocket("lists@mail.example");
		Link card = addCard(links, "Chef", "chef@shop.example");
		ActivityController<LinkDetailsActivity> details = details(card);
		// Each row holds the button label, the text to enter, and the name of the details view
		// that lists that kind of entry.
		String[][] kinds = {{"Add Detail", "Known for pastry", "nicknameList"}, {"Add Highlight", "Sourdough", "skillList"},
				{"Add Language", "French", "languageKnowList"}, {"Add Website", "chef.example", "uriList"}};
		for (String[] kind : kinds) {
			forgetStarted();
			click(details.get(), kind[0]);
			SaveListItemActivity add = follow(SaveListItemActivity.class);
			add.findViewById(R.id.saveListItem).performClick();
			assertEquals("This field is required!", error(add, R.id.listItemEditText));
			type(add, R.id.listItemEditText, kind[1]);
			add.findViewById(R.id.saveListItem).performClick();
			assertEquals("Saved", result(add));
			back(details, add, "Saved");
			// The view name is resolved to its id at run time because the table holds it as a
			// string.
			int id = details.get().getResources().getIdentifier(kind[2], "id", details.get().getPackageName());
			waitFor(() -> text(details.get(), id).contains(kind[1]));
		}
		// Only the highlight went into the skill list, so exactly one skill is stored after all
		// four kinds are added.
		assertEquals(1, server.link(card.getLinkId()).getSkillList().size());

		forgetStarted();
		click(details.get(), "Edit Highlights");
		EditItemsListActivity edit = follow(EditItemsListActivity.class);
		ListView items = list(edit, R.id.itemsList);
		View row = items.getAdapter().getView(0, null, items);
		// Highlight rows offer no edit button, only removal.
		assertEquals(View.GONE, row.findViewById(R.id.listItemEditButton).getVisibility());
		row.findViewById(R.id.listItemRemoveButton).performClick();
		expectDialog("Confirm Delete...");
		confirm();
		expectToast("Deleted");
		// Deleting the only entry closes the edit screen.
		assertTrue(edit.isFinishing());
		assertEquals(0, server.link(card.getLinkId()).getSkillList().size());
	}

	@Test
	public void addressesAndPhonesAreAddedEditedAndRemoved() {
		LinksActivity links = pocket("places@mail.example");
		Link card = addCard(links, "Deli", "deli@shop.example");
		ActivityController<LinkDetailsActivity> details = details(card);

		forgetStarted();
		click(details.get(), "Add Address");
		SaveAddressActivity address = follow(SaveAddressActivity.class);
		// The city is still required when the first address line is filled.
		type(address, R.id.addressLine1EditText, "1 Main St");
		address.findViewById(R.id.saveAddress).performClick();
		assertEquals("This field is required!", error(address, R.id.cityEditText));
		type(address, R.id.cityEditText, "Toronto");
		address.findViewById(R.id.saveAddress).performClick();
		assertEquals("Saved", result(address));
		back(details, address, "Saved");
		assertTrue(text(details.get(), R.id.addressList).contains("Toronto"));

		forgetStarted();
		click(details.get(), "Add Phone");
		SavePhoneActivity phone = follow(SavePhoneActivity.class);
		phone.findViewById(R.id.savePhone).performClick();
		// With every field empty, the country code is the one reported.
		assertEquals("This field is required!", error(phone, R.id.countryCodeEditText));
		type(phone, R.id.countryCodeEditText, "1");
		type(phone, R.id.areaCodeEditText, "416");
		type(phone, R.id.phoneNumberEditText, "5550123");
		// The spinner's choice reaches the server as the phone type.
		choose(phone, R.id.phoneTypeSpinner, "Fax");
		phone.findViewById(R.id.savePhone).performClick();
		assertEquals("Saved", result(phone));
		back(details, phone, "Saved");
		assertEquals("Fax", server.link(card.getLinkId()).getPhoneList().iterator().next().getPhoneType());

		forgetStarted();
		click(details.get(), "Edit Addresses");
		EditItemsListActivity addresses = follow(EditItemsListActivity.class);
		ListView rows = list(addresses, R.id.itemsList);
		// The edit button on an address row opens the address form filled with that address.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.listItemEditButton).performClick();
		SaveAddressActivity change = follow(SaveAddressActivity.class);
		assertEquals("Toronto", text(change, R.id.cityEditText));
		type(change, R.id.cityEditText, "Ottawa");
		change.findViewById(R.id.saveAddress).performClick();
		assertEquals("Saved", result(change));
		// The result goes back to the address list that opened the form, not to the details.
		returnResult(addresses, change);
		expectToast("Saved");
		assertEquals("Ottawa", server.link(card.getLinkId()).getAddressList().iterator().next().getCity());

		forgetStarted();
		click(details.get(), "Edit Phones");
		EditItemsListActivity phones = follow(EditItemsListActivity.class);
		ListView phoneRows = list(phones, R.id.itemsList);
		// Removing a phone asks for confirmation too; confirm answers the latest dialog without
		// waiting for its title.
		phoneRows.getAdapter().getView(0, null, phoneRows).findViewById(R.id.listItemRemoveButton).performClick();
		confirm();
		expectToast("Deleted");
		assertEquals(0, server.link(card.getLinkId()).getPhoneList().size());
	}

	@Test
	public void aLogoIsUploadedAndNamedByTheCard() throws Exception {
		LinksActivity links = pocket("logo@mail.example");
		Link card = addCard(links, "Paint", "paint@shop.example");
		ActivityController<LinkDetailsActivity> details = details(card);
		// The permission is granted before the click so the upload goes straight to the chooser.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		forgetStarted();
		click(details.get(), "Upload Logo");
		// Picking the logo is started for a result, and the started intent is a chooser.
		ShadowActivity.IntentForResult chooser = shadowOf(details.get()).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// A temporary file stands in for the picked image; its URI is returned as the chooser's
		// result data, which starts the upload.
		File logo = File.createTempFile("logo", ".png");
		Files.write(logo.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
		shadowOf(details.get()).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(logo)));
		expectToast("Logo uploaded");
		// The stored logo is a server URL ending in the card's link id.
		assertEquals("https://www.service.example/LOLService/rest/file/logo/" + card.getLinkId(), server.link(card.getLinkId()).getLinkLogo());
	}
}
