/*
 * Loads the saved printer IP and brand, shows them in a text field and a spinner, and writes both
 * back when Save is pressed, while Cancel closes the screen without writing. A stored value that
 * is missing or empty falls back to the field default. The spinner listener keeps printerBrand in
 * step with the selection, so Save stores the last brand picked.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenredex.amobile.R;

/**
 * Edits the printer IP and brand kept in the "com.zenredex.amobile" preferences, the same file
 * RegisterActivity writes.
 */
public class PrinterSettingsActivity extends Activity {
	private SharedPreferences prefs;
	
	/**
	 * Used when no IP is stored yet, and shown in the input so the user can edit it.
	 */
	private String strAddressIp = "192.168.1.114";
	private String printerBrand = "NoBrand";	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.printer_settings);
		setTitle("Printer Setting");
		
		prefs = this.getSharedPreferences("com.zenredex.amobile",Context.MODE_PRIVATE);					
		
		Button savePrinterSettings = (Button) findViewById(R.id.savePrinterSettings);					
		final EditText printer_ip_input = (EditText) findViewById(R.id.printer_ip_input);
		// An empty stored string counts as missing, so the default IP is shown instead.
		if ((prefs.getString("strAddressIp","") != null) && (prefs.getString("strAddressIp","").length() > 0)){
			strAddressIp = prefs.getString("strAddressIp","");
		}
		printer_ip_input.setText(strAddressIp);
		
		Spinner spinner = (Spinner) findViewById(R.id.printer_type_spinner);
		if ((prefs.getString("printerBrand","") != null) && (prefs.getString("printerBrand","").length() > 0)){
			printerBrand = prefs.getString("printerBrand","");
		}		
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.printerBrandValues, android.R.layout.simple_spinner_item);		
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Maps "NoBrand" to position 0 and "Star" to 1, which relies on printerBrandValues listing
		// them in that order; any other stored brand leaves the spinner's initial selection.
		if (printerBrand != null){
			if (printerBrand.equals("NoBrand")){
			    spinner.setSelection(0);
			} else if (printerBrand.equals("Star")){
				spinner.setSelection(1);
			}
		}    						
		
		// Maps the "Default" label to the stored value "NoBrand"; any other label besides "Star"
		// leaves printerBrand unchanged.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				String selectedItem = (String) parent.getItemAtPosition(position);				
				if (selectedItem.equals("Default")){
					printerBrand = "NoBrand";					
				} else if (selectedItem.equals("Star")){
					printerBrand = "Star";					
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing

			}
		});
									
		savePrinterSettings.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {				
				// Each commit writes synchronously before the toast and finish, so the values are
				// on disk when the screen closes.
				prefs.edit().putString("strAddressIp",printer_ip_input.getText().toString()).commit();				
				prefs.edit().putString("printerBrand",printerBrand).commit();
				Toast.makeText(getApplicationContext(), "Saved Successfully", Toast.LENGTH_SHORT).show();
				finish();
			}
		});
		Button cancelPrinterSettingsChange = (Button) findViewById(R.id.cancelPrinterSettingsChange);
		cancelPrinterSettingsChange.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {		
				finish();
			}
		});
	}	
}
