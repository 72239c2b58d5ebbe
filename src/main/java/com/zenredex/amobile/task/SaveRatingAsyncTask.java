/*
 * Saves one rating off the UI thread and hands the outcome string to RatingActivity.
 * doInBackground sends the whole RatingInputs object as UTF-8 JSON, using PUT when its rating id
 * is 0 and POST otherwise, and reduces the reply to a string. onPostExecute runs on the UI thread
 * and passes that string to displaySaveRatingResult.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.RatingInputs;
import com.zenredex.amobile.activity.RatingActivity;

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

public class SaveRatingAsyncTask extends AsyncTask<RatingInputs, Void, String> {

	/**
	 * Receives the outcome; set once in the constructor and read only in onPostExecute.
	 */
	final private RatingActivity ratingActivity;

	public SaveRatingAsyncTask(RatingActivity ra) {
		this.ratingActivity = ra;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		this.ratingActivity.displaySaveRatingResult(result);
	}

	@Override
	protected String doInBackground(RatingInputs... ratingInputs) {
		HttpResponse httpResponse = null;
		// Only the first element is used; an empty call fails here.
		RatingInputs ri = ratingInputs[0];
		long ratingId = ri.getRatingId();
		HttpPost httpPost = null;
		HttpPut httpPut = null;
		// Id 0 gives PUT; any other id, e.g. 7, gives POST to the same URL.
		if (ratingId == 0) {
			httpPut = new HttpPut("https://www.linkservice.example/LOLService/rest/rating");

		} else {
			httpPost = new HttpPost("https://www.linkservice.example/LOLService/rest/rating");
		}
		try {
			ObjectMapper ratingToJsonMapper = new ObjectMapper();
			// The whole RatingInputs object is serialized, not only the rating value.
			String ratingInputInJSon = ratingToJsonMapper.writeValueAsString(ri);
			StringEntity ratingEntity = new StringEntity(ratingInputInJSon, "UTF-8");
			if (httpPost == null) {
				httpPut.addHeader("content-type", "application/json");
				httpPut.setEntity(ratingEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut);
			} else {
				httpPost.addHeader("content-type", "application/json");
				httpPost.setEntity(ratingEntity);
				httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// After a network failure null was already returned; otherwise a 200 with a non-empty body
		// returns the body and every other case returns the reason phrase.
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
				// Closed in finally so the connection is freed whether or not the read threw.
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
