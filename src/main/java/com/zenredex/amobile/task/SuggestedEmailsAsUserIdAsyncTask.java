/*
 * Sends the given text to the service's email-suggestion endpoint and deserializes the JSON reply
 * into a list of ServiceReceiverPhoneNumberWrapper. The task holds no callback and overrides no
 * onPostExecute, so the list is only available through AsyncTask's own result channel, such as
 * get(). Any failure yields null.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.model.ServiceReceiverPhoneNumberWrapper;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class SuggestedEmailsAsUserIdAsyncTask extends AsyncTask<String, Void, List<ServiceReceiverPhoneNumberWrapper>> {

	@Override
	protected List<ServiceReceiverPhoneNumberWrapper> doInBackground(String... data) {
		String url;
		// data[0] is escaped as one path segment, so typed spaces and symbols keep the URL valid.
		url = "https://www.linkservice.example/LOLService/rest/giftCard/emailSuggestions/" + Uri.encode(data[0]);
		// Content-Type and Accept are both set to JSON, although a GET sends no body.
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader("Content-Type", "application/json");
		httpget.setHeader("Accept", "application/json");
		HttpResponse response = null;
		try {
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpget);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		StatusLine sl = response.getStatusLine();
		HttpEntity he = response.getEntity();
		String responseJson = "";
		// Only a 200 with a non-empty body that Jackson maps to the list returns a value; every
		// other path ends in the null at the end.
		if (sl.getStatusCode() == HttpStatus.SC_OK) {
			try {
				responseJson = EntityUtils.toString(he, "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed in finally so the connection is released whether reading succeeded or
				// threw.
				Helper.closeEntity(he);
			}
			if (responseJson.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();
				try {
					// The anonymous TypeReference keeps the element type so Jackson builds wrapper
					// objects rather than maps.
					List<ServiceReceiverPhoneNumberWrapper> result = mapper.readValue(responseJson,
							new TypeReference<List<ServiceReceiverPhoneNumberWrapper>>() {
							});
					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}
}
