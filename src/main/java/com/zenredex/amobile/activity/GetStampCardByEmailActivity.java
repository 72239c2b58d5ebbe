/*
 * Takes a customer email and opens PointsDialogActivity for it, passing on the current user id
 * that this screen received. Both the submit button and the keyboard's Enter or Go action call
 * findStampCard, which validates the input before starting the next screen. Cancel returns
 * RESULT_CANCELED to the caller.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;

public class GetStampCardByEmailActivity extends Activity {
	
	protected Context context;
	/**
	 * Taken from the starting intent and forwarded unchanged to PointsDialogActivity.
	 */
	private long currentUserId;
	
	//=============begin ====== onCreate ================================
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		
		setContentView(R.layout.get_stamp_card_by_email_activity);
		
		// getExtras() must be non-null. If the key is missing, getLong returns 0.
		currentUserId =  getIntent().getExtras().getLong("currentUserId");
		
	    	setTitle("Stamps By Email");
	    
    	final EditText getStampCardByEmailEditText = (EditText) findViewById(R.id.getStampCardByEmailEditText);	
    	final TextView askConfirmEmailLabel = (TextView) findViewById(R.id.askConfirmEmailLabel);
    	
    	getStampCardByEmailEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	        	// event is null for some IME actions, so the key code is read only after the null
	        	// check.
	        	if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) ||
	                    (actionId==EditorInfo.IME_ACTION_GO )) {
	        		findStampCard( getStampCardByEmailEditText, askConfirmEmailLabel );
	        	}
	          // Returning false leaves the default editor action handling in place even after a
	          // lookup has started.
	          return false;
	        }
	    });
    	    	
    	  
		findViewById(R.id.SubmitGetByStampCardByEmail).setOnClickListener(new View.OnClickListener()
	        {
	            public void onClick(View v)
	            {	
	            	findStampCard( getStampCardByEmailEditText, askConfirmEmailLabel );
	            }
	        });
       
	    	findViewById( R.id.cancelGetByStampCardByEmail ).setOnClickListener(
	    			new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent output = new Intent();
						// The result intent carries no extras. It only marks the return as
						// cancelled.
						setResult(RESULT_CANCELED,output);
					    finish();
					}
				}
			);
    
	}
	//=============end ====== onCreate ==================================
	
	private void findStampCard(EditText getStampCardByEmailEditText,TextView askConfirmEmailLabel){
		
		if( getStampCardByEmailEditText.getText().toString().length()==0 )
        {    
			getStampCardByEmailEditText.setError( "This field is required!" );
		}else if( !Helper.isEmailValid(getStampCardByEmailEditText.getText().toString().trim()) ){
			
			getStampCardByEmailEditText.setError( "A valid email please!" );
			
		}else{
		
			String serviceReceiverEmail = getStampCardByEmailEditText.getText().toString().trim();
			
			// Only an email is sent, with an empty phone extra, and this screen stays open under
			// the new one.
			Intent stampMenuActivity = new Intent( context, PointsDialogActivity.class);
			stampMenuActivity.putExtra("serviceReceiverEmail", serviceReceiverEmail);
			stampMenuActivity.putExtra("serviceReceiverPhone", "");
			stampMenuActivity.putExtra("currentUserId", currentUserId);
			askConfirmEmailLabel.setVisibility(View.VISIBLE);
			startActivity(stampMenuActivity);
			
		}

	}
}
