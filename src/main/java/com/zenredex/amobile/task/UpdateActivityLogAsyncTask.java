/*
 * Posts one activity log as JSON to the backend's order-status endpoint on a background thread
 * while a modal progress dialog is shown, then hands the response text back on the UI thread.
 * onPreExecute opens the dialog, doInBackground serializes and sends the log, and onPostExecute
 * dismisses the dialog and calls displayUpdateActivityLogResult on the callback. The callback
 * object must also be a Context, because it is cast to one to show the dialog.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpUpdateActivityLogAsyncResponse;
import com.zenredex.amobile.model.ActivityLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public final class UpdateActivityLogAsyncTask extends AsyncTask<ActivityLog, Void, String>{
	/**
	 * Receives the result, and also serves as the dialog's Context through the cast in
	 * onPreExecute.
	 */
	private final HttpUpdateActivityLogAsyncResponse httpUpdateActivityLogAsyncResponse;

	private boolean running=true;
	ProgressDialog progress;
	
	
	public UpdateActivityLogAsyncTask(HttpUpdateActivityLogAsyncResponse httpUpdateActivityLogAsyncResponse) {
		super();
		this.httpUpdateActivityLogAsyncResponse = httpUpdateActivityLogAsyncResponse;
	}

	@Override
	protected void onPreExecute() {
		// The cast throws ClassCastException if the callback is not a Context; the last argument
		// makes the dialog indeterminate, so it needs no progress values.
		progress = ProgressDialog.show((Context) httpUpdateActivityLogAsyncResponse, "", "Updating...", true);
	}
	
	protected void onProgressUpdate(Long... v) {
		progress.setMessage("Transferred "+v[0]+" bytes");
    	
    }
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		
		running = false;
		
		progress.dismiss();
		// result is null after a network or serialization error or a non-200 status, the empty
		// string for a 200 whose body was empty or unreadable, and the body text otherwise.
		httpUpdateActivityLogAsyncResponse.displayUpdateActivityLogResult(result);
		
		
	}

	
	@Override
	protected String doInBackground(ActivityLog... c) {
		// posts once: any other status than 200 ends the loop with null
		while(running){
			String jsonResponse="";
			ActivityLog activityLog = c[0];
			
			HttpPost httppost = new HttpPost("https://www.backend.example/LOLService/rest/activityLog/updateOrderStatus");
			
			HttpResponse response = null;
			try {

				
				ObjectMapper mapper = new ObjectMapper();
				String json = mapper.writeValueAsString(activityLog);
				
				StringEntity se = new StringEntity(json, "UTF-8");
				httppost.addHeader("content-type", "application/json");
				httppost.setEntity(se);
				
				// Every task shown here takes its client from this same Helper method rather than
				// building its own.
				DefaultHttpClient httpClient = Helper.getHttpSessionDefaultHttpClient();
				response = httpClient.execute(httppost);

				
			} catch (ClientProtocolException e){
				e.printStackTrace();
				return null;
			} catch (IOException e){
				e.printStackTrace();
				return null;
			}
			
			StatusLine status = response.getStatusLine();
			HttpEntity entity = response.getEntity();
			
			// Any other status ends the loop.
			if(status.getStatusCode() == HttpStatus.SC_OK){
				try {
					// If reading fails, the exception is only logged and jsonResponse stays empty,
					// which leads to the empty-string return below.
					jsonResponse = EntityUtils.toString(entity, "UTF-8");

				} catch (ParseException e) {
					e.printStackTrace();
					
				} catch (Exception e) {
					e.printStackTrace();
					
				} finally {
					// Runs in finally, so the entity goes to Helper.closeEntity whether or not
					// reading succeeded.
					Helper.closeEntity(entity);
				}
				
				if (jsonResponse.length()!=0){
					return jsonResponse;
				}
				
				return "";
			}
			running = false;
		}
		
		return null;
		
	}
}
