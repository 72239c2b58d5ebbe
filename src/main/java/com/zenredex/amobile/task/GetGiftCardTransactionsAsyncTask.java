/*
 * Fetches a gift card's transaction history by numeric id and maps the JSON array reply to
 * List<GiftCardTransaction>. The class has no fields or constructor arguments. doInBackground GETs
 * ".../giftCardTransaction/showTransactions/{id}" through Helper's client and reads a 200 body as
 * UTF-8. It returns null after a transport error, any other status, or an empty, unreadable or
 * unmappable body.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.model.GiftCardTransaction;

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

/**
 * Fetches the transactions of one gift card by id. The caller takes the list by overriding
 * onPostExecute.
 */
public class GetGiftCardTransactionsAsyncTask extends AsyncTask<Long, Void, List<GiftCardTransaction>> {

	@Override
	protected void onPostExecute(List<GiftCardTransaction> result) {
		// Does nothing beyond the base call; a caller that overrides it receives the result.
		super.onPostExecute(result);
	}

	@Override
	protected List<GiftCardTransaction> doInBackground(Long... id) {

		// Stays null unless readValue succeeds.
		List<GiftCardTransaction> result = null;

		final StringBuilder sb = new StringBuilder("https://www.service.example/LOLService/rest/giftCardTransaction/showTransactions/");
		// Only id[0] is read; id 9 yields ".../showTransactions/9", and a null element throws
		// NullPointerException.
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
			// Returning here keeps the null response from being dereferenced below.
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

			// A body of "[]" passes this check and becomes an empty list, which a caller can tell
			// apart from the null failure result.
			if (jsonResponse.length() != 0) {

				ObjectMapper om = new ObjectMapper();

				try {
					// The anonymous TypeReference preserves the element type, so Jackson builds
					// GiftCardTransaction objects.
					TypeReference<List<GiftCardTransaction>> mapType = new TypeReference<List<GiftCardTransaction>>() {
					};
					result = om.readValue(jsonResponse, mapType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return result;
			}

		}

		return null;
	}
}
