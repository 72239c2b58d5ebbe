/*
 * Asks the server to export a business card link with an HTTP GET while a progress dialog is
 * shown, and reports back a text result. The listener passed in must also be a Context, because
 * the dialog is created from it. doInBackground returns the response body on status 200 when it is
 * non-empty, otherwise the status reason phrase, and null only on a network failure. onPostExecute
 * dismisses the dialog and hands that string to displayExportResult.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpExportAsyncResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ExportCardAsyncTask  extends AsyncTask<String, Void, String> {
    private final HttpExportAsyncResponse httpExportAsyncResponse;
    ProgressDialog progress;

    public ExportCardAsyncTask(HttpExportAsyncResponse ac) {
        httpExportAsyncResponse = ac;
    }

    @Override
    protected void onPreExecute() {
        // A listener that is not a Context makes this cast throw ClassCastException on the UI
        // thread before any background work starts.
        progress = ProgressDialog.show((Context)httpExportAsyncResponse, "",
                "Passing your business card...", true);
    }

    protected void onProgressUpdate(Long... progress) {
        this.progress.setMessage("Transferred " + progress[0] + " bytes");
    }

    @Override
    protected void onPostExecute(String httpResponse) {
        super.onPostExecute(httpResponse);
        progress.dismiss();
        httpExportAsyncResponse.displayExportResult(httpResponse);
    }

    @Override
    protected String doInBackground(String... linkAssociation) {
        // linkAssociation[0] must parse as a long: "12" puts 12 in the URL, while "ab" throws
        // NumberFormatException on the background thread; linkAssociation[1] is appended
        // unchanged.
        HttpGet request = new HttpGet("https://www.service.example/LOLService/rest/link/export/" + Long.parseLong(linkAssociation[0]) + "/" + linkAssociation[1]);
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
        if (status.getStatusCode() == HttpStatus.SC_OK) {
            String serverResponse ="";
            try {
                serverResponse = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                Helper.closeEntity(response.getEntity());
            }
            if(serverResponse.length() !=0) {
                return serverResponse;
            }
        }
        // Reached for any non-200 status and for an empty or unreadable 200 body, so the listener
        // gets a reason phrase here rather than null.
        return status.getReasonPhrase();
    }
}
