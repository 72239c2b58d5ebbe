/*
 * Sends a customer phone or card value, with two numeric values and optional campaign and spot
 * tags, to the service as path segments of a GET request, then passes the text reply to the points
 * dialog. doInBackground expects six string arguments and normalizes the optional ones before
 * building the URL. Its result is the response body when the status is 200 and the body is
 * non-empty, the reason phrase otherwise, and null if no response arrived.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.PointsDialogActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LinkCustomerPhoneAsyncTask extends AsyncTask<String, Void, String> {

	private final PointsDialogActivity pointsDialogActivity;

	public LinkCustomerPhoneAsyncTask(PointsDialogActivity pointsDialogActivity) {
		this.pointsDialogActivity = pointsDialogActivity;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		pointsDialogActivity.displayLinkCustomerPhoneResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		// Uri.encode percent-escapes reserved characters, so a value with spaces or slashes cannot
		// add extra path segments.
		String phoneOrCard = Uri.encode(params[1]);
		if (phoneOrCard.length() == 0)
			phoneOrCard = "%20";
		String campaignTagId = "none";
		// A missing tag is sent as the literal "none", so the URL always has the same number of
		// segments.
		if (params[4] != null)
			campaignTagId = params[4];
		// Any tag that merely contains this digit string is cut down to exactly that string; for
		// example, "x33374398y" becomes "33374398".
		if (campaignTagId.contains("33374398"))
			campaignTagId = "33374398";
		String spotId = "none";
		if (params[5] != null)
			spotId = params[5];
		// params[2] and params[3] must be numeric: parseLong throws NumberFormatException, which
		// is not caught, on anything else, and it normalizes values such as "007" to "7".
		HttpGet httpGet = new HttpGet("https://www.loyalty.example/LOLService/rest/customerLoyalty/savePhone21976301/" + params[0] + "/" + phoneOrCard + "/" + Long.parseLong(params[2]) + "/" + Long.parseLong(params[3]) + "/" + campaignTagId + "/" +
																			spotId);

		HttpResponse response = null;
		try {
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

		// Same contract as the other text tasks: body on a non-empty 200, reason phrase otherwise.
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			String result = "";
			try {
				// get the string from entity
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} catch (ParseException e) {
				// log exception
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Helper.closeEntity(response.getEntity());
			}

			if (result.length() != 0) {
				return result;
			}
		}
		return status.getReasonPhrase();
	}
}
