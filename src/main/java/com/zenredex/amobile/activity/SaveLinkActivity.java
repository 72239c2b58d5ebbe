/*
 * Lets the user create or edit a contact card, a Link, and send it to the save task. onCreate
 * reads the book id, the user id and an optional existing link from the launching Intent, fills
 * the form from that link and wires the listeners. Both the card-type radio listener and the load
 * step call ShowCardByType to relabel the name fields. The stamp card spinner listener writes its
 * value straight into the shared link field, while the save button copies every other form value
 * into that same link, validates it and hands it to SaveLinkAsyncTask. displaySaveResult turns a
 * result string into a result extra for the caller and finishes the screen.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.SaveLinkAsyncTask;

public class SaveLinkActivity extends Activity {

	protected Context context;
	/**
	 * Starts as an empty Link for a new card and is replaced by the passed-in link when editing,
	 * so every setter on save modifies whichever object this holds.
	 */
	private Link link = new Link();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.save_link);
		// Get the Intent that started this activity
		Intent intent = getIntent();
		// Both ids are read with getLong, which yields 0 when the extra is absent; they are
		// stamped onto the link only when the user saves.
		final long bookId = intent.getExtras().getLong("bookId");
		final long userId = intent.getExtras().getLong("userId");
		// Null means a new card; non-null means edit mode and drives every prefill step inside the
		// block below.
		final Link currentLink = (Link) intent.getSerializableExtra("link");

		final RadioGroup cardTypeRadiogroup = (RadioGroup) findViewById(R.id.cardTypeRadioGroup);
		// Relabels the name fields whenever the user switches between person, company and product.
		cardTypeRadiogroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// refresh labels for the selected card type
						ShowCardByType(checkedId);
					}
				});

		final LinearLayout sharingIncentiveLinearLayout = (LinearLayout) findViewById(R.id.linearSharingIncentive);
		final LinearLayout requestServiceNoteLinearLayout = (LinearLayout) findViewById(R.id.linearRequestServiceNote);
		final LinearLayout stampCardTypeLinearLayout = (LinearLayout) findViewById(R.id.linearStampCardType);
		final LinearLayout customerLoyaltyNoteLinearLayout = (LinearLayout) findViewById(R.id.linearCustomerLoyaltyNote);
		final EditText sharingIncentiveEditText = (EditText) findViewById(R.id.sharingIncentiveEditText);
		final EditText serviceRequsetNoteEditText = (EditText) findViewById(R.id.serviceRequestNoteEditText);
		final EditText customerLoyaltyNoteEditText = (EditText) findViewById(R.id.customerLoyaltyNoteEditText);
		final RadioButton publicRadio = (RadioButton) findViewById(R.id.publicRadioButton);

		// The owner-only sections and the public option start hidden; the owner gate below is the
		// only place that shows them again.
		sharingIncentiveLinearLayout.setVisibility(View.GONE);
		requestServiceNoteLinearLayout.setVisibility(View.GONE);
		customerLoyaltyNoteLinearLayout.setVisibility(View.GONE);
		stampCardTypeLinearLayout.setVisibility(View.GONE);
		publicRadio.setVisibility(View.GONE);

		// These two notes are cleared, so when their sections stay hidden they are saved as empty
		// text.
		sharingIncentiveEditText.setText("");
		serviceRequsetNoteEditText.setText("");

		// lookup stamp card for customer loyalty
		Spinner stampCardTypeSpinner = (Spinner) findViewById(R.id.stampCardTypeSpinner);
		// The entries come from a string array and must be numeric text, because the selection
		// listener parses the chosen entry with Integer.parseInt.
		ArrayAdapter<CharSequence> stampCardTypeAdapter = ArrayAdapter
				.createFromResource(this, R.array.stamp_card_type_array,
						android.R.layout.simple_spinner_item);
		stampCardTypeAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		stampCardTypeSpinner.setAdapter(stampCardTypeAdapter);

		if (currentLink != null) {
			link = currentLink;
			// Only when Helper reports the link as the current user's own active card are the
			// extra notes, the public option and the stamp card choice shown and filled.
			if (Helper.isMyOwnActiveCard(userId, currentLink.getUserId(), currentLink.getIsActiveLink())) {
				sharingIncentiveLinearLayout.setVisibility(View.VISIBLE);
				requestServiceNoteLinearLayout.setVisibility(View.VISIBLE);
				publicRadio.setVisibility(View.VISIBLE);
				stampCardTypeLinearLayout.setVisibility(View.VISIBLE);
				customerLoyaltyNoteLinearLayout.setVisibility(View.VISIBLE);

				sharingIncentiveEditText.setText(link.getSharingNote());
				serviceRequsetNoteEditText.setText(link.getServiceRequestNote());
				customerLoyaltyNoteEditText.setText(link.getCustomerLoyaltyNote());
				
				// update the stamp card type
				if (currentLink.getStampCardType() == 2) {
					// Converts the stored stamp card value into a spinner position, which assumes
					// the array lists its entries in exactly this order; for example a stored 12
					// selects position 9. A value missing from the chain leaves the spinner at its
					// default position.
					stampCardTypeSpinner.setSelection(0);
				} else if (currentLink.getStampCardType() == 3) {
					stampCardTypeSpinner.setSelection(1);
				} else if (currentLink.getStampCardType() == 4) {
					stampCardTypeSpinner.setSelection(2);
				} else if (currentLink.getStampCardType() == 5) {
					stampCardTypeSpinner.setSelection(3);
				} else if (currentLink.getStampCardType() == 6) {
					stampCardTypeSpinner.setSelection(4);
				} else if (currentLink.getStampCardType() == 7) {
					stampCardTypeSpinner.setSelection(5);
				} else if (currentLink.getStampCardType() == 8) {
					stampCardTypeSpinner.setSelection(6);
				} else if (currentLink.getStampCardType() == 9) {
					stampCardTypeSpinner.setSelection(7);
				} else if (currentLink.getStampCardType() == 10) {
					stampCardTypeSpinner.setSelection(8);
				} else if (currentLink.getStampCardType() == 12) {
					stampCardTypeSpinner.setSelection(9);
				} else if (currentLink.getStampCardType() == 15) {
					stampCardTypeSpinner.setSelection(10);
				} else if (currentLink.getStampCardType() == 19) {
					stampCardTypeSpinner.setSelection(11);
				} else if (currentLink.getStampCardType() == 20) {
					stampCardTypeSpinner.setSelection(12);
				} else if (currentLink.getStampCardType() == 40) {
					stampCardTypeSpinner.setSelection(13);
				} else if (currentLink.getStampCardType() == 300) {
					stampCardTypeSpinner.setSelection(14);
				} else if (currentLink.getStampCardType() == 1500) {
					stampCardTypeSpinner.setSelection(15);
				} else if (currentLink.getStampCardType() == 1) {
					stampCardTypeSpinner.setSelection(16);
				} else if (currentLink.getStampCardType() == 100) {
					stampCardTypeSpinner.setSelection(17);
				}
			}

			// update the card type
			String cardType = link.getCardType();
			// A null card type is treated as person, and an unrecognised code leaves the group
			// unchanged. ShowCardByType is also called directly because check() raises no change
			// event when that button is already checked.
			if (cardType == null || cardType.equals("p")) {
				cardTypeRadiogroup.check(R.id.personRadioButton);
				ShowCardByType(R.id.personRadioButton);
			} else if (cardType.equals("c")) {
				cardTypeRadiogroup.check(R.id.companyRadioButton);
				ShowCardByType(R.id.companyRadioButton);
			} else if (cardType.equals("s")) {
				cardTypeRadiogroup.check(R.id.productRadioButton);
				ShowCardByType(R.id.productRadioButton);
			}

			// update the policy / scope
			final RadioGroup scopeRadiogroup = (RadioGroup) findViewById(R.id.scopeRadioGroup);
			// An unrecognised scope checks no button here. At save time any state other than the
			// public or relayable button is stored as pr.
			String policy = link.getScope();
			if (policy.equals("pu")) {
				scopeRadiogroup.check(R.id.publicRadioButton);
			} else if (policy.equals("sh")) {
				scopeRadiogroup.check(R.id.relayableRadioButton);
			} else if (policy.equals("pr")) {
				scopeRadiogroup.check(R.id.privateRadioButton);
			}

			// update the link type
			final RadioGroup linkTypeRadiogroup = (RadioGroup) findViewById(R.id.linkTypeRadioGroup);
			String linkType = link.getLinkType();
			// As with the card type, a null link type defaults to both.
			if (linkType == null || linkType.equals("b")) {
				linkTypeRadiogroup.check(R.id.bothRadioButton);
			} else if (linkType.equals("c")) {
				linkTypeRadiogroup.check(R.id.consumerRadioButton);
			} else if (linkType.equals("p")) {
				linkTypeRadiogroup.check(R.id.producerRadioButton);
			}

			// update the frequently contacts
			EditText firstNameEditText = (EditText) findViewById(R.id.firstName);
			firstNameEditText.setText(link.getFirstName());
			EditText occupationEditText = (EditText) findViewById(R.id.occupation);
			occupationEditText.setText(link.getOccupation());

			// update the permanent contacts
			EditText middleNameEditText = (EditText) findViewById(R.id.middleName);
			middleNameEditText.setText(link.getMiddleName());
			EditText lastNameEditText = (EditText) findViewById(R.id.lastName);
			lastNameEditText.setText(link.getLastName());
			EditText companyEditText = (EditText) findViewById(R.id.company);
			companyEditText.setText(link.getLegalName());
			EditText primaryEmailEditText = (EditText) findViewById(R.id.primaryEmail);
			// For an active link the email can't be edited, but its text is still read and
			// validated on save.
			if (link.getIsActiveLink()) {
				primaryEmailEditText.setEnabled(false);
			}
			primaryEmailEditText.setText(link.getEmail());
			EditText primaryPhoneEditText = (EditText) findViewById(R.id.primaryPhone);
			primaryPhoneEditText.setText(link.getFrequentlyPhoneNumber());

			// update the note
			EditText notePadEditText = (EditText) findViewById(R.id.notePadEditText);
			notePadEditText.setText(link.getNotePad());
		}

		// update the stamp card type
		stampCardTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent,
							View view, final int pos, long id) {
						// This listener is attached after the restore above. It writes the parsed
						// entry into the shared link each time the spinner reports a selection, so
						// the saved stamp card type comes from this callback and not from the save
						// button.
						link.setStampCardType(Integer.parseInt(parent
								.getItemAtPosition(pos).toString()));
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						// Another interface callback
					}
				});

		// get button initialized
		View saveLinkBtn = findViewById(R.id.saveLink);

		saveLinkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// set user Id and book id
				link.setUserId(userId);
				// The ids are set before any validation. A failed check returns but leaves the
				// fields already copied on the link, and the next click copies them again.
				link.setBookId(bookId);

				// set card type
				RadioGroup cardTypeRadiogroup = (RadioGroup) findViewById(R.id.cardTypeRadioGroup);
				// Any state other than person or company, including nothing checked, is saved as
				// s.
				if (cardTypeRadiogroup.getCheckedRadioButtonId() == R.id.personRadioButton) {
					link.setCardType("p");
				} else if (cardTypeRadiogroup.getCheckedRadioButtonId() == R.id.companyRadioButton) {
					link.setCardType("c");
				} else {
					link.setCardType("s");
				}

				// set link type
				RadioGroup linkTypeRadiogroup = (RadioGroup) findViewById(R.id.linkTypeRadioGroup);
				// Any state other than both or consumer is saved as p.
				if (linkTypeRadiogroup.getCheckedRadioButtonId() == R.id.bothRadioButton) {
					link.setLinkType("b");
				} else if (linkTypeRadiogroup.getCheckedRadioButtonId() == R.id.consumerRadioButton) {
					link.setLinkType("c");
				} else {
					link.setLinkType("p");
				}

				// set policy / scope
				RadioGroup scopeRadiogroup = (RadioGroup) findViewById(R.id.scopeRadioGroup);
				if (scopeRadiogroup.getCheckedRadioButtonId() == R.id.publicRadioButton) {
					link.setScope("pu");
				} else if (scopeRadiogroup.getCheckedRadioButtonId() == R.id.relayableRadioButton) {
					link.setScope("sh");
				} else {
					link.setScope("pr");
				}

				// set first name
				// frequently contacts
				EditText linkFirstNameText = (EditText) findViewById(R.id.firstName);
				// Required fields are checked in form order: first name, then occupation, then
				// email. Only the first failing field is flagged, because each failure returns at
				// once.
				if (linkFirstNameText.getText().toString().length() == 0) {
					linkFirstNameText.setError("This field is required!");
					return;
				} else {
					link.setFirstName(linkFirstNameText.getText().toString());
				}
				
				EditText linkMiddleNameText = (EditText) findViewById(R.id.middleName);
				link.setMiddleName(linkMiddleNameText.getText().toString());
				EditText linkLegalNameText = (EditText) findViewById(R.id.company);
				link.setLegalName(linkLegalNameText.getText().toString());
				EditText linkLastNameText = (EditText) findViewById(R.id.lastName);
				link.setLastName(linkLastNameText.getText().toString());
				
				// check the length is 0 i.e. is blank
				EditText linkOccupationText = (EditText) findViewById(R.id.occupation);
				if (linkOccupationText.getText().toString().length() == 0) {
					linkOccupationText.setError("This field is required!");
					return;
				} else {
					link.setOccupation(linkOccupationText.getText().toString());
				}

				// permanent contacts
				// validate email
				EditText linkEmailText = (EditText) findViewById(R.id.primaryEmail);
				// check the length is 0 i.e. is blank
				if (linkEmailText.getText().toString().length() == 0) {
					linkEmailText.setError("This field is required!");
					return;
				} else if (linkEmailText.getText().toString().equals("") || Helper.isEmailValid(linkEmailText.getText().toString())) {
					// A non-empty email is kept only when Helper.isEmailValid accepts it;
					// otherwise the field shows an error and nothing is sent.
					link.setEmail(linkEmailText.getText().toString());
				} else {
					linkEmailText.setError("Not a valid email!");
					return;
				}				
				
				EditText linkPhoneText = (EditText) findViewById(R.id.primaryPhone);
				link.setFrequentlyPhoneNumber(linkPhoneText.getText().toString());
				
				EditText notepadText = (EditText) findViewById(R.id.notePadEditText);
				link.setNotePad(notepadText.getText().toString());

				// The notes are read even when their sections are hidden, so the values set in
				// onCreate are saved in that case.
				EditText sharingIncentiveText = (EditText) findViewById(R.id.sharingIncentiveEditText);
				link.setSharingNote(sharingIncentiveText.getText().toString());
				
				EditText serviceRequestText = (EditText) findViewById(R.id.serviceRequestNoteEditText);
				link.setServiceRequestNote(serviceRequestText.getText().toString());
				
				EditText customerLoyaltyText = (EditText) findViewById(R.id.customerLoyaltyNoteEditText);
				link.setCustomerLoyaltyNote(customerLoyaltyText.getText().toString());

				// save link in LOL system
				SaveLinkAsyncTask task = new SaveLinkAsyncTask(SaveLinkActivity.this);
				// The task receives this activity and the link as its only argument. It runs off
				// the click handler, so the screen stays open until a result is reported.
				task.execute(link);
			}

		});

		View cancelUpdateBtn = findViewById(R.id.cancelUpdateLink);
		cancelUpdateBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// An empty Intent with RESULT_CANCELED tells the caller that nothing was saved.
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}

		});
	}

	/**
	 * Only the exact string success maps to Saved, and any other value maps to Error; a null
	 * result throws on equals. RESULT_OK is set in both cases, so the caller must read the result
	 * extra to tell the two outcomes apart.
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

	/**
	 * Takes a radio button id. Person shows the middle and last name rows with person labels.
	 * Company relabels the first field as company and hides those rows. Any other id is handled as
	 * product, with product labels and the same rows hidden.
	 */
	private void ShowCardByType(int cardType) {
		final TextView firstNameLabel = (TextView) findViewById(R.id.firstNameLabel);
		final TextView occupationLabel = (TextView) findViewById(R.id.occupationLabel);
		final TextView companyLabel = (TextView) findViewById(R.id.companyLabel);
		final LinearLayout linearMiddleName = (LinearLayout) findViewById(R.id.linearMiddleName);
		final LinearLayout linearLastName = (LinearLayout) findViewById(R.id.linearLastName);
		
		if (cardType == R.id.personRadioButton) {
			firstNameLabel.setText(getString(R.string.firstName_label));

			occupationLabel.setText(getString(R.string.occupation_label));
			companyLabel.setText(getString(R.string.company_label));
			linearMiddleName.setVisibility(View.VISIBLE);
			linearLastName.setVisibility(View.VISIBLE);
		} else if (cardType == R.id.companyRadioButton) {
			firstNameLabel.setText(getString(R.string.company_label));

			occupationLabel.setText(getString(R.string.occupation_label));
			companyLabel.setText(R.string.company_desc_label);
			linearMiddleName.setVisibility(View.GONE);
			linearLastName.setVisibility(View.GONE);
		} else {
			firstNameLabel.setText(getString(R.string.product_label));

			occupationLabel.setText(getString(R.string.occupation_label));
			companyLabel.setText(R.string.product_desc_label);
			linearMiddleName.setVisibility(View.GONE);
			linearLastName.setVisibility(View.GONE);
		}
	}	
}
