/*
 * Fetches a RatingInputs record for two ids with a JSON GET on a background thread and passes it
 * to RatingActivity.displayRatingResult. doInBackground builds the request path from the first two
 * Long arguments, reads a 200 reply body and maps it into RatingInputs with Jackson. onPostExecute
 * then runs on the UI thread with that object. Every failure path delivers null: the request
 * throwing, a status other than 200, an empty body or a failed mapping.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.RatingInputs;
import com.zenredex.amobile.activity.RatingActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class RatingAsyncTask extends AsyncTask<Long, Void, RatingInputs> {

    private final RatingActivity ratingActivity; 
	
    public RatingAsyncTask(RatingActivity ratingActivity) {
        this.ratingActivity = ratingActivity;
    }
    
    @Override
    protected void onPostExecute(RatingInputs result) {
        super.onPostExecute(result);
        ratingActivity.displayRatingResult(result);
    }
    
    @Override
    protected RatingInputs doInBackground(Long... ids) {
        
        // Both ids are required. For example, execute(5L, 7L) gives a path ending in /5/7, and
        // fewer than two arguments throws ArrayIndexOutOfBoundsException before any request is
        // made.
        String uri = "https://www.service.example/LOLService/rest/rating/" + ids[0].toString() + "/" + ids[1].toString();
        
        HttpGet httpGet = new HttpGet(uri);
        
        httpGet.addHeader("Content-Type", "application/json");
        httpGet.setHeader("Accept", "application/json");

        HttpResponse httpResponse = null; 
        try {
            httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpGet);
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
            
	            ObjectMapper objectMapper = new ObjectMapper();
	            // Stays null if the body is not valid JSON for RatingInputs, so a parse error
	            // reaches the activity the same way as a failed request.
	            RatingInputs userOutputs = null;
	            
	            try {
	                userOutputs = objectMapper.readValue(result, RatingInputs.class);
	                
	            } catch (Exception e) {
	                e.printStackTrace();
	            } 
	            
	            return userOutputs;
            }
        } 
        return null;
    }
}
