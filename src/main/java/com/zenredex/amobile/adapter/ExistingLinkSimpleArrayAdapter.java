/*
 * Colors link rows by the category Helper.calculateLinkCategory derives from the current user id,
 * the link owner's id and the link's active flag. The row text itself comes from ArrayAdapter's
 * default rendering of each link.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.model.Link;

import java.util.List;

public class ExistingLinkSimpleArrayAdapter extends ArrayAdapter<Link> {
  private final List<Link> links;
  private final long currentUserId;

  public ExistingLinkSimpleArrayAdapter(Context context, int layoutId, List<Link> links, long currentUserId) {
    super(context, layoutId, links);
    this.links = links;
    this.currentUserId = currentUserId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Use super class to create the View
    TextView textView = (TextView) super.getView(position, convertView, parent);
    Link link = links.get(position);
    // Only the categories "ael" and "nael" change the color. Any other result keeps the layout's
    // default text color.
    String linkCategory = Helper.calculateLinkCategory(currentUserId, link.getUserId(), link.getIsActiveLink());
    if ("ael".equals(linkCategory)) {
      textView.setTextColor(Color.parseColor("#73640D")); // for active external
      // links
    } else if ("nael".equals(linkCategory)) { // for NA external
      textView.setTextColor(Color.MAGENTA);
    }
    return textView;
  }
}
