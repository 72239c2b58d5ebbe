/*
 * Displays books in single-TextView rows using ArrayAdapter's default rendering, which shows each
 * item's toString text unchanged.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.model.Book;

import java.util.List;

public class ExistingBookSimpleArrayAdapter extends ArrayAdapter<Book> {

  public ExistingBookSimpleArrayAdapter(Context context, int layoutId, List<Book> books) {
    super(context, layoutId, books);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    // Use super class to create the View
    TextView textView = (TextView) super.getView(position, convertView, parent);

    // The layout passed in must have a TextView as its root, because the superclass result is cast
    // to one.
    return textView;
  }
}
