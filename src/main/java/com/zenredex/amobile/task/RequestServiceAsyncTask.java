/*
 * Posts RequestServiceInputs as JSON on a background thread and reports the reply to
 * RequestServiceActivity.displayRequestServiceResult. doInBackground sends the first input with a
 * fresh Jackson ObjectMapper. It returns the body of a 200 reply with a non-empty body, the status
 * reason phrase for anything else, or null when the request throws. onPostExecute forwards that
 * string on the UI thread, and no progress UI is shown while the request runs.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.RequestServiceInputs;
import com.zenredex.amobile.activity.RequestServiceActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class RequestServiceAsyncTask extends AsyncTask<RequestServiceInputs, Void, String> {

    private final RequestServiceActivity requestServiceActivity; 
	
    public RequestServiceAsyncTask(RequestServiceActivity requestServiceActivity) {
        this.requestServiceActivity = requestServiceActivity;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        requestServiceActivity.displayRequestServiceResult(result);
    }
    
    @Override
    protected String doInBackground(RequestServiceInputs... requestServiceInputs) {
        
    	// At least one input must be passed to execute; only the first one is sent.
    	RequestServiceInputs userInputs = requestServiceInputs[0];
        
        HttpPost httpPost = new HttpPost("https://www.service.example/LOLService/rest/link/requestService");
        StringEntity stringEntity = null;
        HttpResponse httpResponse = null;
        try {
            String jsonString = new ObjectMapper().writeValueAsString(userInputs);
            stringEntity = new StringEntity(jsonString, "UTF-8");
            httpPost.addHeader("content-type", "application/json"); 
            httpPost.setEntity(stringEntity);
        
            httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost); 
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
        
        StatusLine status = httpResponse.getStatusLine();
        int statusCode = status.getStatusCode();
        String result = "";
        if (statusCode == HttpStatus.SC_OK) {
            try {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
            catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Placed in finally so that Helper.closeEntity gets the entity whether or not
                // reading the body succeeded.
                Helper.closeEntity(httpResponse.getEntity());
            }
            
            if (result.length() != 0) {
                return result;
            } 
        } 
        // A 500 reply, for instance, yields its reason phrase, such as Internal Server Error.
        return status.getReasonPhrase();
    }
}
