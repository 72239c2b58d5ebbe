/*
 * Runs a link search against the REST service and returns the matching Links to an
 * HttpSearchResultAsyncResponse. doInBackground delegates to getLinks, which builds either a
 * keyword URL or a book-id URL, sends a GET asking for JSON, and deserializes the reply into a
 * list. onPostExecute passes that list, or null when anything failed, to displayResult on the UI
 * thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpSearchResultAsyncResponse;
import com.zenredex.amobile.LinksSearchInfo;
import com.zenredex.amobile.model.Link;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class SearchLinksAsyncTask extends AsyncTask<LinksSearchInfo, Void, List<Link>> {

	/**
	 * Receives the result list on the UI thread; set once in the constructor.
	 */
	private final HttpSearchResultAsyncResponse httpSearchResultAsyncResponse;
	private static String errorMessage;

	public SearchLinksAsyncTask(HttpSearchResultAsyncResponse httpSearchResultAsyncResponse) {
		this.httpSearchResultAsyncResponse = httpSearchResultAsyncResponse;
	}

	@Override
	protected List<Link> doInBackground(LinksSearchInfo... searchInfo) {
		// Only the first search info is used; an empty call fails here.
		return getLinks(searchInfo[0]);
	}

	@Override
	protected void onPostExecute(List<Link> links) {
		super.onPostExecute(links);
		this.httpSearchResultAsyncResponse.displayResult(links);
	}

	public String getErrorMessage() {
		return SearchLinksAsyncTask.errorMessage;
	}

	/**
	 * Returns null on a network failure, a non-200 status, an empty body, an I/O error while
	 * reading, or JSON that does not map to a Link list, so displayResult must handle null.
	 */
	private List<Link> getLinks(LinksSearchInfo searchInfo) {
		String url;
		String keyword = searchInfo.getKeyword();
		// With a keyword, the template's "partial" and "-" are placeholders replaced by the search
		// method and the location, then spaces become %20. Example: keyword "red car", method
		// "exact", location "title" gives .../link/title/exact/red%20car.
		if (keyword != null) {
			url = "https://www.linkservice.example/LOLService/rest/link/-/partial/" + keyword;
			url = url.replace("partial", searchInfo.getSearhMethod());
			url = url.replace("-", searchInfo.getLocation());
			url = url.replace(" ", "%20");
		} else {
			// Without a keyword the search goes by book id, appended as it is.
			url = "https://www.linkservice.example/LOLService/rest/link/searchByBookId/" + searchInfo.getBookId();
		}
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader("Content-Type", "application/json");
		httpget.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpget);
		} catch (ClientProtocolException e) {
			Log.e("lol", "cannot execute http get " + e.getMessage());
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			Log.e("lol", "IO Exception " + e.getMessage());
			e.printStackTrace();
			return null;
		}
		StatusLine sl = response.getStatusLine();
		HttpEntity he = response.getEntity();
		String responseJson = "";
		if (sl.getStatusCode() == HttpStatus.SC_OK) {
			try {
				responseJson = EntityUtils.toString(he, "UTF-8");
			} catch (ParseException e) {
				Log.e("lol", "json parse issue " + e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("lol", "IO Exception " + e.getMessage());
				e.printStackTrace();
				return null;
			} finally {
				// Runs even when the IOException branch returns null, so the connection is always
				// released after a 200.
				Helper.closeEntity(he);
			}
			if (responseJson.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					// The anonymous TypeReference keeps the generic element type, so Jackson
					// builds Link objects rather than maps.
					List<Link> listLinks = mapper.readValue(responseJson, new TypeReference<List<Link>>() {
					});
					return listLinks;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
