/*
 * Runs a free-text search over links through the platform search dialog, with an optional city
 * filter and an import action. onSearchRequested opens the dialog with the last query and puts the
 * chosen city in the app data. The submitted search comes back as a new ACTION_SEARCH intent, and
 * handleIntent turns it into a "partial" LinksSearchInfo for SearchLinksAsyncTask. displayResult
 * sorts and lists the links it receives, and tapping a row opens LinkDetailsActivity. The dialog
 * round trip and the city spinner share the query and location fields, and the spinner reruns the
 * last query when the city changes.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.ListActivity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.HttpSearchResultAsyncResponse;
import com.zenredex.amobile.LinksSearchInfo;
import com.zenredex.amobile.R;
import com.zenredex.amobile.SearchLinksResultContainer;
import com.zenredex.amobile.adapter.LinkSimpleArrayAdapter;
import com.zenredex.amobile.model.Link;
import com.zenredex.amobile.task.ExistingCitiesAsyncTask;
import com.zenredex.amobile.task.SearchLinksAsyncTask;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchableActivity extends ListActivity implements
HttpSearchResultAsyncResponse {
	/**
	 * Kept so displayResult can call stopSearch, and so the dismiss listener can show again the
	 * two buttons that onSearchRequested hides.
	 */
	private SearchManager searchMgr;
	protected Context context;
	/**
	 * Null until the first search arrives. The spinner listener checks it before it reruns a
	 * search.
	 */
	protected String query;
	/**
	 * Holds "-" for no city filter, or a city name. It is null before the spinner first reports a
	 * selection, and handleIntent also treats that as "-".
	 */
	protected String location;
	private long currentUserId;

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens the search dialog each time the activity comes back to the foreground.
		onSearchRequested();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.search_layout);
		currentUserId=getIntent().getExtras().getLong("currentUserId");
		
		// Loads the city list in the background. populateExistingCitiesList is the method that
		// fills the spinner from such a list.
		new ExistingCitiesAsyncTask(this).execute();

		findViewById(R.id.searchButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						onSearchRequested();
					}
				});

		findViewById(R.id.homeButton).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		searchMgr = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		searchMgr.setOnDismissListener(new SearchManager.OnDismissListener() {
			public void onDismiss() {
				findViewById(R.id.searchButton).setVisibility(View.VISIBLE);
				findViewById(R.id.homeButton).setVisibility(View.VISIBLE);
			}
		});
	}
	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent keeps getIntent() pointing at the latest search instead of the launching
		// intent.
		setIntent(intent);
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
			query = intent.getStringExtra(SearchManager.QUERY);
			Bundle appData = intent.getBundleExtra(SearchManager.APP_DATA);
			// For example, app data {"location": "Paris"} gives interestedCity "Paris". No app
			// data, or a null entry, leaves "-".
			String interestedCity = "-";

			if (appData != null) {
				String location = appData.getString("location");
				if (location != null) {
					interestedCity = location;
				}
			}
			LinksSearchInfo linksSearchInfo = new LinksSearchInfo(
					query.trim(), 0, interestedCity, "partial");
			doMySearch(linksSearchInfo);
		}
	}
	private void doMySearch(LinksSearchInfo linksSearchInfo){
		SearchLinksAsyncTask searchLinksAsyncTask = new SearchLinksAsyncTask(
				SearchableActivity.this);
			// The query needs at least 3 characters after trim. For example, " ab " trims to "ab",
			// so only the toast appears and no request is sent.
			if (query.trim().length() < 3) {
				Toast.makeText(SearchableActivity.this,
						"Type at least 3 characters!", Toast.LENGTH_LONG)
						.show();
			} else {
				searchLinksAsyncTask.execute(linksSearchInfo);
			} 
	}
	@Override
	public void displayResult(final List<Link> links) {
		// The import button is shown only for a nonzero currentUserId. Its handler captures links,
		// which the sort below reorders in place, so the list is already sorted by the time the
		// user taps.
		if (links.size()>0){
			Button importCardBtn = (Button) findViewById(R.id.importCard);
			if (currentUserId != 0) {
				importCardBtn.setVisibility(View.VISIBLE);
				importCardBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent importLinkIntent = new Intent(context,
								ImportLinksActivity.class);
						SearchLinksResultContainer searchLinksResultContainer = new SearchLinksResultContainer();
						searchLinksResultContainer.setCurrentUserId(currentUserId);
						searchLinksResultContainer.setLinkList(links);
						importLinkIntent.putExtra("searchLinksResultContainer",
								searchLinksResultContainer);
						((Activity) context).startActivityForResult(importLinkIntent, Constants.REQUEST_FOR_ACTIVITY_SEARCH);
					}
				});
			} else {
				importCardBtn.setVisibility(View.GONE);
			}

			// Uses String.compareTo on first names, so the order is case-sensitive: uppercase
			// letters sort before lowercase.
			Collections.sort(links, new Comparator<Link>() {
				@Override
				public int compare(Link link1, Link link2) {
					return link1.getFirstName().compareTo(link2.getFirstName());
				}
			});

			// Binding resources Array to ListAdapter
			this.setListAdapter(new LinkSimpleArrayAdapter(this,
					R.layout.link_item_two_line_row, links, 0));
		}else if (links.size()==0){
			Toast.makeText(SearchableActivity.this,
					"Your search did not match any cards, try again!", Toast.LENGTH_LONG)
					.show();			
		}
		// Stopping the search manager with a call to stopSearch()
		searchMgr.stopSearch();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// The adapter holds Link objects, so the row item is cast back to a Link to read its id.
		Link link = (Link) l.getItemAtPosition(position);

		Intent linkDetail = new Intent(this, LinkDetailsActivity.class);
		linkDetail.putExtra("linkId", link.getLinkId());
		linkDetail.putExtra("isSearch", true);
		linkDetail.putExtra("currentUserId", this.currentUserId);
		this.startActivity(linkDetail);
	}

	public void populateExistingCitiesList(List<String> existingCities) {
		// Appends the catch-all entry to the list passed in and then preselects it, so the spinner
		// starts with no city filter.
		existingCities.add("All Cities");
		Spinner spinner = (Spinner) findViewById(R.id.existingCities);
		ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, existingCities);
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(dataAdapter);
		spinner.setSelection(dataAdapter.getPosition("All Cities"));
		spinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						String selectedCity = (String) parent
								.getItemAtPosition(position);

						// "All Cities" and "Everywhere" both map to "-", the same no-filter value
						// that handleIntent defaults to.
						if (selectedCity.equals("All Cities")
								|| selectedCity.equals("Everywhere")) {
							location = "-";
						} else {
							location = selectedCity;
						}
						// Reruns the previous query with the new city only if a search has already
						// happened. The dialog is reopened in either case.
						if (!(query==null)){
							LinksSearchInfo linksSearchInfo = new LinksSearchInfo(
								query.trim(), 0, location, "partial");
							doMySearch(linksSearchInfo);							
						}
						onSearchRequested();
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
						location = "-";
						onSearchRequested();
					}
				});
	}
	@Override
	public boolean onSearchRequested() {
		// The location stored here is what handleIntent later reads back from
		// SearchManager.APP_DATA.
		Bundle appData = new Bundle();
		appData.putString("location", location);
		// Passing the previous query opens the dialog prefilled. The buttons stay hidden while the
		// dialog is shown, and the dismiss listener shows them again.
		startSearch(query, false, appData, false);
		
		findViewById(R.id.searchButton).setVisibility(View.GONE);
		findViewById(R.id.homeButton).setVisibility(View.GONE);
		return true;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Shows the "result" text sent back by ImportLinksActivity. A cancelled import shows
		// nothing.
		if (requestCode == Constants.REQUEST_FOR_ACTIVITY_SEARCH) {
			if(resultCode == RESULT_OK){
				String result=data.getStringExtra("result");
				Toast.makeText(SearchableActivity.this, result, Toast.LENGTH_LONG).show();
            }
		}
	}
}
