/*
 * Builds one list row per activity log entry, filling a subject line and a communication line from
 * the entry's fields. How a row is styled depends on the entry's status code, keywords in its
 * subject and its age. The adapter-wide activity type adds a "From " or "To " prefix. The list
 * passed in is kept as a field, so getCount and getView read whatever it holds at call time.
 */
package com.zenredex.amobile.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ActivityLog;

import java.util.Date;
import java.util.List;

public class ActivityLogSimpleArrayAdapter extends ArrayAdapter<ActivityLog> {
  private final Context context;
  private final List<ActivityLog> activityLogs;
  private final int layoutId;
  /**
   * Compared with "r" and "s" in getView. Any other value leaves the communication prefix empty.
   */
  private final String activityType;

  public ActivityLogSimpleArrayAdapter(Context context, int layoutId, List<ActivityLog> activityLogs,
          String activityType) {
    super(context, layoutId, activityLogs);
    this.layoutId = layoutId;
    this.activityType = activityType;
    this.context = context;
    this.activityLogs = activityLogs;
  }

  @Override
  public int getCount() {
    // Sized from the list passed in, so getView receives positions from 0 to size minus one.
    return activityLogs.size();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // A new row is inflated on every call and convertView is ignored, so no styling from another
    // position carries over.
    View rowView = inflater.inflate(layoutId, parent, false);
    ActivityLog activityLog = activityLogs.get(position);
    // A null entry gets the bare inflated row with no text set.
    if (activityLog != null) {
      TextView subjectView = (TextView) rowView.findViewById(R.id.subject);
      TextView communicationView = (TextView) rowView.findViewById(R.id.communication);

      // A null status or "v" gives regular text and "n" gives bold. Any other status keeps the
      // layout's typeface.
      if ((activityLog.getActivityStatus() == null) || (activityLog.getActivityStatus().equals("v"))) {
        subjectView.setTypeface(Typeface.DEFAULT);
        communicationView.setTypeface(Typeface.DEFAULT);
      } else if (activityLog.getActivityStatus().equals("n")) {
        subjectView.setTypeface(Typeface.DEFAULT_BOLD);
        communicationView.setTypeface(Typeface.DEFAULT_BOLD);
      }
      String communicationType = "";
      if (activityType.equals("r")) {
        communicationType = "From ";
      } else if (activityType.equals("s")) {
        communicationType = "To ";
      }
      String subject = (activityLog.getActivitySubject() != null ? activityLog.getActivitySubject() : "");
      // Both keyword checks are case-sensitive. The recent-order check below runs later and
      // replaces this green with blue when it matches.
      if (subject.contains("Won")) {
        communicationView.setBackgroundResource(R.color.lightGreen);
      }
      if (subject.contains("Success")) {
        communicationView.setBackgroundResource(R.color.lightGreen);
      }
      subjectView.setText((position + 1) + ") " + subject);
      String value = (activityLog.getCommunicationValue() != null ? activityLog.getCommunicationValue() : "");
      // The age window is 3600000 ms, one hour. An entry 30 minutes old with the subject "New
      // Order" turns blue, and one 2 hours old does not. A future timestamp gives a negative
      // difference and also qualifies.
      if (activityLog.getActivityDateAndTime() != null
              && (new Date().getTime() - activityLog.getActivityDateAndTime().getTime()) < 3600000
              && subject.toLowerCase().contains("order")) {
        subjectView.setBackgroundResource(R.color.lightBlue);
        communicationView.setBackgroundResource(R.color.lightBlue);
      }
      String method = (activityLog.getCommunicationMethod() != null ? activityLog.getCommunicationMethod() : "");
      // The date is joined through Date.toString, or as the text "null" when absent. With type "r"
      // the result reads "From <value> on <date> by <method>".
      communicationView.setText(communicationType + value + " on " + activityLog.getActivityDateAndTime()
              + " by " + method);
    }
    return rowView;
  }
}
