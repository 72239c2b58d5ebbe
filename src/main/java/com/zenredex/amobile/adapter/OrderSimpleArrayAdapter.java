/*
 * Shows a list of activity-log entries as order rows, each with a subject, a content block and a
 * status checkbox. getView reads each ActivityLog and, when its content holds a "finalOrderItems"
 * key, parses the subject as an Order and the content as an OrderDTO to build HTML summaries;
 * otherwise it shows the stored texts as HTML. identifyOrderStatus adds an action label to the
 * subject, and populateOrderCheckBox colours the row border by the activity status. The caller can
 * set one position through setSelectItem, and that row is drawn highlighted.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.model.Order;
import com.zenredex.amobile.model.OrderDTO;
import com.zenredex.amobile.model.OrderItemDTO;

import java.text.SimpleDateFormat;
import java.util.List;

public class OrderSimpleArrayAdapter extends ArrayAdapter<ActivityLog> {
	private final Context context;
	private final List<ActivityLog> activityLogs;
	private final Gson gson = new Gson();
	private final int layoutId;
	/**
	 * Index of the highlighted row. The default of -1 matches no position, so no row is
	 * highlighted until setSelectItem is called.
	 */
	private int mItemIndex = -1;

	public OrderSimpleArrayAdapter(Context context, int layoutId, List<ActivityLog> theActvityLogs) {
		super(context, layoutId, theActvityLogs);
		this.layoutId = layoutId;
		this.context = context;
		this.activityLogs = theActvityLogs;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so getView is never asked to index into it.
		return activityLogs != null ? activityLogs.size() : 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		ActivityLog activityLog = activityLogs.get(position);

		if (activityLog != null) {

			TextView subjectView = (TextView) rowView
					.findViewById(R.id.orderSubject);
			TextView contentView = (TextView) rowView
					.findViewById(R.id.orderContent);

			// The subject and content are filled only when both texts exist; otherwise the two
			// views keep their layout text, but the checkbox and border are still set below.
			if (activityLog.getActivityContent() != null
					&& activityLog.getActivitySubject() != null) {

				Spanned subject = null;
				Spanned content = null;

				String orderStatus = identifyOrderStatus(activityLog);

				// The presence of this key decides whether the texts are order JSON or plain HTML.
				if (activityLog.getActivityContent().contains("finalOrderItems")) {

					Order order = gson.fromJson(
							activityLog.getActivitySubject(), Order.class);
					OrderDTO orderDTO = gson.fromJson(
							activityLog.getActivityContent(), OrderDTO.class);

					content = Html.fromHtml(createOrderQuickView(orderDTO,
							order));

					// Gives, for example, the blue order-number line, the total, then a label such
					// as "Pay Success", with "UPDATED" added when the log has no create date.
					subject = Html.fromHtml(createOrderSubject(orderDTO, order)
							+ " "
							+ orderStatus
							+ " "
							+ (activityLog.getCreateDate() == null ? "UPDATED"
									: ""));
				} else {
					content = Html.fromHtml(activityLog.getActivityContent());
					subject = Html.fromHtml(activityLog.getActivitySubject()
							+ " " + orderStatus);
				}

				subjectView.setText(subject);

				// A null action type, or "eo" (labelled "Pay Fail"), turns the content red.
				// populateOrderCheckBox runs afterwards and overrides this with light gray for
				// status "s".
				if (activityLog.getActivityActionType() == null
						|| activityLog.getActivityActionType().equals("eo")) {
					contentView.setTextColor(Color.RED);
				}

				contentView.setText(content);
			}

			populateOrderCheckBox(rowView, activityLog, subjectView, contentView);
		}

		// The highlight is applied after all other styling, so its background is not replaced by
		// the status border.
		if (position == mItemIndex) {
			rowView.setSelected(true);
			rowView.setPressed(true);
			rowView.setBackgroundColor(context.getResources().getColor(
                    R.color.darkOrange));
		}

		return rowView;
	}

	/**
	 * Maps the one-letter activity status to a checkbox state, a label followed by the formatted
	 * activity date, and a coloured border drawn by a GradientDrawable. A status that matches no
	 * branch leaves the checkbox and border as the layout defines them.
	 */
	private void populateOrderCheckBox(View rowView, ActivityLog activityLog,
			TextView subjectView, TextView contentView) {
		LinearLayout orderListItemLayout = (LinearLayout) rowView
				.findViewById(R.id.ordeListItem);

		SimpleDateFormat formatter = new SimpleDateFormat(
				"E MMM dd,yy hh:mm a");
		String dateString = formatter.format(activityLog
				.getActivityDateAndTime());

		CheckBox checkBox = (CheckBox) rowView
				.findViewById(R.id.newOrderCheckBox);
		GradientDrawable gd = new GradientDrawable();

		// The checkbox only displays state and is never toggled by the user.
		checkBox.setEnabled(false);

		// A missing status is shown the same way as "v".
		if (activityLog.getActivityStatus() == null
				|| activityLog.getActivityStatus().equals("v")) {
			checkBox.setChecked(false);
			checkBox.setText("Checking...   " + dateString);
			checkBox.setTextColor(Color.BLUE);
			gd.setStroke(8, Color.BLUE);
			orderListItemLayout.setBackground(gd);
		} else if (activityLog.getActivityStatus().equals("n")) {
			checkBox.setChecked(false);
			checkBox.setText("New   " + dateString);
			checkBox.setTextColor(Color.parseColor("#73640D"));
			gd.setStroke(8, Color.parseColor("#73640D")); // yellow

			orderListItemLayout.setBackground(gd);
		} else if (activityLog.getActivityStatus().equals("s")) {
			checkBox.setChecked(true);
			checkBox.setText("Ready   " + dateString);
			checkBox.setTextColor(Color.GRAY);
			gd.setStroke(8, Color.GRAY);
			subjectView.setTextColor(Color.LTGRAY);
			contentView.setTextColor(Color.LTGRAY);
			orderListItemLayout.setBackground(gd);
		} else if (activityLog.getActivityStatus().equals("c")) {
			checkBox.setChecked(false);
			checkBox.setText("Preparing...   " + dateString);
			checkBox.setTextColor(context.getResources().getColor(
					R.color.darkGreen));
			gd.setStroke(8, Color.GREEN);
			orderListItemLayout.setBackground(gd);
		} else if (activityLog.getActivityStatus().equals("r")) {
			checkBox.setChecked(false);
			checkBox.setText("Rejected   " + dateString);
			checkBox.setTextColor(Color.RED);
			gd.setStroke(8, Color.RED);
			orderListItemLayout.setBackground(gd);
		} else if (activityLog.getActivityStatus().equals("a")) {
			checkBox.setChecked(true);
			checkBox.setText("Picked Up   " + dateString);
			gd.setStroke(1, Color.MAGENTA);
			orderListItemLayout.setBackground(gd);
		}
	}

	/**
	 * Turns the action type into the label appended to the subject. It returns null for a null
	 * type and an empty string for an unknown code.
	 */
	private String identifyOrderStatus(ActivityLog activityLog) {
		if (activityLog.getActivityActionType() == null)
			return null;

		if (activityLog.getActivityActionType().equals("ca"))
			return "Cancelled";
		else if (activityLog.getActivityActionType().equals("po"))
			return "Mobile Pay";
		else if (activityLog.getActivityActionType().equals("ps"))
			return "Pay Success";
		else if (activityLog.getActivityActionType().equals("eo"))
			return "Pay Fail";
		else if (activityLog.getActivityActionType().equals("no"))
			return "Pay @Store"
					+ (activityLog.getCommunicationValue().contains("`") ? " Phone Verified" : "");
		else if (activityLog.getActivityActionType().equals("so"))
			return "Soldout";
		else
			return "";
	}

	/**
	 * Builds the subject HTML: a blue paragraph with the bold order id, followed by the bold total
	 * formatted by Helper.
	 */
	private String createOrderSubject(final OrderDTO orderDTO, final Order order) {
		return ("<p style='color:blue'>Order Number: <b>" + order.getOrderId() + "</b>"
				+ "</p>" + "Total: <b>$"
				+ Helper.formatLongDollarPrice(orderDTO.getTotal()) + "</b>");
	}

	/**
	 * Builds the content HTML in this order: the optional request paragraph, one line per item, a
	 * coloured payment-status paragraph, the order type, and the phone number when it is valid.
	 */
	private String createOrderQuickView(final OrderDTO orderDTO, final Order order) {

		String orderInstruction = "";
		String quickView = "";

		if (orderDTO.getInstructions() != null && orderDTO.getInstructions().length() > 0) {
			orderInstruction = "<p style='color:blue'><b>Request: </b>"
					+ orderDTO.getInstructions() + "</p>";
		}

		for (OrderItemDTO theOptionDTO : orderDTO.getFinalOrderItems()) {

			// Drops everything from the first '(' onward, so an item named "Latte (Large)" is
			// shown as "Latte ".
			int cursor = theOptionDTO.getName().indexOf('(');

			String name = theOptionDTO.getName();

			if (cursor != -1)
				name = theOptionDTO.getName().substring(0, cursor);

			// Each item becomes a line of the form "<b>2</b>  <strong>Latte   Vanilla</strong>
			// <br> ".
			quickView += "<b>" + theOptionDTO.getCount() + "</b>" + "  "
					+ "<strong>" + name + "  " + theOptionDTO.getOptionName()
					+ "</strong>" + " <br> ";
		}

		// The colour is green for "success". It is magenta for a non-null status not in
		// Constants.PAYMENT_STATUSES, and red for a null status or any other listed status.
		String color = "success".equals(order.getPaymentStatus()) ? "green"
				: (order.getPaymentStatus() != null && !Constants.PAYMENT_STATUSES
						.contains(order.getPaymentStatus())) ? "magenta" : "red";

		StringBuilder subjectB = new StringBuilder().append(quickView)
				.append("<p style='color:" + color + "'>")
				.append("<b>" + Helper.getPaymentMethodStatus(order.getPaymentStatus(), orderDTO.getPhoneOS()) + "</b>")
				.append("</p>").append(
						"<p><b>"
								+ Helper.getFormattedOrderType(orderDTO
										.getOrderType()) + "</b></p>");

		String orderCommunication = subjectB.toString();

		if (Helper.isValidPhoneNumber(orderDTO.getUserPhoneNumber())) {
			orderCommunication += "Phone: <b>"
					+ Helper.formatPhoneNumber(orderDTO.getUserPhoneNumber()) + "</b> <br>";
		}

		// The request paragraph is put in front of the item list and the payment details.
		quickView = orderInstruction + orderCommunication;
		return quickView;
	}

	 /**
	  * Only stores the index. The new highlight shows once the list redraws its rows.
	  */
	 public void setSelectItem(int index) {
	 mItemIndex = index;
	 }
	
	 public int getSelectItem(){
	 return mItemIndex;
	 }
}
