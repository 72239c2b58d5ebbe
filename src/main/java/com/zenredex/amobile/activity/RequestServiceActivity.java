/*
 * Collects a free-text message for a service request, sends it with RequestServiceAsyncTask and
 * reports the outcome to the caller. The launching intent supplies a serialized
 * RequestServiceInputs and a welcome text. The send button copies the typed message into that
 * inputs object before the task runs, and displayRequestServiceResult turns a reply string into a
 * "result" extra and finishes.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredex.amobile.R;
import com.zenredex.amobile.RequestServiceInputs;
import com.zenredex.amobile.task.RequestServiceAsyncTask;

public class RequestServiceActivity extends Activity{

	private RequestServiceInputs requestServiceInputs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.request_service);
		
		Intent intent = getIntent();
		// Must be present in the intent, since the send handler writes into this object without a
		// null check.
		requestServiceInputs = (RequestServiceInputs)intent.getSerializableExtra("requestServiceInputs");
		
		String serviceRequestWelcome = intent.getStringExtra("serviceRequestWelcome");
		
		TextView serviceRequestWelcomeTextView = (TextView)findViewById(R.id.serviceRequestWelcome);
		serviceRequestWelcomeTextView.setText(serviceRequestWelcome);
		
		final Button requestServiceButton = (Button) findViewById(R.id.requestServiceButton);
		requestServiceButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EditText requestMessageEditText = (EditText)findViewById(R.id.requestMessageEditText);
								
				// No validation here, so an empty message is sent as is.
				String requestingMessage = requestMessageEditText.getText().toString();
				
				requestServiceInputs.setRequestingMessage(requestingMessage);
				
				// Disabled so repeated taps start no extra requests; nothing in this class enables
				// it again.
				requestServiceButton.setEnabled(false);
				
				RequestServiceAsyncTask requestServiceAsyncTask = new RequestServiceAsyncTask(RequestServiceActivity.this);
				requestServiceAsyncTask.execute(requestServiceInputs);
			}			
		});
		
		Button cancelRequestService = (Button)this.findViewById(R.id.cancelRequestServiceButton);

	    //Display result for ok or cancel
	    cancelRequestService.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {

	        	Intent intent = new Intent();
	        	setResult(RESULT_CANCELED, intent);
	        	RequestServiceActivity.this.finish();
            }
        }); 
	    
	}
	
	public void displayRequestServiceResult(String result) {
		String requestResult;
		
		// Only "success" maps to "Request Was Sent" and everything else to "Error"; both return
		// RESULT_OK, so the caller reads the extra, while cancel returns RESULT_CANCELED.
		if(result.equals("success")){
			requestResult = "Request Was Sent";
		}
		else {
			requestResult = "Error";
		}
		
		Intent intent = new Intent();
		intent.putExtra("result", requestResult);
		RequestServiceActivity.this.setResult(RESULT_OK, intent);
		RequestServiceActivity.this.finish();
	}

}
