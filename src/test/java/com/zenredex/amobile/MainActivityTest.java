/*
 * Drives the home screen under Robolectric, using the shared fixtures it inherits from AppTest.
 * Each test either signs in or does not, builds MainActivity through its full start-up, clicks its
 * controls and then inspects the intents the shadow activity recorded. The press helper checks
 * each for-result launch and then starts the target screen with that same intent, so that screen
 * also starts up against the fake server. Scanner results are fed back through receiveResult. The
 * sharing test reads the server's books to see where the card ended up.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenredex.amobile.activity.ActivitiesLogActivity;
import com.zenredex.amobile.activity.ChangePasswordActivity;
import com.zenredex.amobile.activity.ConfigSettingsActivity;
import com.zenredex.amobile.activity.GetStampCardByEmailActivity;
import com.zenredex.amobile.activity.GiftCardDialogActivity;
import com.zenredex.amobile.activity.GiftCardsReportActivity;
import com.zenredex.amobile.activity.LoginActivity;
import com.zenredex.amobile.activity.LogsDialogActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.PointsActivity;
import com.zenredex.amobile.activity.PointsDialogActivity;
import com.zenredex.amobile.activity.PrinterSettingsActivity;
import com.zenredex.amobile.activity.SaveBookcaseActivity;
import com.zenredex.amobile.activity.SearchByCodeActivity;
import com.zenredex.amobile.activity.SearchableActivity;
import com.zenredex.amobile.activity.WalletDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MainActivityTest extends AppTest {

	@Test
	public void withNobodySignedInItOpensLogin() {
		// With no sign-in done first, start-up itself launches the login screen and finishes the
		// home screen, so both can be checked right after setup.
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertTrue(main.isFinishing());
	}

	/**
	 * Returns the launched intent so callers can check its extras. The assertion fails if the next
	 * queued for-result launch targets a different screen than the one given.
	 */
	private Intent press(MainActivity main, int buttonId, Class<? extends Activity> screen) {
		main.findViewById(buttonId).performClick();
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(screen.getName(), started.intent.getComponent().getClassName());
		// The screen opens with the extras it was given, its resources and its first request.
		Robolectric.buildActivity(screen, started.intent).setup();
		// Runs after each screen starts, so its loading has a chance to finish before the next
		// control is pressed.
		settle();
		return started.intent;
	}

	@Test
	public void eachControlOpensItsScreenWithItsExtras() {
		signIn(MERCHANT);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// After signIn, starting the home screen leaves the email in preferences under
		// currentUserEmail. The dashboard launch below passes that email on as an extra.
		assertEquals(MERCHANT, prefs.getString("currentUserEmail", null));
		long id = userId(MERCHANT);

		press(main, R.id.walletButton, WalletDialogActivity.class);
		// getLongExtra falls back to 0, so a missing extra can never match the signed-in id here.
		assertEquals(id, press(main, R.id.newWalletButton, SaveBookcaseActivity.class).getLongExtra("currentUserId", 0));
		assertEquals(id, press(main, R.id.searchCardsButton, SearchableActivity.class).getLongExtra("currentUserId", 0));
		press(main, R.id.searchByCodeButton, SearchByCodeActivity.class);
		press(main, R.id.stampCardByEmailButton, GetStampCardByEmailActivity.class);
		assertEquals(MERCHANT, press(main, R.id.dashboardButton, LogsDialogActivity.class).getStringExtra("currentUserEmail"));
		// Each of these screens is told which list to show by a one-letter extra: r for taken
		// stamps and s for sent activities.
		assertEquals("r", press(main, R.id.takenStampsButton, PointsActivity.class).getStringExtra("pointType"));
		assertEquals("s", press(main, R.id.sentActivitiesButton, ActivitiesLogActivity.class).getStringExtra("activityType"));
		press(main, R.id.changePasswordButton, ChangePasswordActivity.class);
		press(main, R.id.notificationSettingsButton, ConfigSettingsActivity.class);
		press(main, R.id.printerSettingsButton, PrinterSettingsActivity.class);

		// The gift card report is not started for a result, so it is read from the plain
		// started-activity queue rather than through press.
		main.findViewById(R.id.takenGiftCardsButton).performClick();
		Intent giftCards = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftCardsReportActivity.class.getName(), giftCards.getComponent().getClassName());
		// The report's intent is asserted to read as 0 for currentUserId.
		assertEquals(0, giftCards.getLongExtra("currentUserId", 0));
		Robolectric.buildActivity(GiftCardsReportActivity.class, giftCards).setup();
	}

	@Test
	public void scannedCodesOpenTheStampAndGiftCards() {
		signIn(MERCHANT);
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.scanStampCardButton).performClick();
		ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
		// The scan button hands off to an external scan action. The test plays the scanner's part
		// by returning RESULT_OK with SCAN_RESULT set.
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "customer@mail.example"));
		Intent points = shadowOf(main).getNextStartedActivity();
		assertEquals(PointsDialogActivity.class.getName(), points.getComponent().getClassName());
		// A scanned stamp-card code is passed to the points dialog as the receiver's email.
		assertEquals("customer@mail.example", points.getStringExtra("serviceReceiverEmail"));

		main.findViewById(R.id.scanGiftCardButton).performClick();
		scan = shadowOf(main).getNextStartedActivityForResult();
		shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "GIFT-1001"));
		Intent gift = shadowOf(main).getNextStartedActivity();
		assertEquals(GiftCardDialogActivity.class.getName(), gift.getComponent().getClassName());
		// The gift card scan uses the same result path, but it opens the gift card dialog with the
		// raw code under scannedQRCode.
		assertEquals("GIFT-1001", gift.getStringExtra("scannedQRCode"));
	}

	@Test
	public void passMyCardPutsTheCardInTheReceiversSharedPocket() {
		signIn(MERCHANT);
		server.register("receiver@mail.example");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.passCardButton).performClick();
		// Pressing with the email box empty sets a required-field error on it.
		assertEquals("This field is required!", error(main, R.id.passCardEmailEdit));

		type(main, R.id.passCardEmailEdit, "receiver@mail.example");
		main.findViewById(R.id.passCardButton).performClick();
		expectToast("success");
		// The receiver's book is found by the title Shared, and get() fails the test if the
		// receiver has no such book.
		long shared = server.booksOf(userId("receiver@mail.example")).stream().filter(b -> "Shared".equals(b.getBookTitle())).findFirst().get().getBookId();
		// Success means the merchant's own card, matched by link id, is among that book's links.
		assertTrue(server.linksInBook(shared).stream().anyMatch(l -> l.getLinkId() == server.ownLink(userId(MERCHANT)).getLinkId()));
	}
}
