/*
 * Shows a service provider's active orders as a selectable list, polls the server for them, and
 * lets staff confirm, reject, finish, archive or print the selected order. onCreate reads the user
 * id and email from the launching intent, starts a business-link lookup whose displayLink callback
 * sets the action-bar title and the name used on printed tickets, and schedules a repeating list
 * fetch on a Handler. Each fetch returns through displayOrderList, which re-selects a row, redraws
 * the detail pane with createOrderContent, sets button visibility with refreshOrderControls and
 * rebinds every listener. The fields selectedListItem and currentActivityLog carry the selection
 * between polls and into the button handlers.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpGetLinkByUserIdAsyncResponse;
import com.zenredex.amobile.HttpOrdersAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.OrderSimpleArrayAdapter;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.model.KitchenWorkOrder;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.model.Order;
import com.zenredex.amobile.model.OrderDTO;
import com.zenredex.amobile.model.OrderItemDTO;
import com.zenredex.amobile.printer.Printer;
import com.zenredex.amobile.printer.PrinterException;
import com.zenredex.amobile.printer.PrinterFactory;
import com.zenredex.amobile.task.GetLinkByServiceProviderIdAsyncTask;
import com.zenredex.amobile.task.GetOrderContentAsyncTask;
import com.zenredex.amobile.task.GetOrderListAsyncTask;
import com.zenredex.amobile.task.GetOrdersDataMapAsyncTask;
import com.zenredex.amobile.task.UpdateActivityLogStatusAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class OrderListActivity extends Activity implements HttpOrdersAsyncResponse, HttpGetLinkByUserIdAsyncResponse {
	protected Context context;
	/**
	 * Read from the intent extras; passed as a string to every list fetch and as a long to the
	 * link and data-map tasks.
	 */
	private long currentUserId;
	/**
	 * Set to "o" in onCreate and sent as the second argument of each list fetch.
	 */
	private String activityType;
	private Handler handler;
	/**
	 * Position of the highlighted row, kept across polls; it starts at 0, so the first poll
	 * selects the first row, and a row click overwrites it.
	 */
	private int selectedListItem;
	private SharedPreferences prefs;
	private final Gson gson = new Gson();
	/**
	 * The order that the confirm, reject, done, archive and print handlers act on; it is reset
	 * from selectedListItem on each refresh and on each row click.
	 */
	private ActivityLog currentActivityLog;
	/**
	 * Stays null until displayLink runs, and the print handler returns early while it is null.
	 */
	private Link businessInfoLink;
	private String currentUserEmail;


	// ================================================================================================
	// Overriden Functions - START
	// ================================================================================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		setContentView(R.layout.orders_activity);
		prefs = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so this screen must be started with extras holding
        // currentUserId and currentUserEmail.
        currentUserId	 = intent.getExtras().getLong("currentUserId");
        currentUserEmail = intent.getExtras().getString("currentUserEmail");
		
		activityType = "o";
		
		//Async task to get businessName 
		new GetLinkByServiceProviderIdAsyncTask(this).execute(currentUserId);

		//Allow network access on the main thread
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}

		// The Runnable re-posts itself after each run, so the first fetch happens after 1 second
		// and later ones every 25 seconds, until onDestroy removes the queued callbacks.
		handler = new Handler();
		final Runnable r = new Runnable() {
			public void run() {
				new GetOrderListAsyncTask(OrderListActivity.this).execute(String.valueOf(currentUserId), activityType, "active");
				handler.postDelayed(this, 25000);
			}
		};
		handler.postDelayed(r, 1000);

		// The configured printer is opened and closed once at startup, so an unreachable address
		// shows up as a toast right away; the defaults are brand "Star" and an empty address.
		String printerBrand = prefs.getString("printerBrand", "Star");
		String printerIp= prefs.getString("strAddressIp", "");
		Printer printer = PrinterFactory.getPrinter(printerBrand);
		try {
			printer.initializePrinterConnection(printerIp);
		} catch (PrinterException e) {
			Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		// Runs whether or not the connection attempt threw, because the catch only shows a toast.
		printer.closePrinterConnection();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetches at once instead of waiting for the next poll; the data-map task's callback
		// appends the month's tips to whatever text the header holds when it arrives.
		new GetOrderListAsyncTask(this).execute(String.valueOf(currentUserId), activityType, "active");
		new GetOrdersDataMapAsyncTask(this).execute(currentUserId);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling, so a closed screen neither polls nor stays in memory.
		handler.removeCallbacksAndMessages(null);
	}
	// ================================================================================================
	// Overriden Functions - END 
	// ================================================================================================

	// ================================================================================================
	// Http Request Callback - START
	// ================================================================================================
	@Override
	public void displayOrderList(final List<ActivityLog> activitiesLog) {
		
		//Layout items
		final Button update_order_to_done = (Button) findViewById(R.id.update_order_to_done);
		Button printOrderButton = (Button) findViewById(R.id.printer_order);
		Button confirmOrderButton = (Button) findViewById(R.id.confirm_order);
		Button rejectOrderButton = (Button) findViewById(R.id.reject_order);
		Button archiveOrderButton = (Button) findViewById(R.id.update_order_to_archive);
		final TextView payment_status = (TextView) findViewById(R.id.payment_status);

		final ListView activitiesListView = (ListView) findViewById(R.id.activitiesLogList);
		final TextView activityMessageView = (TextView) findViewById(R.id.activityMessageTextView);
		
		// A null or empty result goes to the else branch, which hides the controls and shows a
		// placeholder.
		if (activitiesLog != null && activitiesLog.size() != 0) {
			// The list may have shrunk since the last poll, so the stored index is brought back
			// into it before the content is refreshed.
			selectedListItem = Math.min(selectedListItem, activitiesLog.size() - 1);
			// Example: with index 4 stored and a new poll returning 3 orders, min(4, 2) gives 2,
			// so the last row becomes current.
			currentActivityLog = activitiesLog.get(selectedListItem);
			// createOrderContent reads currentActivityLog in its parsed branch, so the field must
			// be assigned on the line before.
			createOrderContent(currentActivityLog);//refresh message content
			// if any order is new (n or v) plays ring
			for (ActivityLog activityLog : activitiesLog) {
				if(activityLog.getActivityStatus() != null && 
						(activityLog.getActivityStatus().equals("n") ||
								activityLog.getActivityStatus().equals("v"))){
					// The break plays the notification sound at most once per poll, however many
					// orders have status "n" or "v"; since polling repeats every 25 seconds, a
					// pending new order rings on each poll until its status changes.
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					r.play();
					break;
				}
			}

			if (activitiesLog == null) {
				Log.i("lol", "activitiesLog is null ");
			} else {
				Log.i("lol", "activitiesLog size is=" + activitiesLog.size());
			}
			//======================================================================================================
			// List Listener - START
			//======================================================================================================
			try {
				// A new adapter and new listeners are built on every poll, each replacing the
				// previous one, so each button keeps a single handler that sees the latest list.
				final OrderSimpleArrayAdapter adapter = new OrderSimpleArrayAdapter(this, R.layout.order_row, activitiesLog);
				adapter.setSelectItem(selectedListItem);
				activitiesListView.setAdapter(adapter);
				refreshOrderControls(activitiesLog.get(selectedListItem));
				adapter.notifyDataSetChanged();
				activitiesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
						// activitiesLog is the list captured by the poll that built this listener,
						// which is also the list the adapter shows.
						ActivityLog activityLog = activitiesLog.get(position);

						adapter.setSelectItem(position);
						selectedListItem = position;
						adapter.notifyDataSetChanged();
						currentActivityLog = activityLog;

						CheckBox typeIcon = (CheckBox) view.findViewById(R.id.newOrderCheckBox);
						// The label follows the action type; for example "ps" shows "Payment
						// Successful" on dark green and "po" shows "Authorized" on dark purple,
						// while a code not listed here keeps the previous text and colour.
						if (activityLog.getActivityActionType() != null) {
							payment_status.setVisibility(View.VISIBLE);
							if (activityLog.getActivityActionType().equals("ps")) {
								payment_status.setText("Payment Successful");
								payment_status.setBackgroundColor(context.getResources().getColor(R.color.darkGreen));
							} else if (activityLog.getActivityActionType().equals("po")) {
								payment_status.setText("Authorized");
								payment_status.setBackgroundColor(context.getResources().getColor(R.color.darkpurple));
							} else if (activityLog.getActivityActionType().equals("no")) {
								payment_status.setText("Pay in Person");
								payment_status.setBackgroundColor(context.getResources().getColor(R.color.darkRed));
							} else if (activityLog.getActivityActionType().equals("eo")) {
								payment_status.setText("Mobile Pay Failed");
								payment_status.setBackgroundColor(Color.RED);
							} else if (activityLog.getActivityActionType().equals("ca")) {
								payment_status.setText("Cancelled");
								payment_status.setBackgroundColor(Color.RED);
							} else if (activityLog.getActivityActionType().equals("so")) {
								payment_status.setText("Rejected");
								payment_status.setBackgroundColor(Color.RED);
							}
						}
						refreshOrderControls(activityLog);
						update_order_to_done.setTag(activityLog.getActivityLogId());// Tag order id for done
						// Only a status of "n" also starts GetOrderContentAsyncTask for the order
						// id; createOrderContent then draws the locally held content in every
						// case.
						if(activityLog.getActivityStatus().equals("n")){ //new
							new GetOrderContentAsyncTask(OrderListActivity.this).execute(activityLog.getActivityLogId());
						}
						createOrderContent(activityLog);
					}
				});
				//======================================================================================================
				// List Listener - END
				//======================================================================================================
				
				//======================================================================================================
				// Buttons Listeners - START
				//======================================================================================================
				confirmOrderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ConfirmOrderActivity.class);
						// REQUEST_FOR_ACTIVITY_ORDERLIST tells the confirm result apart from the
						// reject result, which uses REQUEST_FOR_ACTIVITY_MAIN.
						intent.putExtra("activityLogId", currentActivityLog.getActivityLogId());
						((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_ORDERLIST);
					}
				});

				rejectOrderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, RejectOrderActivity.class);
						intent.putExtra("activityLogId", currentActivityLog.getActivityLogId());
						((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_MAIN);
					}
				});

				update_order_to_done.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Sets status "s", which refreshOrderControls treats as done, then
						// requests the list again so the controls follow the new status.
						new UpdateActivityLogStatusAsyncTask(OrderListActivity.this).execute(String.valueOf(currentActivityLog.getActivityLogId()),
								"s");
						new GetOrderListAsyncTask(OrderListActivity.this).execute(String.valueOf(currentUserId), activityType, "active");
					}
				});

				archiveOrderButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Sets status "a", which refreshOrderControls treats as archived; for
						// rejected orders this same button is labelled "Hide".
						new UpdateActivityLogStatusAsyncTask(OrderListActivity.this).execute(String.valueOf(currentActivityLog.getActivityLogId()),
								"a");
						new GetOrderListAsyncTask(OrderListActivity.this).execute(String.valueOf(currentUserId), activityType, "active");
					}
				});
				
				printOrderButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The ticket needs the business name, which displayLink sets.
						if (businessInfoLink == null) return;
						String printerBrand = prefs.getString("printerBrand", "Star");
						String printerIp = prefs.getString("strAddressIp", "");
						Printer printer = PrinterFactory.getPrinter(printerBrand);
						// Stays false when the connection attempt throws, so printing is only
						// tried once the printer reports itself connected.
						boolean isConnected = false;
						try {
							printer.initializePrinterConnection(printerIp);
							isConnected = printer.isPrinterConnected();
						} catch (PrinterException e) {
							Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
						}				
						if(isConnected){
							// The subject holds the Order as JSON and the content holds the
							// OrderDTO as JSON; both are parsed again for each print.
							Order order = gson.fromJson(currentActivityLog.getActivitySubject(), Order.class);
							OrderDTO orderDTO = gson.fromJson(currentActivityLog.getActivityContent(), OrderDTO.class);
							
							KitchenWorkOrder kitchenWorkOrder = new KitchenWorkOrder();
							kitchenWorkOrder.setBusinessName(businessInfoLink.getFirstName());
							kitchenWorkOrder.setOrderNumber(String.valueOf(order.getOrderId()));
							// The pattern gives the abbreviated weekday and month, two-digit day
							// and year, and a 12-hour time with an AM/PM marker.
							kitchenWorkOrder.setOrderDate(new SimpleDateFormat("E MMM dd,yy hh:mm a").format(currentActivityLog.getActivityDateAndTime()));
							kitchenWorkOrder.setSpecialInstructions(orderDTO.getInstructions());
							
							List<String> items = new ArrayList<String>();
							int posLeftBrackets;
				            String name, strItemLine;
				            for(OrderItemDTO item : orderDTO.getFinalOrderItems()){
				            	// Names are cut at the first "(", for example count 2, name
				            	// "Burger (large)" and option "Cheese" give the line "2 Burger
				            	// Cheese", where the double space comes from the kept trailing
				            	// space.
				            	posLeftBrackets = item.getName().indexOf("(");
				            	name = item.getName();
				            	if(posLeftBrackets != -1){
				            		name = item.getName().substring(0, posLeftBrackets);
				            	}
				            	strItemLine = item.getCount()+" "+name+ " "+item.getOptionName();
				            	items.add(strItemLine);
				            }
							kitchenWorkOrder.setItems(items);
								
							// Both "ps" and "po" print as "Payment Successful", although the
							// on-screen label shows "Authorized" for "po".
							kitchenWorkOrder.setPaymentStatus(getFinalPyamentStatus(currentActivityLog.getActivityActionType()));
							kitchenWorkOrder.setBillboardMessage("Scan to view our daily specials & order safely (NO sign-up, NO app install, NO credit card)");
							// The host part is the lower-cased first word of the business name.
							kitchenWorkOrder.seteCashierURL("http://" + Helper.getFirstWord(businessInfoLink.getFirstName()).toLowerCase() + ".kiosk.example/");
							kitchenWorkOrder.setTotalPrice(Helper.formatLongDollarPrice(orderDTO.getTotal()).toString());
							
							try {
								printer.print(kitchenWorkOrder);
								Toast.makeText(context, "Trying to print...", Toast.LENGTH_SHORT).show();
							} catch (PrinterException e) {
								e.printStackTrace();
								Toast.makeText(context, "Print failed, try again", Toast.LENGTH_SHORT).show();
							} finally {
								// Closes the connection after a print attempt whether it succeeded
								// or threw.
								printer.closePrinterConnection();
							}
						}
					}
				});
				//======================================================================================================
				// Buttons Listeners - END
				//======================================================================================================
			} catch (Exception ex) {
				Log.i("lol", "catch exception couldn't show activitiesLog list ");
				ex.printStackTrace();
			} finally {
				Log.i("lol", "finally couldn't show activitiesLog list ");
			}
		} else {
			// Reached for a null or empty list: every action button and the payment label are
			// hidden, the header and message show placeholder text, and the list is cleared.
			update_order_to_done.setVisibility(View.GONE);
			confirmOrderButton.setVisibility(View.GONE);
			rejectOrderButton.setVisibility(View.GONE);
			printOrderButton.setVisibility(View.GONE);
			payment_status.setVisibility(View.GONE);
			archiveOrderButton.setVisibility(View.GONE);
			
			TextView mobileKioskNameTextView = (TextView) findViewById(R.id.mobile_kiosk_name);
			mobileKioskNameTextView.setText("No Active Orders");
			
			activityMessageView.setText("It may sound to be more work but actually it's smart to ask the customers to order themselves. Think about it… isn’t it boring to take orders on and on? Not to mention, the less contact you have with customers, the safer you keep yourself and your loved ones.");
			activitiesListView.setAdapter(null);// clean the list
		}
	}

	public void displayOrderContent(ActivityLog activityLog) {
	}

	/**
	 * Chooses which buttons show from the order status: "c" shows print and done, with reject
	 * hidden only when the action type is "ps"; "s" shows print and archive; "r" shows archive
	 * relabelled "Hide"; "a" shows only print; any other status is treated as new and shows
	 * confirm and reject.
	 */
	private void refreshOrderControls(final ActivityLog activityLog) {
		final TextView activityMessageView = (TextView) findViewById(R.id.activityMessageTextView);
		Button update_order_to_done = (Button) findViewById(R.id.update_order_to_done);
		Button printOrderButton = (Button) findViewById(R.id.printer_order);
		Button archiveOrderButton = (Button) findViewById(R.id.update_order_to_archive);
		Button confirmOrderButton = (Button) findViewById(R.id.confirm_order);
		Button rejectOrderButton = (Button) findViewById(R.id.reject_order);
		TextView payment_status = (TextView) findViewById(R.id.payment_status);
				
		// equals is called on the status, and in the "c" branch on the action type, so both must
		// be non-null for an order passed here.
		if (activityLog.getActivityStatus().equals("c")) {//accepted = c
			confirmOrderButton.setVisibility(View.GONE);
			if(activityLog.getActivityActionType().equals("ps")){
				rejectOrderButton.setVisibility(View.GONE);
			} else {
				rejectOrderButton.setVisibility(View.VISIBLE);
			}
			printOrderButton.setVisibility(View.VISIBLE);
			update_order_to_done.setVisibility(View.VISIBLE);
			archiveOrderButton.setVisibility(View.GONE);
		} else if (activityLog.getActivityStatus().equals("s")) { //Done = s
			update_order_to_done.setVisibility(View.GONE);
			confirmOrderButton.setVisibility(View.GONE);
			rejectOrderButton.setVisibility(View.GONE);
			printOrderButton.setVisibility(View.VISIBLE);
			archiveOrderButton.setVisibility(View.VISIBLE);
			payment_status.setVisibility(View.VISIBLE);
		} else if (activityLog.getActivityStatus().equals("r")) {//rejected = r
			update_order_to_done.setVisibility(View.GONE);
			confirmOrderButton.setVisibility(View.GONE);
			rejectOrderButton.setVisibility(View.GONE);
			printOrderButton.setVisibility(View.GONE);
			payment_status.setVisibility(View.VISIBLE);
			archiveOrderButton.setVisibility(View.VISIBLE);
			archiveOrderButton.setText("Hide");
		} else if (activityLog.getActivityStatus().equals("a")) {//archived = a
			update_order_to_done.setVisibility(View.GONE);
			confirmOrderButton.setVisibility(View.GONE);
			rejectOrderButton.setVisibility(View.GONE);
			printOrderButton.setVisibility(View.VISIBLE);
			payment_status.setVisibility(View.VISIBLE);
			archiveOrderButton.setVisibility(View.GONE);
		}else { //New order 
			update_order_to_done.setVisibility(View.GONE);
			printOrderButton.setVisibility(View.GONE);
			confirmOrderButton.setVisibility(View.VISIBLE);
			rejectOrderButton.setVisibility(View.VISIBLE);
			archiveOrderButton.setVisibility(View.GONE);
			payment_status.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Maps an action type to the payment line printed on the ticket, returning null for a code it
	 * does not list; the action type must be non-null.
	 */
	private String getFinalPyamentStatus(final String actionType){
		if(actionType.equals("ps") || actionType.equals("po")){
			return  "Payment Successful";
		} else if (actionType.equals("no")) {
			return  "Pay in Person";
		} else if (actionType.equals("eo")) {
			return  "Mobile Pay Failed";
		} else if (actionType.equals("ca")) {
			return  "Cancelled";
		} else if (actionType.equals("so")) {
			return  "Rejected";
		}
		return null;
	}

	/**
	 * Renders the detail pane in one of two ways: content holding "finalOrderItems" is parsed as
	 * OrderDTO JSON and turned into an HTML summary, while other content is shown as HTML as it
	 * stands. Null content or exactly "<pre></pre>" shows "No Content".
	 */
	private void createOrderContent(final ActivityLog activityLog) {
		final TextView activityMessageView = (TextView) findViewById(R.id.activityMessageTextView);
		activityMessageView.setMovementMethod(new ScrollingMovementMethod());
		Spanned spanned;
		if(activityLog.getActivityContent() != null && !activityLog.getActivityContent().equals("<pre></pre>")){
		// The inner branch reads currentActivityLog rather than the parameter; both callers assign
		// that field to the same log before calling.
		if (currentActivityLog.getActivityContent().contains("finalOrderItems")) {
			Order order = gson.fromJson(currentActivityLog.getActivitySubject(), Order.class);
			OrderDTO orderDTO = gson.fromJson(currentActivityLog.getActivityContent(), OrderDTO.class);
			TextView mobileKioskNameTextView = (TextView) findViewById(R.id.mobile_kiosk_name);
			// The header is reset to "Order N" here, which is the text displayOrdersDataMap later
			// appends the tips suffix to.
			mobileKioskNameTextView.setText("Order " + order.getOrderId());
			String specialInstructions = "";
			if (orderDTO.getInstructions() != null && orderDTO.getInstructions().length() > 0) {
				// customer text is escaped so it can't inject markup
				specialInstructions = "<p style='color:blue'><b>Request: </b>" + TextUtils.htmlEncode(orderDTO.getInstructions()) + "</p>";
			}
			String orderItems = "<p>";
			for (OrderItemDTO dto : orderDTO.getFinalOrderItems()) {
				// Each item becomes one line holding the bold count, then the name and option name
				// in strong text.
				orderItems += "<b>" + dto.getCount() + "</b>  " + "<strong>"+dto.getName() + "  "+dto.getOptionName()+"</strong> <br> ";
			}
			orderItems += "</p>";
			
			// Prices are stored as longs and formatted by Helper; the tip line also shows the
			// chosen percentage, for example "Tip: $2.00 (15%)", and cashback is computed from the
			// subtotal, the constant 1 and the customer's user id.
			String paymentTotalItems = "<br>"+"Amount: $"+ Helper.formatLongDollarPrice(orderDTO.getSubTotal())+"<br>"
										+"Tax: $"+ Helper.formatLongDollarPrice(orderDTO.getTax()) +"<br>"
										+"Tip: $"+ Helper.formatLongDollarPrice(orderDTO.getTip())+" ("+orderDTO.getSelectedTipPercentage()+"%)"+"<br>"
										+"Cashback: $"+ Helper.calculateCashback(orderDTO.getSubTotal(), 1, orderDTO.getUserId())+"<br>"
										+"<b>Total Amount: $"+ Helper.formatLongDollarPrice(orderDTO.getTotal())+"</b><br>";
			
			String statusPayOrderType = "";
			String color;
			// Colour choice: "success" gives green, a non-null status missing from
			// PAYMENT_STATUSES gives magenta, and anything else, including null, gives red.
			if ("success".equals(order.getPaymentStatus())) {
				color = "green";
			}else if(order.getPaymentStatus() != null && !Constants.PAYMENT_STATUSES.contains(order.getPaymentStatus())){
				color = "magenta";
			}else {
				color = "red";
			}
			String paymentMethodStatus = Helper.getPaymentMethodStatus(order.getPaymentStatus(), orderDTO.getPhoneOS());
			statusPayOrderType = "<p style='color:" + color + "'><b>" + paymentMethodStatus + "</b></p>";

			statusPayOrderType += "<p><b>" + Helper.getFormattedOrderType(orderDTO.getOrderType()) + "</b></p>";

			// The phone line is added only when Helper accepts the number, so a missing or
			// malformed number leaves it out.
			if (Helper.isValidPhoneNumber(orderDTO.getUserPhoneNumber())) {
				statusPayOrderType += "Phone: <b>" 	+ Helper.formatPhoneNumber(orderDTO.getUserPhoneNumber()) + "</b> <br>";
			}
			
			// Parts are joined in a fixed order: order number, request, items, payment and order
			// type, amounts, and finally the order token.
			spanned = Html.fromHtml("Order Number " + order.getOrderId() + specialInstructions + orderItems + statusPayOrderType + paymentTotalItems + order.getToken());

		} else {
			spanned = Html.fromHtml(activityLog.getActivityContent());
		}
		
		activityMessageView.setText(spanned);
		}else {
			activityMessageView.setText("No Content");
		}
	}


	public void displayOrdersDataMap(LinkedHashMap<String, Double> hashMap) {
		TextView mobileKioskNameTextView = (TextView) findViewById(R.id.mobile_kiosk_name);
		// A null map or a missing key counts as 0 tips, and the Double is truncated to a long
		// before formatting.
		long tipsThisMonth = hashMap != null && hashMap.get("tipsThisMonth") != null ? hashMap.get("tipsThisMonth").longValue() : 0L;
		// Appends rather than replaces, so a second call before the header is reset adds a second
		// suffix; each poll that finds orders resets the header through createOrderContent.
		String tipMonthText = mobileKioskNameTextView.getText() + " (Month's Tips: $"+Helper.formatLongDollarPrice(tipsThisMonth).toString()+")";
		mobileKioskNameTextView.setText(tipMonthText);
	}

	/**
	 * Go back to the logs screen and close this activity.
	 * @param view
	 */
	public void goBack(View view) {
		Intent intent = new Intent(context, LogsDialogActivity.class);
		// The logs screen gets the same user id and email that this screen was started with.
		intent.putExtra("currentUserId", currentUserId);
		intent.putExtra("currentUserEmail", currentUserEmail);
		finish();
        startActivity(intent);
	}
	
	public void refresh(final View view) {
		// From the first tap onward the view turns yellow while pressed and dark orange on
		// release; returning false lets the normal click handling continue.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					view.setBackgroundColor(getResources().getColor(R.color.darkOrange));
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					view.setBackgroundColor(getResources().getColor(R.color.yellow));
				}
				return false;
			}
		});
		// Requests the active list at once instead of waiting for the next poll.
		new GetOrderListAsyncTask(OrderListActivity.this).execute(String.valueOf(currentUserId), activityType, "active");
	}

	public void orderHistory(View view){
		// Leaves out the "active" argument that the other list fetches pass, and the result comes
		// back through displayOrderList like any poll, so the next poll replaces it with the
		// active list again.
		new GetOrderListAsyncTask(this).execute(String.valueOf(currentUserId), activityType);
	}

	// ================================================================================================
	// Http Request Callback - END
	// ================================================================================================

	@Override
	public void displayLink(Link businessInfo) {
		// Stored even when null, in which case the title is left as is and printing stays
		// disabled.
		businessInfoLink = businessInfo;
		if(businessInfoLink != null){
			getActionBar().setTitle(businessInfoLink.getFirstName()+"'s Self Ordering Kiosk");
		}
	}
}
