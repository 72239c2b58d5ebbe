/*
 * Logs a user in, or requests a forgotten password, by posting LoginInputs as JSON and mapping the
 * reply to a UserInfo that is handed to the login callback. The enter choice on the inputs selects
 * the endpoint: "" and "ping" both use the light login path, while "forgotPassword" uses its own
 * path. The result marks three outcomes: an empty UserInfo when the request could not be sent,
 * null for a non-200 status or an empty body, and otherwise the parsed UserInfo, or null if
 * parsing failed.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpLoginAsyncResponse;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.model.UserInfo;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class LoginAsyncTask extends AsyncTask<LoginInputs, Void, UserInfo> {

	private final HttpLoginAsyncResponse httpLoginAsyncResponse;
	
	public LoginAsyncTask(HttpLoginAsyncResponse httpLoginAsyncResponse) {
		this.httpLoginAsyncResponse = httpLoginAsyncResponse;
	}
	
	@Override
	protected void onPostExecute(UserInfo userInfo) {
		super.onPostExecute(userInfo);
		// Runs on the UI thread; the callback must tell a null result apart from an empty
		// UserInfo, since each means something different.
		httpLoginAsyncResponse.displayUser(userInfo);
	}

	@Override
	protected UserInfo doInBackground(LoginInputs... params) {
		LoginInputs loginInputs = (LoginInputs) params[0];
		HttpPost httpPost = null;

		// "" and "ping" share the same endpoint; the choice string itself still goes to the server
		// inside the JSON body.
		if (loginInputs.getEnterChoice().equals("") || loginInputs.getEnterChoice().equals("ping"))
			httpPost = new HttpPost("https://www.loyalty.example/LOLService/rest/user/login/light");
		else if (loginInputs.getEnterChoice().equals("forgotPassword"))
			httpPost = new HttpPost("https://www.loyalty.example/LOLService/rest/user/forgotPassword");

		HttpResponse response = null;
		try {
			// loginInputs to json
			ObjectMapper mapper = new ObjectMapper();
			// Jackson processing errors extend IOException, so a serialization failure lands in
			// the IOException handler and returns an empty UserInfo.
			String json = mapper.writeValueAsString(loginInputs);

			StringEntity stringEntity = new StringEntity(json, "UTF-8");
			httpPost.addHeader("content-type", "application/json");
			httpPost.setEntity(stringEntity);
			response = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e) {
			// log exception
			e.printStackTrace();
			// A protocol error is treated like a connection failure and also returns an empty
			// UserInfo rather than null.
			return new UserInfo();
		} catch (IOException e) {
			// log exception
			e.printStackTrace();
			// an empty UserInfo, unlike null, marks a connection failure
			return new UserInfo();
		}

		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();

		if (status.getStatusCode() == HttpStatus.SC_OK) {
			String retSrc = "";
			try {
				// get the string from entity
				retSrc = EntityUtils.toString(entity, HTTP.UTF_8);
			} catch (ParseException e) {
				// log exception
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Helper.closeEntity(entity);
			}

			// parsing only if something was returned
			if (retSrc.length() != 0) {
				ObjectMapper mapper = new ObjectMapper();
				UserInfo userInfo = null;
				try {
					// All three choices map the body to UserInfo the same way; a choice matching
					// none of them leaves userInfo null.
					if (loginInputs.getEnterChoice().equals(""))
						userInfo = mapper.readValue(retSrc, UserInfo.class);
					else if (loginInputs.getEnterChoice().equals("ping"))
						userInfo = mapper.readValue(retSrc, UserInfo.class);
					else if (loginInputs.getEnterChoice().equals("forgotPassword"))
						userInfo = mapper.readValue(retSrc, UserInfo.class);
				} catch (Exception e) {
					// log exception
					e.printStackTrace();
				}
				// Returned directly, so a 200 response whose body fails to parse yields null, the
				// same as a non-200 status.
				return userInfo;
			}
		}

		// if not successful return null
		return null;
	}
}
