/*
 * Fetches one ActivityLog record by id and hands it to OrderListActivity for display.
 * doInBackground sends a GET asking for JSON, reads a 200 response body as UTF-8 and maps it to
 * ActivityLog with a new Jackson ObjectMapper. onPostExecute runs on the UI thread and calls
 * displayOrderContent with that record or null.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.OrderListActivity;
import com.zenredex.amobile.model.ActivityLog;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class GetOrderContentAsyncTask extends AsyncTask<Long, Void, ActivityLog> {
    private final OrderListActivity orderListActivity;

    public GetOrderContentAsyncTask(OrderListActivity orderListActivity) {
        this.orderListActivity = orderListActivity;
    }

    @Override
    protected void onPostExecute(ActivityLog result) {
        super.onPostExecute(result);
        // Runs on the UI thread, so displayOrderContent can update views directly; it receives
        // null for any failure.
        this.orderListActivity.displayOrderContent(result);
    }

    @Override
    protected ActivityLog doInBackground(Long... id) {
        // id[0] is appended via toString, so 15 gives .../activityLog/search/15; a null first
        // element throws NullPointerException here.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/activityLog/search/" + id[0].toString());
        get.addHeader("Content-Type", "application/json");
        get.setHeader("Accept", "application/json");
        HttpResponse getResponse = null;
        try {
            getResponse = Helper.getHttpSessionDefaultHttpClient().execute(get);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        StatusLine getResponseStatus = getResponse.getStatusLine();
        // Reached only after a successful execute, so getResponse is non-null here.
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
            // An empty body is treated like a failure and yields null, with no parsing attempted.
            if (jsonResponse.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                ActivityLog result = null;
                try {
                    // Parse errors are printed and swallowed, so the caller cannot tell bad JSON
                    // from a missing record.
                    result = mapper.readValue(jsonResponse, ActivityLog.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
        return null;
    }
}
