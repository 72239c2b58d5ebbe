/*
 * Shows a mixed list of nicknames, skills, known languages and URIs, each row with its toString
 * text and a remove button. Removal picks a label and a DELETE endpoint from the item's runtime
 * type and confirms with a dialog. It then runs HttpDeleteAsyncTask with the context as the
 * response receiver, so the context must implement HttpDeleteAsyncResponse.
 */
package com.zenredex.amobile.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.model.Uri;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;

public class ListItemSimpleArrayAdapter extends ArrayAdapter<Object> {
  private final Context context;
  private final Object[] objects;
  private final int layoutId;

  public ListItemSimpleArrayAdapter(Context context, int layoutId, Object[] objects) {
    super(context, layoutId, objects);
    this.objects = objects;
    this.context = context;
    this.layoutId = layoutId;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View rowView = inflater.inflate(layoutId, parent, false);
    TextView listItemView = (TextView) rowView.findViewById(R.id.listItem);
    // Final so the listeners can capture it. The row text uses toString, so each model type
    // supplies its own label.
    final Object currectListItem = objects[position];
    listItemView.setText(currectListItem.toString());

    ImageView editButton = (ImageView) rowView.findViewById(R.id.listItemEditButton);
    // Non-focusable buttons let the row itself keep receiving list item clicks.
    editButton.setFocusable(false);
    ImageView removeButton = (ImageView) rowView.findViewById(R.id.listItemRemoveButton);
    removeButton.setFocusable(false);
    // editing is not implemented, so the edit button stays hidden
    editButton.setVisibility(ImageView.GONE);
    // The listener is empty, so a click on this button would do nothing even if it were visible.
    editButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
      }
    });

    removeButton.setOnClickListener(new View.OnClickListener() {
      // Stays null unless the item is one of the four handled types.
      private String httpDeleteUri;

      @Override
      public void onClick(View v) {
        // Used as the label when the item matches none of the four types. In that case
        // httpDeleteUri stays null, and YES passes null to the task.
        String title = "this";
        // The type checks are separate ifs rather than else-if, so if an item matched more than
        // one, the last match would set the label and URI.
        if (currectListItem instanceof Nickname) {
          title = ((Nickname) currectListItem).getNickname();
          // Each endpoint is the type's resource path followed by the item's id, so a skill with
          // id 42 ends in "skill/42".
          httpDeleteUri = "https://api.service.example/LOLService/rest/nickname/"
                  + ((Nickname) currectListItem).getNicknameId();
        }
        if (currectListItem instanceof Skill) {
          title = ((Skill) currectListItem).getSkill();
          httpDeleteUri = "https://api.service.example/LOLService/rest/skill/" + ((Skill) currectListItem).getSkillId();
        }
        if (currectListItem instanceof LanguageKnow) {
          title = ((LanguageKnow) currectListItem).getLanguageKnow();
          httpDeleteUri = "https://api.service.example/LOLService/rest/languageKnow/"
                  + ((LanguageKnow) currectListItem).getLanguageKnowId();
        }
        if (currectListItem instanceof Uri) {
          title = ((Uri) currectListItem).getUri();
          httpDeleteUri = "https://api.service.example/LOLService/rest/uri/" + ((Uri) currectListItem).getUriId();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("Confirm Delete...");
        // The label appears verbatim inside quotes, and a null label shows as "null".
        builder.setMessage("Are you sure you want to delete '" + title + "' ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // The URI is read when YES is pressed, from the field set at the start of this click.
            new HttpDeleteAsyncTask((HttpDeleteAsyncResponse) context).execute(httpDeleteUri);
          }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
          public void onClick(DialogInterface dialog, int which) {
            // Cancelling sends no request and leaves the list as it was.
            dialog.cancel();
          }
        });

        builder.show();
      }
    });

    return rowView;
  }
}
