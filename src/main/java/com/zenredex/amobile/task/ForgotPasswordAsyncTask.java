/*
 * Sends the login inputs as a JSON POST to the forgot-password endpoint on a background thread,
 * then hands the raw response text to ForgotPasswordActivity on the UI thread. doInBackground
 * serializes the inputs with Jackson, runs the request through the client that Helper supplies,
 * and reads the body only when the status is 200. onPostExecute passes that string to
 * displayForgotPasswordResult. The activity gets null instead after a transport error, any other
 * status, or an empty or unreadable body.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.activity.ForgotPasswordActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ForgotPasswordAsyncTask extends AsyncTask<LoginInputs, Void, String> {

	/**
	 * Receives the result once, in onPostExecute; the task holds it until then.
	 */
	private final ForgotPasswordActivity forgotPasswordActivity;

	public ForgotPasswordAsyncTask(ForgotPasswordActivity forgotPasswordActivity) {
		this.forgotPasswordActivity = forgotPasswordActivity;
	}

	@Override
	protected void onPostExecute(String results) {
		super.onPostExecute(results);
		// Runs on the UI thread after doInBackground returns, so the activity can touch its views
		// directly, but it must accept a null result.
		forgotPasswordActivity.displayForgotPasswordResult(results);
	}

	@Override
	protected String doInBackground(LoginInputs... inputs) {

		// Only the first argument is used; running the task with no arguments throws
		// ArrayIndexOutOfBoundsException here.
		LoginInputs loginInputs = inputs[0];
		HttpPost request = new HttpPost("https://www.service.example/LOLService/rest/user/forgotPassword");

		HttpResponse response = null;

		try {

			ObjectMapper om = new ObjectMapper();
			String json = om.writeValueAsString(loginInputs);

			StringEntity entity = new StringEntity(json, "UTF-8");
			request.addHeader("content-type", "application/json");
			request.setEntity(entity);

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

			// Starts empty so that a failed read leaves length 0 and falls through to the final
			// null return.
			String jsonResponse = "";
			try {
				jsonResponse = EntityUtils.toString(responseEntity, HTTP.UTF_8);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs whether the read succeeded or threw, so the entity is always closed.
				Helper.closeEntity(responseEntity);
			}

			if (jsonResponse.length() != 0) {

				return jsonResponse;

			}
		}

		return null;
	}
}
