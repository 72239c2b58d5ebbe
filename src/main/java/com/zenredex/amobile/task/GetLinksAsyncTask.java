/*
 * Loads a list of Link records for a pair of ids and shows a blocking progress dialog meanwhile.
 * onPreExecute opens the dialog on the UI thread, and doInBackground issues the GET and maps a 200
 * JSON array into List<Link>. onPostExecute dismisses the dialog before passing the list, or null
 * on any failure, to displayLinks. The progress field is shared by these callbacks, so
 * onPreExecute must have run before the others touch it.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpGetLinksAsyncResponse;
import com.zenredex.amobile.model.Link;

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

public class GetLinksAsyncTask extends AsyncTask<Long, Long, List<Link>> {
    private final HttpGetLinksAsyncResponse httpGetLinksAsyncResponse;
    ProgressDialog progress;

    public GetLinksAsyncTask(HttpGetLinksAsyncResponse httpGetLinksAsyncResponse) {
        this.httpGetLinksAsyncResponse = httpGetLinksAsyncResponse;
    }

    @Override
    protected void onPreExecute() {
        // The callback object is cast to Context, so the constructor argument must also be a
        // Context such as an Activity, or this throws ClassCastException; the final true makes the
        // dialog indeterminate.
        progress = ProgressDialog.show((Context)httpGetLinksAsyncResponse, "", "Loading cards...", true);
    }

    @Override
    protected void onProgressUpdate(Long... total) {
        // Shows the first value passed to publishProgress; a value of 2048 gives "Transferred 2048
        // bytes".
        progress.setMessage("Transferred " + total[0] + " bytes");
    }

    @Override
    protected void onPostExecute(List<Link> links) {
        super.onPostExecute(links);
        // Dismissed before the result is handed over, including when links is null.
        progress.dismiss();
        this.httpGetLinksAsyncResponse.displayLinks(links);
    }

    @Override
    protected List<Link> doInBackground(Long... id) {
        // Needs two ids: id[0] and id[1] become consecutive path segments, so 5 and 9 give
        // .../searchByBookId/5/9, and fewer than two arguments throw
        // ArrayIndexOutOfBoundsException.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/link/searchByBookId/" + id[0].toString() + "/" + id[1].toString());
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
                ObjectMapper mapper = new ObjectMapper();
                List<Link> result = null;
                try {
                    // The anonymous TypeReference keeps the element type Link, so Jackson builds
                    // Link objects rather than generic maps; a body that is not a JSON array
                    // leaves result null.
                    result = mapper.readValue(jsonResponse, new TypeReference<java.util.List<Link>>(){});
                } catch (Exception e){
                    e.printStackTrace();
                }
                return result;
            }
        }
        return null;
    }
}
