/*
 * Issues one HTTP GET built from three string arguments and returns the status line's reason
 * phrase to PointsDialogActivity, whatever the status code.
 */
package com.zenredex.amobile.task;

import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.PointsDialogActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;

public class ClearPointsAsyncTask extends AsyncTask<String, Void, String> {
    private final PointsDialogActivity pointsDialogActivity;

    public ClearPointsAsyncTask(PointsDialogActivity ac) {
        pointsDialogActivity = ac;
    }

    @Override
    protected void onPostExecute(String reasonPhrase) {
        super.onPostExecute(reasonPhrase);
        pointsDialogActivity.displayClearPointsResult(reasonPhrase);
    }

    @Override
    protected String doInBackground(String... strings) {
        // execute needs at least three arguments; they are joined with slashes in order and
        // appended as given, without URL encoding.
        HttpGet request = new HttpGet("https://www.service.example/LOLService/rest/customerLoyalty/clear21976301/" +
                strings[0] + "/" + strings[1] + "/" + strings[2]);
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
        // Only the reason phrase is returned and the body is not read, so a 404 and a 200 both
        // arrive as plain text; a network failure gives null instead.
        return status.getReasonPhrase();
    }
}
