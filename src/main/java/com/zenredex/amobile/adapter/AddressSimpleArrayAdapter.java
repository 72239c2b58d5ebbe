/*
 * Shows each address as plain text in a row with edit and remove image buttons. Edit opens
 * SaveAddressActivity for a result. Remove asks for confirmation, then sends an HTTP DELETE for
 * the address id through HttpDeleteAsyncTask. The context launches the activity and receives the
 * delete response, so it must be an Activity that implements HttpDeleteAsyncResponse, or the casts
 * throw.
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
import com.zenredex.amobile.activity.SaveAddressActivity;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;

public class AddressSimpleArrayAdapter extends ArrayAdapter<Address> {
  private final Context context;
  private final Address[] addresses;
  private final int layoutId;

  public AddressSimpleArrayAdapter(Context context, int layoutId, Address[] addresses) {
    super(context, layoutId, addresses);
    this.addresses = addresses;
    this.context = context;
    this.layoutId = layoutId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(layoutId, parent, false);
    TextView textView = (TextView) rowView.findViewById(R.id.listItem);
    // Final so the click listeners below can capture the address for this row.
    final Address currentAddress = addresses[position];
    // Helper renders the address as HTML, and Html.fromHtml turns it back into plain text, so no
    // tags reach the row.
    textView.setText(Html.fromHtml(Helper.parseAddressToHtml(currentAddress)).toString());

    ImageView editButton = (ImageView) rowView.findViewById(R.id.listItemEditButton);
    // Both buttons are made non-focusable so the row itself can still receive list item clicks. A
    // focusable child in a ListView row would take them instead.
    editButton.setFocusable(false);
    ImageView removeButton = (ImageView) rowView.findViewById(R.id.listItemRemoveButton);
    removeButton.setFocusable(false);
    editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The context must be an Activity. The edit result comes back to it with
        // REQUEST_FOR_ACTIVITY_ITEMS_LIST.
        Intent intent = new Intent(context, SaveAddressActivity.class);
        // The whole address and its link id are both passed to the edit screen.
        intent.putExtra("address", currentAddress);
        intent.putExtra("linkId", currentAddress.getLinkId());
        ((Activity) context).startActivityForResult(intent, Constants.REQUEST_FOR_ACTIVITY_ITEMS_LIST);
      }
    });
    removeButton.setOnClickListener(new View.OnClickListener() {
      // Set at the start of each click before the dialog is built, then read by the YES handler.
      private String httpDeleteUri;

      @Override
      public void onClick(View v) {
        httpDeleteUri = "https://api.service.example/LOLService/rest/address/" + currentAddress.getAddressId();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Delete...");
        builder.setMessage("Are you sure you want to delete '"
                + Html.fromHtml(Helper.parseAddressToHtml(currentAddress)).toString() + "' ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The delete request goes out only after YES. The task reports back through the
            // context cast to HttpDeleteAsyncResponse.
            new HttpDeleteAsyncTask((HttpDeleteAsyncResponse) context).execute(httpDeleteUri);
          }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // NO only dismisses the dialog, and no request is sent.
            dialog.cancel();
          }
        });
        builder.show();
      }
    });
    return rowView;
  }
}
