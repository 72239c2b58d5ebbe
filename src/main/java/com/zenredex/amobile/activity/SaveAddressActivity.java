/*
 * Shows an address form for one link, prefilled when the caller passes an existing Address, and
 * saves it through SaveAddressAsyncTask. onCreate reads the link id and the optional address from
 * the intent. The save button copies every field back into the address object, requiring only the
 * city, and hands that object to the task. displaySaveResult maps a reply string to "Saved" or
 * "Error", returns it as the "result" extra with RESULT_OK and finishes; cancel returns
 * RESULT_CANCELED.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.task.SaveAddressAsyncTask;

public class SaveAddressActivity extends Activity {

  protected Context context;
	private long linkId;
	/**
	 * A fresh Address for a new entry; replaced by the passed-in object when editing, so the same
	 * instance is filled and sent.
	 */
	private Address address = new Address();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = this;

		setContentView(R.layout.save_address);
		
		final Intent intent1 = getIntent();
		// getLong gives 0 when the key is missing, and getExtras() must not be null.
		linkId = intent1.getExtras().getLong("linkId");
		Address existingAddress = (Address)intent1.getSerializableExtra("address");

		if(existingAddress!=null) {

			// Editing the received object keeps any properties the form does not set exactly as
			// they arrived.
			address = existingAddress;
			
			EditText addressLine1EditText = (EditText)findViewById(R.id.addressLine1EditText);
			addressLine1EditText.setText(address.getAddressLine1());

			EditText addressLine2EditText = (EditText)findViewById(R.id.addressLine2EditText);
			addressLine2EditText.setText(address.getAddressLine2());

			EditText suiteNumEditText = (EditText)findViewById(R.id.suiteNumEditText);
			suiteNumEditText.setText(address.getSuiteNumber());

			EditText cityEditText 	= (EditText)findViewById(R.id.cityEditText);
			cityEditText.setText(address.getCity());

			EditText provinceEditText = (EditText)findViewById(R.id.provinceEditText);
			provinceEditText.setText(address.getProvince());

			EditText stateEditText = (EditText)findViewById(R.id.stateEditText);
			stateEditText.setText(address.getState());

			EditText countryEditText = (EditText)findViewById(R.id.countryEditText);
			countryEditText.setText(address.getCountry());

			EditText crossCountryUnionEditText = (EditText)findViewById(R.id.crossCountryUnionEditText);
			crossCountryUnionEditText.setText(address.getCrossCountryUnion());

			EditText postalCodeEditText = (EditText)findViewById(R.id.postalCodeEditText);
			postalCodeEditText.setText(address.getPostalCode());

			EditText mapUriEditText = (EditText)findViewById(R.id.mapUriEditText);
			mapUriEditText.setText(address.getGoogleMapUri());
			
		}		

		final Button saveAddress = (Button) findViewById(R.id.saveAddress);
		saveAddress.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Set before validation, so a rejected save still leaves the link id on the
				// object; nothing is sent until the city check passes.
				address.setLinkId(linkId);
				
				EditText cityEditText 	= (EditText)findViewById(R.id.cityEditText);
				// City is the only required field. The check is on raw length, so a city of only
				// spaces passes, and every other field may be left empty and is stored as an empty
				// string.
				if(cityEditText.getText().toString().length() == 0){
					cityEditText.setError("This field is required!");
					return;
				}
				address.setCity(cityEditText.getText().toString());
				
				EditText addressLine1EditText = (EditText)findViewById(R.id.addressLine1EditText);
				address.setAddressLine1(addressLine1EditText.getText().toString());

				EditText addressLine2EditText = (EditText)findViewById(R.id.addressLine2EditText);
				address.setAddressLine2(addressLine2EditText.getText().toString());

				EditText suiteNumEditText = (EditText)findViewById(R.id.suiteNumEditText);
				address.setSuiteNumber(suiteNumEditText.getText().toString());

				EditText provinceEditText = (EditText)findViewById(R.id.provinceEditText);
				address.setProvince(provinceEditText.getText().toString());

				EditText stateEditText = (EditText)findViewById(R.id.stateEditText);
				address.setState(stateEditText.getText().toString());

				EditText countryEditText = (EditText)findViewById(R.id.countryEditText);
				address.setCountry(countryEditText.getText().toString());

				EditText crossCountryUnionEditText = (EditText)findViewById(R.id.crossCountryUnionEditText);
				address.setCrossCountryUnion(crossCountryUnionEditText.getText().toString());

				EditText postalCodeEditText = (EditText)findViewById(R.id.postalCodeEditText);
				address.setPostalCode(postalCodeEditText.getText().toString());

				EditText mapUriEditText = (EditText)findViewById(R.id.mapUriEditText);
				address.setGoogleMapUri(mapUriEditText.getText().toString());
				
				// The whole address object is handed to the task, including the link id set above
				// and any properties carried over from the existing address.
				SaveAddressAsyncTask saveAddressAsyncTask = new SaveAddressAsyncTask(SaveAddressActivity.this);
				saveAddressAsyncTask.execute(address);
				
			}

		});

	    Button cancelUpdateAddress = (Button)this.findViewById(R.id.cancelUpdateAddress);

	    //Display result for ok or cancel
	    cancelUpdateAddress.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {

	        	Intent intent = new Intent();
	        	setResult(RESULT_CANCELED, intent);
	        	SaveAddressActivity.this.finish();
            }
        }); 
		
	}
	
	public void displaySaveResult(String result) {
		String requestResult;
		
		// Only the exact string "success" counts as saved; both outcomes return RESULT_OK, so the
		// caller tells them apart by the "result" extra.
		if(result.equals("success")){
			requestResult = "Saved";
		}
		else {
			requestResult = "Error";
		}
		
		Intent intent = new Intent();
		intent.putExtra("result", requestResult);
		SaveAddressActivity.this.setResult(RESULT_OK, intent);
		SaveAddressActivity.this.finish();
	}
	
}
