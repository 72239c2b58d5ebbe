/*
 * Fetches order data for one id as a LinkedHashMap from String to Double and passes it to
 * OrderListActivity. doInBackground performs the GET and turns a 200 body into a map through
 * Helper.jsonToMap. onPostExecute hands that map, or null on any failure, to displayOrdersDataMap
 * on the UI thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.OrderListActivity;

import java.io.IOException;
import java.util.LinkedHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

public class GetOrdersDataMapAsyncTask extends AsyncTask<Long, Void, LinkedHashMap<String, Double>> {
    private final OrderListActivity orderListActivity;

    public GetOrdersDataMapAsyncTask(OrderListActivity orderListActivity) {
        this.orderListActivity = orderListActivity;
    }

    @Override
    protected void onPostExecute(LinkedHashMap<String, Double> result) {
        super.onPostExecute(result);
        // Runs on the UI thread; the map is null after a transport error, a non-200 status or an
        // empty or unreadable body.
        this.orderListActivity.displayOrdersDataMap(result);
    }

    @Override
    protected LinkedHashMap<String, Double> doInBackground(Long... id) {
        // id[0] is appended to the ordersData path, so 3 gives .../order/ordersData/3.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/order/ordersData/" + id[0].toString());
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
        HttpEntity entity = getResponse.getEntity();
        // Only status 200 leads to parsing; any other status returns null.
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
                // The raw cast only holds if jsonToMap returns a LinkedHashMap at runtime;
                // otherwise a ClassCastException is thrown on the worker thread. The String and
                // Double element types are not checked, so a wrong value type surfaces only when
                // an entry is read.
                return (LinkedHashMap) Helper.jsonToMap(jsonResponse);
            }
        }
        return null;
    }
}
