/*
 * Looks up one ConfigSettings record by id with an HTTP GET and delivers it to an
 * HttpSearchConfigSettingsAsyncResponse listener. doInBackground appends the first Long to the
 * search URL, executes it through Helper's client, reads the UTF-8 body and maps it with Jackson
 * to ConfigSettings. onPostExecute passes the object, or null, to
 * displaySearchConfigSettingsResult on the UI thread. A network error, a non-200 status, an empty
 * body and a mapping failure all give the same null to the listener.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpSearchConfigSettingsAsyncResponse;
import com.zenredex.amobile.model.ConfigSettings;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ConfigSettingsAsyncTask extends AsyncTask<Long, Void, ConfigSettings> {
    /**
     * The callback target is an interface rather than an activity, so any implementer can use this
     * lookup.
     */
    private final HttpSearchConfigSettingsAsyncResponse httpSearchConfigSettingsAsyncResponse;

    public ConfigSettingsAsyncTask(HttpSearchConfigSettingsAsyncResponse ac) {
        httpSearchConfigSettingsAsyncResponse = ac;
    }

    @Override
    protected void onPostExecute(ConfigSettings configSettings) {
        super.onPostExecute(configSettings);
        httpSearchConfigSettingsAsyncResponse.displaySearchConfigSettingsResult(configSettings);
    }

    @Override
    protected ConfigSettings doInBackground(Long... configSettingsId) {
        String getURL = "https://www.service.example/LOLService/rest/configSettings/search/";
        // configSettingsId[0] must be non-null because toString is called on it; an id of 42 gives
        // a URL ending in configSettings/search/42.
        HttpGet request = new HttpGet(getURL + configSettingsId[0].toString());
        request.addHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        HttpResponse response = null;
        try {
            response = Helper.getHttpSessionDefaultHttpClient().execute(request);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StatusLine status = response.getStatusLine();
        HttpEntity resultEntity = response.getEntity();
        ConfigSettings configSettings = null;
        if (status.getStatusCode() == HttpStatus.SC_OK) {
            String serverResponse = "";
            try {
                serverResponse = EntityUtils.toString(resultEntity, HTTP.UTF_8);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Helper.closeEntity(resultEntity);
            }
            if (serverResponse.length() != 0) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // By default Jackson rejects JSON properties that ConfigSettings does not
                    // declare, and that failure lands in the catch below as a null result.
                    configSettings = objectMapper.readValue(serverResponse, ConfigSettings.class);
                } catch (Exception e) {
                    e.printStackTrace();
                    return configSettings;
                }
            }
        }
        return configSettings;
    }
}
