/*
 * Saves one Phone to the REST service off the UI thread and hands the outcome string to the
 * activity that created the task. doInBackground picks PUT when the phone id is 0 and POST for any
 * other id, then serializes the whole Phone as UTF-8 JSON. onPostExecute runs on the UI thread and
 * passes the string to displaySaveResult.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.SavePhoneActivity;
import com.zenredex.amobile.model.Phone;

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

public class SavePhoneAsyncTask extends AsyncTask<Phone, Void, String> {

	/**
	 * Receives the outcome in onPostExecute; set once in the constructor.
	 */
	final private SavePhoneActivity savePhoneActivity;

	public SavePhoneAsyncTask(SavePhoneActivity spa) {
		this.savePhoneActivity = spa;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.savePhoneActivity.displaySaveResult(result);
	}

	@Override
	protected String doInBackground(Phone... phone) {
		HttpResponse httpResponse = null;
		// Only the first element is read. The id picks the verb: 0 gives PUT, and any other value,
		// e.g. 42 or even -1, gives POST.
		long phoneId = phone[0].getPhoneId();
		HttpPost httpPost = null;
		HttpPut httpPut = null;
		if (phoneId == 0) {
			httpPut = new HttpPut("https://www.linkservice.example/LOLService/rest/phone");

		} else {
			httpPost = new HttpPost("https://www.linkservice.example/LOLService/rest/phone");
		}
		try {
			ObjectMapper phoneToJsonMapper = new ObjectMapper();
			String phoneInJSon = phoneToJsonMapper.writeValueAsString(phone[0]);
			StringEntity phoneEntity = new StringEntity(phoneInJSon, "UTF-8");
			// Exactly one request object exists at this point, so testing httpPost for null
			// selects it.
			if (httpPost == null) {
				httpPut.addHeader("content-type", "application/json");
				httpPut.setEntity(phoneEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut);
			} else {
				httpPost.addHeader("content-type", "application/json");
				httpPost.setEntity(phoneEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// After a network failure null was already returned; a 200 with a non-empty body yields
		// that body, any other status or an empty or unreadable body yields the reason phrase.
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
				// Closed in finally so the connection is released on both success and failure of
				// the read.
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
