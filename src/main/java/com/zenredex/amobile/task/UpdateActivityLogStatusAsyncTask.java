/*
 * Sends a GET to the backend's activity-log status endpoint on a background thread and yields the
 * response body, or null. The first two strings passed to execute become the last two path
 * segments of the URL. No dialog or callback is involved, and onPostExecute only defers to the
 * superclass.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.OrderListActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UpdateActivityLogStatusAsyncTask extends AsyncTask<String, Void, String> {

	/**
	 * The activity passed in is not stored.
	 */
	public UpdateActivityLogStatusAsyncTask(OrderListActivity orderListActivity) {
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
	}

	
	@Override
	protected String doInBackground(String... data) {
		String jsonResponse=null;
		

		
		// At least two arguments are required, or data[1] throws ArrayIndexOutOfBoundsException;
		// they are joined without encoding, so "a" and "b" give .../updateStatus/a/b.
		HttpGet httpget = new HttpGet("https://www.backend.example/LOLService/rest/activityLog/updateStatus/"+data[0]+"/"+data[1]);

		HttpResponse response = null;
		try {
			DefaultHttpClient httpClient = Helper.getHttpSessionDefaultHttpClient();
			response = httpClient.execute(httpget);

		} catch (ClientProtocolException e){
			e.printStackTrace();
			return null;
		} catch (IOException e){
			e.printStackTrace();
			return null;
		}
		
		

		StatusLine status = response.getStatusLine();
		HttpEntity entity = response.getEntity();
		
		if(status.getStatusCode() == HttpStatus.SC_OK){
			try {
				jsonResponse = EntityUtils.toString(entity, "UTF-8");
				
			} catch (ParseException e) {
				e.printStackTrace();
				
			} catch (Exception e) {
				e.printStackTrace();
				
			} finally {
				Helper.closeEntity(entity);
			}

			// jsonResponse is still null here when reading the body failed; that case and a 200
			// with an empty body both end at the null return.
			if (jsonResponse!=null && jsonResponse.length()!=0){
				return jsonResponse;
			}
		}
		
		return null;
		
	}

}
