/*
 * Retrieves the bookcases for a numeric id and shows them in WalletDialogActivity. doInBackground
 * GETs ".../bookcase/{id}" through Helper's client, reads a 200 body as UTF-8, and maps the JSON
 * array to List<Bookcase>. onPostExecute passes the list to displayBookcases. This task shows no
 * progress dialog.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.Bookcase;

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

public class GetBookcasesAsyncTask extends AsyncTask<Long, Void, List<Bookcase>> {

	private final WalletDialogActivity walletDialogActivity;

	public GetBookcasesAsyncTask(WalletDialogActivity walletDialogActivity) {
		this.walletDialogActivity = walletDialogActivity;
	}

	@Override
	protected void onPostExecute(List<Bookcase> results) {
		super.onPostExecute(results);

		// Receives null when the request fails, the status is not 200, or the body is empty or
		// does not map; a body of "[]" gives an empty list instead.
		walletDialogActivity.displayBookcases(results);
	}

	@Override
	protected List<Bookcase> doInBackground(Long... id) {

		List<Bookcase> bookcases = null;

		final StringBuilder sb = new StringBuilder("https://www.service.example/LOLService/rest/bookcase/");
		// Only id[0] is used; id 5 yields ".../bookcase/5".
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
				// Closed whether or not reading threw; a failed read leaves jsonResponse empty,
				// which leads to the null return.
				Helper.closeEntity(responseEntity);
			}

			if (jsonResponse.length() != 0) {

				ObjectMapper om = new ObjectMapper();

				try {
					// The anonymous subclass carries List<Bookcase> into runtime so Jackson
					// creates Bookcase elements.
					TypeReference<List<Bookcase>> mapType = new TypeReference<List<Bookcase>>() {
					};
					bookcases = om.readValue(jsonResponse, mapType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return bookcases;
			}

		}

		return null;
	}
}
