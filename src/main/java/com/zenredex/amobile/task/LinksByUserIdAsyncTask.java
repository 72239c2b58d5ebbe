/*
 * Fetches the list of links for a user and passes it to the share screen so it can fill its
 * existing-link list. doInBackground takes two Long arguments, puts them into the searchByUserId
 * path and sends a JSON GET through the client from Helper. On a 200 status the UTF-8 body is
 * mapped by Jackson to a List of Link. Transport errors, read or parse failures and other statuses
 * all hand null to populateExistingLinkListByUserId.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ShareActivity;
import com.zenredex.amobile.model.Link;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class LinksByUserIdAsyncTask extends AsyncTask<Long, Void, List<Link>> {

	private final ShareActivity shareActivity;
	
	public LinksByUserIdAsyncTask(ShareActivity shareActivity) {
		this.shareActivity = shareActivity;
	}
	
	@Override
	protected void onPostExecute(List<Link> myLinkList) {
		super.onPostExecute(myLinkList);
		// Called on the UI thread with whatever doInBackground returned, including null, so the
		// activity must handle a missing list.
		shareActivity.populateExistingLinkListByUserId(myLinkList);
	}
	
	@Override
	protected List<Link> doInBackground(Long... params) {
		List<Link> myLinkList = null;
		HttpGet httpGet;
		// String concatenation turns each Long into its decimal text; a null element would appear
		// as "null" in the path rather than throwing.
		String urlString = "https://www.loyalty.example/LOLService/rest/link/searchByUserId/" + params[0] + "/" + params[1];
		
		httpGet = new HttpGet(urlString);
		httpGet.addHeader("Content-Type", "application/json");
		httpGet.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			// A protocol or I/O failure returns null before any status is examined.
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpGet);
		} catch (ClientProtocolException e) {
			// log exception
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			// log exception
			e.printStackTrace();
			return null;
		}

		// Examine the response status
		StatusLine status = response.getStatusLine();

		// Get hold of the response entity (-> the data):
		HttpEntity entity = response.getEntity();

		if (status.getStatusCode() == HttpStatus.SC_OK) {
			String retSrc = "";
			try {
				// get the string from entity
				retSrc = EntityUtils.toString(entity, HTTP.UTF_8);
			} catch (ParseException e) {
				// log exception
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The entity is handed to Helper.closeEntity in finally, so it runs whether the
				// read succeeded or threw.
				Helper.closeEntity(entity);
			}

			// parsing only if something was returned
			if (retSrc.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					// The TypeReference subclass keeps the element type, so each JSON array entry
					// becomes a Link object.
					myLinkList = mapper.readValue(retSrc, new TypeReference<List<Link>>() {});
				} catch (Exception e) {
					// log exception
					e.printStackTrace();
				}
			}
		}
		// An empty JSON array gives an empty list, not null; null means the request, read or parse
		// did not succeed.
		return myLinkList;
	}
}
