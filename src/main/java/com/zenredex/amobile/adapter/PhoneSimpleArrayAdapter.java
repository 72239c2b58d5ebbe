/*
 * Shows an array of Phone objects as plain-text rows, each with edit and delete icons. The edit
 * icon starts SavePhoneActivity for a result with the chosen phone. The delete icon asks for
 * confirmation and then runs an HttpDeleteAsyncTask for that phone's id. Both icons cast the
 * adapter's context, so that context must be an Activity that also implements
 * HttpDeleteAsyncResponse.
 */
package com.zenredex.amobile.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.activity.SavePhoneActivity;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;

public class PhoneSimpleArrayAdapter extends ArrayAdapter<Phone> {
	private final Context context;
	private final int layoutId;
	private final Phone[] phones;

	public PhoneSimpleArrayAdapter(Context context, int layoutId, Phone[] phones) {
		super(context, layoutId, phones);
		this.phones = phones;
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(layoutId, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.listItem);

		final Phone currentPhone = phones[position];

		final String phoneElements = Helper.parsePhoneToHtml(currentPhone);

		// Converting the HTML from Helper back to a String removes its markup, so the row shows
		// plain text.
		textView.setText(Html.fromHtml(phoneElements).toString());

		final ImageView editButton = (ImageView) rowView
				.findViewById(R.id.listItemEditButton);
		// The icons are made non-focusable so the list row can still receive its own item clicks.
		editButton.setFocusable(false);

		final ImageView deleteButton = (ImageView) rowView
				.findViewById(R.id.listItemRemoveButton);
		deleteButton.setFocusable(false);

		editButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SavePhoneActivity.class);
				// The whole phone and its link id are passed as extras. The result arrives in the
				// hosting Activity under REQUEST_FOR_ACTIVITY_ITEMS_LIST.
				intent.putExtra("phone", currentPhone);
				intent.putExtra("linkId", currentPhone.getLinkId());
				((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_ITEMS_LIST);
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			private String httpDeleteUri;

			@Override
			public void onClick(View v) {
				// The delete URI is built at click time from this row's phone id. The YES handler
				// then reads it from this field.
				httpDeleteUri = "https://api.service.example/LOLService/rest/phone/"
						+ currentPhone.getPhoneId();

				AlertDialog.Builder confirm = new AlertDialog.Builder(context);

				confirm.setTitle("Confirm Delete...");
				confirm.setMessage("Are you sure you want to delete '"
						+ Html.fromHtml(Helper.parsePhoneToHtml(currentPhone)).toString() + "' ?");

				confirm.setPositiveButton("YES",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The delete runs only after the user confirms. Its response goes
								// to the context, which is cast to HttpDeleteAsyncResponse.
								new HttpDeleteAsyncTask(
										(HttpDeleteAsyncResponse) context)
										.execute(httpDeleteUri);
							}
						});

				confirm.setNegativeButton("NO",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						});

				confirm.show();
			}
		});

		return rowView;
	}
}
