/*
 * Fetches a list of customer loyalty records from the REST service on a background thread and
 * hands it to the points screen. onPreExecute shows a modal progress dialog on the UI thread.
 * doInBackground builds the URL from its string arguments, sends a JSON GET through the client
 * from Helper and maps a 200 response body to a list. onPostExecute then dismisses the dialog and
 * passes the list to displayPointsReport. A transport error, a failed read, a failed parse or a
 * non-200 status all reach the activity as null.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.PointsActivity;
import com.zenredex.amobile.model.CustomerLoyalty;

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

public class GetPointsReportAsyncTask extends AsyncTask<String, Long, List<CustomerLoyalty>> {

	/**
	 * Created in onPreExecute, which AsyncTask runs before the other callbacks, so
	 * onProgressUpdate and onPostExecute can use it without a null check.
	 */
	ProgressDialog progress;
	
	private final PointsActivity pointsActivity;

	public GetPointsReportAsyncTask(PointsActivity pointsActivity) {
		this.pointsActivity = pointsActivity;
	}

	@Override
	protected void onPreExecute() {
		// The last argument makes the dialog indeterminate, so it shows a spinner rather than a
		// percentage.
		progress = ProgressDialog.show(pointsActivity, "", "Getting stamps report...", true);
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		progress.setMessage("Transferred " + values[0] + " bytes");
	}
	
	@Override
	protected void onPostExecute(List<CustomerLoyalty> result) {
		super.onPostExecute(result);
		progress.dismiss();
		pointsActivity.displayPointsReport(result);
	}

	@Override
	protected List<CustomerLoyalty> doInBackground(String... params) {
		List<CustomerLoyalty> customersPoints = null;
		HttpGet httpGet;
		// The caller must pass at least three strings: params[1] picks the endpoint ("s" for the
		// clist path, "r" for the plist path), and params[0] and params[2] become the two trailing
		// path segments.
		String type = params[1];
		String urlString = null;
		if (type.equals("s"))
			urlString = "https://www.loyalty.example/LOLService/rest/customerLoyalty/clist/" + params[0] + "/" + params[2];
		else if (type.equals("r"))
			urlString = "https://www.loyalty.example/LOLService/rest/customerLoyalty/plist/" + params[0] + "/" + params[2];
		httpGet = new HttpGet(urlString);
		httpGet.addHeader("Content-Type", "application/json");
		httpGet.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			// On a protocol or I/O error the task gives up at once with a null result, which the
			// dialog and activity still receive through onPostExecute.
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
				// Placed in finally so the entity is handed to Helper.closeEntity whether or not
				// reading it threw.
				Helper.closeEntity(entity);
			}

			// parsing only if something was returned
			if (retSrc.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();

				try {
					// The anonymous TypeReference keeps the generic element type at runtime, so
					// Jackson builds CustomerLoyalty objects instead of plain maps.
					customersPoints = mapper.readValue(retSrc, new TypeReference<List<CustomerLoyalty>>() {});
				} catch (Exception e) {
					// log exception
					e.printStackTrace();
				}
			}
		}
		// Stays null unless the status was 200 and the body parsed; for example, a 404 response or
		// an empty 200 body both return null.
		return customersPoints;
	}
}
