/*
 * Saves ConfigSettings as a JSON POST on a background thread and shows the outcome through
 * ConfigSettingsActivity.displaySaveResult. doInBackground sends the first settings object. It
 * returns the reply body for a 200 with content, the status reason phrase otherwise, or null when
 * serializing or sending throws. onPostExecute forwards that string on the UI thread. The same
 * POST is used every time, with no choice between create and update.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ConfigSettingsActivity;
import com.zenredex.amobile.model.ConfigSettings;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class SaveConfigSettingsAsyncTask extends AsyncTask<ConfigSettings, Void, String> {

    private final ConfigSettingsActivity settingsActivity;

	public SaveConfigSettingsAsyncTask(ConfigSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }
    
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        settingsActivity.displaySaveResult(result);
    }
    
    @Override
    protected String doInBackground(ConfigSettings... configSettings) {
        
    	// At least one ConfigSettings must be passed; any extra arguments are ignored.
    	ConfigSettings userInputs = configSettings[0];
        
        HttpPost httpPost = new HttpPost("https://www.service.example/LOLService/rest/configSettings");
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
        // Any reply other than 200 skips reading the body. A 200 whose body is empty or fails to
        // read also ends with the reason phrase.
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
        // For a 403 reply this returns a phrase such as Forbidden.
        return status.getReasonPhrase();
    }
}
