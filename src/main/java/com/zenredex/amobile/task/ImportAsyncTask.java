/*
 * Posts an ImportInputs object as JSON to the import endpoint and reports the server's reply text
 * to a callback. While the request runs, a modal progress dialog is shown, with the callback
 * object used as its Context. The result is the response body on a 200 with a non-empty body, the
 * reason phrase on other statuses or an empty body, and null when the request could not be sent.
 * onPostExecute dismisses the dialog before calling displayImportResult.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpImportAsyncResponse;
import com.zenredex.amobile.ImportInputs;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ImportAsyncTask extends AsyncTask<ImportInputs, Long, String> {
	
	ProgressDialog progress;

	private final HttpImportAsyncResponse httpImportAsyncResponse;
	
	public ImportAsyncTask(HttpImportAsyncResponse httpImportAsyncResponse) {
		this.httpImportAsyncResponse = httpImportAsyncResponse;
	}

	@Override
	protected void onPreExecute() {
		// The callback is cast to Context, so the object given to the constructor must also be a
		// Context, such as an Activity; anything else throws ClassCastException here.
		progress = ProgressDialog.show((Context) this.httpImportAsyncResponse, "", "Importing...", true);
	}
	
	@Override
	protected void onProgressUpdate(Long... values) {
		progress.setMessage("Transferred " + values[0] + " bytes");
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		progress.dismiss();
		httpImportAsyncResponse.displayImportResult(result);
	}

	@Override
	protected String doInBackground(ImportInputs... params) {
		// Only the first ImportInputs is used; any further arguments are ignored.
		ImportInputs inputs = (ImportInputs) params[0];
		HttpPost httpPost = new HttpPost("https://www.loyalty.example/LOLService/rest/link/import");

		HttpResponse response = null;
		try {
			// inputs to json
			ObjectMapper mapper = new ObjectMapper();
			// Jackson serializes the inputs through their bean properties. Its processing
			// exceptions extend IOException, so a serialization failure is caught below and
			// returns null.
			String json = mapper.writeValueAsString(inputs);

			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			// The header is set before execute, because the request is sent as soon as execute is
			// called.
			httpPost.addHeader("content-type", "application/json");
			httpPost.setEntity(stringEntity);
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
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

		// Only 200 counts as success; any other code, including 201 or 204, falls through to the
		// reason phrase.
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

			// An empty body from a 200 response is not returned as "", so the callback sees the
			// reason phrase instead, typically "OK".
			if (result.length() != 0) {
				return result;
			}
		}
		return status.getReasonPhrase();
	}
}
