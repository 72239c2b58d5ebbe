/*
 * Loads a list of ActivityLog entries from a path built from two or three string parameters and
 * delivers it to an HttpOrdersAsyncResponse callback. doInBackground chooses the URI, logs it and
 * performs the GET. On a 200 with a non-empty body it logs the JSON and maps it to
 * List<ActivityLog>. onPostExecute passes that list, or null for any failure, to displayOrderList
 * on the UI thread.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpOrdersAsyncResponse;
import com.zenredex.amobile.model.ActivityLog;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class GetOrderListAsyncTask extends AsyncTask<String, Long, List<ActivityLog>> {
    private final HttpOrdersAsyncResponse httpOrdersAsyncResponse;

    public GetOrderListAsyncTask(HttpOrdersAsyncResponse httpOrdersAsyncResponse) {
        this.httpOrdersAsyncResponse = httpOrdersAsyncResponse;
    }

    /**
     * Left empty, so no UI is shown before the request starts.
     */
    @Override
    protected void onPreExecute() {

    }

    @Override
    protected void onProgressUpdate(Long... total) {

    }

    @Override
    protected void onPostExecute(List<ActivityLog> activityLogList) {
        super.onPostExecute(activityLogList);
        // Receives null after a transport error, a non-200 status, an empty body or a parse
        // failure.
        this.httpOrdersAsyncResponse.displayOrderList(activityLogList);
    }

    @Override
    protected List<ActivityLog> doInBackground(String... params) {
        // params[0] and params[1] are required path segments; with fewer than two, an
        // ArrayIndexOutOfBoundsException is thrown.
        String uri = "https://www.app.example/LOLService/rest/activityLog/" + params[0] + "/" + params[1];
        // A third segment is added only when it is exactly "active": {"a","b","active"} gives
        // .../activityLog/a/b/active, while {"a","b","closed"} stays .../activityLog/a/b. The
        // length check keeps two-argument calls from indexing params[2].
        if (params.length > 2 && params[2].equals("active")) {
            uri = "https://www.app.example/LOLService/rest/activityLog/" + params[0] + "/" + params[1] + "/" + params[2];
        }
        // Logged at info level under tag "lol", so the request path appears in logcat.
        Log.i("lol", "get inbox list uri:" + uri);
        HttpGet get = new HttpGet(uri);
        get.addHeader("Content-Type", "application/json");
        get.setHeader("Accept", "application/json");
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
                // Logs the whole response body before parsing, so large lists produce long log
                // lines.
                Log.i("lol", "get inbox list jsonResponse:" + jsonResponse);
                ObjectMapper mapper = new ObjectMapper();
                List<ActivityLog> result = null;
                try {
                    // The anonymous TypeReference subclass preserves List<ActivityLog>, so
                    // elements come back as ActivityLog objects; a JSON object in place of an
                    // array leaves result null.
                    result = mapper.readValue(jsonResponse, new TypeReference<java.util.List<ActivityLog>>(){});
                } catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        }
        return null;
    }
}
