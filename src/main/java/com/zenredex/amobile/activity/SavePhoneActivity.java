/*
 * Adds or edits one phone number of a link. onCreate fills three spinners from string arrays and
 * restores their positions and the text fields from an optional Phone in the Intent. It then
 * attaches selection listeners that write the chosen type, location and owner type straight into
 * the shared phone field. The save button copies the text fields, requires three of them and hands
 * the phone to SavePhoneAsyncTask, and displaySaveResult returns the outcome to the caller as a
 * result extra.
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
import android.widget.Spinner;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.task.SavePhoneAsyncTask;

public class SavePhoneActivity extends Activity {

	protected Context context;
	private long linkId;
	/**
	 * Empty for a new number and replaced by the passed-in phone in edit mode. It is changed by
	 * both the spinner listeners and the save button.
	 */
	private Phone phone = new Phone();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.save_phone);
		// Get the Intent that started this activity
		Intent intent = getIntent();
		linkId = intent.getExtras().getLong("linkId");
		// Null means a new phone; non-null enables the restore block below.
		final Phone currentPhone = (Phone) intent.getSerializableExtra("phone");

		// lookup phone types
		final Spinner phoneTypeSpinner = (Spinner) findViewById(R.id.phoneTypeSpinner);
		ArrayAdapter<CharSequence> phoneTypeAdapter = ArrayAdapter.createFromResource(this, R.array.phone_types_array,
						android.R.layout.simple_spinner_item);
		phoneTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		phoneTypeSpinner.setAdapter(phoneTypeAdapter);

		// lookup phone location
		final Spinner phoneLocationSpinner = (Spinner) findViewById(R.id.phoneLocationSpinner);
		ArrayAdapter<CharSequence> phoneLocationAdapter = ArrayAdapter.createFromResource(this, R.array.phone_locations_array,
				android.R.layout.simple_spinner_item);
		phoneLocationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		phoneLocationSpinner.setAdapter(phoneLocationAdapter);

		// lookup phone owner types
		final Spinner phoneOwnerTypeSpinner = (Spinner) findViewById(R.id.phoneOwnerTypeSpinner);
		ArrayAdapter<CharSequence> phoneOwnerTypeAdapter = ArrayAdapter.createFromResource(this, R.array.phone_owner_types_array,
				android.R.layout.simple_spinner_item);
		phoneOwnerTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		phoneOwnerTypeSpinner.setAdapter(phoneOwnerTypeAdapter);

		// The restore chains match the stored text against the order of entries in each array; for
		// example a stored Land Line selects type position 1. An unmatched value leaves that
		// spinner on its default, and a null value throws on equals.
		if (currentPhone != null) {
			phone = currentPhone;

			// update the phone type
			if (currentPhone.getPhoneType().equals("Mobile")) {
				phoneTypeSpinner.setSelection(0);
			} else if (phone.getPhoneType().equals("Land Line")) {
				phoneTypeSpinner.setSelection(1);
			} else if (phone.getPhoneType().equals("IP Phone")) {
				phoneTypeSpinner.setSelection(2);
			} else if (phone.getPhoneType().equals("Fax")) {
				phoneTypeSpinner.setSelection(3);
			}

			// update the phone location
			if (phone.getPhoneLocation().equals("Mobile")) {
				// Location uses its own array, so Mobile here is position 0 of the location list,
				// not of the type list.
				phoneLocationSpinner.setSelection(0);
			} else if (phone.getPhoneLocation().equals("Home")) {
				phoneLocationSpinner.setSelection(1);
			} else if (phone.getPhoneLocation().equals("Office")) {
				phoneLocationSpinner.setSelection(2);
			}

			// update the phone owner type
			if (phone.getOwnerType().equals("Personal")) {
				phoneOwnerTypeSpinner.setSelection(0);
			} else if (phone.getOwnerType().equals("Office")) {
				phoneOwnerTypeSpinner.setSelection(1);
			} else if (phone.getOwnerType().equals("Legal")) {
				phoneOwnerTypeSpinner.setSelection(2);
			} else if (phone.getOwnerType().equals("Shared")) {
				phoneOwnerTypeSpinner.setSelection(3);
			}

			final EditText phoneCountryCodeEditText = (EditText) findViewById(R.id.countryCodeEditText);
			phoneCountryCodeEditText.setText(phone.getCountryCode());
			
			final EditText phoneAreaCodeEditText = (EditText) findViewById(R.id.areaCodeEditText);
			phoneAreaCodeEditText.setText(phone.getAreaCode());

			final EditText phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
			phoneNumberEditText.setText(phone.getNumber());
			
			final EditText phoneExtensionEditText = (EditText) findViewById(R.id.phoneExtensionEditText);
			phoneExtensionEditText.setText(phone.getExtension());
		}

		// update the phone type
		phoneTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent, View view, final int pos, long id) {
				// Listeners are attached after the positions are restored. The stored text is
				// taken from the reported entry, so position 3 of the type array, for example,
				// saves that entry's text.
				phone.setPhoneType((parent.getItemAtPosition(pos).toString()));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Another interface callback
			}
		});

		// update the phone location
		phoneLocationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent, View view, final int pos, long id) {
				phone.setPhoneLocation((parent.getItemAtPosition(pos).toString()));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Another interface callback
			}
		});
		
		// update the phone owner type
		phoneOwnerTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(final AdapterView<?> parent, View view, final int pos, long id) {
				phone.setOwnerType((parent.getItemAtPosition(pos).toString()));
			}

			public void onNothingSelected(AdapterView<?> parent) {
				// Another interface callback
			}
		});

		// get button initialized
		View saveLinkBtn = findViewById(R.id.savePhone);

		saveLinkBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The link id is stamped on every attempt, before any validation.
				phone.setLinkId(linkId);

				// set country code
				final EditText countryCodeText = (EditText) findViewById(R.id.countryCodeEditText);
				// check the length is 0
				if (countryCodeText.getText().toString().length() == 0) {
					// Country code, area code and number are required and checked in that order;
					// the first empty one is flagged and the save stops there.
					countryCodeText.setError("This field is required!");
					return;
				} else {
					phone.setCountryCode(countryCodeText.getText().toString());
				}
				
				// set area code
				final EditText areaCodeText = (EditText) findViewById(R.id.areaCodeEditText);
				// check the length is 0
				if (areaCodeText.getText().toString().length() == 0) {
					areaCodeText.setError("This field is required!");
					return;
				} else {
					phone.setAreaCode(areaCodeText.getText().toString());
				}
				
				// set phone number
				final EditText numberText = (EditText) findViewById(R.id.phoneNumberEditText);
				// check the length is 0
				if (numberText.getText().toString().length() == 0) {
					numberText.setError("This field is required!");
					return;
				} else {
					phone.setNumber(numberText.getText().toString());
				}
				
				// set phone extension
				final EditText phoneExtensionText = (EditText) findViewById(R.id.phoneExtensionEditText);
				// The extension is optional and may be saved as empty text.
				phone.setExtension(phoneExtensionText.getText().toString());
				
				// save phone in LOL system
				SavePhoneAsyncTask task = new SavePhoneAsyncTask(
						SavePhoneActivity.this);
				// The phone, now holding both spinner and text values, is the task's only
				// argument.
				task.execute(phone);
			}

		});

		View cancelUpdateBtn = findViewById(R.id.cancelUpdatePhone);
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
	 * RESULT_OK is set for both outcomes; only the exact string success becomes Saved, and the
	 * caller reads the result extra to tell them apart.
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
