/*
 * Looks up a single Link by two numeric ids and hands it to the link details screen.
 * doInBackground builds the search URL from both Long arguments and sends a JSON GET through the
 * client from Helper. On a 200 status it reads the body as UTF-8 and maps it to one Link with
 * Jackson. Any failure along the way, or a non-200 status, passes null to displayResult through
 * onPostExecute.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.LinkDetailsActivity;
import com.zenredex.amobile.model.Link;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class LinkDetailsAsyncTask extends AsyncTask<Long, Void, Link> {

	private final LinkDetailsActivity linkDetails;
	
	public LinkDetailsAsyncTask(LinkDetailsActivity linkDetails) {
		this.linkDetails = linkDetails;
	}
	
	@Override
	protected void onPostExecute(Link link) {
		super.onPostExecute(link);
		// Runs on the UI thread, so the activity may update views directly, including for a null
		// link.
		linkDetails.displayResult(link);
	}
	
	@Override
	protected Link doInBackground(Long... params) {
		Link link = null;
		HttpGet httpGet;
		// Both arguments must be present and non-null; toString on a missing element throws before
		// any request is made.
		String urlString = "https://www.loyalty.example/LOLService/rest/link/search/" + params[0].toString() + "/" + params[1].toString();
		
		httpGet = new HttpGet(urlString);
		httpGet.addHeader("Content-Type", "application/json");
		httpGet.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			// A protocol or I/O failure returns null at once.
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
				// Runs in finally so the entity is handed to Helper.closeEntity even when the read
				// fails.
				Helper.closeEntity(entity);
			}

			// parsing only if something was returned
			if (retSrc.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					// The body is expected to be a single JSON object; an array or a mismatched
					// field makes readValue throw, which leaves link null.
					link = mapper.readValue(retSrc, Link.class);
				} catch (Exception e) {
					// log exception
					e.printStackTrace();
				}
			}
		}
		// Null unless a 200 response carried a body that mapped to a Link.
		return link;
	}
}
