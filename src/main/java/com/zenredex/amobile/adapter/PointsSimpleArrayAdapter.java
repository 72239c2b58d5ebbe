/*
 * Lists customer loyalty cards and supports searching them by phone number. The original list is
 * kept unchanged, and getCount, getItem and getView read only the filtered copy.
 * CustomerLoyaltyFilter builds that copy from the original and swaps it in. getView colours each
 * row by card fullness, time since the last visit and contact consent. It writes the row text in
 * one of two formats chosen by pointType.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.CustomerLoyalty;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PointsSimpleArrayAdapter extends BaseAdapter implements Filterable {
	/**
	 * The source for every filter pass. It is never modified, so clearing the search restores
	 * every entry.
	 */
	private final List<CustomerLoyalty> origCustomerLoyaltyList;
	/**
	 * The list that the adapter methods read. It starts as a copy of the original and is updated
	 * by publishResults.
	 */
	private List<CustomerLoyalty> filteredCustomerLoyaltyList;
	private CustomerLoyaltyFilter customerLoyaltyFinderFilter;

	private final Context context;
	private final int layoutId;
	private final String pointType;

	/**
	 * Captured once when the adapter is built. Visit ages are measured from that moment, not from
	 * when a row is drawn.
	 */
	private final Date currentDate = new Date();

	public PointsSimpleArrayAdapter(Context context, int layoutId,
			List<CustomerLoyalty> origCustomerLoyaltyList, String pointType) {
		this.layoutId = layoutId;
		this.pointType = pointType;
		this.context = context;
		this.origCustomerLoyaltyList = origCustomerLoyaltyList;
		this.filteredCustomerLoyaltyList = new ArrayList<CustomerLoyalty>(
				origCustomerLoyaltyList);

		// Creates the filter right away, so it exists before any search is made.
		getFilter();
	}

	@Override
	public Filter getFilter() {
		if (customerLoyaltyFinderFilter == null) {
			customerLoyaltyFinderFilter = new CustomerLoyaltyFilter();
		}

		return customerLoyaltyFinderFilter;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(
				R.layout.activity_item_two_line_row,
				parent, false);

		CustomerLoyalty customerLoyalty = getItem(position);

		if (customerLoyalty != null) {
			TextView subjectView = (TextView) rowView
					.findViewById(R.id.subject);
			TextView contentView = (TextView) rowView
					.findViewById(R.id.communication);

			// The subject text colour is set in steps, and a later step overrides an earlier one.
			// Black is used when total points exceed the stamp count, gray otherwise. Red is used
			// for a last visit older than the larger threshold. Black is used again below when the
			// card is exactly full.
			if (customerLoyalty.getTotalPoints() > customerLoyalty
					.getStampCardType()) {
				subjectView.setTextColor(Color.BLACK);
			} else {
				subjectView.setTextColor(Color.GRAY);
			}

			if (customerLoyalty.getPointDateAndTime() != null && (currentDate.getTime() - customerLoyalty.getPointDateAndTime()
					.getTime()) > 15360000000L) {
				subjectView.setTextColor(Color.RED);
			}

			// For the background, a full card gets light green. Otherwise a last visit older than
			// the smaller threshold gets dark orange when the card is within one stamp of full and
			// light orange when it is not. Any other case gets light golden.
			if (customerLoyalty.getPoints() == customerLoyalty
					.getStampCardType()) {
				subjectView.setBackgroundResource(R.color.lightGreen);
				subjectView.setTextColor(Color.BLACK);
				contentView.setBackgroundResource(R.color.lightGreen);
			} else {
				if (customerLoyalty.getPointDateAndTime() != null && (currentDate.getTime() - customerLoyalty
						.getPointDateAndTime().getTime()) > 2400000000L) {
					if (customerLoyalty.getTotalPoints() >= customerLoyalty
							.getStampCardType() - 1) {
                        subjectView.setBackgroundResource(R.color.darkOrange);
						contentView.setBackgroundResource(R.color.darkOrange);
					} else {
                        subjectView.setBackgroundResource(R.color.lightOrange);
						contentView.setBackgroundResource(R.color.lightOrange);
					}
				} else {
                    subjectView.setBackgroundResource(R.color.lightGolden);
					contentView.setBackgroundResource(R.color.lightGolden);
				}
			}

			// Blue content text marks consent "y". Server number 100 then overrides it with
			// magenta.
			if (customerLoyalty.getContactConsent().equals("y")) {
				contentView.setTextColor(Color.BLUE);
			} else {
				contentView.setTextColor(Color.BLACK);
			}

			if (customerLoyalty.getServerNumber() == 100) {
				contentView.setTextColor(Color.MAGENTA);
			}

			String phoneNumber = customerLoyalty
					.getServiceReceiverPhoneNumber() == null ? "" : customerLoyalty
					.getServiceReceiverPhoneNumber();

			if (phoneNumber.trim().equals("")) {
				phoneNumber = "";
			}

			// The email is shown when there is no phone number, or when it contains "@".
			String email = phoneNumber == ""
					|| customerLoyalty.getServiceReceiverEmail().contains("@") ? customerLoyalty
					.getServiceReceiverEmail() : "";

			if (pointType.equals("r")) {
				subjectView.setText((position + 1) + ") "
						+ customerLoyalty.getPoints() + "/"
						+ customerLoyalty.getStampCardType() + " from "
						+ customerLoyalty.getServiceProviderDisplayName());
			} else if (pointType.equals("s")) {
				subjectView.setText((position + 1) + ") " + email + "  "
						+ phoneNumber + " balance: " + customerLoyalty.getPoints()
						+ "/" + customerLoyalty.getStampCardType());
			}

			String note = customerLoyalty.getCustomerLoyaltyNote() == null ? ""
					: customerLoyalty.getCustomerLoyaltyNote();

			// A note that Helper accepts as an integer, such as "5", is rewritten to "1 stamp per
			// $5 spent".
			if (Helper.isInteger(note)) {
				note = "1 stamp per $" + note + " spent";
			}

			contentView.setText("Reward: '"
					+ note
					+ "' Last Visit: "
					+ (customerLoyalty.getPointDateAndTime() == null ? "" : DateFormat.getDateTimeInstance(DateFormat.SHORT,
							DateFormat.SHORT).format(
							customerLoyalty.getPointDateAndTime())));

			if (customerLoyalty.getPointDateAndTime() != null) {
				customerLoyalty.getPointDateAndTime().toString();

				// Comparing the yyyyMMdd strings treats any visit on today's calendar date as
				// today, whatever its time. Such a visit replaces the content background with
				// light blue.
				SimpleDateFormat formatterOld = new SimpleDateFormat("yyyyMMdd");

				Date d = new Date();

				String todaysDate = formatterOld.format(d);

				String dateOld = formatterOld.format(customerLoyalty
						.getPointDateAndTime());

				System.out.print(todaysDate + "vs" + dateOld);

				if (todaysDate.equals(dateOld))
                    contentView.setBackgroundResource(R.color.lightBlue);
			}
		}

		return rowView;

	}

	@Override
	public int getCount() {
		return filteredCustomerLoyaltyList.size();
	}

	@Override
	public CustomerLoyalty getItem(int position) {
		return filteredCustomerLoyaltyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class CustomerLoyaltyFilter extends Filter {
		/**
		 * Runs the search. An empty or null constraint returns a copy of the full original list.
		 * Otherwise it keeps the entries whose trimmed phone number contains the trimmed
		 * constraint, so " 555 " matches "(555) 123". Entries with no phone number never match.
		 */
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {

			// Create a FilterResults object
			FilterResults results = new FilterResults();

			// With no search string, the values are a copy of the
			// whole original list
			if (constraint == null || constraint.length() <= 0) {
				results.count = origCustomerLoyaltyList.size();
				results.values = new ArrayList<CustomerLoyalty>(
						origCustomerLoyaltyList);
			} else {
				ArrayList<CustomerLoyalty> filteredCustomerLoyaltyList = new ArrayList<CustomerLoyalty>();

				// Keep the entries whose phone number contains the
				// supplied string
				for (CustomerLoyalty c : origCustomerLoyaltyList) {
					if (c.getServiceReceiverPhoneNumber() != null
							&& c.getServiceReceiverPhoneNumber().trim()
									.contains(constraint.toString().trim())) {
						filteredCustomerLoyaltyList.add(c);
					}
				}

				// Finally set the filtered values and size/count
				results.count = filteredCustomerLoyaltyList.size();
				results.values = filteredCustomerLoyaltyList;
			}

			// Return our FilterResults object
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {

			// A search refills the existing filtered list in place. An empty search replaces that
			// list with the new full copy from performFiltering.
			if (constraint != null && constraint.length() > 0) {
				filteredCustomerLoyaltyList.clear();
				filteredCustomerLoyaltyList
						.addAll((ArrayList<CustomerLoyalty>) results.values);
			} else {
				filteredCustomerLoyaltyList = (ArrayList<CustomerLoyalty>) results.values;
			}

			notifyDataSetChanged();
		}
	}
}
