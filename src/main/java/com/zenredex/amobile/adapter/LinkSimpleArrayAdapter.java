/*
 * Lists links with a name line and a title line, and provides a fast-scroll index by first-name
 * initial. The constructor builds the index once from the list as given. Each upper-cased initial
 * maps to its first position, and the sorted initials become the sections. Sections point at
 * contiguous groups only if the list is already ordered by first name. The index is not rebuilt if
 * the list changes later.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Link;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LinkSimpleArrayAdapter extends ArrayAdapter<Link> implements SectionIndexer {
  private final Context context;
  private final List<Link> links;
  private final int layoutId;
  private final long currentUserId;
  /**
   * Maps each initial to the position of the first link that has it.
   */
  HashMap<String, Integer> alphaIndexer;
  /**
   * The initials in sorted String order. Section i is sections[i].
   */
  String[] sections;

  public LinkSimpleArrayAdapter(Context context, int layoutId, List<Link> links, long currentUserId) {
    super(context, layoutId, links);
    this.layoutId = layoutId;
    this.currentUserId = currentUserId;
    this.context = context;
    this.links = links;
    alphaIndexer = new HashMap<String, Integer>();
    int size = links.size();

    // Every first name must be non-null and at least one character long, or substring(0, 1)
    // throws.
    for (int i = 0; i < size; i++) {
      // We store the first letter of the first name (in upper case !)
      String ch = links.get(i).getFirstName().substring(0, 1);
      // Locale.US keeps upper-casing independent of the device locale.
      ch = ch.toUpperCase(Locale.US);
      // keep only the first position of each letter
      if (!alphaIndexer.containsKey(ch))
        alphaIndexer.put(ch, i);
    }

    Set<String> sectionLetters = alphaIndexer.keySet();

    // create a list from the set to sort
    ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

    // First names Bob, alice, Bill, Carl give the map {B:0, A:1, C:3} and the sections [A, B, C].
    Collections.sort(sectionList);
    sections = new String[sectionList.size()];
    sectionList.toArray(sections);

  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated on every call, so styling from one link never carries over to another.
    View rowView = inflater.inflate(layoutId, parent, false);
    Link link = links.get(position);
    TextView nameView = (TextView) rowView.findViewById(R.id.nameLine);
    // "ael" gives bold italic plus the color, and "nael" gives the color only.
    String linkCategory = Helper.calculateLinkCategory(currentUserId, link.getUserId(), link.getIsActiveLink());
    if ("ael".equals(linkCategory)) {
      nameView.setTypeface(null, Typeface.BOLD_ITALIC);
      nameView.setTextColor(Color.parseColor("#73640D"));
    } else if ("nael".equals(linkCategory)) {
      nameView.setTextColor(Color.parseColor("#73640D"));
    }
    TextView titleView = (TextView) rowView.findViewById(R.id.titleLine);
    nameView.setText(Helper.getLinkFullName(link.getFirstName(), link.getMiddleName(), link.getLastName()));
    // The legal name is appended in parentheses only when it is non-empty, with no space before
    // it: occupation "Engineer" and legal name "X" give "Engineer(X)".
    String legalName = ((link.getLegalName() != null && !link.getLegalName().equals("")) ? "(" + link.getLegalName()
            + ")" : "");
    titleView.setText(link.getOccupation() + legalName);

    return rowView;
  }

  public int getPositionForSection(int section) {
    // Returns the first position of that section's initial. The section must be in the range 0 to
    // sections.length minus one.
    return alphaIndexer.get(sections[section]);
  }

  public int getSectionForPosition(int position) {
    return 0;
  }

  public Object[] getSections() {
    return sections;
  }
}
