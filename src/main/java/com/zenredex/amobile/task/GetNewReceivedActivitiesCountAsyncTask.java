/*
 * Asks the server for an activity-log count addressed by two string parameters and passes the raw
 * response text to LogsDialogActivity. doInBackground performs the GET on a worker thread and
 * returns the UTF-8 body only for a 200 status with a non-empty body. onPostExecute then calls
 * displayReceivedActivitiesCount on the UI thread with that string or null.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.LogsDialogActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GetNewReceivedActivitiesCountAsyncTask extends AsyncTask<String, Void, String> {
    private final LogsDialogActivity activitesLogDialogActivity;

    public GetNewReceivedActivitiesCountAsyncTask(LogsDialogActivity activitesLogDialogActivity) {
        this.activitesLogDialogActivity = activitesLogDialogActivity;
    }

    @Override
    protected void onPostExecute(String count) {
        super.onPostExecute(count);

        // Gets null after a transport error, a non-200 status or an empty or unreadable body.
        this.activitesLogDialogActivity.displayReceivedActivitiesCount(count);
    }

    @Override
    protected String doInBackground(String... params) {
        // params[0] and params[1] are concatenated into the path without encoding, so "a" and "b"
        // give .../count/a/b; unlike the JSON tasks, no Accept or Content-Type header is sent.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/activityLog/count/" + params[0] + "/" + params[1]);
        HttpResponse getResponse = null;
        try{
            getResponse = Helper.getHttpSessionDefaultHttpClient().execute(get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StatusLine getResponseStatus = getResponse.getStatusLine();
        HttpEntity entity = getResponse.getEntity();
        if (getResponseStatus.getStatusCode() == HttpStatus.SC_OK) {
            String jsonResponse = "";
            try {
                jsonResponse = EntityUtils.toString(entity, "UTF-8");
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Helper.closeEntity(entity);
            }
            if (jsonResponse.length() != 0) {
                // The body is returned as-is without parsing, so the activity receives whatever
                // text the server sent.
                return jsonResponse;
            }
        }
        return null;
    }
}
