/*
 * Looks up a card by its search code and opens the details of the first link that matches. The
 * submit button starts SearchLinksAsyncTask with this activity as its
 * HttpSearchResultAsyncResponse, and displayResult receives the links it finds. The cancel button
 * finishes the activity with RESULT_CANCELED and an empty intent.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenredex.amobile.HttpSearchResultAsyncResponse;
import com.zenredex.amobile.LinksSearchInfo;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.SearchLinksAsyncTask;

import java.util.List;

public class SearchByCodeActivity extends Activity implements
HttpSearchResultAsyncResponse{
	protected Context context;
	private EditText searchCardByCodeEditText;
	private long currentUserId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.search_by_code_activity);	
		// The caller must pass the "currentUserId" extra. This activity only forwards it to
		// LinkDetailsActivity.
		this.currentUserId=getIntent().getExtras().getLong("currentUserId");
		
		this.setTitle("Search By Card Code");

		findViewById(R.id.submitSearchByCode).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The field is assigned here, before the task starts, so displayResult can
					// rely on it when it sets the not-found error.
					searchCardByCodeEditText=(EditText)findViewById(R.id.searchCardByCodeEditText);
					// The length test runs on the untrimmed text. Input of only spaces passes it
					// and is sent as an empty code after trim.
					if (searchCardByCodeEditText.getText().toString().length()==0){
						searchCardByCodeEditText.setError("This field is required!");
						return;
					}
					// The mode "searchCode" sets this lookup apart from the "partial" search in
					// SearchableActivity. "-" is the value that activity also sends when no city
					// is chosen.
					LinksSearchInfo linksSearchInfo=new LinksSearchInfo(
						searchCardByCodeEditText.getText().toString().trim(), 0, "-", 
						"searchCode");
					SearchLinksAsyncTask searchLinksAsyncTask=new SearchLinksAsyncTask(SearchByCodeActivity.this);
					searchLinksAsyncTask.execute(linksSearchInfo);
				}
			}
		);
		findViewById(R.id.cancelSearchByCode).setOnClickListener(
			new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent resultIntent = new Intent();
					setResult(RESULT_CANCELED, resultIntent);
					finish();			
				}
			}
		);
	}

	@Override
	public void displayResult(List<Link> links) {
			// Only the first link is opened, even when several match. The "isSearch" and
			// "currentUserId" extras match those sent by SearchableActivity.
			if (links.size()>0){
				Intent linkDetail = new Intent(SearchByCodeActivity.this,LinkDetailsActivity.class);
				linkDetail.putExtra("linkId", links.get(0).getLinkId());
				linkDetail.putExtra("isSearch", true);
				linkDetail.putExtra("currentUserId", this.currentUserId);
				SearchByCodeActivity.this.startActivity(linkDetail);
			}else{
				this.searchCardByCodeEditText.setError("Wrong Card Search Code!");
			}
		}

	
}
