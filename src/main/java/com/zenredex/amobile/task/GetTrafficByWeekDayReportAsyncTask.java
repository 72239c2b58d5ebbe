/*
 * Loads weekday traffic figures for one id from the REST service in the background and delivers
 * them to the weekday traffic report screen. A modal progress dialog is shown in onPreExecute and
 * dismissed in onPostExecute, just before the list is passed to displayResult. doInBackground
 * sends a JSON GET through the client from Helper, reads the body as UTF-8 only on a 200 status
 * and maps it to a list with Jackson. Every failure path, whether transport, read, parse or
 * status, yields a null list.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ShowTrafficByWeekdayReportActivity;
import com.zenredex.amobile.model.WeekdaysTraffic;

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

public class GetTrafficByWeekDayReportAsyncTask extends AsyncTask<String, Void, List<WeekdaysTraffic>> {

	ProgressDialog progress;
	private boolean running = true;
	private final ShowTrafficByWeekdayReportActivity showTrafficByWeekdayReportActivity;

	public GetTrafficByWeekDayReportAsyncTask(ShowTrafficByWeekdayReportActivity showTrafficByWeekdayReportActivity) {
		this.showTrafficByWeekdayReportActivity = showTrafficByWeekdayReportActivity;
	}

	@Override
	protected void onPreExecute() {
		// Runs on the UI thread before doInBackground, so the dialog exists by the time
		// onPostExecute dismisses it.
		progress = ProgressDialog.show(showTrafficByWeekdayReportActivity, "", "Getting traffic by week day report..", true);
	}

	protected void onProgressUpdate(String... text) {
		progress.setMessage("Transferred " + text[0] + " bytes");
	}

	@Override
	protected void onPostExecute(List<WeekdaysTraffic> result) {
		super.onPostExecute(result);
		// Cleared once the result has been delivered.
		running = false;
		progress.dismiss();
		showTrafficByWeekdayReportActivity.displayResult(result);
	}

	@Override
	protected List<WeekdaysTraffic> doInBackground(String... params) {
		List<WeekdaysTraffic> weekdaysTrafficList = null;
		HttpGet httpGet;
		// Only params[0] comes from the caller; the last path segment is fixed in the URL.
		String urlString = "https://www.loyalty.example/LOLService/rest/activityLog/weekday/" + params[0] + "/6";

		httpGet = new HttpGet(urlString);
		httpGet.addHeader("Content-Type", "application/json");
		httpGet.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			// A protocol or I/O failure returns null straight away, skipping the status check.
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
			// Only IOException is caught here; if reading fails, retSrc stays empty and the parse
			// step below is skipped.
			try {
				// get the string from entity
				retSrc = EntityUtils.toString(entity, HTTP.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				Helper.closeEntity(entity);
			}

			// parsing only if something was returned
			if (retSrc.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					// The TypeReference subclass carries the List<WeekdaysTraffic> type, so
					// Jackson creates WeekdaysTraffic elements.
					weekdaysTrafficList = mapper.readValue(retSrc, new TypeReference<List<WeekdaysTraffic>>() {});
				} catch (Exception e) {
					// log exception
					e.printStackTrace();
				}
			}
		}
		// Null unless the status was 200 and a non-empty body parsed as a list.
		return weekdaysTrafficList;
	}
}
