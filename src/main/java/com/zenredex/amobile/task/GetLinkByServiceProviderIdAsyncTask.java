/*
 * Fetches one Link for a numeric id over HTTPS and hands it to a callback. doInBackground builds a
 * GET from id[0], runs it through the shared client from Helper, and parses a 200 response body as
 * JSON into a Link. AsyncTask then passes that value, or null on any failure, to onPostExecute on
 * the UI thread, which forwards it to displayLink.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpGetLinkByUserIdAsyncResponse;
import com.zenredex.amobile.model.Link;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class GetLinkByServiceProviderIdAsyncTask extends AsyncTask<Long, Void, Link> {
    /**
     * Receives the result in onPostExecute; set once in the constructor.
     */
    private final HttpGetLinkByUserIdAsyncResponse httpGetLinkByUserIdAsyncResponse;

    public GetLinkByServiceProviderIdAsyncTask(HttpGetLinkByUserIdAsyncResponse httpGetLinkByUserIdAsyncResponse) {
        this.httpGetLinkByUserIdAsyncResponse = httpGetLinkByUserIdAsyncResponse;
    }

    @Override
    protected void onPostExecute(Link link) {
        super.onPostExecute(link);

        // Called even when link is null, so displayLink must handle the no-result case.
        this.httpGetLinkByUserIdAsyncResponse.displayLink(link);
    }

    @Override
    protected Link doInBackground(Long... id) {
        // Only id[0] is used, and calling execute() with no arguments throws
        // ArrayIndexOutOfBoundsException here; an id of 42 appends "42" to the path.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/link/biz/userId/" + id[0].toString());
        get.addHeader("Content-Type", "application/json");
        get.setHeader("Accept", "application/json");
        HttpResponse getResponse = null;
        try{
            // A transport or protocol failure returns null before any status is read, so
            // getResponse is non-null past this block.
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
        // Any status other than exactly 200, such as 404 or 500, skips reading and parsing and
        // falls through to return null.
        if (getResponseStatus.getStatusCode() == HttpStatus.SC_OK) {
            String jsonResponse = "";
            try {
                // If reading fails, jsonResponse stays empty, and the length check below turns
                // that into a null result; closeEntity runs in finally whether or not reading
                // succeeded.
                jsonResponse = EntityUtils.toString(entity, "UTF-8");
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Helper.closeEntity(entity);
            }
            if (jsonResponse.length() != 0) {
                ObjectMapper mapper = new ObjectMapper();
                Link result = null;
                try {
                    // A JSON mapping error is only printed, so result stays null and the caller
                    // cannot tell it from a failed request.
                    result = mapper.readValue(jsonResponse, Link.class);
                } catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        }
        return null;
    }
}
