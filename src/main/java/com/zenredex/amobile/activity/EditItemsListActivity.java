/*
 * Shows one list of entries from the SetContainer passed in the starting intent, with a screen
 * title and row adapter chosen by which of its lists is present. Rows use list_item_controls_row
 * and get this activity as their context. The screen closes on cancel, on an OK result from
 * REQUEST_FOR_ACTIVITY_ITEMS_LIST, or when dispalyHttpDeleteResult reports success.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.HttpDeleteAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.SetContainer;
import com.zenredex.amobile.adapter.AddressSimpleArrayAdapter;
import com.zenredex.amobile.adapter.ListItemSimpleArrayAdapter;
import com.zenredex.amobile.adapter.PhoneSimpleArrayAdapter;
import com.zenredex.amobile.model.Address;
import com.zenredex.amobile.model.LanguageKnow;
import com.zenredex.amobile.model.Nickname;
import com.zenredex.amobile.model.Phone;
import com.zenredex.amobile.model.Skill;
import com.zenredex.amobile.model.Uri;

public class EditItemsListActivity extends Activity implements HttpDeleteAsyncResponse {
	private SetContainer setContainer;
	/**
	 * Holds this activity, so the adapters and listeners can reach it as both Context and
	 * HttpDeleteAsyncResponse.
	 */
	private EditItemsListActivity context;
	//=============begin ====== onCreate ================================
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context=this;
		setContentView(R.layout.edit_items_list);
		
		// The intent must carry a serialized SetContainer under "setContainer", or the null checks
		// below fail.
		setContainer = (SetContainer)getIntent().getSerializableExtra("setContainer");
		
		ArrayAdapter<?> arrayAdapter = null;
		
		// The checks run in a fixed order and do not exclude each other. If two lists are
		// non-null, the later one sets the final title and adapter. For example, a container with
		// both nicknames and phones shows "Phone(s)".
		if(setContainer.getNicknameList()!=null){
			setTitle("Detail(s)");
			Nickname[] arr = setContainer.getNicknameList().toArray(new Nickname[0]);
			arrayAdapter = new ListItemSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		if(setContainer.getSkillList()!=null){
			setTitle("Highlight(s)");
			Skill[] arr = setContainer.getSkillList().toArray(new Skill[0]);
			arrayAdapter = new ListItemSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		if(setContainer.getLanguageKnowList()!=null){
			setTitle("Knowledge");
			LanguageKnow[] arr = setContainer.getLanguageKnowList().toArray(new LanguageKnow[0]);
			arrayAdapter = new ListItemSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		if(setContainer.getUriList()!=null){
			setTitle("Website(s)");
			Uri[] arr = setContainer.getUriList().toArray(new Uri[0]);
			arrayAdapter = new ListItemSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		if(setContainer.getAddressList()!=null){
			setTitle("Address(s)");
			Address[] arr = setContainer.getAddressList().toArray(new Address[0]);
			arrayAdapter = new AddressSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		if(setContainer.getPhoneList()!=null){
			setTitle("Phone(s)");
			Phone[] arr = setContainer.getPhoneList().toArray(new Phone[0]);
			arrayAdapter = new PhoneSimpleArrayAdapter(context, R.layout.list_item_controls_row, arr);
		}
		
		// When every list is null, arrayAdapter is still null here and the list view gets no
		// adapter.
		ListView itemsList = (ListView) findViewById(R.id.itemsList);
		itemsList.setAdapter(arrayAdapter);
		

		findViewById( R.id.cancelUpdateList ).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			}
		);
		
	}
	//=============end ====== onCreate ==================================
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only REQUEST_FOR_ACTIVITY_ITEMS_LIST with RESULT_OK is handled, and it then expects a
		// "result" string extra to show. Any other result is ignored and the screen stays open.
		if ( (requestCode == Constants.REQUEST_FOR_ACTIVITY_ITEMS_LIST) && (resultCode == Activity.RESULT_OK) ) {
			Toast.makeText(this, data.getStringExtra("result"),
					Toast.LENGTH_LONG).show();
			finish();
		}
	}
	
	@Override
	public void dispalyHttpDeleteResult(String result) {
		 // Only the exact string "success" closes the screen. Any other text keeps it open so the
		 // user can retry.
		 if( result.equals("success") ){
		 
			 Toast.makeText(this, "Deleted",
						Toast.LENGTH_LONG).show();
			finish();
	    	}else{
	    		Toast.makeText(this, "Could not delete",
						Toast.LENGTH_LONG).show();
	    	}
		
	}
	
}
