/*
 * Drives the account screens under Robolectric against the test server from AppTest: registration,
 * login, password reset and change, notification and theme settings, logout from the wallet, and
 * printer settings. Each test creates activities, types into fields, clicks buttons, waits for
 * conditions and then checks dialog titles, toasts, started intents, shared preferences and what
 * the server recorded.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.zenredex.amobile.activity.ChangePasswordActivity;
import com.zenredex.amobile.activity.ConfigSettingsActivity;
import com.zenredex.amobile.activity.ForgotPasswordActivity;
import com.zenredex.amobile.activity.LoginActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.PrinterSettingsActivity;
import com.zenredex.amobile.activity.RegisterActivity;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.ConfigSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTest {

	/**
	 * The tests treat this account as already present: registering it is refused, and it logs in
	 * with the password "customer1".
	 */
	private static final String CUSTOMER = "customer@mail.example";

	/**
	 * Fills in only the email, presses register, waits until an alert dialog exists and returns
	 * its title, which tells success from failure.
	 */
	private String register(String email) {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.reg_email, email);
		register.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		return dialogTitle(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void registerThenLogInWithTheMailedPassword() {
		assertEquals("Successful Registration!", register("newuser@mail.example"));
		String password = server.mailedPassword("newuser@mail.example");
		assertNotNull(password);
		MainActivity before = Robolectric.setupActivity(MainActivity.class);
		// With no stored login, MainActivity's first act is to start LoginActivity.
		assertEquals(LoginActivity.class.getName(), shadowOf(before).getNextStartedActivity().getComponent().getClassName());

		Intent next = login("newuser@mail.example", password);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId("newuser@mail.example"), prefs.getLong("currentUserId", 0));
		// A new account gets exactly one wallet on the server.
		assertEquals(1, server.bookcasesOf(userId("newuser@mail.example")).size());
	}

	@Test
	public void anEmailAlreadyRegisteredIsRefused() {
		assertEquals("Registration Error!", register(CUSTOMER));
	}

	@Test
	public void aWrongPasswordShowsLoginErrorThenTheRightOneLogsIn() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.email, CUSTOMER);
		type(activity, R.id.password, "wrong");
		activity.findViewById(R.id.btnLogin).performClick();
		// Closing the error dialog with its neutral button returns to LoginActivity, checked two
		// lines below.
		expectDialog("Login Error!").getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		assertEquals(0, prefs.getLong("currentUserId", 0));
		assertEquals(LoginActivity.class.getName(), waitForStarted(activity).getComponent().getClassName());

		assertEquals(MainActivity.class.getName(), login(CUSTOMER, "customer1").getComponent().getClassName());
		// A successful login must not leave the password in preferences.
		assertFalse(prefs.contains("password"));
	}

	@Test
	public void loginChecksTheFieldsBeforeSending() {
		// The checks run in order: an empty email, then a malformed email, then an empty password,
		// each reported as an error on its field.
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("This field is required!", error(activity, R.id.email));
		type(activity, R.id.email, "not-an-email");
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("Not a valid email!", error(activity, R.id.email));
		type(activity, R.id.email, CUSTOMER);
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("This field is required!", error(activity, R.id.password));
	}

	@Test
	public void forgottenPasswordIsResetAndMailed() {
		register("forgetful@mail.example");
		String old = server.mailedPassword("forgetful@mail.example");
		ForgotPasswordActivity activity = Robolectric.setupActivity(ForgotPasswordActivity.class);
		// "forgetful" has no domain part, so it is refused before any request is sent.
		type(activity, R.id.reset_password_email, "forgetful");
		activity.findViewById(R.id.btnResetPassword).performClick();
		assertEquals("Not a valid email!", error(activity, R.id.reset_password_email));
		type(activity, R.id.reset_password_email, "nobody@mail.example");
		activity.findViewById(R.id.btnResetPassword).performClick();
		// An unknown address shows the "Error" toast, gives no success dialog and keeps the screen
		// open.
		expectToast("Error");
		assertNotEquals("Successful Password Reset!", dialogTitle(ShadowAlertDialog.getLatestAlertDialog()));
		assertFalse(activity.isFinishing());
		type(activity, R.id.reset_password_email, "forgetful@mail.example");
		activity.findViewById(R.id.btnResetPassword).performClick();
		// The reset finishes in the background, so the test waits until the mailed password
		// differs from the one sent at registration.
		waitFor(() -> !old.equals(server.mailedPassword("forgetful@mail.example")));
		expectDialog("Successful Password Reset!");
		String password = server.mailedPassword("forgetful@mail.example");
		assertEquals(MainActivity.class.getName(), login("forgetful@mail.example", password).getComponent().getClassName());
	}

	@Test
	public void passwordIsChangedFromTheHomeScreen() {
		register("changer@mail.example");
		signIn("changer@mail.example");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.changePasswordButton).performClick();
		// MainActivity starts the change screen for a result with the user id and email extras, so
		// the test builds the screen from that same intent.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		Activity change = Robolectric.buildActivity(ChangePasswordActivity.class, started.intent).setup().get();
		type(change, R.id.new_password, "secret1");
		type(change, R.id.new_password_confirm, "secret2");
		change.findViewById(R.id.saveChangePassword).performClick();
		assertEquals("Please confirm your password again.", error(change, R.id.new_password_confirm));
		type(change, R.id.new_password_confirm, "secret1");
		change.findViewById(R.id.saveChangePassword).performClick();
		waitFor(change::isFinishing);
		Intent result = shadowOf(change).getResultIntent();
		assertEquals("Your Password Updated", result.getStringExtra("result"));
		// Hands the result back to MainActivity, whose onActivityResult shows the "result" extra
		// as a toast.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
		assertEquals("Your Password Updated", ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.contains("password"));
		assertEquals(MainActivity.class.getName(), login("changer@mail.example", "secret1").getComponent().getClassName());
	}

	@Test
	public void notificationAndThemeSettingsAreStoredAndShownAgain() {
		register("settler@mail.example");
		signIn("settler@mail.example");
		final Activity settings;
		// The block is synchronized on server, and the assertion inside it relies on the click
		// happening before the settings have arrived.
		synchronized (server) {
			settings = Robolectric.setupActivity(ConfigSettingsActivity.class);
			// Pressed before the settings have loaded, save sends nothing.
			settings.findViewById(R.id.saveSettings).performClick();
			assertFalse(settings.isFinishing());
		}
		// The theme spinner gets an adapter only once loading has finished, so this is the wait
		// for the settings.
		waitFor(() -> ((android.widget.Spinner) settings.findViewById(R.id.themeOptionsSpinner)).getAdapter() != null);
		choose(settings, R.id.notificationOptionsSpinner, "eMail");
		choose(settings, R.id.themeOptionsSpinner, "Red");
		settings.findViewById(R.id.saveSettings).performClick();
		expectToast("Saved Successfully");
		ConfigSettings stored = server.configSettings(prefs.getLong("configSettingsId", 0));
		// The shown labels differ from the stored values: "eMail" is saved as "email" and "Red" as
		// "ff0000", which MainActivity turns into Color.parseColor("#ff0000").
		assertEquals("email", stored.getNotificationPreference());
		assertEquals("ff0000", stored.getCommaDelimitedConfigValues());
		assertNotNull(stored.getNotificationTopic());

		Activity again = Robolectric.setupActivity(ConfigSettingsActivity.class);
		waitFor(() -> "Red".equals(String.valueOf(((android.widget.Spinner) again.findViewById(R.id.themeOptionsSpinner)).getSelectedItem())));
		assertEquals("eMail", ((android.widget.Spinner) again.findViewById(R.id.notificationOptionsSpinner)).getSelectedItem());

		login("settler@mail.example", server.mailedPassword("settler@mail.example"));
		// Logging in copies the stored theme into the mainLayoutTheme preference that MainActivity
		// reads.
		assertEquals("ff0000", prefs.getString("mainLayoutTheme", null));

		// Settings that can't be fetched leave the screen open with nothing to save.
		prefs.edit().putLong("configSettingsId", 999999).commit();
		Activity unknown = Robolectric.setupActivity(ConfigSettingsActivity.class);
		waitFor(() -> ((android.widget.Spinner) unknown.findViewById(R.id.themeOptionsSpinner)).getAdapter() != null);
		unknown.findViewById(R.id.saveSettings).performClick();
		settle();
		assertFalse(unknown.isFinishing());
	}

	@Test
	public void logoutFromTheWalletLeadsBackToLogin() {
		signIn(CUSTOMER);
		WalletDialogActivity wallet = Robolectric.setupActivity(WalletDialogActivity.class);
		waitFor(() -> ((android.widget.Spinner) wallet.findViewById(R.id.wallets)).getAdapter() != null);
		click(wallet, "Logout");
		expectToast("Logged out");
		// Logout clears the stored user id and starts the next screen; feeding that intent to
		// MainActivity shows that it falls back to LoginActivity.
		Intent home = shadowOf(wallet).getNextStartedActivity();
		assertEquals(0, prefs.getLong("currentUserId", 0));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void printerSettingsAreSavedAndShownNextTime() {
		// Printer settings need no signed-in user; saving shows a toast, finishes the screen, and
		// the next screen shows the saved values.
		PrinterSettingsActivity printer = Robolectric.setupActivity(PrinterSettingsActivity.class);
		type(printer, R.id.printer_ip_input, "127.0.0.1");
		choose(printer, R.id.printer_type_spinner, "Star");
		printer.findViewById(R.id.savePrinterSettings).performClick();
		assertEquals("Saved Successfully", ShadowToast.getTextOfLatestToast());
		assertTrue(printer.isFinishing());

		PrinterSettingsActivity again = Robolectric.setupActivity(PrinterSettingsActivity.class);
		assertEquals("127.0.0.1", text(again, R.id.printer_ip_input));
		assertEquals("Star", ((android.widget.Spinner) again.findViewById(R.id.printer_type_spinner)).getSelectedItem());
		// Choosing "Star" stores a brand other than "NoBrand".
		assertNotEquals("NoBrand", prefs.getString("printerBrand", null));
	}
}
