/*
 * Looks up one activity log entry by numeric id and delivers it to an
 * HttpGetActivityLogAsyncResponse callback, so any implementer of that interface can receive it.
 * doInBackground appends id[0] to the search URL, GETs it through Helper's client, and on status
 * 200 with a non-empty body maps the JSON object to ActivityLog. Every other outcome hands null to
 * displayGetActivityLog: an I/O error, another status, an empty or unreadable body, or a mapping
 * error.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpGetActivityLogAsyncResponse;
import com.zenredex.amobile.model.ActivityLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class GetActivityAsyncTask extends AsyncTask<Long, Void, ActivityLog> {

	/**
	 * Called once, on the UI thread, with the result or null.
	 */
	private final HttpGetActivityLogAsyncResponse httpGetActivityLogAsyncResponse;

	public GetActivityAsyncTask(HttpGetActivityLogAsyncResponse httpGetActivityLogAsyncResponse) {
		this.httpGetActivityLogAsyncResponse = httpGetActivityLogAsyncResponse;
	}

	@Override
	protected void onPostExecute(ActivityLog activity) {
		super.onPostExecute(activity);

		httpGetActivityLogAsyncResponse.displayGetActivityLog(activity);

	}

	@Override
	protected ActivityLog doInBackground(Long... id) {

		final StringBuilder sb = new StringBuilder("https://www.service.example/LOLService/rest/activityLog/search/");
		// Only id[0] is read; id 42 gives ".../activityLog/search/42", and a null element throws
		// NullPointerException at toString.
		sb.append(id[0].toString());
		final String uri = sb.toString();

		HttpGet request = new HttpGet(uri);

		request.addHeader("Content-Type", "application/json");
		request.setHeader("Accept", "application/json");

		HttpResponse response = null;
		try {

			DefaultHttpClient httpClient = Helper.getHttpSessionDefaultHttpClient();
			response = httpClient.execute(request);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		StatusLine statusLine = response.getStatusLine();
		HttpEntity responseEntity = response.getEntity();

		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

			String jsonResponse = "";
			try {
				jsonResponse = EntityUtils.toString(responseEntity, HTTP.UTF_8);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the entity on both the success and failure paths of the read.
				Helper.closeEntity(responseEntity);
			}

			if (jsonResponse.length() != 0) {

				ObjectMapper om = new ObjectMapper();

				ActivityLog activity = null;
				try {
					// Mapping to a single class expects one JSON object; a body that does not fit
					// throws, and activity stays null.
					activity = om.readValue(jsonResponse, ActivityLog.class);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return activity;
			}

		}

		return null;
	}
}
