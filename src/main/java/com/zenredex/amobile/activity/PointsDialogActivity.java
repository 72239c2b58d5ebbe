/*
 * Shows one customer's stamp card to a service provider and lets them add stamps, redeem, link a
 * phone or email, or delete a temporary card. onCreate builds a request record from the intent
 * extras and the saved user name, then starts GetPointsAsyncTask with this activity.
 * displayCustomerLoyalty either reacts to a negative card id by speaking a message and leaving for
 * another screen or dialog, or fills in the form through updatePointsOnScreen and wires the
 * buttons. Most button handlers read and edit the shared globalCustomerLoyalty record and start a
 * background task that is given this activity. The public display and result methods take the
 * finished outcomes, store any returned record and redraw the form. Cards whose note is an integer
 * run in payment-amount mode, where a spend is turned into stamps before upload.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.CustomerLoyalty;
import com.zenredex.amobile.model.ServiceReceiverPhoneNumberWrapper;
import com.zenredex.amobile.task.ClearPointsAsyncTask;
import com.zenredex.amobile.task.GetPointsAsyncTask;
import com.zenredex.amobile.task.HttpDeleteAsyncTask;
import com.zenredex.amobile.task.LinkCustomerPhoneAsyncTask;
import com.zenredex.amobile.task.PunchAsyncTask;
import com.zenredex.amobile.task.SuggestedEmailsAsUserIdAsyncTask;
import com.zenredex.amobile.task.UpdateCustomerLoyaltyAsyncTask;
import com.zenredex.amobile.task.UpdatePointsAsyncTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Implements HttpDeleteAsyncResponse so it can be handed to HttpDeleteAsyncTask, and is passed as
 * the context of every other task it starts, several times through a cast of the context field.
 */
public class PointsDialogActivity extends Activity implements HttpDeleteAsyncResponse {

	/**
	 * Card currently shown. It is set by displayCustomerLoyalty, replaced by the two result
	 * methods, and edited in place by the payment calculator, the spinner and the link handler. It
	 * stays null until the first record arrives, so the handlers wired in displayCustomerLoyalty
	 * depend on it being set first.
	 */
	private CustomerLoyalty globalCustomerLoyalty;
	/**
	 * Provider user id from the launching intent. It is sent with the clear, delete and link
	 * requests.
	 */
	private long currentUserId;
	/**
	 * Email the user picked from the suggestion dropdown. It is null until the email field is
	 * first edited, and after that each edit sets it to an empty string.
	 */
	private String selectedCustomerEmailByUser;
	private String serviceReceiverEmail;
	/**
	 * Passed only into the first fetch request. Later phone changes are read from the edit field
	 * instead.
	 */
	private String serviceReceiverPhone;
	/**
	 * Logged-in provider, read from the userName preference. It is an empty string when nothing
	 * has been saved.
	 */
	private String serviceProviderEmail;
	/**
	 * Consent flag, kept as y or n. It starts as n, is overwritten from the record in
	 * updatePointsOnScreen, and is flipped by the check box.
	 */
	private String contactConsent = "n";
	/**
	 * Always this activity. The casts to PointsDialogActivity in the handlers rely on that.
	 */
	protected Context context;
	/**
	 * Holds the speech engine from the latest textToSpeak call. The init listener reads this field
	 * rather than a local variable.
	 */
	TextToSpeech tts;
	private GoogleApiClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = PointsDialogActivity.this;
		
		setContentView(R.layout.points_activity);
		
		Intent i = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras. A
		// missing long key yields 0 and a missing string key yields null.
		currentUserId = i.getExtras().getLong("currentUserId");
		serviceReceiverEmail = i.getExtras().getString("serviceReceiverEmail");
		serviceReceiverPhone = i.getExtras().getString("serviceReceiverPhone");
		SharedPreferences sp = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);
		serviceProviderEmail = sp.getString("userName", "");
		
		// A request record with only the identifying fields set. The card data itself comes from
		// the fetch.
		CustomerLoyalty customerLoyalty = new CustomerLoyalty();

		CheckBox contactConsentCheckBox = (CheckBox) findViewById(R.id.contactConsentCheckBox);
		
		// Consent is kept as the string "y" or "n" because that is the form passed to
		// LinkCustomerPhoneAsyncTask; the box switches it between "y" and "n".
		contactConsentCheckBox.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		        // Is the view now checked?
		        boolean checked = ((CheckBox) v).isChecked();
		        if (checked)
		        {
		        	contactConsent = "y";
		        }
		        else contactConsent = "n";
		    }
		});
		
		customerLoyalty.setServiceProviderEmail(serviceProviderEmail);
		customerLoyalty.setServiceReceiverEmail(serviceReceiverEmail);
		customerLoyalty.setServiceReceiverPhoneNumber(serviceReceiverPhone);
		
		customerLoyalty.setServiceProviderUserId(currentUserId);
		// Nothing on the form is wired here. The button handlers are attached in
		// displayCustomerLoyalty once a record is available.
		GetPointsAsyncTask getPointsAsyncTask = new GetPointsAsyncTask(this);
		getPointsAsyncTask.execute(customerLoyalty);
	}
	
    /**
     * Makes MainActivity the root of a fresh task. The clear-task flag removes this screen and any
     * others in the task.
     */
    public void goBack(View view){
    	finish();
    	Intent intent = new Intent(context, MainActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	finish();
    	context.startActivity(intent);
    }
    
    /**
     * Same navigation as goBack: this screen is finished before MainActivity starts in a cleared
     * task.
     */
    public void goHome(View view){
    	Intent intent = new Intent(context, MainActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    	finish();
    	context.startActivity(intent);
    	
    }
    
	/**
	 * Speaks the text with a US English engine on API 17 and above. On older devices nothing is
	 * spoken. Speech starts later, in onInit, after this method has returned. It is skipped with a
	 * log line when US English data is missing or initialisation fails. The tone generator is
	 * created and stopped without ever playing a tone.
	 */
	private void textToSpeak(final String Command) {
		ToneGenerator tg = new ToneGenerator ( AudioManager.STREAM_MUSIC, 100);
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;

		if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			
			tts = new TextToSpeech(getApplicationContext(),
			 new TextToSpeech.OnInitListener() {
				 @Override
				 public void onInit(int status) {
					 if (status == TextToSpeech.SUCCESS) {
						 int result = tts.setLanguage(Locale.US);
						 if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
							 Log.e("error", "This language is not supported");
						 } else {
							 // QUEUE_FLUSH drops anything this engine had queued before, so only
							 // the latest text for it is spoken.
							 tts.speak(Command, TextToSpeech.QUEUE_FLUSH, null);
						 }
					 } else {
						 Log.e("error", "Initialization Failed!");
					 }
				 }
			 });
		}
		tg.stopTone();

		
	}


	/**
	 * Handles a fetched record. Null is treated as a failed server connection. Each of a set of
	 * negative card ids triggers a fixed message path that leaves this screen. Any other id fills
	 * in the form and wires its buttons. Every sentinel branch returns, so the form below is only
	 * set up for real cards.
	 */
	public void displayCustomerLoyalty(CustomerLoyalty customerLoyalty) {
		
		
		if (customerLoyalty == null)
		{
			// server connection error
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Server Connection Error!");
			String message = "Please try again... if the issue persists, contact support@loyalty-service.example (error 8741)";
			builder.setMessage(message);
			builder.setCancelable(false); // This blocks the 'BACK' button
		    builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		            // The cached record is dropped before leaving, so nothing reads stale data
		            // after the error.
		            globalCustomerLoyalty = null;
		            
					Intent intent = new Intent(context, com.zenredex.amobile.activity.MainActivity.class);
					startActivity(intent);
					finish();
		        }

		    });
			
			AlertDialog alert = builder.create();
			alert.show();
			return;
		}
		
		globalCustomerLoyalty = customerLoyalty;
		// For a 10-stamp card holding 7 points this is 3. The branches below treat 0 as a full
		// card that is ready to redeem.
		long stampBackToFreebeer = customerLoyalty.getStampCardType() - customerLoyalty.getPoints(); // how many last points away to freebee 
		String reward = customerLoyalty.getCustomerLoyaltyNote();
		// A null or blank note gives an empty reward. Otherwise the trimmed note is wrapped in
		// parentheses, so " Free coffee " becomes "(Free coffee)".
		if (reward ==null || customerLoyalty.getCustomerLoyaltyNote().trim().equals(""))
		{
			reward = "";
		}
		else
		{
			reward = "(" + customerLoyalty.getCustomerLoyaltyNote().trim() + ")";
		}
		
		// Id -1 shows an invalid QR code toast and closes the screen without showing the form.
		if(globalCustomerLoyalty.getCustomerLoyaltyId() == -1){
			final Toast myToast = Toast.makeText(this, "Not a Valid QR Code", Toast.LENGTH_LONG);
			myToast.show();
			finish();
			return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -5){
			String stampTemplate = "Welcome to ";
			String stampText = "";
			if(stampBackToFreebeer == 0){
				textToSpeak("Congratulations! NOW it is time to redeem your reward! " + reward);
				stampText = "Congrats! Now it's time to redeem your reward!";
			}else{
				if(customerLoyalty.getTotalPoints() == 1){
					
					stampText = stampTemplate + globalCustomerLoyalty.getServiceProviderDisplayName() + "! We always appreciate your constructive feedback to serve you better.";
					textToSpeak(stampText);
					
				}else{
					
					stampText = "Thank you for visiting " +  globalCustomerLoyalty.getServiceProviderDisplayName();
					textToSpeak(stampText);
				}
				
				// The spoken greeting is not the text shown. The screen gets the countdown
				// instead, for example "3 visits away from your reward " for 7 of 10.
				stampText = (stampBackToFreebeer) + " visits away from your reward " ;
				// Sound failures are only printed, so the hand-off to the progress screen still
				// happens.
				try {
					//Play a notification sound
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}	 
				
			}
			
			// Every sentinel branch except -7 passes these same four extras to
			// ShowMessageStampsWithProgressbarActivity and then finishes this activity.
			Intent intent = new Intent(context, com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity.class);
			intent.putExtra("stampSuccessMessage", stampText);
			intent.putExtra("currentStampReward", reward=="" ? "" : reward);
			intent.putExtra("stampsBalance", customerLoyalty.getPoints());
			intent.putExtra("stampcardType", customerLoyalty.getStampCardType());
			startActivity(intent);
			finish();
			return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -6){
     		String stampText = "You just started a new stamp card!"	;
     		textToSpeak(stampText + " Please check out our weekly specials for loyal customers ");
			Intent intent = new Intent(context, com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity.class);
			intent.putExtra("stampSuccessMessage", stampText);
			intent.putExtra("currentStampReward", "");
			intent.putExtra("stampsBalance", 1L);
			intent.putExtra("stampcardType", customerLoyalty.getStampCardType());
			startActivity(intent);
			finish();
			return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -7){
     		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.rewards);
			TextView customMsg = new TextView(context);
     		if(customerLoyalty.getStampCardType() == 1){
     			if(customerLoyalty.getPoints() == 0){
     				builder.setTitle("  Already Checked in Today!   ");
     				customMsg.setText("  Please try again next time!  ");
     			}else{
     				builder.setTitle("   Already Checked in Today!   ");
     				customMsg.setText("You won " + customerLoyalty.getCustomerLoyaltyNote());
     			}
     			customMsg.setGravity(Gravity.CENTER_HORIZONTAL);
     			builder.setView(customMsg);
	     	    builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
	     	        @Override
	     	        public void onClick(DialogInterface dialog, int which) {
	     	            dialog.dismiss();
						Intent intent = new Intent(context, com.zenredex.amobile.activity.MainActivity.class);
						startActivity(intent);
						finish();
	     	        }
	     	    });
	     	    AlertDialog alertDialog = builder.create();
	     	    alertDialog.setCancelable(false);
	     	    alertDialog.setCanceledOnTouchOutside(false);
	     	    alertDialog.show();
     		}else if(stampBackToFreebeer == 0){
				// A fresh builder replaces the one above, so the icon is set again here.
				builder = new AlertDialog.Builder(context);
				builder.setTitle("   Congratulations!   ");
				builder.setIcon(R.drawable.rewards);
				TextView tv = new TextView(context);
				tv.setText("  Thanks for being our loyal customer!  ");
				tv.setGravity(Gravity.CENTER_HORIZONTAL);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26); 
				builder.setView(tv);
		 	    builder.setPositiveButton("Will Redeem Next Time", new DialogInterface.OnClickListener()
		 	    {
		 	        public void onClick(DialogInterface dialog, int id)
		 	        {
     					// Only this button contacts the server, sending the record through
     					// UpdateCustomerLoyaltyAsyncTask. "Redeemed Today" just returns to
     					// MainActivity without a request.
     					UpdateCustomerLoyaltyAsyncTask putCustomerLoyaltyAsyncTask = new UpdateCustomerLoyaltyAsyncTask((PointsDialogActivity)context);
	     	            customerLoyalty.setServerNumber(100);//100 means redeem next time
     					putCustomerLoyaltyAsyncTask.execute(customerLoyalty);
						textToSpeak("No problem, we sent you a receipt to redeem your reward next time!");
	     	            dialog.dismiss();
						Intent intent = new Intent(context, com.zenredex.amobile.activity.MainActivity.class);
						startActivity(intent);
						finish();
		 	        }
		 	    });
		 	    
		 	    builder.setNegativeButton("Redeemed Today", new DialogInterface.OnClickListener()
		 	    {
		 	        public void onClick(DialogInterface dialog, int id)
		 	        {
	     	        	dialog.dismiss();
						Intent intent = new Intent(context, com.zenredex.amobile.activity.MainActivity.class);
						startActivity(intent);
						finish();
		 	        }
		 	    });
		 	    
	     	    AlertDialog alertDialog = builder.create();
	     	    alertDialog.setCancelable(false);
	     	    alertDialog.setCanceledOnTouchOutside(false);
	     	    alertDialog.show();
     		}else{
     			builder.setTitle("    Already Got It Today!    ");
 				// Shows the balance as points over card size, for example 7/10.
 				customMsg.setText("Your stamps balance is " + customerLoyalty.getPoints() + "/" + customerLoyalty.getStampCardType());      	            
 				customMsg.setGravity(Gravity.CENTER_HORIZONTAL);
				builder.setView(customMsg);
	     	    builder.setNeutralButton("Close", new DialogInterface.OnClickListener() {
	     	        @Override
	     	        public void onClick(DialogInterface dialog, int which) {
	     	            dialog.dismiss();
						Intent intent = new Intent(context, com.zenredex.amobile.activity.MainActivity.class);
						startActivity(intent);
						finish();
	     	        }
	     	    });
	     	    AlertDialog alertDialog = builder.create();
	     	    alertDialog.setCancelable(false);
	     	    alertDialog.setCanceledOnTouchOutside(false);
	     	    alertDialog.show();
     		}
			return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -8){

			String stampText = "Bingo! It's your lucky day! You just got bonus double stamps!";
			if(stampBackToFreebeer == 0){
				textToSpeak("Redeem your reward stamps next time!");
				stampText = "Redeem your reward stamps next time!";
			}
			else{
				textToSpeak("Bingo! It's your lucky day! You just got bonus double stamps!");
				try {
					//Play a notification sound
					Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
					r.play();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Intent intent = new Intent(context, com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity.class);
			intent.putExtra("stampSuccessMessage", stampText);
			intent.putExtra("currentStampReward", stampBackToFreebeer==0 ? "" : "Keep it up!");
			intent.putExtra("stampsBalance", customerLoyalty.getPoints());
			intent.putExtra("stampcardType", customerLoyalty.getStampCardType());
			startActivity(intent);
			finish();
			return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -9){
				textToSpeak("Congratulations! You won a prize! " + reward);
				Intent intent = new Intent(context, com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity.class);
				String stampText = "You won a prize!";
				intent.putExtra("stampSuccessMessage", stampText);
				stampText = (customerLoyalty.getServiceReceiverEmail().contains("@") ? "Show the email to redeem!" : "Show the sms to redeem!");
				intent.putExtra("currentStampReward", stampText);
				intent.putExtra("stampsBalance", 1L);
				intent.putExtra("stampcardType", customerLoyalty.getStampCardType());
				startActivity(intent);
				finish();
				return;
		}else if(customerLoyalty.getCustomerLoyaltyId() == -10){
				String couponCode = reward.replace(",", " or ");
				textToSpeak("Oops! You missed it this time! Try again next time to win " + couponCode);
				Intent intent = new Intent(context, com.zenredex.amobile.activity.ShowMessageStampsWithProgressbarActivity.class);
				String stampText = "You missed it this time!";
				intent.putExtra("stampSuccessMessage", stampText);
				intent.putExtra("currentStampReward", couponCode);
				intent.putExtra("stampsBalance", 0L);
				intent.putExtra("stampcardType", customerLoyalty.getStampCardType());
				startActivity(intent);
				finish();
				return;
		}
			
			// Reached only for cards without a sentinel id. The form is revealed and the screen is
			// locked to portrait.
			LinearLayout pointsLinearLayout = (LinearLayout)findViewById(R.id.pointsLinearLayout); 
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // Lock the screen to portrait
			pointsLinearLayout.setVisibility(View.VISIBLE);

			// Runs before the handlers below are attached. It also wires the givePoint button and
			// the field listeners.
			updatePointsOnScreen();

			// Captured once, so the clear, delete and link handlers keep sending this card's id
			// even after globalCustomerLoyalty is replaced.
			final long customerLoyaltyId = globalCustomerLoyalty.getCustomerLoyaltyId();
			
			View clearPointsButton = findViewById(R.id.clearPoints);
			clearPointsButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// Reads the live record, so stamps added since the form was drawn count. With
			    	// fewer points than the card size, a notice is shown. Otherwise a YES
			    	// confirmation starts ClearPointsAsyncTask with the user id, card id and
			    	// provider email as strings.
			    	if(globalCustomerLoyalty.getPoints() < globalCustomerLoyalty.getStampCardType()){
			    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
			    		TextView customMsg = new TextView(context);
		     			customMsg.setText("  The number of the stamps is not enough to redeem!  ");
			    		builder.setTitle("Stampcard Incomplete!").setView(customMsg).setNeutralButton("Close", null);
			    		builder.show();
			    	}
			    	else
			    	{
		     			AlertDialog.Builder builder = new AlertDialog.Builder(context);
	     				builder.setTitle("Confirm Clear Stamps...");
	     				builder.setMessage("Are you sure you want to clear the stamps?");
			 			builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
			 			{
			 			    public void onClick(DialogInterface dialog, int id)
			 			    {
	     		 	            ClearPointsAsyncTask clearPointsAsyncTask = new ClearPointsAsyncTask((PointsDialogActivity)context);
	     		 	            clearPointsAsyncTask.execute(Long.toString(currentUserId) , Long.toString(customerLoyaltyId), serviceProviderEmail);
			 			    }
			 			});
			 			builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
			 			{
			 			    public void onClick(DialogInterface dialog, int id)
			 			    {
			 			        dialog.cancel();
			 			    }
			 			});
			    		builder.show();
			    	}
			    }
			});
			
			// This button is visible only for cards with the marker checked in
			// updatePointsOnScreen. The delete request is sent only after YES, through an
			// HttpDeleteAsyncTask built with this activity as its HttpDeleteAsyncResponse.
			View deleteTempStampCard = findViewById(R.id.deleteTempStampCard);
			deleteTempStampCard.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// The request address ends with the user id and the card id.
			    	String deleteCustomerLoyaltyUrl = "https://www.loyalty-service.example/LOLService/rest/customerLoyalty/remove21976301/" + currentUserId + "/" + customerLoyaltyId;
					AlertDialog.Builder builder = new AlertDialog.Builder(PointsDialogActivity.this.context);
     				builder.setTitle("Confirm Delete Temporary Stamp Card...");
     				builder.setMessage("Are you sure you want to delete this temporary stamp card?");
	 			    builder.setPositiveButton("YES", new DialogInterface.OnClickListener()
	 			    {
	 			        public void onClick(DialogInterface dialog, int id)
	 			        {
	 			    		HttpDeleteAsyncTask httpDeleteAsyncTask = new HttpDeleteAsyncTask(PointsDialogActivity.this);
	 			    		httpDeleteAsyncTask.execute(deleteCustomerLoyaltyUrl);
	 			        }
	 			    });
	 			    builder.setNegativeButton("NO", new DialogInterface.OnClickListener()
	 			    {
	 			        public void onClick(DialogInterface dialog, int id)
	 			        {
	 			            dialog.cancel();
	 			        }
	 			    });
			    	builder.show();
			    }
			});
			
			// Sends the whole current record to PunchAsyncTask. In payment-amount mode this button
			// is labelled Reduce.
			View givePointButton = findViewById(R.id.punch);
			givePointButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
	 	            PunchAsyncTask punchAsyncTask = new PunchAsyncTask((PointsDialogActivity)context);
	 	            punchAsyncTask.execute(globalCustomerLoyalty);
			    }
			});
	
			// Checks the phone and email fields, then sends them with the consent flag. A short
			// phone gets a field error and nothing is sent. An empty phone field clears the phone
			// on the record.
			final Button linkCustomerPhoneButton = (Button) findViewById(R.id.linkCustomerPhone);
			linkCustomerPhoneButton.setOnClickListener(new View.OnClickListener() {
	
			    @Override
			    public void onClick(View v) {
			    	EditText serviceReceiverPhoneNumberEdit = (EditText) findViewById(R.id.serviceReceiverPhoneNumberEdit);
					Editable serviceReceiverPhoneNumberEditable = serviceReceiverPhoneNumberEdit.getText();
					String serviceReceiverPhoneInputString = null;
					
					if(serviceReceiverPhoneNumberEditable != null)
					{
						serviceReceiverPhoneInputString = serviceReceiverPhoneNumberEdit.getText().toString();
					}
					
					if (serviceReceiverPhoneInputString.length() != 0)
					{
						// Only length is checked, not digits. Nine characters are rejected and ten
						// or more are accepted.
						if (serviceReceiverPhoneInputString.length() <= 9)
						{
		    				serviceReceiverPhoneNumberEdit.setError( "Enter a 10-digit phone number" );
		    				return;
						}
						else
						{
							// The record is updated before the request is sent, so later redraws
							// show the new phone.
							globalCustomerLoyalty.setServiceReceiverPhoneNumber(serviceReceiverPhoneInputString);
						}
					}
					else 	globalCustomerLoyalty.setServiceReceiverPhoneNumber("");

					String serviceReceiverEmailToSave = null;
					AutoCompleteTextView customerEmailText = (AutoCompleteTextView) findViewById(R.id.customerEmailText);
					// A suggestion picked from the list is used only if it passes the email check, and
					// nothing is sent until it does; an untouched field sends the card's current
					// receiver email.
					if (selectedCustomerEmailByUser != null)
					{
						if (Helper.isEmailValid(selectedCustomerEmailByUser))
						{
							serviceReceiverEmailToSave = selectedCustomerEmailByUser;
						}
						else
						{
							customerEmailText.setError( "Invalid Email" );
							return;
						}
						
					}
					else
					{ 	
						serviceReceiverEmailToSave = globalCustomerLoyalty.getServiceReceiverEmail();
					}
					
	    			LinkCustomerPhoneAsyncTask linkCustomerPhoneAsyncTask = new LinkCustomerPhoneAsyncTask((PointsDialogActivity)context);
	    			// The task arguments go in this order: consent, phone, card id, user id,
	    			// email, provider email.
	    			linkCustomerPhoneAsyncTask.execute(contactConsent,serviceReceiverPhoneInputString, Long.toString(customerLoyaltyId), Long.toString(currentUserId), serviceReceiverEmailToSave, serviceProviderEmail);
	    			// After a non-empty phone is sent, the button stays disabled for this screen.
	    			// Sending only an email leaves it enabled.
	    			if (serviceReceiverPhoneInputString != null && serviceReceiverPhoneInputString.length() != 0) 
	    				linkCustomerPhoneButton.setEnabled(false);
			    }
			});
	
		
	}
	
	/**
	 * Takes the record after a stamp update. A non-null record replaces the shared one, redraws
	 * the form and plays the notification sound. Null only shows an Error toast, and the previous
	 * record is kept.
	 */
	public void updatePointsResult(CustomerLoyalty customerLoyalty)
	{
		
		if(customerLoyalty!=null){
			globalCustomerLoyalty = customerLoyalty;
			updatePointsOnScreen();
			try {
				//Play a notification sound
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		else
		{
			final Toast myToast = Toast.makeText(this, "Error", Toast.LENGTH_LONG);
			myToast.show();
		}
	}
	
	/**
	 * Handles a returned record exactly as updatePointsResult does: it stores it, redraws and
	 * plays the sound, or shows Error on null.
	 */
	public void updateCustomerLoyaltyResult(CustomerLoyalty customerLoyalty)
	{
		
		if(customerLoyalty!=null){
			globalCustomerLoyalty = customerLoyalty;
			updatePointsOnScreen();
			try {
				//Play a notification sound
				Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
				r.play();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		else
		{
			final Toast myToast = Toast.makeText(this, "Error", Toast.LENGTH_LONG);
			myToast.show();
		}
	}


	/**
	 * Redraws every field from globalCustomerLoyalty and attaches the field listeners again. It
	 * runs after the first fetch and after each successful update result.
	 */
	private void updatePointsOnScreen() 
	{
		
		final AutoCompleteTextView customerEmailText = (AutoCompleteTextView) findViewById(R.id.customerEmailText); 
		TextView customerLoyaltyIncentiveText = (TextView) findViewById(R.id.customerLoyalityIncentiveText); 
		TextView totalStampsToDateText = (TextView) findViewById(R.id.totalStampsToDateText); 
		TextView currentStampsText = (TextView) findViewById(R.id.currentStampsText); 
		TextView lastUpdatedText = (TextView) findViewById(R.id.lastUpdatedText); 
		
		
		TextView currentStamps = (TextView) findViewById(R.id.currentStamps); 
		CheckBox contactConsentCheckBox = (CheckBox) findViewById(R.id.contactConsentCheckBox);
		
		Button btnDeleteTempStampCard = (Button) findViewById(R.id.deleteTempStampCard);
		// A receiver identifier containing this fixed marker shows the delete button here and
		// makes the email field editable below. Any other card hides the button and shows the
		// email read-only.
		if(globalCustomerLoyalty.getServiceReceiverEmail().contains("33374398")){
			btnDeleteTempStampCard.setVisibility(View.VISIBLE);
		}else{
			btnDeleteTempStampCard.setVisibility(View.GONE);
		}
		
		// An integer note switches to payment-amount mode, where the note is the number of dollars
		// per stamp. Any other note keeps plain stamping.
		if(Helper.isInteger(globalCustomerLoyalty.getCustomerLoyaltyNote()))
		{
				handleRewardsByPaymentAmount();
		}else{
			handleRewardsByStamping();
		}
		
		// getContactConsent must not be null, since equals is called on it. The check box and the
		// field are both synced from the record, so local clicks are overwritten on each redraw.
		contactConsentCheckBox.setChecked(globalCustomerLoyalty.getContactConsent().equals("y"));
		contactConsent = globalCustomerLoyalty.getContactConsent();
		
		// A lifetime total of 0 marks a first visit, and the whole form is coloured magenta.
		if (globalCustomerLoyalty.getTotalPoints() == 0) //highlight on 1st time visits
		{
			customerEmailText.setTextColor(Color.MAGENTA);
			customerLoyaltyIncentiveText.setTextColor(Color.MAGENTA);
			totalStampsToDateText.setTextColor(Color.MAGENTA);
			currentStampsText.setTextColor(Color.MAGENTA);
			lastUpdatedText.setTextColor(Color.MAGENTA);
			currentStamps.setTextColor(Color.MAGENTA);
		}

		final EditText serviceReceiverPhoneNumberEdit = (EditText) findViewById(R.id.serviceReceiverPhoneNumberEdit);
		   
		serviceReceiverPhoneNumberEdit.setOnClickListener(new OnClickListener()
		{

			@Override
			public void onClick(View v) {
			    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    mgr.showSoftInput(serviceReceiverPhoneNumberEdit, 32);
				
			}});
   		   
		serviceReceiverPhoneNumberEdit.setOnEditorActionListener(
		    new TextView.OnEditorActionListener()
		    {
		        @Override
		        public boolean onEditorAction(TextView exampleView,int actionId,KeyEvent event)
		        {
		            // Returning false lets the editor still run its default DONE handling after
		            // the keyboard is hidden.
		            if (actionId == EditorInfo.IME_ACTION_DONE)
		            {
					    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					    mgr.hideSoftInputFromWindow(serviceReceiverPhoneNumberEdit.getWindowToken(), 0);
		            }
					return false;
		        }
		    });
		
		if(globalCustomerLoyalty.getServiceReceiverEmail().contains("33374398")){
		
			customerEmailText.setEnabled(true);
			customerEmailText.setOnClickListener(new OnClickListener()
			{
	
				@Override
				public void onClick(View v) {
				    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				    mgr.showSoftInput(customerEmailText, 32);
					
				}});
	   		   
			customerEmailText.setOnEditorActionListener(
			    new TextView.OnEditorActionListener()
			    {
			        @Override
			        public boolean onEditorAction(TextView exampleView,int actionId,KeyEvent event)
			        {
			            if (actionId == EditorInfo.IME_ACTION_DONE)
			            {
						    InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						    mgr.hideSoftInputFromWindow(customerEmailText.getWindowToken(), 0);
			            }
						return false;
			        }
			    });
			
	        customerEmailText.addTextChangedListener(new TextWatcher(){
	
				@Override
				public void afterTextChanged(Editable s) {			
				}
	
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {			
				}
	
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {			
					// Any edit replaces the earlier pick from the list, so the link button no
					// longer sees a choice made for older text.
					selectedCustomerEmailByUser = "";
					
					// Lookups start only once the text is longer than five characters, and a new
					// lookup starts on every further keystroke.
					if (s.length() > 5)
					{
						// The lookup runs in the background and fills the dropdown when it ends. If it fails,
						// the list is null and the dropdown gets no entries.
						new SuggestedEmailsAsUserIdAsyncTask() {
							@Override
							protected void onPostExecute(List<ServiceReceiverPhoneNumberWrapper> serviceReceiverPhoneNumberWrapperList) {
					            List<String> serviceReceiverEmailList = new ArrayList<>();
								if (serviceReceiverPhoneNumberWrapperList != null)
								for (ServiceReceiverPhoneNumberWrapper serviceReceiverPhoneNumberWrapper : serviceReceiverPhoneNumberWrapperList)
								{
									// Suggestions with a null email, or one of three characters or
									// less, are dropped.
									if (serviceReceiverPhoneNumberWrapper.getServiceReceiverEmail() != null 
											&& serviceReceiverPhoneNumberWrapper.getServiceReceiverEmail().length() > 3) {
										serviceReceiverEmailList.add(serviceReceiverPhoneNumberWrapper.getServiceReceiverEmail());
									}
								}
						
								String [] serviceReceiverEmails = new String[serviceReceiverEmailList.size()];
								serviceReceiverEmailList.toArray(serviceReceiverEmails);

								final ArrayAdapter<String> adapter = new ArrayAdapter
										(PointsDialogActivity.this, android.R.layout.simple_dropdown_item_1line, serviceReceiverEmails);		
	
								customerEmailText.setAdapter(adapter);
	
								// Picking an entry stores it for the link button and hides the
								// keyboard.
								customerEmailText.setOnItemClickListener(new OnItemClickListener(){

									public void onItemClick(AdapterView<?> parent, View view, int position, long id){
										 selectedCustomerEmailByUser = adapter.getItem(position);
								 
										 InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
										 mgr.hideSoftInputFromWindow(customerEmailText.getWindowToken(), 0);						 
									}
								});
							}
						}.execute(s.toString());
					}
					
				}
	        
	         });
			
		}
		else
		{
			// For unmarked cards, the field shows the stored receiver identifier and cannot be
			// edited.
			customerEmailText.setEnabled(false);
			customerEmailText.setText(globalCustomerLoyalty.getServiceReceiverEmail());
			
		}
		
		String customerLoyaltyNote = globalCustomerLoyalty.getCustomerLoyaltyNote();
		if(Helper.isInteger(customerLoyaltyNote))
		{
			// For the note "5", the label reads "1 stamp per $5 spent".
			customerLoyaltyNote = "1 stamp per $" + customerLoyaltyNote + " spent";
		}
		customerLoyaltyIncentiveText.setText(customerLoyaltyNote);
		
		String frequentCustomerText = "";
		// An average card life under 20 marks the customer as frequent, and the total turns blue,
		// for example "42 (Frequent Customer)".
		if (globalCustomerLoyalty.getAverageStampCardLife() < 20)
		{
			totalStampsToDateText.setTextColor(Color.BLUE);
			frequentCustomerText = " (Frequent Customer)";
		}
		totalStampsToDateText.setText(globalCustomerLoyalty.getTotalPoints() + frequentCustomerText);
		
		// Turns the counter red when the balance is at or above the card size. This is the same
		// condition under which the clear button allows redemption.
		if (globalCustomerLoyalty.getPoints() >= globalCustomerLoyalty.getStampCardType())
		{
			currentStamps.setTextColor(Color.RED);
			currentStampsText.setTextColor(Color.RED);
		}

		currentStampsText.setText(globalCustomerLoyalty.getPoints() + "/" + globalCustomerLoyalty.getStampCardType());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The timestamp is shown as year-month-day and 24-hour time.
		lastUpdatedText.setText(sdf.format(globalCustomerLoyalty.getPointDateAndTime()));

		if (globalCustomerLoyalty.getServiceReceiverPhoneNumber() != null)
		{
			serviceReceiverPhoneNumberEdit.setText(globalCustomerLoyalty.getServiceReceiverPhoneNumber().trim());
		}
		
		// Ten or more characters counts as a linked phone and is highlighted green. This is the
		// same length the link button requires.
		if (globalCustomerLoyalty.getServiceReceiverPhoneNumber() != null 
				&& globalCustomerLoyalty.getServiceReceiverPhoneNumber().length() > 9)
		{
			serviceReceiverPhoneNumberEdit.setBackgroundColor(Color.GREEN);
		}

		Spinner serverNumberSpinner = (Spinner) findViewById(R.id.serverNumberSpinner);
		// Create an ArrayAdapter using the string array and a default spinner layout
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
		        R.array.server_number_array, android.R.layout.simple_spinner_item);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Apply the adapter to the spinner
		serverNumberSpinner.setAdapter(adapter);
		
		// The stored serverNumber is used directly as the spinner position, and each selection
		// writes the position back to the record. The order of server_number_array therefore
		// defines the stored values.
		serverNumberSpinner.setSelection(globalCustomerLoyalty.getServerNumber());
		
		serverNumberSpinner.setOnItemSelectedListener(new OnItemSelectedListener()
		{
		    @Override
		    public void onItemSelected(AdapterView<?> adapterView, View view, int selectedItemPosition, long id)  
		    {
		    	globalCustomerLoyalty.setServerNumber(selectedItemPosition);
		    }
		    @Override  
		    public void onNothingSelected(AdapterView<?> adapterView)   
		    {  
		    }
		});
		
		
		View calendarImageButton = findViewById(R.id.calendarImageButton);
		// Opens the calendar insert screen, prefilled for a reservation, with the end 100 ms after
		// the start.
		calendarImageButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_INSERT);
				intent.setType("vnd.android.cursor.item/event");
				intent.putExtra("beginTime", Calendar.getInstance().getTimeInMillis());
				intent.putExtra("endTime", Calendar.getInstance().getTimeInMillis() + 100);
				intent.putExtra("title", "Reservation for " + globalCustomerLoyalty.getServiceReceiverEmail());
				intent.putExtra("eventLocation", "@ " + globalCustomerLoyalty.getServiceProviderDisplayName());
				intent.putExtra("description", "Booking this event for a customer with phone number: " + globalCustomerLoyalty.getServiceReceiverPhoneNumber());
				String serviceProviderEmail = globalCustomerLoyalty.getServiceProviderEmail();
				// The customer is added as an invitee only when their identifier contains "@".
				// Otherwise only the provider is added.
				String serviceReceiverEmail = globalCustomerLoyalty.getServiceReceiverEmail().contains("@") ? (serviceProviderEmail + "," + globalCustomerLoyalty.getServiceReceiverEmail()) : serviceProviderEmail;
				intent.putExtra(Intent.EXTRA_EMAIL, serviceReceiverEmail);
				startActivity(intent);
		    }
		});
		
	}//update points on the screen

	/**
	 * Plain stamping hides the payment row and makes givePoint send the current record, unchanged,
	 * to UpdatePointsAsyncTask.
	 */
	private void handleRewardsByStamping(){
		LinearLayout paymentAmountLinearLayout = (LinearLayout) findViewById(R.id.paymentAmountLinearLayout);
		paymentAmountLinearLayout.setVisibility(View.GONE);
		
		View givePointButton = findViewById(R.id.givePoint);
		givePointButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
	 			UpdatePointsAsyncTask updatePointsAsyncTask = new UpdatePointsAsyncTask((PointsDialogActivity)context);
				updatePointsAsyncTask.execute(globalCustomerLoyalty);
		    	
		    }
		});
	}

	/**
	 * Payment mode shows an emptied payment field and relabels the three action buttons. It turns
	 * givePoint into a calculator that edits the record before upload.
	 */
	private void handleRewardsByPaymentAmount(){
		
		final EditText paymentAmountEdit = (EditText) findViewById(R.id.paymentAmountEdit);
		LinearLayout paymentAmountLinearLayout = (LinearLayout) findViewById(R.id.paymentAmountLinearLayout);
		paymentAmountEdit.setText("");
		paymentAmountLinearLayout.setVisibility(View.VISIBLE);
	   
		paymentAmountEdit.setOnClickListener(new OnClickListener()
	   {
		
		@Override
		public void onClick(View v) {
	      InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	      mgr.showSoftInput(paymentAmountEdit, 32);
		
		}});
	   
	   paymentAmountEdit.setOnEditorActionListener(
	      new TextView.OnEditorActionListener()
	      {
	         @Override
	          public boolean onEditorAction(TextView exampleView,int actionId,KeyEvent event)
	          {
	            if (actionId == EditorInfo.IME_ACTION_DONE)
	             {
	    			InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	    			mgr.hideSoftInputFromWindow(paymentAmountEdit.getWindowToken(), 0);
	            }
	    			return false;
	          }
	      });

	      final Button givePointsButton = (Button) findViewById(R.id.givePoint);
	      givePointsButton.setText("Calculate Stamps");
	      Button clearPointsButton = (Button) findViewById(R.id.clearPoints);
	      clearPointsButton.setText("Redeem Stamps");
	      Button punchButton = (Button) findViewById(R.id.punch);
	      punchButton.setText("Reduce");
			View calculatePointButton = findViewById(R.id.givePoint);
			// Converts the payment amount into stamps (one per CustomerLoyaltyNote dollars) and rejects
			// amounts above the card's limit or below the price of a single stamp
			calculatePointButton.setOnClickListener(new View.OnClickListener() {
			    @Override
			    public void onClick(View v) {
			    	// An empty field is stopped here, before any parsing is done.
			    	if(paymentAmountEdit.getText().length() == 0){
			    		paymentAmountEdit.setError("Payment amount is required!");
			    		return;
			    	}
			    	// Example with points 3, note "5" and an amount of 23.6: rounding gives 24,
			    	// and integer division 24/5 gives 4 stamps. So pointsToUpdate is 2 + 4 = 6,
			    	// one less than the old points plus the earned stamps.
			    	long pointsToUpdate = (globalCustomerLoyalty.getPoints() - 1) + (Math.round(Float.parseFloat(paymentAmountEdit.getText().toString())) / Integer.parseInt(globalCustomerLoyalty.getCustomerLoyaltyNote()));
			    	// The same formula on the lifetime total: 40 becomes 39 + 4 = 43.
			    	long pointsUpdated = (globalCustomerLoyalty.getTotalPoints() - 1) + (Math.round(Float.parseFloat(paymentAmountEdit.getText().toString())) / Integer.parseInt(globalCustomerLoyalty.getCustomerLoyaltyNote()));
			    	// For a 10-stamp card with 3 points and note 5: ((20 - 2) - 3) * 5 + 4 = 79.
			    	// That is the largest rounded amount accepted before the customer must redeem.
			    	long maxReward = (((globalCustomerLoyalty.getStampCardType() * 2) - 2) - (globalCustomerLoyalty.getPoints())) * Integer.parseInt(globalCustomerLoyalty.getCustomerLoyaltyNote()) 
			    			+ (Integer.parseInt(globalCustomerLoyalty.getCustomerLoyaltyNote())-1);
			    	if(Math.round(Float.parseFloat(paymentAmountEdit.getText().toString())) > maxReward){
			    		paymentAmountEdit.setError("Customer must redeem the stamps now!");
			    		
			    		Toast.makeText(PointsDialogActivity.this.context, "You can reward only up to: $" + (maxReward), Toast.LENGTH_LONG).show();
			    		
			    		return;
			    	}
			    	// The minimum check uses the unrounded amount and runs after the maximum
			    	// check. So 4.9 with note 5 is rejected here, even though it rounds to 5.
			    	if(Float.parseFloat(paymentAmountEdit.getText().toString()) < Integer.parseInt(globalCustomerLoyalty.getCustomerLoyaltyNote())){
			    		paymentAmountEdit.setError("The minimum amount to earn a stamp is : $" + globalCustomerLoyalty.getCustomerLoyaltyNote());
			    		
			    		Toast.makeText(PointsDialogActivity.this.context, "Not enough payment amount to reward...", Toast.LENGTH_LONG).show();
			    		
			    		return;
			    	}
			    	// Undoes the minus one: 6 - 3 + 1 = 4 stamps, which is the value spoken below.
			    	long howManyStampsThisCustomerEarned = pointsToUpdate - globalCustomerLoyalty.getPoints() + 1;
			    	// The shared record is changed before the upload starts, so the task sends
			    	// these new counts.
			    	globalCustomerLoyalty.setPoints((pointsToUpdate));
			    	globalCustomerLoyalty.setTotalPoints(pointsUpdated);
		 			UpdatePointsAsyncTask updatePointsAsyncTask = new UpdatePointsAsyncTask((PointsDialogActivity)context);
					updatePointsAsyncTask.execute(globalCustomerLoyalty);
					textToSpeak("This customer is eligible for " + howManyStampsThisCustomerEarned + " stamps");
			    }

			});
			
	}
	
	
	/**
	 * Only the exact string "success" counts; s must not be null. On success, the email field text
	 * replaces the record's receiver identifier when it is longer than three characters, and a
	 * non-empty phone field turns green. Any other value shows the already-linked error.
	 */
	public void displayLinkCustomerPhoneResult(String s) {
	    
		if (s.equals("success"))
		{
	        EditText serviceReceiverPhoneNumberEdit = (EditText) findViewById(R.id.serviceReceiverPhoneNumberEdit);
			AutoCompleteTextView customerEmailText = (AutoCompleteTextView) findViewById(R.id.customerEmailText);
			if(customerEmailText.getText().toString().length() > 3){
			    globalCustomerLoyalty.setServiceReceiverEmail(customerEmailText.getText().toString());
			}
			if (serviceReceiverPhoneNumberEdit.getText().length() > 0) {
				serviceReceiverPhoneNumberEdit.setBackgroundColor(Color.GREEN);
			}
			final Toast myToast = Toast.makeText(this, "Saved Successfully.", Toast.LENGTH_LONG);
			myToast.show();
			textToSpeak("Redeem your reward stamps next time!");
			
	    }
		else
		{
			final Toast myToastError = Toast.makeText(this, "Error - phone or email already linked.", Toast.LENGTH_LONG);
			myToastError.show();
		}

	}
	
	/**
	 * Any value other than "error" is reported as a redemption. In both cases the screen then
	 * closes; s must not be null.
	 */
	public void displayClearPointsResult(String s) 
	{
		if (s.equals("error"))
		{
			final Toast myToastError = Toast.makeText(this, "Error", Toast.LENGTH_LONG);
			myToastError.show();
		}
		else
		{
			final Toast myToast = Toast.makeText(this, "Stamps Redeemed", Toast.LENGTH_LONG);
			myToast.show();
		}
		finish();
	}
	
	@Override
	public void dispalyHttpDeleteResult(String s){
		
		if (s.equals("success"))
		{
			final Toast myToast = Toast.makeText(this, "Deleted", Toast.LENGTH_LONG);
			myToast.show();
			Intent intent = new Intent(context, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startActivity(intent);
		}
		else
		{
			final Toast myToast = Toast.makeText(this, "Could not delete", Toast.LENGTH_LONG);
			myToast.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
	    super.onActivityResult(requestCode, resultCode, intent);
	}
	
    private void showDialog(String title, String message,
            DialogInterface.OnClickListener listener) {
        Log.d("MainActivity", title + " " + message);
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, listener)
                .show();
    }

}
