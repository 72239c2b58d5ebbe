/*
 * Looks up one gift card and lets the provider credit or debit it and link a customer email to it.
 * onCreate builds a GiftCard from the scanned code and the stored user name, then runs
 * GetGiftCardAsyncTask, which calls displayResult. displayResult keeps the card in globalGiftCard,
 * fills the views through updateGiftCardOnScreen and wires the buttons. The transaction and
 * email-save tasks report back through addTransactionAmountResult and
 * displaySaveCustomerEmailResult. selectedCustomerEmailByUser is shared between the email field's
 * listeners and the save button, and decides what the save request sends.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.DecimalDigitsInputFilter;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.GiftCard;
import com.zenredex.amobile.model.GiftCardTransaction;
import com.zenredex.amobile.model.ServiceReceiverPhoneNumberWrapper;
import com.zenredex.amobile.task.AddTransactionAmountAsyncTask;
import com.zenredex.amobile.task.GetGiftCardAsyncTask;
import com.zenredex.amobile.task.SaveServiceReceiverEmailAsyncTask;
import com.zenredex.amobile.task.SuggestedEmailsAsUserIdAsyncTask;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class GiftCardDialogActivity extends Activity {
	protected Context 	context;
	private long 			currentUserId;  
	private GiftCard 	globalGiftCard;
	/**
	 * Starts as null and becomes "" on every change to the email field, or a suggestion when one
	 * is picked. The save button treats null differently from the other values.
	 */
	private String selectedCustomerEmailByUser;	
	private String 				scannedQRCode;
	
	//=============begin ====== onCreate ================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		context=this;
		
		setContentView(R.layout.gift_card_activity);
		
		Intent receivedIntent = getIntent();
		currentUserId = receivedIntent.getExtras().getLong("currentUserId");
		scannedQRCode = receivedIntent.getExtras().getString("scannedQRCode");

		// Reads the provider's user name from private preferences. If none is stored, an empty
		// string is used.
		SharedPreferences sharedUserSettings = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		String userName = sharedUserSettings.getString("userName", "");
		
		//form the gift card instance and call remote
		GiftCard giftCard = new GiftCard();
		giftCard.setServiceProviderEmail(userName);
		// A code containing "@" is taken as a customer email, and any other code as the card's QR
		// code. Either way only one of the two lookup keys is set.
		if( scannedQRCode.contains("@") )
			giftCard.setServiceReceiverEmail(scannedQRCode);
		else
			giftCard.setGiftCardQuickResponseCode(scannedQRCode);
		
		giftCard.setServiceProviderUserId(currentUserId);
		
		new GetGiftCardAsyncTask(this).execute(giftCard);

	}

	/**
	 * Opens MainActivity in a cleared task, so this and every other activity below it are removed
	 * from the back stack.
	 */
	public void goBack(View view){
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}
	
	public void displayResult(GiftCard giftCardParam){

		// A null card from the lookup ends the screen with a toast, and no button is wired.
		if( giftCardParam==null ){
			Toast.makeText(GiftCardDialogActivity.this, "Could not find the gift card.", Toast.LENGTH_LONG).show();
			finish();	
			return;
		}else{
			globalGiftCard = giftCardParam;
		}
		
		if(globalGiftCard==null){
			Toast.makeText(GiftCardDialogActivity.this, "Not a Valid QR Code or an internal error", Toast.LENGTH_LONG).show();
			finish();	
			return;
		}
		
		updateGiftCardOnScreen();	
		// Captured once for the email-save listener. Credit and debit read the id from
		// globalGiftCard when clicked.
		final long giftCardId = globalGiftCard.getGiftCardId();
		
		findViewById(R.id.creditAmountButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				EditText creditAmountEditText = (EditText) findViewById(R.id.transactionAmountEdit);
				// An amount with no digit, such as ".", and zero or negative amounts are rejected.
				// The confirmation message shows the raw text while the request uses the parsed
				// value.
				if( creditAmountEditText.getText().toString().matches(".*\\d.*") && (new BigDecimal(creditAmountEditText.getText().toString())).floatValue() > 0.0f ){
				
					final BigDecimal amount = new BigDecimal(creditAmountEditText.getText().toString());
					
					AlertDialog.Builder alert = new AlertDialog.Builder(context);
					alert.setTitle("Confirm Adding Credit...");
					alert.setMessage("Confirm to add $"+creditAmountEditText.getText().toString()+" credit?");
					// The credit is sent only after YES, as a type "c" transaction with the
					// positive amount.
					alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							GiftCardTransaction giftCardTransaction = new GiftCardTransaction();
							giftCardTransaction.setGiftCardId(globalGiftCard.getGiftCardId());
							giftCardTransaction.setTransactionType("c");
							giftCardTransaction.setTransactionAmount(amount);
							new AddTransactionAmountAsyncTask((GiftCardDialogActivity) context).execute(giftCardTransaction);
						  }
						});
	
					alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int whichButton) {
					    // Canceled.
						  dialog.cancel();
					  }
					});
					
					alert.show();
					
				}else{
					EditText mEditAmountText = (EditText)findViewById(R.id.transactionAmountEdit);
					mEditAmountText.setError("Invalid amount");
				}
		
			}
		}); 
		
		findViewById(R.id.debitAmountButton).setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){	
	
				EditText debitAmountEditText = (EditText) findViewById(R.id.transactionAmountEdit);
				// Debit runs without a confirmation dialog. The entered amount is negated and sent
				// as type "d", so "5.25" becomes -5.25.
				if( debitAmountEditText.getText().toString().matches(".*\\d.*") && (new BigDecimal(debitAmountEditText.getText().toString())).floatValue() > 0.0f ){
					
					final BigDecimal amount = new BigDecimal(debitAmountEditText.getText().toString());
					GiftCardTransaction giftCardTransaction = new GiftCardTransaction();
					giftCardTransaction.setGiftCardId(globalGiftCard.getGiftCardId());
					giftCardTransaction.setTransactionType("d");
					giftCardTransaction.setTransactionAmount(amount.negate());
					new AddTransactionAmountAsyncTask((GiftCardDialogActivity) context).execute(giftCardTransaction);
					
				}else{
					EditText mEditAmountText = (EditText)findViewById(R.id.transactionAmountEdit);
					mEditAmountText.setError("Invalid amount");
				}
		
			}
		});
		
		final Button saveCustomerEmailButton = (Button)findViewById(R.id.saveCustomerEmail);
		saveCustomerEmailButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				AutoCompleteTextView serviceReceiverEmailEditText = (AutoCompleteTextView) findViewById(R.id.serviceReceiverEmailEdit);
				EditText sharingNoteEditText = (EditText) findViewById(R.id.giftCardNoteEditText);
				
				// Every text change sets selectedCustomerEmailByUser to "", which passes this
				// test, so any edit, pick or clear makes the save send the field's trimmed text.
				// It stays null only while the field has never changed, and then "blank" is sent
				// in place of an email.
				if( selectedCustomerEmailByUser !=null && 
					(selectedCustomerEmailByUser.trim().equals("") || Helper.isEmailValid(selectedCustomerEmailByUser) 
					)
				)
				{
					//found in auto complete
					new SaveServiceReceiverEmailAsyncTask((GiftCardDialogActivity) context).execute( serviceReceiverEmailEditText.getText().toString().trim(), Long.toString(giftCardId), Long.toString(currentUserId), sharingNoteEditText.getText().toString().trim());
					// Only this branch disables the button. After a "blank" save the button stays
					// usable.
					saveCustomerEmailButton.setEnabled(false);
				}else{
					new SaveServiceReceiverEmailAsyncTask((GiftCardDialogActivity) context).execute( "blank", Long.toString(giftCardId), Long.toString(currentUserId), sharingNoteEditText.getText().toString().trim());
				}
		
			}
		}); 
		
	}
	
	/**
	 * Fills the views from globalGiftCard and attaches the keyboard, suggestion and clear
	 * listeners. The text watcher is attached before the stored email is written into the field,
	 * so that write also runs the watcher.
	 */
	private void updateGiftCardOnScreen(){
		final TextView giftCardCodeText = (TextView) findViewById(R.id.giftCardCodeText);
		TextView currentCreditText = (TextView) findViewById(R.id.currentCreditText);
		final AutoCompleteTextView serviceReceiverEmailEdit = (AutoCompleteTextView)findViewById(R.id.serviceReceiverEmailEdit);
		final EditText transactionAmountEdit = (EditText)findViewById(R.id.transactionAmountEdit);
		EditText giftCardNoteEdit = (EditText)findViewById(R.id.giftCardNoteEditText);
		LinearLayout serviceReceiverEmailLinear = (LinearLayout)findViewById(R.id.linearServiceReceiverEmail);
		LinearLayout giftCardNoteLinear = (LinearLayout)findViewById(R.id.linearGiftCardNote);
		Button saveCustomerEmailButton = (Button)findViewById(R.id.saveCustomerEmail);
		TextView serviceReceiverEmailLabel = (TextView)findViewById(R.id.serviceReceiverEmailLabel);
		
		// Compares the integer part, so a balance of 0.75 gives intValue 0 and the email and note
		// rows keep the visibility set in the layout.
		if( globalGiftCard.getCreditBalance()!=null && globalGiftCard.getCreditBalance().intValue() > 0  ){
			
			//user can change service receiver email only when there is nonzero credit
			serviceReceiverEmailLinear.setVisibility(View.VISIBLE);
			giftCardNoteLinear.setVisibility(View.VISIBLE);
			saveCustomerEmailButton.setVisibility(View.VISIBLE);
			serviceReceiverEmailLabel.setVisibility(View.VISIBLE);
			
		}
		
		// Runs after the balance check and can override it. When the receiver email equals the QR
		// code, for example a card keyed by an email address, the email row and its label are
		// hidden even with credit.
		if( (globalGiftCard.getServiceReceiverEmail()!= null) && (globalGiftCard.getServiceReceiverEmail().trim().
				equals( globalGiftCard.getGiftCardQuickResponseCode() ) ) ){

				serviceReceiverEmailLinear.setVisibility(View.GONE);
				serviceReceiverEmailLabel.setVisibility(View.GONE);
		}
		
		transactionAmountEdit.setFilters(new InputFilter[] {new DecimalDigitsInputFilter(2,2)});
		
		transactionAmountEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
		
		serviceReceiverEmailEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imgr.showSoftInput(serviceReceiverEmailEdit, 32);
				
			}
		});
		
		serviceReceiverEmailEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            // Done only hides the keyboard. Returning false keeps the default action handling.
	            if (actionId==EditorInfo.IME_ACTION_DONE) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(serviceReceiverEmailEdit.getWindowToken(), 0);
	            }
	          return false;
	        }
	    });
		
		serviceReceiverEmailEdit.addTextChangedListener(new TextWatcher() {

		    @Override
		    public void afterTextChanged(Editable arg0) {
		    	
		    }
		
		    @Override
		    public void beforeTextChanged(CharSequence arg0, int arg1,
		            int arg2, int arg3) {
		
		    }
		
		    @Override
		    public void onTextChanged(CharSequence s, int start,
		            int before, int count) {
		    	
		    	// Any edit, including the one from picking a suggestion, resets the selection to
		    	// "".
		    	selectedCustomerEmailByUser ="";
		    	
		    	// Lookups start only above 4 characters, so "ab@c" starts none and "ab@cd" does.
		    	// Each later change starts another task, and the task that finishes last sets the
		    	// dropdown.
		    	if(s.length() > 4){
		    		
		    		// The lookup runs in the background and fills the dropdown when it ends. If it fails,
		    		// the list is null and the dropdown gets no entries.
		    		new SuggestedEmailsAsUserIdAsyncTask() {
		    			@Override
		    			protected void onPostExecute(List<ServiceReceiverPhoneNumberWrapper> serviceReceiverWrapperList) {
				    		List<String> suggestedEmailsList = new ArrayList<String>();
		    		
				    		if( serviceReceiverWrapperList != null )
				    		for( ServiceReceiverPhoneNumberWrapper wrapper :  serviceReceiverWrapperList  )
				    			if( (wrapper.getServiceReceiverEmail() != null) && wrapper.getServiceReceiverEmail().length() > 5){
		    				
				    				suggestedEmailsList.add( wrapper.getServiceReceiverEmail() );
		    				
				    			}
		    		
				    		String [] preString = new String[  suggestedEmailsList.size()  ];
				    		suggestedEmailsList.toArray( preString );

				    		AutoCompleteTextView serviceReceiverEmailEdit = (AutoCompleteTextView)findViewById(R.id.serviceReceiverEmailEdit);
				    		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(GiftCardDialogActivity.this, android.R.layout.simple_dropdown_item_1line, preString);
		    		
				    		serviceReceiverEmailEdit.setAdapter(adapter);
		    		
				    		serviceReceiverEmailEdit.setOnItemClickListener(new AdapterView.OnItemClickListener(){

				    			@Override
				    			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				    				// Setting the field text below runs the watcher again, which
				    				// puts selectedCustomerEmailByUser back to "" and starts one
				    				// more lookup for the picked email.
				    				selectedCustomerEmailByUser = adapter.getItem(position);

				    				AutoCompleteTextView serviceReceiverEmailEdit = (AutoCompleteTextView)findViewById(R.id.serviceReceiverEmailEdit);
				    				serviceReceiverEmailEdit.setText(selectedCustomerEmailByUser);
		    				
				    				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    		        imm.hideSoftInputFromWindow(serviceReceiverEmailEdit.getWindowToken(), 0);
				    			}
				    		});
		    			}
		    		}.execute( s.toString() );
		    		
		    	}
		    	
		    }
		});
		
		ImageView clearServiceReceiverEmailEdit = (ImageView)findViewById(R.id.clear_serviceReceiverEmailEdit);
		clearServiceReceiverEmailEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				AutoCompleteTextView serviceReceiverEmailEdit = (AutoCompleteTextView)findViewById(R.id.serviceReceiverEmailEdit);
				// Clearing the text runs the watcher as well, and the next line also sets the
				// selection to "".
				serviceReceiverEmailEdit.setText("");
				selectedCustomerEmailByUser ="";
				
			}
			
		});
		
		transactionAmountEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			    InputMethodManager imgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imgr.showSoftInput(transactionAmountEdit, 32);
				
			}
		});
		
		transactionAmountEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
	            if (actionId==EditorInfo.IME_ACTION_DONE) {
	            	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        		imm.hideSoftInputFromWindow(transactionAmountEdit.getWindowToken(), 0);
	            }
	          return false;
	        }
	    });
		
		giftCardCodeText.setText( globalGiftCard.getGiftCardQuickResponseCode() );

		giftCardNoteEdit.setText(globalGiftCard.getSharingNote());
		
		if( globalGiftCard.getCreditBalance()!= null ){
			// The balance appears as "$" followed by its toString form and is left unchanged when
			// the card has none.
			currentCreditText.setText("$"+globalGiftCard.getCreditBalance().toString());
		}

		if( globalGiftCard.getServiceReceiverEmail()!=null ){
			
			// This write runs the watcher set up above. A stored email longer than 4 characters
			// therefore starts a suggestion lookup, and the selection becomes "".
			serviceReceiverEmailEdit.setText(globalGiftCard.getServiceReceiverEmail().trim());
			
		} 
		
		// A stored email of 2 or more characters marks the field green. The same color is applied
		// after a successful save.
		if( (globalGiftCard.getServiceReceiverEmail()!= null) && 
				globalGiftCard.getServiceReceiverEmail().length()>1){
			
			serviceReceiverEmailEdit.setBackgroundColor(Color.GREEN);
			
		}
	}
	
	/**
	 * The result must be a decimal number. A positive value counts as success, for example "42".
	 * The screen is then restarted with the same intent, so the card is fetched again and the new
	 * balance is shown.
	 */
	public void addTransactionAmountResult(String result) { 
		if( result != null && Long.parseLong(result) > 0 ){
			
			Toast.makeText(GiftCardDialogActivity.this, "Done", Toast.LENGTH_LONG).show();
			Intent intent = getIntent();
			finish();
			startActivity(intent);
			
		}else{
			Toast.makeText(GiftCardDialogActivity.this, "Error", Toast.LENGTH_LONG).show();
		}
	}
	
    public void displaySaveCustomerEmailResult(String result) { 
    	// Only the exact text "success" counts as saved. Any other text shows the duplicate-email
    	// message.
    	if( result.equals("success") ){
    		((AutoCompleteTextView)findViewById(R.id.serviceReceiverEmailEdit)).setBackgroundColor(Color.GREEN);
    		Toast.makeText(GiftCardDialogActivity.this, "Saved Successfully.", Toast.LENGTH_LONG).show();
    	}else{
    		Toast.makeText(GiftCardDialogActivity.this, "Error- duplicate email i.e. this email has already been linked to another gift card", Toast.LENGTH_LONG).show();
    	}
    }
    
}
//=============END ====================GiftCardDialogActivity=========================================
