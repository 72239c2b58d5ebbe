/*
 * Exercises the merchant's order kiosk and reports end to end. Orders are planted in the fake
 * server as activity-log entries of type o. Each test walks from the dashboard to the order list,
 * taps rows and buttons, and reads the stored entries back to check how their status changed. The
 * merchant helper must run before order, because it fills the merchant field that order and the
 * status checks rely on. Other tests cover the kiosk's timed refresh, printing to a local socket
 * on port 9100, the customer and weekday reports, and the push message that opens the kiosk and
 * posts a notification.
 */
package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.ListView;

import com.github.mikephil.charting.charts.BarChart;
import com.google.firebase.messaging.RemoteMessage;
import com.zenredex.amobile.activity.ActivitiesLogActivity;
import com.zenredex.amobile.activity.ActivityLogFirebaseMessagingService;
import com.zenredex.amobile.activity.ConfirmOrderActivity;
import com.zenredex.amobile.activity.LogsDialogActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.OrderListActivity;
import com.zenredex.amobile.activity.RejectOrderActivity;
import com.zenredex.amobile.activity.ShowMerchantReportActivity;
import com.zenredex.amobile.activity.ShowTrafficByWeekdayReportActivity;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.model.CustomerLoyalty;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

public class OrderTest extends AppTest {

	/**
	 * Set by merchant(email) and read by order() and by each test's server lookups, so it holds
	 * the id of the most recent merchant created.
	 */
	private long merchant;

	/**
	 * Registers the user, names their own card and signs in. It then stores the email with commit,
	 * so the value is written before any screen starts. Returns the new user id.
	 */
	private long merchant(String email) {
		server.register(email);
		merchant = userId(email);
		server.ownLink(merchant).setFirstName("Green Grocer");
		signIn(email);
		prefs.edit().putString("currentUserEmail", email).commit();
		return merchant;
	}

	/** An order as the kiosk leaves it in the merchant's activity log. */
	private ActivityLog order(long orderId, String status, String actionType, long tip) {
		// The entry is filed under the current merchant field, so merchant() must already have
		// run. The subject holds the order number and payment token as JSON, and the content holds
		// the order details. Amounts are integers, such as subtotal 1500 and tax 195.
		ActivityLog log = new ActivityLog();
		log.setUserId(merchant);
		log.setActivityType("o");
		log.setActivityStatus(status);
		log.setActivityActionType(actionType);
		log.setCommunicationValue("4165550199");
		log.setActivitySubject("{\"orderId\":" + orderId + ",\"paymentStatus\":\"success\",\"token\":\" Paid by card\"}");
		log.setActivityContent("{\"orderType\":\"Pick up\",\"phoneOS\":\"android\",\"instructions\":\"No onions\",\"userPhoneNumber\":\"4165550199\","
				+ "\"subTotal\":1500,\"tax\":195,\"tip\":" + tip + ",\"total\":1920,\"selectedTipPercentage\":15,"
				+ "\"finalOrderItems\":[{\"name\":\"Latte (large)\",\"optionName\":\"Oat milk\",\"count\":2}]}");
		// Returns whatever addActivityLog gives back. The polling test edits this returned entry
		// after it has been added.
		return server.addActivityLog(log);
	}

	private OrderListActivity kiosk() {
		LogsDialogActivity logs = dashboard();
		// Drops the launches recorded so far, so the next started screen that is followed is the
		// one this click opens.
		forgetStarted();
		logs.findViewById(R.id.show_orders).performClick();
		OrderListActivity orders = follow(OrderListActivity.class);
		// The header carries the month's tip total once loading is done, even when no order is
		// active, so this wait also works for an empty kiosk.
		waitFor(() -> text(orders, R.id.mobile_kiosk_name).contains("Month's Tips"));
		return orders;
	}

	private static ListView rows(OrderListActivity orders, int count) {
		ListView rows = (ListView) orders.findViewById(R.id.activitiesLogList);
		// Waits for both an adapter and the exact row count, which is why callers also use it to
		// assert how many orders are listed.
		waitFor(() -> rows.getAdapter() != null && rows.getCount() == count);
		return rows;
	}

	@Test
	public void theDashboardCountsTheInboxAndAnUnreadEntryBecomesRead() {
		merchant("inbox@shop.example");
		ActivityLog request = new ActivityLog();
		request.setUserId(merchant);
		// A type r entry with status n is the unread service request that the inbox label counts.
		request.setActivityType("r");
		request.setActivityStatus("n");
		request.setActivitySubject("Service Request");
		request.setActivityContent("Cater my party");
		server.addActivityLog(request);
		LogsDialogActivity logs = dashboard();
		waitFor(() -> text(logs, R.id.show_received_activities).equals("Inbox(1)"));

		forgetStarted();
		logs.findViewById(R.id.show_received_activities).performClick();
		ActivitiesLogActivity inbox = follow(ActivitiesLogActivity.class);
		assertEquals("Received Activities", inbox.getTitle().toString());
		ListView rows = list(inbox, R.id.activitiesLogList);
		tapRow(rows, 0);
		waitFor(() -> text(inbox, R.id.activityMessageTextView).equals("Cater my party"));
		// Opening the row is what marks it as read: the stored status changes from n to v.
		assertEquals("v", server.activityLogs(merchant, "r").get(0).getActivityStatus());

		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		forgetStarted();
		main.findViewById(R.id.sentActivitiesButton).performClick();
		assertEquals("Sent Activities", follow(ActivitiesLogActivity.class).getTitle().toString());
	}

	@Test
	public void theKioskShowsOrdersWithTheirPaymentStatusAndTips() {
		merchant("kiosk@shop.example");
		String[][] statuses = {{"ps", "Payment Successful"}, {"po", "Authorized"}, {"no", "Pay in Person"},
				{"eo", "Mobile Pay Failed"}, {"ca", "Cancelled"}, {"so", "Rejected"}};
		// Orders 7000 to 7005 each carry one action type and a tip of 100. The six tips add up to
		// 600, which the header shows as $6.00.
		for (int i = 0; i < statuses.length; i++) order(7000 + i, "v", statuses[i][0], 100);
		OrderListActivity orders = kiosk();
		assertEquals("Green Grocer's Self Ordering Kiosk", orders.getActionBar().getTitle().toString());
		waitFor(() -> text(orders, R.id.mobile_kiosk_name).endsWith("(Month's Tips: $6.00)"));
		ListView rows = rows(orders, 6);
		for (int i = 0; i < statuses.length; i++) {
			// The newest order is listed first.
			tapRow(rows, statuses.length - 1 - i);
			// Worked through: i = 0 taps the last row, which is order 7000 with action ps. i = 5
			// taps row 0, which is order 7005, so the message checks after the loop see 7005.
			assertEquals(statuses[i][1], text(orders, R.id.payment_status));
		}
		assertTrue(text(orders, R.id.activityMessageTextView).startsWith("Order Number 7005"));
		assertTrue(text(orders, R.id.activityMessageTextView).contains("No onions"));
	}

	@Test
	public void anOrderIsConfirmedMadeReadyAndArchived() {
		merchant("chef@shop.example");
		// With status n, the selected row offers the confirm button.
		order(7100, "n", "ps", 0);
		OrderListActivity orders = kiosk();
		ListView rows = rows(orders, 1);
		tapRow(rows, 0);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.confirm_order).getVisibility());
		forgetStarted();
		orders.findViewById(R.id.confirm_order).performClick();
		ConfirmOrderActivity confirm = follow(ConfirmOrderActivity.class);
		// The preparation-time choices arrive asynchronously, so the test waits for the spinner's
		// adapter before choosing.
		waitFor(() -> ((android.widget.Spinner) confirm.findViewById(R.id.prepTimeSpinner)).getAdapter() != null);
		choose(confirm, R.id.prepTimeSpinner, "5-10 Minutes");
		confirm.findViewById(R.id.saveConfirmation).performClick();
		// Confirming stores status c, and it keeps the chosen preparation time in the
		// communication method field of the same entry.
		assertEquals("Saved", result(confirm));
		ActivityLog stored = server.activityLogs(merchant, "o").get(0);
		assertEquals("c", stored.getActivityStatus());
		assertEquals("5-10 Minutes", stored.getCommunicationMethod());
		assertTrue(stored.getActivitySubject().contains("7100"));

		// Refresh reloads the list so the confirmed status shows and the done button appears.
		click(orders, "Refresh");
		waitFor(() -> orders.findViewById(R.id.update_order_to_done).getVisibility() == View.VISIBLE);
		orders.findViewById(R.id.update_order_to_done).performClick();
		// stored is the object the server handed out, and the test watches its status move from c
		// to s and then to a without fetching it again.
		waitFor(() -> "s".equals(stored.getActivityStatus()) && orders.findViewById(R.id.update_order_to_archive).getVisibility() == View.VISIBLE);
		orders.findViewById(R.id.update_order_to_archive).performClick();
		// Once its only order is archived, the active list is empty, but History still lists the
		// archived order.
		waitFor(() -> text(orders, R.id.mobile_kiosk_name).equals("No Active Orders"));
		assertEquals("a", stored.getActivityStatus());
		click(orders, "History");
		tapRow(rows(orders, 1), 0);
		assertTrue(text(orders, R.id.activityMessageTextView).startsWith("Order Number 7100"));
	}

	@Test
	public void archivingTheLastRowSelectsTheOrderLeft() {
		merchant("tidy@shop.example");
		// The newest order is listed first, so row 0 is 7151 with status c and row 1 is 7150 with
		// status s. Tapping row 1 therefore selects the order that can be archived.
		order(7150, "s", "ps", 0);
		order(7151, "c", "ps", 0);
		OrderListActivity orders = kiosk();
		tapRow(rows(orders, 2), 1);
		orders.findViewById(R.id.update_order_to_archive).performClick();
		rows(orders, 1);
		// After 7150 is archived, 7151 is selected. Because its status is c, it offers done
		// instead of archive.
		waitFor(() -> orders.findViewById(R.id.update_order_to_archive).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.update_order_to_done).getVisibility());
	}

	@Test
	public void aRejectedOrderCanBeHidden() {
		merchant("picky@shop.example");
		// An n order with action no, which is pay in person, is the one rejected here.
		order(7200, "n", "no", 0);
		OrderListActivity orders = kiosk();
		tapRow(rows(orders, 1), 0);
		forgetStarted();
		orders.findViewById(R.id.reject_order).performClick();
		final RejectOrderActivity reject;
		// While this thread holds the server's monitor, the screen's request stays unanswered,
		// which lets save be pressed before anything has loaded. settle() after the block lets the
		// load finish.
		synchronized (server) {
			reject = follow(RejectOrderActivity.class);
			// Pressed before the order has loaded, save does nothing.
			reject.findViewById(R.id.save_reject).performClick();
			assertFalse(reject.isFinishing());
		}
		settle();
		type(reject, R.id.order_rejection_edittext, "Sold out of lattes");
		reject.findViewById(R.id.save_reject).performClick();
		assertEquals("Saved", result(reject));
		ActivityLog stored = server.activityLogs(merchant, "o").get(0);
		// Rejection sets status r and keeps the reason in the communication method field. On a
		// reopened kiosk, the archive button for that order reads Hide.
		assertEquals("r", stored.getActivityStatus());
		assertEquals("Sold out of lattes", stored.getCommunicationMethod());
		OrderListActivity again = kiosk();
		tapRow(rows(again, 1), 0);
		assertEquals("Hide", text(again, R.id.update_order_to_archive));
	}

	@Test
	public void theKioskPollsForOrdersUntilItCloses() {
		merchant("poller@shop.example");
		order(7500, "c", "ps", 0);
		LogsDialogActivity logs = dashboard();
		forgetStarted();
		logs.findViewById(R.id.show_orders).performClick();
		// Built through a controller rather than follow, so the test can later pause, stop and
		// destroy it.
		ActivityController<OrderListActivity> kiosk = Robolectric.buildActivity(OrderListActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		OrderListActivity orders = kiosk.get();
		rows(orders, 1);
		// A list with no new order keeps the polling going; an order without a payment status shows.
		order(7501, "n", "ps", 0).setActivitySubject("{\"orderId\":7501,\"token\":\"\"}");
		// Advancing the main looper's clock by 25 seconds runs whatever the kiosk has scheduled in
		// that span. The second row appearing shows that a poll ran.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		rows(orders, 2);
		assertTrue(text(orders, R.id.activityMessageTextView).startsWith("Order Number 7501"));

		// After the kiosk is destroyed, a new order plus 30 more seconds leave the list at two
		// rows, so polling ends with the screen.
		kiosk.pause().stop().destroy();
		order(7502, "n", "ps", 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		settle();
		assertEquals(2, rows(orders, 2).getCount());
	}

	/** A printer on this machine: the bytes it receives on port 9100. */
	private static CompletableFuture<String> printer() throws Exception {
		// The socket is bound on loopback before the kiosk opens, with a backlog of 5, so the
		// kiosk's first connection is accepted rather than refused.
		ServerSocket listener = new ServerSocket(9100, 5, InetAddress.getByName("127.0.0.1"));
		return CompletableFuture.supplyAsync(() -> {
			ByteArrayOutputStream ticket = new ByteArrayOutputStream();
			// The resource block closes the listener whether the reads succeed or time out, which
			// frees port 9100 for the next call.
			try (ServerSocket closing = listener) {
				// Each accept waits at most 20 seconds, so a kiosk that never connects fails the
				// future instead of hanging the test.
				listener.setSoTimeout(20000);
				// The kiosk connects once to check the printer when it opens, then to print.
				for (int i = 0; i < 2; i++) {
					try (Socket socket = listener.accept(); InputStream in = socket.getInputStream()) {
						// Each connection is read to end of stream into one shared buffer. The
						// result is therefore everything sent over both connections, decoded as
						// UTF-8.
						in.transferTo(ticket);
					}
				}
			} catch (Exception e) {
				// The unchecked wrapper surfaces as an ExecutionException from get() in print.
				throw new RuntimeException(e);
			}
			return new String(ticket.toByteArray(), StandardCharsets.UTF_8);
		});
	}

	private String print(String brand) throws Exception {
		merchant(brand + "@printer.example");
		order(7300, "c", "ps", 0);
		// The printer's address and brand go into preferences before the kiosk opens, because the
		// kiosk checks the printer when it starts.
		prefs.edit().putString("strAddressIp", "127.0.0.1").putString("printerBrand", brand).commit();
		CompletableFuture<String> ticket = printer();
		OrderListActivity orders = kiosk();
		rows(orders, 1);
		orders.findViewById(R.id.printer_order).performClick();
		expectToast("Trying to print...");
		// Blocks until the fake printer has handled both connections or failed.
		return ticket.get();
	}

	@Test
	public void kitchenTicketsReachTheDefaultAndTheStarPrinter() throws Exception {
		// Each brand runs a full print with its own merchant email. The second run can bind port
		// 9100 again because the first run's listener was closed before its future completed.
		for (String brand : new String[] {"NoBrand", "Star"}) {
			String ticket = print(brand);
			assertTrue(ticket.contains("Green Grocer\n"));
			assertTrue(ticket.contains("Order 7300"));
			assertTrue(ticket.contains("2 Latte  Oat milk"));
			assertTrue(ticket.contains("http://green.kiosk.example/"));
		}
	}

	@Test
	public void anUnconfiguredPrinterIsReportedWhenTheKioskOpens() {
		merchant("noprinter@shop.example");
		// No strAddressIp is stored in this test, so opening the kiosk shows the not-configured
		// toast.
		prefs.edit().putString("printerBrand", "NoBrand").commit();
		OrderListActivity orders = kiosk();
		assertTrue(org.robolectric.shadows.ShadowToast.showedToast("The Printer IP is not configured."));
		assertTrue(text(orders, R.id.mobile_kiosk_name).startsWith("No Active Orders"));
	}

	@Test
	public void reportsShowStampsCustomersAndVisitsByWeekday() {
		long id = merchant("reports@shop.example");
		// Four cards are created, two of them holding a single point. The report then shows 50%
		// one-time customers out of a total of 4, and 50.00% regulars.
		for (int points : new int[] {1, 5, 9, 1}) {
			CustomerLoyalty card = new CustomerLoyalty();
			card.setServiceProviderUserId(id);
			card.setServiceReceiverEmail("c" + points + "@mail.example");
			card.setTotalPoints(points);
			server.addLoyaltyCard(card);
		}
		Calendar monday = Calendar.getInstance();
		// Moves the calendar to Monday of the current week while keeping the time of day. Both
		// visits fall on that day.
		monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
		server.addVisit(id, monday.getTimeInMillis());
		server.addVisit(id, monday.getTimeInMillis());

		LogsDialogActivity logs = dashboard();
		forgetStarted();
		logs.findViewById(R.id.show_merchant_report).performClick();
		ShowMerchantReportActivity report = follow(ShowMerchantReportActivity.class);
		waitFor(() -> text(report, R.id.businessTitle_label).length() > 0);
		assertEquals("Green Grocer ", text(report, R.id.businessTitle_label));
		assertEquals("One Time Customers: 50% (Total: 4)", text(report, R.id.onetime_customer_label));
		assertTrue(text(report, R.id.regularCustomerRatioProgressBar_label).startsWith("Ragulars: 50.00%"));

		logs.findViewById(R.id.show_weekday_report).performClick();
		ShowTrafficByWeekdayReportActivity weekdays = follow(ShowTrafficByWeekdayReportActivity.class);
		BarChart chart = (BarChart) weekdays.findViewById(R.id.weekday_chart);
		waitFor(() -> chart.getData() != null);
		// The chart starts with Monday: the first bar is Mon with a value of 2, and there are
		// seven bars in all.
		assertEquals("Mon", chart.getData().getXVals().get(0));
		assertEquals(2f, chart.getData().getDataSet().getEntries().get(0).getVal(), 0);
		assertEquals(7, chart.getData().getDataSet().getEntries().size());
	}

	@Test
	public void aPushOpensTheOrderListAndNotifiesOfTheNewOrder() {
		merchant("pushed@shop.example");
		ActivityLogFirebaseMessagingService service = Robolectric.setupService(ActivityLogFirebaseMessagingService.class);
		forgetStarted();
		// The message text travels under the data key of the payload.
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", "New order 7400")));
		Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(OrderListActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(merchant, opened.getLongExtra("currentUserId", 0));
		assertEquals("pushed@shop.example", opened.getStringExtra("currentUserEmail"));
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id 5961 it was posted under.
		Notification notification = shadowOf(manager).getNotification(5961);
		assertEquals("New Order!", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("New order 7400", notification.extras.getString(Notification.EXTRA_TEXT));
		// The next order's announcement releases the speech engine of the one before.
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		service.onMessageReceived(new RemoteMessage(Collections.singletonMap("data", "New order 7401")));
		assertTrue(shadowOf(first).isShutdown());
	}
}
