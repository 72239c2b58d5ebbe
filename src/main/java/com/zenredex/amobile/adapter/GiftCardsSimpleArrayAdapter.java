/*
 * Renders gift card rows with two lines. The subject line shows the receiver email and balance,
 * and the detail line shows the creation date, provider name and code. It reuses convertView when
 * one is supplied and inflates a row only when none is given.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.GiftCard;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class GiftCardsSimpleArrayAdapter extends ArrayAdapter<GiftCard> {
  private final Context context;
  private final List<GiftCard> giftCardList;
  private final int layoutId;
  private final Date currentDate = new Date();

  public GiftCardsSimpleArrayAdapter(Context context, int layoutId, List<GiftCard> giftCardList) {
    super(context, layoutId, giftCardList);
    this.layoutId = layoutId;
    this.context = context;
    this.giftCardList = giftCardList;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View rowView = convertView;
    if (rowView == null) {
      LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      rowView = inflater.inflate(layoutId, parent, false);
    }
    GiftCard giftCard = giftCardList.get(position);
    if (giftCard != null) {
      TextView subjectView = (TextView) rowView.findViewById(R.id.subject);
      TextView communicationView = (TextView) rowView.findViewById(R.id.communication);
      BigDecimal creditBalance = new BigDecimal(0);
      // Only a positive balance is shown, drawn in black. A null, zero or negative balance shows
      // as 0 in gray: 12.50 gives "balance:$12.50" and null gives "balance:$0".
      if (giftCard.getCreditBalance() != null && giftCard.getCreditBalance().floatValue() > 0.0f) {
        creditBalance = giftCard.getCreditBalance();
        subjectView.setTextColor(Color.BLACK);
      } else {
        subjectView.setTextColor(Color.GRAY);
      }
      // A null code or email becomes an empty string, so neither prints as "null".
      String quickResponseCode = ((giftCard.getGiftCardQuickResponseCode() != null) ? giftCard.getGiftCardQuickResponseCode()
              : "");
      String email = ((giftCard.getServiceReceiverEmail() != null) ? giftCard.getServiceReceiverEmail() : "");
      subjectView.setText("GiftCard " + email + " balance:$" + creditBalance.toString());
      // Date.toString has the form "EEE MMM dd HH:mm:ss zzz yyyy", so characters 4 to 9 hold the
      // month and day, such as "Mar 05". getCreateDate must be non-null here.
      communicationView.setText("  " + giftCard.getCreateDate().toString().substring(4, 10) + " by "
              + giftCard.getServiceProviderDisplayName() + " " + quickResponseCode);
    }
    return rowView;
  }
}
