/*
 * Saves a Bookcase on a background thread and hands a result string to
 * SaveBookcaseActivity.displaySaveResult. doInBackground builds either a PUT or a POST from the
 * bookcase id and sends the first bookcase as JSON. It returns the reply body for a 200 with
 * content, the status reason phrase for other replies, or null when the exchange throws.
 * onPostExecute runs on the UI thread and forwards the string unchanged.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.SaveBookcaseActivity;
import com.zenredex.amobile.model.Bookcase;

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

public class SaveBookcaseAsyncTask extends AsyncTask<Bookcase, Void, String> {

	private final SaveBookcaseActivity saveBookcaseActivity;

	public SaveBookcaseAsyncTask(SaveBookcaseActivity saveBookcaseActivity) {
		this.saveBookcaseActivity = saveBookcaseActivity;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		saveBookcaseActivity.displaySaveResult(result);
	}

	@Override
	protected String doInBackground(Bookcase... bookcases) {

        HttpPost httpPost = null;
        HttpPut httpPut = null;

        // A new bookcase (id 0) is created with PUT, an existing one updated with POST
        long bookcaseId = bookcases[0].getBookcaseId();
        // A bookcase id of 0 creates the record with a PUT; a saved one, say id 3, is sent as a
        // POST to the same path.
        if ( bookcaseId == 0) {
            httpPut = new HttpPut("https://www.service.example/LOLService/rest/bookcase");
        } else {
            httpPost = new HttpPost("https://www.service.example/LOLService/rest/bookcase");
        }

		StringEntity stringEntity = null;
		HttpResponse httpResponse = null;
		try {

			// Only bookcases[0] is serialized, so the array must hold at least one element.
			String jsonString = new ObjectMapper().writeValueAsString(bookcases[0]);

			stringEntity = new StringEntity(jsonString, "UTF-8");
            // The null test on httpPost works because the id branch above fills exactly one of the
            // two requests.
            if (httpPost == null) {
                httpPut.addHeader("content-type", "application/json");
                httpPut.setEntity(stringEntity);

                httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut);
            } else {
                httpPost.addHeader("content-type", "application/json");
                httpPost.setEntity(stringEntity);

                httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
            }
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
			return null;
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		StatusLine status = httpResponse.getStatusLine();
		int statusCode = status.getStatusCode();
		String result = "";
		if (statusCode == HttpStatus.SC_OK) {
			try {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after both a successful and a failed read, so the entity is handed to
				// Helper.closeEntity on both paths.
				Helper.closeEntity(httpResponse.getEntity());
			}

			if (result.length() != 0) {
				return result;
			}
		}
		return status.getReasonPhrase();
	}
}
