/*
 * Posts a customer loyalty record as JSON to the backend's customerLoyalty update endpoint while a
 * modal "Updating stamps..." dialog is shown, then passes the record the server returns to
 * PointsDialogActivity.updateCustomerLoyaltyResult. onPreExecute opens the dialog, doInBackground
 * serializes, sends and parses, and onPostExecute dismisses the dialog before delivering the
 * result on the UI thread. The running flag limits the loop in doInBackground to one pass, because
 * every path through its body either returns or clears the flag.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.PointsDialogActivity;
import com.zenredex.amobile.model.CustomerLoyalty;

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

public final class UpdateCustomerLoyaltyAsyncTask extends AsyncTask<CustomerLoyalty, Void, CustomerLoyalty>{
	private final PointsDialogActivity pointsDialogActivity;
	ProgressDialog progress;
	
	private boolean running=true;
	
	public UpdateCustomerLoyaltyAsyncTask(PointsDialogActivity pointsDialogActivity) {
		super();
		this.pointsDialogActivity = pointsDialogActivity;
	}

	@Override
	protected void onPreExecute() {
		// The dialog is shown on the activity that later receives the result, so that activity
		// must still be showing when the task starts.
		progress = ProgressDialog.show(pointsDialogActivity, "", "Updating stamps...", true);
	}
	
	protected void onProgressUpdate(Long... v) {
		progress.setMessage("Transferred "+v[0]+" bytes");
    	
    }
	
	@Override
	protected void onPostExecute(CustomerLoyalty result) {
		super.onPostExecute(result);
		
		running = false;
		
		progress.dismiss();
		// result is null after a network or serialization error, a non-200 status, or an empty or
		// unreadable body.
		pointsDialogActivity.updateCustomerLoyaltyResult(result);
		
		
	}

	
	@Override
	protected CustomerLoyalty doInBackground(CustomerLoyalty... c) {
		// posts once: any other reply than status 200 with a non-empty body ends the loop with null
		while(running){
			String jsonResponse="";
			// Only the first argument is sent, and any others are ignored.
			CustomerLoyalty customerLoyalty = c[0];
			
			HttpPost httppost = new HttpPost("https://www.backend.example/LOLService/rest/customerLoyalty/update");
			
			HttpResponse response = null;
			try {
				
				ObjectMapper mapper = new ObjectMapper();
				// Jackson reports serialization errors as IOExceptions, so they reach the catch
				// below and return null without sending a request.
				String json = mapper.writeValueAsString(customerLoyalty);
				
				StringEntity se = new StringEntity(json, "UTF-8");
				httppost.addHeader("content-type", "application/json");
				httppost.setEntity(se);
				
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
			
			// A non-200 status, or a 200 with an empty body, ends the loop.
			if(status.getStatusCode() == HttpStatus.SC_OK){
				try {
					// If reading fails, jsonResponse stays empty, so the code skips parsing and
					// ends at the null return.
					jsonResponse = EntityUtils.toString(entity, "UTF-8");

				} catch (ParseException e) {
					e.printStackTrace();
					
				} catch (Exception e) {
					e.printStackTrace();
					
				} finally {
					Helper.closeEntity(entity);
				}
				
				if (jsonResponse.length()!=0){
					ObjectMapper mapper = new ObjectMapper();
					try{
						// If parsing fails, the exception is only logged and customerLoyalty still
						// holds c[0], so the caller gets back the record it sent rather than null.
						customerLoyalty = mapper.readValue(jsonResponse, CustomerLoyalty.class);
					}catch(Exception e){
						e.printStackTrace();
					}
					
					return customerLoyalty;
				}
			}
			running = false;
		}
		
		return null;
		
	}
}
