/*
 * Relays one link to recipients by one of three routes, chosen with a radio group: other links of
 * the sending user, an email address, or an SMS. The SharingInputs from the launching intent is
 * filled in step by step with the message, method, recipient ids, email or phone, and is then
 * handed to ShareAsyncTask. displayShareResult turns the task's outcome string into a message and
 * returns it to the caller with RESULT_OK. LinksByUserIdAsyncTask reloads the existing-link list
 * each time that route is chosen, and populateExistingLinkListByUserId installs a multiple-choice
 * adapter for it. The SMS route sends its text through the messaging app and starts ShareAsyncTask
 * from onActivityResult.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.SharingInputs;
import com.zenredex.amobile.adapter.ExistingLinkSimpleArrayAdapter;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.LinksByUserIdAsyncTask;
import com.zenredex.amobile.task.ShareAsyncTask;

import java.util.List;

public class ShareActivity extends Activity {
	private Context context;
	/**
	 * Null until populateExistingLinkListByUserId runs. The share handler uses it to turn checked
	 * row positions into Link objects.
	 */
	private ExistingLinkSimpleArrayAdapter existingLinkSimpleArrayAdapter;
	/**
	 * A mutable request shared by the share handler, the list loader (which reads the sender's
	 * user id and the shared link id) and ShareAsyncTask.
	 */
	private SharingInputs sharingInputs;
	/**
	 * Built once in onCreate and reused in the title, the SMS body and the result messages.
	 */
	private String linkFullName;
	private String shortContactInfo;
	/**
	 * Assigned only in populateExistingLinkListByUserId. onCreate and ShowSharingByMethod use
	 * local views found by the same id.
	 */
	private ListView existing_link_list;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.share_link);
		
		ListView existing_link_list = (ListView) findViewById(R.id.existing_link_list);
		LinearLayout linearSharingToPhone = (LinearLayout) findViewById(R.id.linearSharingToPhone);

		// Both recipient panels start hidden. ShowSharingByMethod shows the one that matches the
		// checked radio button.
		existing_link_list.setVisibility(View.GONE);
		linearSharingToPhone.setVisibility(View.GONE);

		Intent shareLinkIntent = getIntent();
		// The caller must pass the "sharingInputs" and "link" extras, because the link is read
		// right away.
		sharingInputs = (SharingInputs) shareLinkIntent
				.getSerializableExtra("sharingInputs");
		Link link = (Link) shareLinkIntent.getSerializableExtra("link");
		String sharingNote = shareLinkIntent.getStringExtra("sharingNote");

		linkFullName = Helper.getLinkFullName(link.getFirstName(),
				link.getMiddleName(), link.getLastName());
		shortContactInfo = Helper.getLinkShortContactInfo(
				link.getFrequentlyPhoneNumber(), link.getEmail());
		this.setTitle("Relaying " + linkFullName);
		CheckBox notifyProducerCheckBox = (CheckBox) findViewById(R.id.notifyProducerCheckBox);
		// Notifying the producer applies only to active links, so the box is hidden for any other
		// link.
		if (!link.getIsActiveLink()) {
			notifyProducerCheckBox.setVisibility(View.GONE);
		}
		TextView sharingNoteTextView = (TextView) findViewById(R.id.sharingNote);
		sharingNoteTextView.setText(sharingNote);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sharingTypeRadioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				ShowSharingByMethod(checkedId);
			}
		});

		final Button shareLinkButton = (Button) findViewById(R.id.shareLink);
		shareLinkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText sharingMessageEditText = (EditText) findViewById(R.id.sharingMessageEditText);
				// The message is copied on every tap, before validation, so a failed attempt still
				// updates it.
				sharingInputs.setMessage(sharingMessageEditText.getText()
						.toString());

				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.sharingTypeRadioGroup);
				if (radioGroup.getCheckedRadioButtonId() == R.id.toExistingLinkRadioButton) {
					sharingInputs.setShareMethod("existingLink");
					CheckBox notifyProducerCheckBox = (CheckBox) findViewById(R.id.notifyProducerCheckBox);
					if (notifyProducerCheckBox.isChecked()) {
						sharingInputs.setNotifyProducer(true);// if false then
																// do nothing
					}
					// Positions that were checked and then unchecked stay in this array with the
					// value false, so only true entries are added.
					// Before the list has loaded nothing can be checked.
					SparseBooleanArray sparseBooleanArray = existingLinkSimpleArrayAdapter == null ? new SparseBooleanArray() : existing_link_list
							.getCheckedItemPositions();
					for (int i = 0; i < sparseBooleanArray.size(); i++) {
						// keyAt gives a list position. That position indexes the adapter because
						// the list shows the adapter's items in order.
						int itemPostion = sparseBooleanArray.keyAt(i);
						if (sparseBooleanArray.valueAt(i)) {
							Link linkItem = existingLinkSimpleArrayAdapter
									.getItem(itemPostion);
							long existingLinkId = linkItem.getLinkId();
							// Recipient link ids are stored as strings.
							sharingInputs.getToLinkIdList().add(
									Long.toString(existingLinkId));
						}
					}
					if (sharingInputs.getToLinkIdList().isEmpty()) {
						sharingMessageEditText
								.setError("Please select at least one recepient.");
						return;
					}
				} else if (radioGroup.getCheckedRadioButtonId() == R.id.toEmailRadioButton) {
					sharingInputs.setShareMethod("externalEmail");
					EditText shareToEmailEditText = (EditText) findViewById(R.id.shareToEmail);
					// The empty check comes first, so an empty field gets "required" instead of
					// "not valid".
					if ((radioGroup.getCheckedRadioButtonId() == R.id.toEmailRadioButton)
							&& (shareToEmailEditText.getText().toString()
									.length() == 0)) {
						shareToEmailEditText
								.setError("This field is required!");
						return;
					} else if (!Helper.isEmailValid(shareToEmailEditText
							.getText().toString())) {
						shareToEmailEditText.setError("Not a valid email!");
						return;
					} else {
						sharingInputs.setValidEmail(shareToEmailEditText
								.getText().toString());
					}

				} else if (radioGroup.getCheckedRadioButtonId() == R.id.smsLinkRadioButton) {
					EditText sharingToPhoneEditText = (EditText) findViewById(R.id.sharingToPhone);
					if ((radioGroup.getCheckedRadioButtonId() == R.id.smsLinkRadioButton)
							&& (sharingToPhoneEditText.getText().toString()
									.length() == 0)) {
						sharingToPhoneEditText
								.setError("This field is required!");
						return;
					} else {
						// Any nonempty text is accepted as the phone number.
						sharingInputs.setValidPhone(sharingToPhoneEditText
								.getText().toString());
					}
					sharingInputs.setShareMethod("externalPhone");

					// Hands the SMS to the messaging app. REQUEST_FOR_ACTIVITY_SHARE comes back in
					// onActivityResult.
					Intent sendIntent = new Intent(Intent.ACTION_VIEW);
					sendIntent.putExtra("address",
							sharingInputs.getValidPhone());
					sendIntent.putExtra("sms_body", "Relaying: " + linkFullName
							+ " " + shortContactInfo + " "
							+ sharingInputs.getMessage());
					// The smsto: URI and the "address" extra carry the number. The body is
					// prefilled as "Relaying: <name> <contact info> <message>".
					sendIntent.setData(Uri.parse("smsto:"+sharingInputs.getValidPhone()));
					startActivityForResult(sendIntent, Constants.REQUEST_FOR_ACTIVITY_SHARE);
					// Returns before the button is disabled or ShareAsyncTask starts. For this
					// route, onActivityResult takes that step.
					return;
				}

				// The button is disabled before the task starts, so a second tap cannot send the
				// same inputs again. displayShareResult later finishes the activity.
				shareLinkButton.setEnabled(false);
				ShareAsyncTask shareAsyncTask = new ShareAsyncTask(
						ShareActivity.this);
				shareAsyncTask
						.execute(sharingInputs);

			}
		});

		findViewById(R.id.cancelShareLink).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel returns RESULT_CANCELED with an empty intent and sends nothing.
						Intent resultIntent = new Intent();
						setResult(RESULT_CANCELED, resultIntent);
						finish();
					}
				});
	}

	public void populateExistingLinkListByUserId(
			final List<Link> existingLinkListByUserId) {
		// The simple_list_item_multiple_choice rows go with CHOICE_MODE_MULTIPLE below, so each
		// row shows a check mark. The sender's user id is passed to the adapter.
		existingLinkSimpleArrayAdapter = new ExistingLinkSimpleArrayAdapter(
				context, android.R.layout.simple_list_item_multiple_choice,
				existingLinkListByUserId, sharingInputs.getFromUserId());
		existing_link_list = (ListView) findViewById(R.id.existing_link_list);
		existing_link_list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		existing_link_list.setAdapter(existingLinkSimpleArrayAdapter);

	}

	private void ShowSharingByMethod(int checkedId) {
		LinearLayout linearSharingEmail = (LinearLayout) findViewById(R.id.linearSharingEmail);
		LinearLayout linearSharingToPhone = (LinearLayout) findViewById(R.id.linearSharingToPhone);
		ListView existing_link_list = (ListView) findViewById(R.id.existing_link_list);

		if (checkedId == R.id.toExistingLinkRadioButton) {
			existing_link_list.setVisibility(View.VISIBLE);
			linearSharingToPhone.setVisibility(View.GONE);
			linearSharingEmail.setVisibility(View.GONE);
			// Hides any keyboard that the email or phone field left open, using the window token
			// of the email panel.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(linearSharingEmail.getWindowToken(), 0);
			// Argument order: from-user id first, then the shared link id.
			LinksByUserIdAsyncTask linksByUserIdAsyncTask = new LinksByUserIdAsyncTask(
					(ShareActivity) context);
			// Runs each time this route is selected, so the list is reloaded every time.
			linksByUserIdAsyncTask.execute(
					sharingInputs.getFromUserId(),
					sharingInputs.getSharedLinkId());
		} else if (checkedId == R.id.toEmailRadioButton) {
			existing_link_list.setVisibility(View.GONE);
			linearSharingToPhone.setVisibility(View.GONE);
			linearSharingEmail.setVisibility(View.VISIBLE);
		} else {
			existing_link_list.setVisibility(View.GONE);
			linearSharingToPhone.setVisibility(View.VISIBLE);
			linearSharingEmail.setVisibility(View.GONE);
		}
	}

	public void displayShareResult(String shareResult) {
		// "success" and "duplicate" get their own messages, and any other value gives "Error". For
		// example, "duplicate" for the name "A B" gives "Already Had Relayed A B". The result code
		// is always RESULT_OK, even for "Error".
		String result = "Error";
		if (shareResult.equals("success")) {
			result = "Relayed " + linkFullName;
		} else if (shareResult.equals("duplicate")) {
			result = "Already Had Relayed " + linkFullName;
		}
		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(RESULT_OK, resultIntent);
		finish();

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.REQUEST_FOR_ACTIVITY_SHARE) {
			// Only a RESULT_CANCELED return from the messaging app starts ShareAsyncTask. Any
			// other result code sends nothing.
			if(resultCode == RESULT_CANCELED){
				ShareAsyncTask shareAsyncTask = new ShareAsyncTask(
						ShareActivity.this);
				shareAsyncTask
						.execute(sharingInputs);
            }
		}
	}

}
