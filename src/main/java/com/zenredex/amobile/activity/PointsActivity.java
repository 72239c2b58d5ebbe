/*
 * Shows a loyalty-stamp report for the current user and can copy qualifying customers into the
 * device's phone contacts. onCreate reads the user id, point type and email from the intent and
 * starts GetPointsReportAsyncTask with this activity. displayPointsReport stores the customer
 * list, binds it to the list view and reveals the add-to-contacts button, so the list that the
 * list view, detail box and contact import all read is set there. On Android 6.0 and later the
 * import first asks for contact permissions and runs in onRequestPermissionsResult once they are
 * granted. Each import loop skips unsuitable or already-saved numbers and then calls
 * addNumberToContact.
 */
package com.zenredex.amobile.activity;

import android.Manifest;
import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.R;
import com.zenredex.amobile.adapter.PointsSimpleArrayAdapter;
import com.zenredex.amobile.model.CustomerLoyalty;
import com.zenredex.amobile.task.GetPointsReportAsyncTask;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the query listener so the search box inflated in onCreateOptionsMenu can filter the
 * list as the user types.
 */
public class PointsActivity extends Activity implements
SearchView.OnQueryTextListener {

	/**
	 * Null until displayPointsReport runs; all three import loops iterate over it.
	 */
	private List<CustomerLoyalty> customerLoyaltyList;	
	private ListView listView;
	/**
	 * Always this activity, set first in onCreate; listeners and addNumberToContact use it for
	 * toasts and the content resolver.
	 */
	protected Context context;
	private long currentUserId;
	private String currentUserEmail;
	/**
	 * Sets the title, is passed to the adapter, and decides whether tapping a row shows details
	 * (only for "s").
	 */
	private String pointType;
	private PointsSimpleArrayAdapter pointsSimpleArrayAdapter;
	/**
	 * Kept from onCreateOptionsMenu, where its action view becomes the SearchView.
	 */
	private MenuItem searchMenuItem;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		setContentView(R.layout.activity_logs);
		Intent i = getIntent();
		// The launching intent must carry extras, and pointType must be present because equals is
		// called on it below; a missing currentUserId reads as 0.
		currentUserId = i.getExtras().getLong("currentUserId"); 
		pointType = i.getExtras().getString("pointType");	// "r" taken, "s" given
		currentUserEmail = i.getExtras().getString("currentUserEmail");
		// Any value other than "r" or "s" leaves the default activity title.
		if (pointType.equals("r")){
			setTitle("Taken Stamps "); 
		} else if (pointType.equals("s")){
			setTitle("Given Stamps "); 
		}
		
		// Get points for the selected activities					
		new GetPointsReportAsyncTask(this).execute(String.valueOf(currentUserId), pointType, currentUserEmail);		
		
		// Set listener for add to contacts button
		Button addToContactsButton =  (Button) findViewById(R.id.add_to_contacts_button);
		addToContactsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(context, "Wait please...", Toast.LENGTH_LONG).show();
				// Runtime permission prompts exist only from API 23; on older versions,
				// permissions granted at install suffice, so the else branch imports at once.
				boolean needToAskPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
				if (needToAskPermissions){
					
					String[] PERMISSIONS = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
					// requestPermissions returns immediately and shows a dialog, so this branch
					// adds nothing now.
					if(!hasPermissions(context, PERMISSIONS)){
						// PERMISSION_ALL must match the case in onRequestPermissionsResult, which
						// runs the import once the user answers.
						ActivityCompat.requestPermissions((Activity) context, PERMISSIONS, Constants.PERMISSION_ALL);
					} else {
						// Permission to access contacts already granted add contacts
						// only for customers that have more than 3 stamps
						for (CustomerLoyalty customerLoyalty:customerLoyaltyList){
							// A customer needs a non-empty phone number and a non-null email
							// (addNumberToContact calls contains on it); with the threshold here,
							// 4 stamps qualifies and 3 does not.
							if ((customerLoyalty.getServiceReceiverPhoneNumber() != null) && (!customerLoyalty.getServiceReceiverPhoneNumber().equals(""))
									&& (customerLoyalty.getServiceReceiverEmail() != null) && (customerLoyalty.getTotalPoints() > 3)){
								// Looking the number up first keeps repeated presses from creating
								// a second contact for a number that is already saved.
								if (contactExists((Activity) context, customerLoyalty.getServiceReceiverPhoneNumber())){
									continue;
								}								
								try {
									addNumberToContact(customerLoyalty.getServiceReceiverPhoneNumber(), customerLoyalty.getServiceReceiverEmail());
									
								} catch (RemoteException e) {
									Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();
									e.printStackTrace();
								} catch (OperationApplicationException e) {
									Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();											
									e.printStackTrace();
								}
							}
						}
						// Shown after the loop whether or not any customer failed or qualified.
						Toast.makeText(context, "Contacts added successfully", Toast.LENGTH_LONG).show();
					}
				} else {
				// On pre-API-23 devices the threshold is higher: 6 stamps qualifies, 5 does not.
				for (CustomerLoyalty customerLoyalty:customerLoyaltyList){
					// only for customers that have more than 5 stamps
					if ((customerLoyalty.getServiceReceiverPhoneNumber() != null) && (!customerLoyalty.getServiceReceiverPhoneNumber().equals(""))
							&& (customerLoyalty.getServiceReceiverEmail() != null) && (customerLoyalty.getTotalPoints() > 5)){								
						if (contactExists((Activity) context, customerLoyalty.getServiceReceiverPhoneNumber())){
							continue;
						}
						try {
							addNumberToContact(customerLoyalty.getServiceReceiverPhoneNumber(), customerLoyalty.getServiceReceiverEmail());							
						} catch (RemoteException e) {
							Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();											
							e.printStackTrace();
						}
					}
				}
				Toast.makeText(context, "Contacts added successfully", Toast.LENGTH_LONG).show();
				}
			}
		});
	}
	/**
	 * Returns false at the first permission that is not granted and true when all are granted; a
	 * null context or null array also gives true because the loop is skipped.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		// Only the PERMISSION_ALL request code is handled; any other code falls through and does
		// nothing.
		switch (requestCode) {
        // Only the first result, READ_CONTACTS in the order requested, decides the branch.
        case Constants.PERMISSION_ALL: {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            	for (CustomerLoyalty customerLoyalty:customerLoyaltyList){
					// This path uses a threshold of more than 4: 5 stamps qualifies, 4 does not.
					if ((customerLoyalty.getServiceReceiverPhoneNumber() != null) && (!customerLoyalty.getServiceReceiverPhoneNumber().equals(""))
							&& (customerLoyalty.getServiceReceiverEmail() != null) && (customerLoyalty.getTotalPoints() > 4)){						
						if (contactExists((Activity) context, customerLoyalty.getServiceReceiverPhoneNumber())){
							continue;
						}
						try {
							addNumberToContact(customerLoyalty.getServiceReceiverPhoneNumber(), customerLoyalty.getServiceReceiverEmail());							
						} catch (RemoteException e) {
							Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();
							e.printStackTrace();
						} catch (OperationApplicationException e) {
							Toast.makeText(context, "Error adding " + customerLoyalty.getServiceReceiverEmail(), Toast.LENGTH_LONG).show();											
							e.printStackTrace();
						}
					}
				}
				Toast.makeText(context, "Contacts added successfully", Toast.LENGTH_LONG).show();
            } else {
            	// Reached when the user denies the prompt or the request is cancelled and the
            	// arrays come back empty.
            	Toast.makeText(context, "Need permission to access your contacts...", Toast.LENGTH_LONG).show();
            }
            return;
        }
       }
	}
	
	/**
	 * Call on the UI thread, since it touches views; it sets the list that the contact import
	 * reads and ends with a toast giving the row count.
	 */
	public void displayPointsReport(List<CustomerLoyalty> customerLoyalties) {   
		listView = (ListView) findViewById(R.id.activitiesLogList);
		customerLoyaltyList = customerLoyalties;
		
		// Show legend and add to contacts button
		LinearLayout legendLayout = (LinearLayout) findViewById(R.id.legendLinearLayout);
		legendLayout.setVisibility(View.VISIBLE);
		Button addToContactsButton =  (Button) findViewById(R.id.add_to_contacts_button);
		addToContactsButton.setVisibility(View.VISIBLE);
		
		pointsSimpleArrayAdapter = new PointsSimpleArrayAdapter(this,
	            R.layout.activity_item_two_line_row, customerLoyalties, pointType);		
	    // The adapter receives pointType and is also what the text filter from the search box
	    // works through.
	    listView.setAdapter(pointsSimpleArrayAdapter);  
		
		AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				CustomerLoyalty itemValue = (CustomerLoyalty) parent.getItemAtPosition(position);
				TextView informationBox = (TextView) findViewById(R.id.activityMessageTextView);
								
				// Reports of type "r" get no detail text when a row is tapped.
				if (pointType.equals("s")){				
					String vipDisplayString = "";
					// getContactConsent must not be null; "y" prefixes the detail text with "VIP |
					// ".
					if (itemValue.getContactConsent().equals("y")){
						vipDisplayString = "VIP | ";
					}	
					DateFormat df = new SimpleDateFormat("MM/dd/yyyy");
					String sStartStampCardDate = "-";
					// A missing start date is shown as "-"; otherwise it is formatted as
					// month/day/year.
					if (itemValue.getStartStameCardDate() != null){
						sStartStampCardDate = df.format(itemValue.getStartStameCardDate());
					}
					informationBox.setText(vipDisplayString + itemValue.getStampCardType() + "-Stamp Card Started on " + sStartStampCardDate + " \n");
					informationBox.append("Total to Date: " + itemValue.getTotalPoints() + " stamps\n");
					informationBox.append("Average Stamp Card Life: " + itemValue.getAverageStampCardLife() + " days\n");
					informationBox.append("Helped Last Time by: " + itemValue.getServiceProviderDisplayName() + " staff#" + itemValue.getServerNumber());
				}		    									
			}		
		};
		// Needed so that setFilterText in onQueryTextChange filters the rows through the adapter.
		listView.setTextFilterEnabled(true);
		listView.setOnItemClickListener(onItemClickListener);
		// Counts the rows the adapter reports at bind time, before any search filter is applied.
		int numberActive = pointsSimpleArrayAdapter.getCount();
		Toast incomingMessage = Toast.makeText(context, "Currently: " + numberActive + " active stamp card(s)", Toast.LENGTH_SHORT);
		incomingMessage.setGravity(Gravity.CENTER, 0, 0);
		incomingMessage.show();        
	}
	public void goBack(View view){
			this.finish();
	}
	
	public void goHome(View view){
		Intent intent = new Intent(context, MainActivity.class);				
		// NEW_TASK with CLEAR_TASK removes the current back stack, so MainActivity becomes the
		// only screen and Back leaves the app.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);		
		this.finish();
		context.startActivity(intent);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {		
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.search_menu, menu);		

		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchMenuItem = menu.findItem(R.id.search);
		// The search item in search_menu must declare a SearchView action view, or this cast
		// fails.
		SearchView searchView = (SearchView) searchMenuItem.getActionView();

		searchView.setQueryHint("Search by mobile #");
		// Assumes current activity is the searchable activity
		searchView.setSearchableInfo(searchManager
				.getSearchableInfo(getComponentName()));
		searchView.setSubmitButtonEnabled(true);			
		searchView.setOnQueryTextListener(this);			
		
		return true;
	}
	@Override
	public boolean onQueryTextChange(String newText) {
		// listView is assigned in displayPointsReport; an empty query removes the filter so all
		// rows show again.
		if (TextUtils.isEmpty(newText)) {
			listView.clearTextFilter();
		} else {
			listView.setFilterText(newText.toString());
		}
		return true;
	}
	@Override
	public boolean onQueryTextSubmit(String query) {		
		// Returning false leaves submit handling to the SearchView's default behaviour; filtering
		// already happens on each text change.
		return false;
	}
	
	  // Adding contact to phone.
	   
	  public void addNumberToContact(String phone , String mail) throws RemoteException, OperationApplicationException{
		  
		  int phoneType = ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE ;
		  String name ;
		  // The contact name is the text before the last "@"; with no "@" the whole string is
		  // used.
		  if (mail.contains("@")){
			  name =  mail.substring(0, mail.lastIndexOf("@")); 
		  } else {
			  name = mail;
		  }
		  
		  
		  ArrayList < ContentProviderOperation > ops = new     ArrayList < ContentProviderOperation > ();
		  // Always 0, the index the RawContacts insert gets in ops; the back references below use
		  // it to take the raw contact id that insert creates, so it must stay first in the list.
		  int rawContactID = ops.size();        
		  // Adding insert operation to operations list    
		  // to insert a new raw contact in the table ContactsContract.RawContacts    
		  ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)            
				  .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
				  .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
				  .build());	        
		  
		  //------------------------------------------------------     Names
		  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)                    
				  .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
				  .withValue(ContactsContract.Data.MIMETYPE,
						  ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
				  .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name)
				  .build());        	 
		  //------------------------------------------------------ Mobile Number                     
		  ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)                    
				  .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
				  .withValue(ContactsContract.Data.MIMETYPE,
						  ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
				  .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone)
				  .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType)
				  .build());
		  // applyBatch runs the three inserts together; failures are printed here and not
		  // rethrown, so the caller's own catch blocks see a normal return.
		  try {
			  // Executing all the insert operations as a single database transaction  
			  context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);  
		  } catch (RemoteException e) {
			  e.printStackTrace();        
		  } catch (OperationApplicationException e) {
			  e.printStackTrace();        
		  }	
	  }
	  
	  // Checks whether a contact exists or not
	  
	  public boolean contactExists(Activity ctx, String number) {        
		  // PhoneLookup matches by phone number; encoding keeps characters such as "+" or "#"
		  // intact in the URI path.
		  Uri lookupUri = Uri.withAppendedPath(                
				  ContactsContract.PhoneLookup.CONTENT_FILTER_URI,                        
				  Uri.encode(number));        
		  String[] mPhoneNumberProjection = { ContactsContract.PhoneLookup._ID,
				  ContactsContract.PhoneLookup.NUMBER,       
				  ContactsContract.Data.DISPLAY_NAME };        
		  // Returns true if at least one contact matches the number; the finally block closes the
		  // cursor on both the true and false paths.
		  Cursor cur = ctx.getContentResolver().query(lookupUri,
				  mPhoneNumberProjection, null, null, null);        
		  try {            
			  if (cur.moveToFirst()) {                
				  return true;            
			  }        
		  } finally {            
			  if (cur != null)                
				  cur.close();        
		  }        
		  return false;    
	  } 
}
