/*
 * Saves one Link to the REST service off the UI thread and hands one outcome string back to the
 * activity that created the task. doInBackground chooses PUT for a link whose id is 0 and POST for
 * any other id, sends the link as JSON, and reduces the response to a string. onPostExecute then
 * runs on the UI thread and passes that string to displaySaveResult.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.SaveLinkActivity;
import com.zenredex.amobile.model.Link;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class SaveLinkAsyncTask extends AsyncTask<Link, Void, String> {

	/**
	 * Receives the outcome; it is held for the task's whole life so onPostExecute can reach it
	 * after the background work ends.
	 */
	final private SaveLinkActivity saveLinkActivity;

	public SaveLinkAsyncTask(SaveLinkActivity sla) {
		this.saveLinkActivity = sla;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.saveLinkActivity.displaySaveResult(result);
	}

	@Override
	protected String doInBackground(Link... link) {
		HttpResponse httpResponse = null;
		// Only the first varargs element is read; further links are ignored, and a call with no
		// links fails here.
		long linkId = link[0].getLinkId();
		HttpPost httpPost = null;
		HttpPut httpPut = null;
		if (linkId == 0) {
			httpPut = new HttpPut("https://www.linkservice.example/LOLService/rest/link");
			// A new link is sent flagged inactive; the flag is set on the caller's own object
			// before serialization, so the caller sees the change too.
			link[0].setIsActiveLink(false);

		} else {
			httpPost = new HttpPost("https://www.linkservice.example/LOLService/rest/link");
		}
		try {
			ObjectMapper linkToJsonMapper = new ObjectMapper();
			String linkInJSon = linkToJsonMapper.writeValueAsString(link[0]);
			StringEntity linkEntity = new StringEntity(linkInJSon, "UTF-8");
			// Exactly one of httpPost and httpPut was built above, so this null test selects that
			// request.
			if (httpPost == null) {
				httpPut.addHeader("content-type", "application/json");
				httpPut.setEntity(linkEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut);
			} else {
				httpPost.addHeader("content-type", "application/json");
				httpPost.setEntity(linkEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Null was already returned for a network failure; from here the result is the body for a
		// 200 with a non-empty body, otherwise the reason phrase, also for a 200 whose body is
		// empty or unreadable.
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
				// Closed in finally so the connection is released whether reading succeeded or
				// threw.
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
