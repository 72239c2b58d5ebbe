/*
 * Registers a user by sending LoginInputs as a JSON PUT on a background thread, then shows the
 * reply through RegisterActivity.displayRegisteredUserId. doInBackground serializes the first
 * input, sends it and reduces the reply to a string. That string is the body of a 200 with a
 * non-empty body, the status reason phrase for other replies, or null when sending throws.
 * onPostExecute passes that string on unchanged on the UI thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.activity.RegisterActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class RegisterAsyncTask extends AsyncTask<LoginInputs, Void, String> {

    private final RegisterActivity registerActivity; 
	
    public RegisterAsyncTask(RegisterActivity registerActivity) {
        this.registerActivity = registerActivity;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        registerActivity.displayRegisteredUserId(result);
    }
    
    @Override
    protected String doInBackground(LoginInputs... loginInputs) {
        
        LoginInputs userInputs = loginInputs[0];
        		
        // A PUT request is only built when the enter choice equals the string signup exactly, and
        // the comparison is case-sensitive.
        HttpPut httpPut = null; 
        if (userInputs.getEnterChoice().equals("signup")) {
            httpPut = new HttpPut("https://www.service.example/LOLService/rest/user");
        }
        
        StringEntity stringEntity = null;
        HttpResponse httpResponse = null;
        try {
            String jsonString = new ObjectMapper().writeValueAsString(userInputs);
            stringEntity = new StringEntity(jsonString, "UTF-8");
            httpPut.addHeader("content-type", "application/json"); 
            httpPut.setEntity(stringEntity);
        
            httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPut); 
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            return null;
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    
        StatusLine status = httpResponse.getStatusLine();
        HttpEntity httpEntity = httpResponse.getEntity();
        int statusCode = status.getStatusCode();
        String result = "";
        // If reading a 200 body throws, result stays empty and the method returns the reason
        // phrase instead of the body.
        if (statusCode == HttpStatus.SC_OK) {
        	
            try {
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
            
	            return result;
            } 
        } 
        // Replies other than 200, for example a 409, are reported by their reason phrase, so the
        // activity gets text rather than null.
        return status.getReasonPhrase();
    }
}
