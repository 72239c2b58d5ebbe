/*
 * Posts a CustomerLoyalty as JSON on a background thread and hands the server's updated copy to
 * PointsDialogActivity. onPreExecute shows an indeterminate progress dialog. doInBackground
 * serializes the first input, posts it and parses a 200 reply body back into a CustomerLoyalty.
 * onPostExecute clears the running flag, closes the dialog and passes the result to
 * updatePointsResult. The result is null when the request throws, the status is not 200 or the
 * body is empty.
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
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public final class PunchAsyncTask extends AsyncTask<CustomerLoyalty, Void, CustomerLoyalty> {

    private final PointsDialogActivity pointsDialogActivity; 

    /**
     * Checked at the top of each pass of the loop in doInBackground, and cleared when a reply ends
     * the loop and in onPostExecute.
     */
    private boolean running = true; 
		
    /**
     * Created in onPreExecute and dismissed in onPostExecute; both callbacks run on the UI thread,
     * before and after the background work.
     */
    ProgressDialog progress;
    
    public PunchAsyncTask(PointsDialogActivity pointsDialogActivity) {
        this.pointsDialogActivity = pointsDialogActivity;
    }
    
    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(pointsDialogActivity, "", "Punching...", true); 
    }
    
    protected void onProgressUpdate(Long... progressUpdates) {
        progress.setMessage("Transferred " + progressUpdates[0] + " bytes");                    
    }
    
    @Override
    protected void onPostExecute(CustomerLoyalty customerLoyalty) {
        super.onPostExecute(customerLoyalty);
        running = false;
        progress.dismiss();
        pointsDialogActivity.updatePointsResult(customerLoyalty);
    }
    
    @Override
    protected CustomerLoyalty doInBackground(CustomerLoyalty... punchInputs) {
        // Posts once: any other reply than a non-empty 200 ends the loop with null
        while (running) {
            
	        if (!running) {
	        	return null;
	        }
	        
	        // The input is serialized into the request body.
	        CustomerLoyalty customerLoyalty = punchInputs[0];
	        
	        HttpPost httpPost = new HttpPost("https://www.service.example/LOLService/rest/customerLoyalty/punch21976301");
	        StringEntity stringEntity = null;
	        HttpResponse httpResponse = null;
	        try {
	            String jsonString = new ObjectMapper().writeValueAsString(customerLoyalty);
	            stringEntity = new StringEntity(jsonString, "UTF-8");
	            httpPost.addHeader("content-type", "application/json"); 
	            httpPost.setEntity(stringEntity);
	        
	            httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
	        } catch (ClientProtocolException e1) {
	            e1.printStackTrace();
	            return null;
	        } catch (IOException e1) {
	            e1.printStackTrace();
	            // An I/O error ends the loop and delivers null.
	            return null;
	        }
	
	        StatusLine status = httpResponse.getStatusLine();
	        HttpEntity httpEntity = httpResponse.getEntity();
	        int statusCode = status.getStatusCode();
	        String result = "";
	        // Any status other than 200, or a 200 with an empty body, ends the loop.
	        if (statusCode == HttpStatus.SC_OK) {
	        	
	            try {
	                // A read failure is only printed and leaves result empty, so the parse branch
	                // below is skipped and the loop ends with null.
	                result = EntityUtils.toString(httpEntity, "UTF-8");
	            }
	            catch (ParseException e) {
	                e.printStackTrace();
	            } catch (Exception e) {
	                e.printStackTrace();
	            } finally {
	                Helper.closeEntity(httpEntity);
	            }
	            
	            if (result.length() != 0) {
	            
		            ObjectMapper objectMapper = new ObjectMapper();
		            // Starts as the input, so if the reply body cannot be parsed into a
		            // CustomerLoyalty, the unchanged input is returned instead of null.
		            CustomerLoyalty updatedCustomerLoyalty = customerLoyalty;
		            
		            try {
		                updatedCustomerLoyalty = objectMapper.readValue(result, CustomerLoyalty.class);
		                
		            } catch (Exception e) {
		                e.printStackTrace();
		            } 
		            
		            // A non-empty 200 body returns from inside the loop, so in this case the flag
		            // stays true until onPostExecute clears it.
		            return updatedCustomerLoyalty;
	            } 
	        }
	        // Clearing the flag here makes the while test fail, so control goes on to the final
	        // return.
	        running = false;
        } 
        return null;
    }
}
