/*
 * Sends four values as path segments of one GET request and returns the reply to the gift card
 * dialog. doInBackground escapes the two text values, parses the two numeric ones, and reduces the
 * response to the body or the reason phrase; onPostExecute passes that string to
 * displaySaveCustomerEmailResult on the UI thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.GiftCardDialogActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class SaveServiceReceiverEmailAsyncTask extends AsyncTask<String, Void, String> {
	
	/**
	 * Receives the outcome in onPostExecute; set once in the constructor.
	 */
	private final GiftCardDialogActivity giftCardDialogActivity;

	public SaveServiceReceiverEmailAsyncTask(GiftCardDialogActivity gcda) {
		this.giftCardDialogActivity = gcda;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.giftCardDialogActivity.displaySaveCustomerEmailResult(result);
	}

	/**
	 * data needs at least four elements: 0 free text, 1 and 2 decimal long strings, 3 sender name.
	 * A non-numeric value in 1 or 2 makes parseLong throw NumberFormatException, which this method
	 * does not catch.
	 */
	@Override
	protected String doInBackground(String... data) {
		// An empty value becomes "%20" so the path segment is never empty. A non-empty data[0] is
		// escaped as one path segment.
		String freeText = "%20";
		if (data[0].length() != 0) {
			freeText = Uri.encode(data[0]);
		}
		String senderName = "%20";
		if (data[3].length() != 0) {
			try {
				// The name is encoded as UTF-8 with a space as "%20", since a path keeps "+" as it is:
				// "a b" becomes "a%20b".
				senderName = URLEncoder.encode(data[3],"utf-8").replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				// If UTF-8 is reported unsupported, the raw name is put into the path without
				// escaping.
				senderName = data[3];
			}
		}
		// Example: data "hi there", "5", "7", "Ann Lee" ends the path with
		// hi%20there/5/7/Ann%20Lee.
		HttpGet httpGet = new HttpGet("https://www.linkservice.example/LOLService/rest/giftCard/saveGiftCardInfo21976301/" + freeText + "/"
				+ Long.parseLong(data[1]) + "/" + Long.parseLong(data[2]) + "/" + senderName);
		HttpResponse httpResponse = null;
		try {
			httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpGet);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Null was already returned for a network failure; a 200 with a non-empty body returns
		// that body, otherwise the reason phrase is returned.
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
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
