/*
 * Ends the user's server session with a GET to the logout endpoint and passes the text reply to
 * the logout callback. doInBackground ignores its arguments. It returns null when no response
 * arrives, the body text on a 200 status, and the string "false" otherwise. onPostExecute forwards
 * that string unchanged to displayLogoutResult.
 */
package com.zenredex.amobile.task;

import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpLogoutAsyncResponse;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class LogoutAsyncTask extends AsyncTask<String, Void, String> {

	private final HttpLogoutAsyncResponse httpLogoutAsyncResponse;

	public LogoutAsyncTask(HttpLogoutAsyncResponse httpLogoutAsyncResponse) {
		this.httpLogoutAsyncResponse = httpLogoutAsyncResponse;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		httpLogoutAsyncResponse.displayLogoutResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		// The endpoint is fixed; any arguments passed to execute are ignored.
		HttpGet httpGet = new HttpGet("https://www.loyalty.example/LOLService/rest/user/logout");

		HttpResponse response = null;
		try {
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpGet);
		} catch (ClientProtocolException e) {
			// log exception
			e.printStackTrace();
			// Null here, unlike the "false" below, means the request got no response at all.
			return null;
		} catch (IOException e) {
			// log exception
			e.printStackTrace();
			return null;
		}

		// Examine the response status
		StatusLine status = response.getStatusLine();

		HttpEntity entity = response.getEntity();

		// This default is returned for any non-200 status, and also on a 200 whose body could not
		// be read, because the assignment below then never happens.
		String retSrc = "false";
		if (status.getStatusCode() == HttpStatus.SC_OK) {
			try {
				// On a 200 the raw body is returned as-is, even when it is empty.
				retSrc = EntityUtils.toString(entity, HTTP.UTF_8);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return retSrc;
	}
}
