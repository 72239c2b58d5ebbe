/*
 * Sends an HTTP DELETE to a URL supplied by the caller and reports a text outcome to a delegate on
 * the UI thread. doInBackground returns the response body when the status is 200 and the body is
 * not empty. Otherwise it returns the status reason phrase, or null if the request itself failed.
 * onPostExecute forwards that string unchanged to dispalyHttpDeleteResult.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpDeleteAsyncResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpDeleteAsyncTask extends AsyncTask<String, Void, String> {

	private final HttpDeleteAsyncResponse delegate;

	public HttpDeleteAsyncTask(HttpDeleteAsyncResponse delegate) {
		this.delegate = delegate;
	}

	@Override
	public void onPostExecute(String result) {
		super.onPostExecute(result);
		delegate.dispalyHttpDeleteResult(result);
	}

	@Override
	protected String doInBackground(String... params) {
		// The caller passes the complete URL as the first argument; no path is added here.
		String stringUrl = params[0];

		HttpDelete httpDelete = new HttpDelete(stringUrl);

		HttpResponse response = null;
		try {
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpDelete);
		} catch (ClientProtocolException e) {
			// log exception
			e.printStackTrace();
			// Null marks a request that never got a response, as distinct from a server-side
			// failure, which is reported by its reason phrase.
			return null;
		} catch (IOException e) {
			// log exception
			e.printStackTrace();
			return null;
		}

		StatusLine status = response.getStatusLine();

		if (status.getStatusCode() == HttpStatus.SC_OK) {
			String result = "";
			try {
				result = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			} catch (ParseException e) {
				// log exception
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// getEntity is called again here; the same response object supplies the entity
				// that was just read.
				Helper.closeEntity(response.getEntity());
			}

			if (result.length() != 0) {
				return result;
			}
		}
		// Reached for any non-200 status, or for a 200 with an empty or unreadable body; for
		// example, a 404 returns the server's reason phrase, such as "Not Found".
		return status.getReasonPhrase();
	}
}
