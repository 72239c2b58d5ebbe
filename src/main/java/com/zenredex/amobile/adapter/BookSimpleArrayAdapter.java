/*
 * Labels each book row with ArrayAdapter's default text plus the book's link list count in
 * parentheses, and colors the rows titled "Pocket" and "Shared".
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.model.Book;

import java.util.List;

public class BookSimpleArrayAdapter extends ArrayAdapter<Book> {
  private final List<Book> books;

  public BookSimpleArrayAdapter(Context context, int layoutId, List<Book> books) {
    super(context, layoutId, books);
    this.books = books;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // Use super class to create the View
    TextView textView = (TextView) super.getView(position, convertView, parent);
    Book book = books.get(position);
    if (book.getBookTitle().equals("Pocket")) {
      textView.setTextColor(Color.parseColor("#73640D"));
    } else if (book.getBookTitle().equals("Shared")) {
      textView.setTextColor(Color.parseColor("#73640D"));
    }
    // The superclass text comes from Book.toString, so "Pocket" with a count of 3 becomes "Pocket
    // (3)". super.getView sets the text afresh on each call, so a recycled view does not pile up
    // suffixes.
    textView.setText(textView.getText().toString() + " (" + book.getLinkListCount() + ")");
    return textView;

  }
}
