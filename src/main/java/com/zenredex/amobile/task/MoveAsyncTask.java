/*
 * Sends a MoveInputs object as a JSON POST on a background thread and shows the outcome in
 * MoveLinkActivity. onPreExecute opens an indeterminate progress dialog on the UI thread.
 * doInBackground serializes the first input with Jackson, posts it and reduces the reply to one
 * string. onPostExecute closes the dialog and hands that string to displayMoveResult. The string
 * is the response body for a 200 with a non-empty body, the status reason phrase for any other
 * reply, or null when the request itself throws.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.MoveInputs;
import com.zenredex.amobile.activity.MoveLinkActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class MoveAsyncTask extends AsyncTask<MoveInputs, Long, String> {

    private final MoveLinkActivity moveLinkActivity; 

    /**
     * Set in onPreExecute and used by the later callbacks, so it only holds a dialog once the task
     * has been started with execute.
     */
    ProgressDialog progress;
    
    public MoveAsyncTask(MoveLinkActivity moveLinkActivity) {
        this.moveLinkActivity = moveLinkActivity;
    }
    
    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(moveLinkActivity, "", "Moving...", true); 
    }
    
    @Override
    protected void onProgressUpdate(Long... progressUpdates) {
        progress.setMessage("Transferred " + progressUpdates[0] + " bytes");                    
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        progress.dismiss();
        moveLinkActivity.displayMoveResult(result);
    }
    
    @Override
    protected String doInBackground(MoveInputs... moveInputs) {
        
        // At least one input must be passed to execute; only the first one is sent.
        MoveInputs userInputs = moveInputs[0];
        
        HttpPost httpPost = new HttpPost("https://www.service.example/LOLService/rest/link/move");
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
        // A 200 whose body cannot be read leaves result empty, so it also falls through to the
        // reason phrase below.
        if (statusCode == HttpStatus.SC_OK) {
            try {
                result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
            }
            catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Helper.closeEntity(httpResponse.getEntity());
            }
            
            if (result.length() != 0) {
                return result;
            } 
        } 
        // For example, a 404 reply yields its reason phrase, such as Not Found, rather than null.
        return status.getReasonPhrase();
    }
}
