package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.zenredex.amobile.activity.LinksActivity;
import com.zenredex.amobile.activity.LoginActivity;
import com.zenredex.amobile.activity.LogsDialogActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.SaveLinkActivity;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.Link;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import lolservice.LolService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * Runs the app against the backend stand-in, started once in this process. Each test starts from
 * empty preferences, as a new install would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected static final String MERCHANT = "merchant@shop.example";
	protected LolService server;
	protected SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		server = LolService.start();
		Helper.killHttpSession();
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		prefs.edit().clear().commit();
		// The device's notification sound, which the app plays for new orders and stamps.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
				new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	/** Lets the requests a test leaves under way end within it, not in the next test. */
	@After
	public void finishRequests() {
		settle();
	}

	/** Runs the main looper until the condition holds, while the app's tasks talk to the server. */
	protected static void waitFor(BooleanSupplier condition) {
		boolean holds = condition.getAsBoolean();
		for (int i = 0; i < 400 && !holds; i++) {
			// Thread.sleep would only move Robolectric's clock; this waits for the task threads.
			LockSupport.parkNanos(20_000_000L);
			shadowOf(Looper.getMainLooper()).idle();
			holds = condition.getAsBoolean();
		}
		assertTrue("timed out", holds);
	}

	/** Lets the tasks under way finish and their results show. */
	protected static void settle() {
		int[] rounds = {0};
		waitFor(() -> ++rounds[0] > 15);
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** Clicks the visible view showing this text, as a person would (for buttons named only by onClick). */
	protected static void click(Activity activity, String text) {
		View view = find(activity.getWindow().getDecorView(), text);
		assertTrue("no view shows " + text, view != null);
		view.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Chooses an item of a spinner and lets its listener run. */
	protected static void choose(Activity activity, int id, String item) {
		Spinner spinner = (Spinner) activity.findViewById(id);
		for (int i = 0; i < spinner.getCount(); i++) {
			if (item.equals(spinner.getItemAtPosition(i).toString())) spinner.setSelection(i);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(item, spinner.getSelectedItem().toString());
	}

	protected static String error(Activity activity, int id) {
		CharSequence error = ((EditText) activity.findViewById(id)).getError();
		return error == null ? null : error.toString();
	}

	/** Waits for a dialog with this title (spaces around it aside) and returns it. */
	protected static AlertDialog expectDialog(String title) {
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && title.equals(dialogTitle(ShadowAlertDialog.getLatestAlertDialog()).trim()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static String dialogTitle(AlertDialog dialog) {
		return shadowOf(dialog).getTitle().toString();
	}

	protected static void expectToast(String text) {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static Intent waitForStarted(Activity activity) {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return started[0];
	}

	/** Logs in through LoginActivity as the app's start does, and returns the next screen's intent. */
	protected Intent login(String email, String password) {
		forgetStarted();
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		type(activity, R.id.email, email);
		type(activity, R.id.password, password);
		activity.findViewById(R.id.btnLogin).performClick();
		return waitForStarted(activity);
	}

	/** Forgets the screens started so far, so that the next one read is started by what follows. */
	protected static void forgetStarted() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** Opens the screen that the app started last, checking that it is the expected one. */
	protected static <T extends Activity> T follow(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue("nothing was started", intent != null);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** Hands a finished screen's result back to the screen that started it. */
	protected static void returnResult(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static String result(Activity finished) {
		waitFor(finished::isFinishing);
		return shadowOf(finished).getResultIntent().getStringExtra("result");
	}

	/** Answers YES (the positive button) in the dialog shown last. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	protected static ListView list(Activity activity, int id) {
		ListView list = (ListView) activity.findViewById(id);
		waitFor(() -> list.getAdapter() != null);
		return list;
	}

	protected static void tapRow(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
	}

	/** The signed-in user of the card helpers. */
	protected long owner;

	/** A new user's main pocket, opened from the wallet (B1, B6). */
	protected LinksActivity pocket(String email) {
		server.register(email);
		signIn(email);
		owner = userId(email);
		WalletDialogActivity wallet = Robolectric.setupActivity(WalletDialogActivity.class);
		ListView books = list(wallet, R.id.books_list);
		forgetStarted();
		tapRow(books, 0);
		return follow(LinksActivity.class);
	}

	/** Adds a card to the pocket through its form (B9). */
	protected Link addCard(LinksActivity links, String name, String email) {
		links.findViewById(R.id.addCardButton).performClick();
		SaveLinkActivity save = follow(SaveLinkActivity.class);
		type(save, R.id.firstName, name);
		type(save, R.id.occupation, "Baker");
		type(save, R.id.primaryEmail, email);
		((android.widget.RadioButton) save.findViewById(R.id.relayableRadioButton)).setChecked(true);
		save.findViewById(R.id.saveLink).performClick();
		assertEquals("Saved", result(save));
		returnResult(links, save);
		expectToast("Saved");
		Link added = null;
		for (Link link : server.linksInBook(server.booksOf(owner).get(0).getBookId())) {
			if (name.equals(link.getFirstName())) added = link;
		}
		return added;
	}

	/** The business dashboard of the signed-in user, opened from the home screen. */
	protected static LogsDialogActivity dashboard() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.dashboardButton).performClick();
		return follow(LogsDialogActivity.class);
	}

	protected long userId(String email) {
		return server.userByEmail(email).id;
	}

	/** Signs the user in as LoginActivity leaves the preferences. */
	protected void signIn(String email) {
		LolService.User user = server.userByEmail(email);
		prefs.edit().putLong("currentUserId", user.id).putString("userName", email)
				.putLong("configSettingsId", user.configSettingsId).commit();
	}
}
