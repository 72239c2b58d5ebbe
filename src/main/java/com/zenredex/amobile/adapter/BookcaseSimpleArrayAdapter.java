/*
 * Shows bookcases in ArrayAdapter's default text rows and changes only the displayed label of the
 * "Wallet" entry.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.model.Bookcase;

import java.util.List;

public class BookcaseSimpleArrayAdapter extends ArrayAdapter<Bookcase> {

  public BookcaseSimpleArrayAdapter(Context context, int layoutId, List<Bookcase> books) {
    super(context, layoutId, books);
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    TextView textView = (TextView) super.getView(position, convertView, parent);
    // Only the text on screen changes. The Bookcase item itself is left as it is.
    if (textView.getText().equals("Wallet")) {
      textView.setText("My Main Wallet");
    }
    return textView;
  }

}
