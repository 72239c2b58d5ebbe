/*
 * Fetches a list of activity log entries addressed by two path segments and gives it to
 * ActivitiesLogActivity. doInBackground builds the URL from params[0] and params[1], issues a GET
 * through Helper's client, reads a 200 body as UTF-8, and maps the JSON array to List<ActivityLog>
 * with Jackson. onPostExecute then passes the list, or null, to displayActivitiesLog. The URL and
 * the raw response body are both written to the Android log under the "lol" tag.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ActivitiesLogActivity;
import com.zenredex.amobile.model.ActivityLog;

import java.io.IOException;
import java.util.List;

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
import org.codehaus.jackson.type.TypeReference;

public class GetActivitiesLogAsyncTask extends AsyncTask<String, Long, List<ActivityLog>> {

	private final ActivitiesLogActivity activitiesLogActivity;
	ProgressDialog progress;

	public GetActivitiesLogAsyncTask(ActivitiesLogActivity activitiesLogActivity) {
		this.activitiesLogActivity = activitiesLogActivity;
	}

	@Override
	protected void onPreExecute() {
	}

	@Override
	protected void onProgressUpdate(Long... progr) {
	}

	@Override
	protected void onPostExecute(List<ActivityLog> results) {
		super.onPostExecute(results);
		// Runs on the UI thread and may pass null: after a transport error, a non-200 status, an
		// empty or unreadable body, or JSON that does not map.
		activitiesLogActivity.displayActivitiesLog(results);
	}

	@Override
	protected List<ActivityLog> doInBackground(String... params) {

		List<ActivityLog> activityLogs = null;
		// Needs two arguments; for example, params {"7", "2"} yields ".../activityLog/7/2", and
		// fewer than two throws ArrayIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder("https://www.service.example/LOLService/rest/activityLog/");
		sb.append(params[0]);
		sb.append("/");
		sb.append(params[1]);
		String uri = sb.toString();

		Log.i("lol", "get inbox list uri:" + uri);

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
				// Closed whether or not the read threw.
				Helper.closeEntity(responseEntity);
			}

			// A non-empty body is parsed; if mapping throws, activityLogs keeps its initial null,
			// and null is returned just as for a failed read.
			if (jsonResponse.length() != 0) {

				Log.i("lol", "get inbox list jsonResponse:" + jsonResponse);

				ObjectMapper om = new ObjectMapper();

				try {
					// The anonymous TypeReference subclass keeps the generic element type at
					// runtime, so Jackson builds ActivityLog objects instead of plain maps.
					TypeReference<List<ActivityLog>> mapType = new TypeReference<List<ActivityLog>>() {
					};
					activityLogs = om.readValue(jsonResponse, mapType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return activityLogs;
			}

		}

		return null;
	}
}
