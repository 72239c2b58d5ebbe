/*
 * Drives the stamp card screens under Robolectric against the test's server object. Each test sets
 * up a merchant or customer, reaches a card by scan, by email or from a list, taps through it, and
 * checks both the shown texts and the CustomerLoyalty records the server holds. Scan results are
 * fed back into the home screen as a scanner reply, card waits for the stamp panel, and stored
 * reads the server's record back. Tests that fix server.luck rely on the @After method to put back
 * a real Random.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SearchView;

import com.zenredex.amobile.activity.GetStampCardByEmailActivity;
import com.zenredex.amobile.activity.LogsDialogActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.PointsActivity;
import com.zenredex.amobile.activity.PointsDialogActivity;
import com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity;
import com.zenredex.amobile.model.CustomerLoyalty;

import java.time.Duration;
import java.util.Date;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

public class StampCardTest extends AppTest {

	@After
	public void honestLuck() {
		// Runs after every test, so a fixed draw set through draws ends with the test that set it.
		server.luck = new Random();
	}

	/** Draws that always come out as this number: 0 wins the bonus and the lottery. */
	private static Random draws(int number) {
		// Only nextInt(int) is overridden, so every bounded draw returns number whatever the
		// bound, while the other Random methods stay random.
		return new Random() {
			@Override
			public int nextInt(int bound) {
				return number;
			}
		};
	}

	/** A new merchant with its own stamp card rules, signed in. */
	private long merchant(String email, int stampCardType, String reward) {
		// In the tests below the type is the card's stamp total (10 shows as "0/10"). With type 1
		// a scan draws a win or a miss, and type 5 with the note "10" makes the card ask for a
		// payment amount.
		server.register(email);
		server.ownLink(userId(email)).setStampCardType(stampCardType);
		server.ownLink(userId(email)).setCustomerLoyaltyNote(reward);
		signIn(email);
		return userId(email);
	}

	/** Scans a code from the home screen, as the scanner app would hand it back (C2). */
	private PointsDialogActivity scan(String code) {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.scanStampCardButton).performClick();
		// The button starts the scanner for a result, and that request intent is kept so the reply
		// below can be delivered against it.
		ShadowActivity.IntentForResult scanner = shadowOf(main).getNextStartedActivityForResult();
		forgetStarted();
		// The code comes back as the SCAN_RESULT extra with RESULT_OK, and the home screen then
		// opens the points dialog for it. The codes used are a user's qrCode, an email, a "TEMP-"
		// code or plain text.
		shadowOf(main).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", code));
		return follow(PointsDialogActivity.class);
	}

	private static PointsDialogActivity card(PointsDialogActivity points) {
		// Tests that read stamp counts or press stamp buttons go through here first.
		// anUnknownCodeIsNotAValidQrCode uses the scan result without this wait.
		waitFor(() -> points.findViewById(R.id.pointsLinearLayout).getVisibility() == View.VISIBLE);
		return points;
	}

	private CustomerLoyalty stored(long merchantId, String receiver) {
		// The first card matching the merchant id and receiver email wins. receiver is on the left
		// of equals, so a card with no email simply fails to match. The tests modify the returned
		// record directly, and later scans see those changes.
		for (CustomerLoyalty card : server.loyaltyCards()) {
			if (card.getServiceProviderUserId() == merchantId && receiver.equals(card.getServiceReceiverEmail())) return card;
		}
		return null;
	}

	private ShowMessageStampsWithProgressbarActivity message() {
		// The message screen is polled for rather than read at once, because it is started after
		// the scan has been handled.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return follow(ShowMessageStampsWithProgressbarActivity.class);
	}

	@Test
	public void aCardOpenedByEmailIsStampedAndPunched() {
		long merchant = merchant("stamper@shop.example", 10, "Free tea");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.stampCardByEmailButton).performClick();
		GetStampCardByEmailActivity byEmail = follow(GetStampCardByEmailActivity.class);
		byEmail.findViewById(R.id.SubmitGetByStampCardByEmail).performClick();
		// An empty field, then text with no @, each get their own error before a valid address is
		// accepted.
		assertEquals("This field is required!", error(byEmail, R.id.getStampCardByEmailEditText));
		type(byEmail, R.id.getStampCardByEmailEditText, "walkin");
		byEmail.findViewById(R.id.SubmitGetByStampCardByEmail).performClick();
		assertEquals("A valid email please!", error(byEmail, R.id.getStampCardByEmailEditText));
		type(byEmail, R.id.getStampCardByEmailEditText, "walkin@mail.example");
		byEmail.findViewById(R.id.SubmitGetByStampCardByEmail).performClick();
		assertEquals(View.VISIBLE, byEmail.findViewById(R.id.askConfirmEmailLabel).getVisibility());

		// A card that is new to this merchant starts at 0 of the 10 stamps set in merchant.
		PointsDialogActivity points = card(follow(PointsDialogActivity.class));
		assertEquals("0/10", text(points, R.id.currentStampsText));
		assertEquals("Free tea", text(points, R.id.customerLoyalityIncentiveText));
		choose(points, R.id.serverNumberSpinner, "3");
		points.findViewById(R.id.givePoint).performClick();
		waitFor(() -> text(points, R.id.currentStampsText).equals("1/10"));
		// The server number picked in the spinner is saved with the stamp.
		assertEquals(3, stored(merchant, "walkin@mail.example").getServerNumber());
		points.findViewById(R.id.punch).performClick();
		// Punching takes the card from 1/10 back to 0/10, and the stored points follow.
		waitFor(() -> text(points, R.id.currentStampsText).equals("0/10"));
		assertEquals(0, stored(merchant, "walkin@mail.example").getPoints());
	}

	@Test
	public void aCustomersOwnCodeChecksInOncePerDay() {
		long merchant = merchant("checkin@shop.example", 3, "Free muffin");
		// A draw of 1 misses the bonus, so each check-in below gives one stamp.
		server.luck = draws(1);
		String code = server.userByEmail("customer@mail.example").qrCode;
		scan(code);
		assertEquals("You just started a new stamp card!", text(message(), R.id.stamps_success_message));
		scan(code);
		// A second scan on the same day is refused.
		expectDialog("Already Got It Today!");

		CustomerLoyalty card = stored(merchant, "customer@mail.example");
		// Moving the last stamp back 2 × 86,400,000 ms (48 hours) lets the next scan count as a
		// new day.
		card.setPointDateAndTime(new Date(System.currentTimeMillis() - 2 * 86400000L));
		scan(code);
		ShowMessageStampsWithProgressbarActivity stamped = message();
		// The first scan already gave stamp 1 and this one gives stamp 2, so 3 − 2 = 1 visit is
		// left.
		assertEquals("1 visits away from your reward ", text(stamped, R.id.stamps_success_message));
		assertEquals("2/", text(stamped, R.id.stamps_balance_progressbar_label));

		card.setPoints(0);
		card.setPointDateAndTime(new Date(System.currentTimeMillis() - 2 * 86400000L));
		server.luck = draws(0);
		scan(code);
		assertTrue(text(message(), R.id.stamps_success_message).startsWith("Bingo!"));
		// From 0 stamps, one winning check-in leaves 2 stamps, against 1 for an ordinary one.
		assertEquals(2, card.getPoints());
	}

	@Test
	public void theOneStampCardDrawsAWinOrAMiss() {
		merchant("lottery@shop.example", 1, "A free lunch");
		server.luck = draws(0);
		scan(server.userByEmail("customer@mail.example").qrCode);
		// On a type 1 card, a draw of 0 wins at once.
		assertEquals("You won a prize!", text(message(), R.id.stamps_success_message));

		server.register("unlucky@mail.example");
		server.luck = draws(1);
		scan(server.userByEmail("unlucky@mail.example").qrCode);
		ShowMessageStampsWithProgressbarActivity missed = message();
		assertEquals("You missed it this time!", text(missed, R.id.stamps_success_message));
		assertEquals(null, ((ImageView) missed.findViewById(R.id.rewardsMessageImage)).getDrawable());
		scan(server.userByEmail("unlucky@mail.example").qrCode);
		// The same-day refusal on this card type has its own wording, unlike the type 3 card
		// above.
		expectDialog("Already Checked in Today!");
	}

	@Test
	public void anUnknownCodeIsNotAValidQrCode() {
		merchant("strict@shop.example", 10, "");
		PointsDialogActivity points = scan("not a code");
		// An unreadable code gives a toast and closes the dialog.
		expectToast("Not a Valid QR Code");
		assertTrue(points.isFinishing());
	}

	@Test
	public void paymentAmountsEarnStampsWithinLimits() {
		long merchant = merchant("payer@shop.example", 5, "10");
		PointsDialogActivity points = card(scan("payer.customer@mail.example"));
		// The reward note "10" is read as dollars per stamp, and the button now calculates stamps
		// instead of giving one.
		assertEquals("1 stamp per $10 spent", text(points, R.id.customerLoyalityIncentiveText));
		assertEquals("Calculate Stamps", text(points, R.id.givePoint));
		points.findViewById(R.id.givePoint).performClick();
		assertEquals("Payment amount is required!", error(points, R.id.paymentAmountEdit));
		type(points, R.id.paymentAmountEdit, "7");
		points.findViewById(R.id.givePoint).performClick();
		// $7 is under the $10 needed for a single stamp.
		assertEquals("The minimum amount to earn a stamp is : $10", error(points, R.id.paymentAmountEdit));
		type(points, R.id.paymentAmountEdit, "200");
		points.findViewById(R.id.givePoint).performClick();
		// Too large an amount is refused with both an error and a toast.
		assertEquals("Customer must redeem the stamps now!", error(points, R.id.paymentAmountEdit));
		expectToast("You can reward only up to: $89");
		type(points, R.id.paymentAmountEdit, "35.50");
		points.findViewById(R.id.givePoint).performClick();
		// At $10 per stamp, 35.50 is 3.55 stamps, and the card shows 3/5, so the fraction is
		// dropped.
		waitFor(() -> text(points, R.id.currentStampsText).equals("3/5"));
		assertEquals(3, stored(merchant, "payer.customer@mail.example").getTotalPoints());
	}

	@Test
	public void onlyAFullCardIsRedeemed() {
		long merchant = merchant("redeemer@shop.example", 2, "Free cookie");
		PointsDialogActivity points = card(scan("sweet@mail.example"));
		points.findViewById(R.id.clearPoints).performClick();
		// At 0/2 the card cannot be redeemed yet.
		expectDialog("Stampcard Incomplete!");
		points.findViewById(R.id.givePoint).performClick();
		waitFor(() -> text(points, R.id.currentStampsText).equals("1/2"));
		points.findViewById(R.id.givePoint).performClick();
		waitFor(() -> text(points, R.id.currentStampsText).equals("2/2"));
		points.findViewById(R.id.clearPoints).performClick();
		expectDialog("Confirm Clear Stamps...");
		confirm();
		expectToast("Stamps Redeemed");
		assertTrue(points.isFinishing());
		assertEquals(0, stored(merchant, "sweet@mail.example").getPoints());
		// Points is the current count and goes back to 0 on redeeming. Total points keeps both
		// stamps ever given.
		assertEquals(2, stored(merchant, "sweet@mail.example").getTotalPoints());
	}

	@Test
	public void aTemporaryCardGetsThePhoneAndEmailOrIsDeleted() {
		long merchant = merchant("linker@shop.example", 10, "Free soup");
		PointsDialogActivity points = card(scan("TEMP-33374398-1"));
		// Only a temporary "TEMP-" card shows the delete button.
		assertEquals(View.VISIBLE, points.findViewById(R.id.deleteTempStampCard).getVisibility());
		type(points, R.id.serviceReceiverPhoneNumberEdit, "41655");
		points.findViewById(R.id.linkCustomerPhone).performClick();
		// A 5-digit number is refused before anything is saved.
		assertEquals("Enter a 10-digit phone number", error(points, R.id.serviceReceiverPhoneNumberEdit));

		AutoCompleteTextView email = (AutoCompleteTextView) points.findViewById(R.id.customerEmailText);
		email.setText("customer@mail");
		waitFor(() -> email.getAdapter() != null && email.getAdapter().getCount() > 0);
		// Typing part of an address fills the box with matching registered emails.
		assertEquals("customer@mail.example", email.getAdapter().getItem(0));
		// Typed text that is no picked suggestion is refused, and nothing is sent.
		type(points, R.id.serviceReceiverPhoneNumberEdit, "4165550777");
		points.findViewById(R.id.linkCustomerPhone).performClick();
		assertEquals("Invalid Email", email.getError().toString());
		settle();
		// The phone stays off the record because the email was typed, not picked.
		assertNotEquals("4165550777", stored(merchant, "TEMP-33374398-1").getServiceReceiverPhoneNumber());
		// Calling the listener with position 0 acts as a tap on the first suggestion.
		email.getOnItemClickListener().onItemClick(null, null, 0, 0);
		type(points, R.id.serviceReceiverPhoneNumberEdit, "4165550777");
		((CheckBox) points.findViewById(R.id.contactConsentCheckBox)).performClick();
		points.findViewById(R.id.linkCustomerPhone).performClick();
		expectToast("Saved Successfully.");
		// After linking, the phone and consent are on the card stored under the picked email.
		CustomerLoyalty card = stored(merchant, "customer@mail.example");
		assertEquals("4165550777", card.getServiceReceiverPhoneNumber());
		assertEquals("y", card.getContactConsent());
		PointsDialogActivity reopened = card(scan("customer@mail.example"));
		type(reopened, R.id.serviceReceiverPhoneNumberEdit, "4165550778");
		reopened.findViewById(R.id.linkCustomerPhone).performClick();
		// The consent stays "y" when only the phone changes.
		waitFor(() -> "4165550778".equals(card.getServiceReceiverPhoneNumber()));
		assertEquals("y", card.getContactConsent());
		// Unchecking the box withdraws the consent; a phone typed with spaces is kept as typed.
		PointsDialogActivity withdrawn = card(scan("customer@mail.example"));
		((CheckBox) withdrawn.findViewById(R.id.contactConsentCheckBox)).performClick();
		type(withdrawn, R.id.serviceReceiverPhoneNumberEdit, "416 555 0779");
		withdrawn.findViewById(R.id.linkCustomerPhone).performClick();
		waitFor(() -> "416 555 0779".equals(card.getServiceReceiverPhoneNumber()));
		assertEquals("n", card.getContactConsent());

		PointsDialogActivity other = card(scan("TEMP-33374398-2"));
		type(other, R.id.serviceReceiverPhoneNumberEdit, "416 555 0779");
		other.findViewById(R.id.linkCustomerPhone).performClick();
		// A second temporary card cannot take a phone that is already linked, and the match is
		// made on the spaced form saved above.
		expectToast("Error - phone or email already linked.");

		forgetStarted();
		other.findViewById(R.id.calendarImageButton).performClick();
		Intent reservation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, reservation.getAction());
		// The calendar button starts an insert intent whose title names the card's code.
		assertEquals("Reservation for TEMP-33374398-2", reservation.getStringExtra("title"));

		other.findViewById(R.id.deleteTempStampCard).performClick();
		expectDialog("Confirm Delete Temporary Stamp Card...");
		confirm();
		expectToast("Deleted");
		assertEquals(null, stored(merchant, "TEMP-33374398-2"));
		// After deleting, the record is gone and the home screen is started.
		assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void theConfirmationLeadsHome() {
		// The intent supplies everything the message screen shows, so it is built directly without
		// a scan. A balance of 4 on a type 4 card matches the redeem message.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowMessageStampsWithProgressbarActivity.class)
				.putExtra("stampSuccessMessage", "Congrats! Now it's time to redeem your reward!").putExtra("currentStampReward", "(Free pie)")
				.putExtra("stampsBalance", 4L).putExtra("stampcardType", 4);
		ActivityController<ShowMessageStampsWithProgressbarActivity> screen = Robolectric.buildActivity(ShowMessageStampsWithProgressbarActivity.class, intent).setup();
		ShowMessageStampsWithProgressbarActivity done = screen.get();
		assertEquals("(Free pie)", text(done, R.id.current_stamps_reward));
		assertEquals(View.VISIBLE, done.findViewById(R.id.rewardsMessageImage).getVisibility());
		forgetStarted();
		done.findViewById(R.id.stamps_success_dialog).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(done).getNextStartedActivity().getComponent().getClassName());
		// Closed by the tap, the screen opens no second home screen when its 30 s are up.
		screen.pause().stop().destroy();
		// 31 s passes the 30 s by one second, so a timer still running would already have started
		// the home screen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
		assertEquals(null, shadowOf(done).getNextStartedActivity());
	}

	@Test
	public void stampReportsListFilterAndFillContacts() {
		long merchant = merchant("reporter@shop.example", 10, "Free cake");
		CustomerLoyalty loyal = new CustomerLoyalty();
		loyal.setServiceProviderUserId(merchant);
		loyal.setServiceReceiverEmail("loyal@mail.example");
		loyal.setServiceReceiverPhoneNumber("4165550888");
		loyal.setStampCardType(10);
		loyal.setTotalPoints(12);
		loyal.setContactConsent("y");
		// loyal has 12 stamps in total and consent "y". once keeps the default total and no
		// consent.
		server.addLoyaltyCard(loyal);
		CustomerLoyalty once = new CustomerLoyalty();
		once.setServiceProviderUserId(merchant);
		once.setServiceReceiverEmail("once@mail.example");
		once.setServiceReceiverPhoneNumber("6475550999");
		once.setStampCardType(10);
		server.addLoyaltyCard(once);

		LogsDialogActivity logs = dashboard();
		forgetStarted();
		logs.findViewById(R.id.show_sent_points).performClick();
		PointsActivity given = follow(PointsActivity.class);
		assertEquals("Given Stamps ", given.getTitle().toString());
		ListView rows = list(given, R.id.activitiesLogList);
		// The toast counts both cards added above.
		expectToast("Currently: 2 active stamp card(s)");
		tapRow(rows, ((CustomerLoyalty) rows.getAdapter().getItem(0)).getServiceReceiverEmail().equals("loyal@mail.example") ? 0 : 1);
		assertTrue(text(given, R.id.activityMessageTextView).startsWith("VIP | 10-Stamp Card Started on"));

		// The action bar hands the screen its menu, as Android does.
		Menu menu = new PopupMenu(given, rows).getMenu();
		given.onCreateOptionsMenu(menu);
		SearchView search = (SearchView) menu.findItem(R.id.search).getActionView();
		search.setQuery("647", false);
		// Only once's number 6475550999 contains "647", leaving one row.
		waitFor(() -> rows.getCount() == 1);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
		// Contacts written by the screen go to DeviceContacts, whose phones list is checked below.
		Robolectric.setupContentProvider(DeviceContacts.class, ContactsContract.AUTHORITY);
		given.findViewById(R.id.add_to_contacts_button).performClick();
		expectToast("Contacts added successfully");
		// Only the loyal customer (more than 3 stamps) is added, and only once.
		assertEquals(java.util.Arrays.asList("4165550888"), DeviceContacts.phones);
		given.findViewById(R.id.add_to_contacts_button).performClick();
		// A second press adds no duplicate.
		assertEquals(1, DeviceContacts.phones.size());
	}

	@Test
	public void theCustomerSeesTheStampCardsTaken() {
		CustomerLoyalty taken = new CustomerLoyalty();
		taken.setServiceProviderUserId(userId(MERCHANT));
		taken.setServiceReceiverEmail("taker@mail.example");
		taken.setStampCardType(10);
		// The card is added before the customer registers, and the signed-in customer still sees
		// it, matched by email.
		server.addLoyaltyCard(taken);
		server.register("taker@mail.example");
		signIn("taker@mail.example");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.takenStampsButton).performClick();
		PointsActivity points = follow(PointsActivity.class);
		assertEquals("Taken Stamps ", points.getTitle().toString());
		ListView rows = list(points, R.id.activitiesLogList);
		assertEquals(1, rows.getCount());
	}
}
