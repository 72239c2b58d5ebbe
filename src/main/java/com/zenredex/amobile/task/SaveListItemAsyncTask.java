/*
 * Sends one ListItem's payload to the REST service with PUT off the UI thread and gives the
 * outcome string to the activity. The target URI comes from the item itself, and only the object
 * returned by getListItem is serialized, not the ListItem holding it. onPostExecute forwards the
 * string to displaySaveResult on the UI thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.ListItem;
import com.zenredex.amobile.activity.SaveListItemActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class SaveListItemAsyncTask extends AsyncTask<ListItem, Void, String> {

	final private SaveListItemActivity saveListItemActivity;

	public SaveListItemAsyncTask(SaveListItemActivity sla) {
		this.saveListItemActivity = sla;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.saveListItemActivity.displaySaveResult(result);
	}

	@Override
	protected String doInBackground(ListItem... listItems) {
		HttpResponse httpResponse = null;
		// Always PUT, whatever the item holds; getRestUri alone decides where it goes. Only the
		// first element is read.
		HttpPut httpPut = new HttpPut(listItems[0].getRestUri());
		try {
			ObjectMapper linkToJsonMapper = new ObjectMapper();
			String linkInJSon = linkToJsonMapper.writeValueAsString(listItems[0].getListItem());
			StringEntity linkEntity = new StringEntity(linkInJSon, "UTF-8");
			httpPut.addHeader("content-type", "application/json");
			httpPut.setEntity(linkEntity);
			httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Null was already returned for a network failure; a 200 with a non-empty body returns
		// that body, and every other case, including a 200 with an empty or unreadable body,
		// returns the reason phrase.
		StatusLine statusLine = httpResponse.getStatusLine();
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			String responseJson = "";
			try {
				responseJson = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the connection is freed even when reading the body throws.
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
