/*
 * Collects one line of text for a link and sends it as one of four item kinds. The type extra read
 * in onCreate sets the title. On save, the same type picks which model object (Nickname, Skill,
 * LanguageKnow or Uri) wraps the text and link id, and which REST endpoint the shared ListItem
 * carries to SaveListItemAsyncTask. displaySaveResult passes the outcome back to the caller and
 * finishes.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenredex.amobile.ListItem;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.model.Uri;
import com.zenredex.amobile.task.SaveListItemAsyncTask;

public class SaveListItemActivity extends Activity {

	protected Context context;
	private String listItemType;
	private long linkId;
	/**
	 * Reused for every click; each save replaces its item and endpoint before it is sent.
	 */
	private final ListItem listItem = new ListItem();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.save_list_item);
		// Get the Intent that started this activity
		Intent intent = getIntent();
		linkId = intent.getExtras().getLong("linkId");
		// Expected to be nickname, highlight, language or uri. A null value throws at the first
		// equals below, and any other value keeps the default title.
		listItemType = intent.getExtras().getString("type");

		// get button initialized
		final Button saveListItemBtn = (Button) findViewById(R.id.saveListItem);

		if (listItemType.equals("nickname")) {
			this.setTitle("Add what you are known for");
		} else if (listItemType.equals("highlight")) {
			this.setTitle("Add what you are good at");
		} else if (listItemType.equals("language")) {
			this.setTitle("Add languages you speak");
		} else if (listItemType.equals("uri")) {
			this.setTitle("Add Website");
		}

		saveListItemBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// read the list item text
				EditText listItemText = (EditText) findViewById(R.id.listItemEditText);

				// check the length is 0
				if (listItemText.getText().toString().length() == 0) {
					// Empty text stops the save, so no item is built or sent.
					listItemText.setError("This field is required!");
					return;
				}

				// Each branch pairs a model type with its matching endpoint. For an unknown type
				// no branch runs, and the list item is sent with whatever it already holds.
				if (listItemType.equals("nickname")) {
					Nickname nickname = new Nickname();
					nickname.setNickname(listItemText.getText().toString());
					nickname.setLinkId(linkId);
					listItem.setListItem(nickname);
					listItem.setRestUri("https://www.app.example/LOLService/rest/nickname");
				} else if (listItemType.equals("highlight")) {
					Skill skill = new Skill();
					skill.setSkill(listItemText.getText().toString());
					skill.setLinkId(linkId);
					listItem.setListItem(skill);
					listItem.setRestUri("https://www.app.example/LOLService/rest/skill");
				} else if (listItemType.equals("language")) {
					LanguageKnow languageknow = new LanguageKnow();
					languageknow.setLanguageKnow(listItemText.getText().toString());
					languageknow.setLinkId(linkId);
					listItem.setListItem(languageknow);
					listItem.setRestUri("https://www.app.example/LOLService/rest/languageKnow");
				} else if (listItemType.equals("uri")) {
					Uri uri = new Uri();
					uri.setUri(listItemText.getText().toString());
					uri.setLinkId(linkId);
					listItem.setListItem(uri);
					listItem.setRestUri("https://www.app.example/LOLService/rest/uri");
				}
				// save list item in LOL system
				final SaveListItemAsyncTask task = new SaveListItemAsyncTask(SaveListItemActivity.this);
				// The task receives this activity so the outcome can reach displaySaveResult.
				task.execute(listItem);
			}

		});

		final View cancelUpdateBtn = findViewById(R.id.cancelUpdateListItem);
		cancelUpdateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}

	/**
	 * Only the exact string success becomes Saved, and RESULT_OK is returned either way, so the
	 * caller reads the result extra.
	 */
	public void displaySaveResult(String result) {
		// Report the save result to the calling activity
		String displayResult = null;
		if (result.equals("success")) {
			displayResult = "Saved";
		} else {
			displayResult = "Error";
		}

		Intent intent = new Intent();
		intent.putExtra("result", displayResult);
		setResult(RESULT_OK, intent);
		finish();
	}
}
