/*
 * Uploads a local file together with a link id as a multipart form while showing a progress
 * dialog, and passes a text result to LinkDetailsActivity. doInBackground rejects files larger
 * than 1,000,000 bytes with a fixed message before any network work. Otherwise it posts a form
 * with a text part linkIdForLogo and a file part file through Helper's client. The result is the
 * non-empty 200 body, otherwise the status reason phrase, or null after an IOException;
 * onPostExecute dismisses the dialog and calls displayFileUploadResult.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;
import android.util.Log;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.LinkDetailsActivity;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class FileUploadAsyncTask extends AsyncTask<String, Long, String> {

    private final LinkDetailsActivity linkDetailsActivity;
    /**
     * Both fields are set in doInBackground; the local entity declared inside the try shadows the
     * field, which is assigned only from the response.
     */
    private HttpResponse response;
    private HttpEntity entity;
    ProgressDialog progress;

    public FileUploadAsyncTask(LinkDetailsActivity ac) {
        linkDetailsActivity = ac;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(linkDetailsActivity, "",
                "Uploading...", true);
    }

    /**
     * Runs on the UI thread for each publishProgress call and shows the first value as a byte
     * count.
     */
    @Override
    protected void onProgressUpdate(Long... progress) {
        this.progress.setMessage("Transferred " + progress[0] + " bytes");
    }

    @Override
    protected void onPostExecute(String httpResponse) {
        super.onPostExecute(httpResponse);
        progress.dismiss();
        linkDetailsActivity.displayFileUploadResult(httpResponse);
    }

    @Override
    protected String doInBackground(String... pathAndLinkToUpload) {
        String filePath = pathAndLinkToUpload[0];
        String linkIdString = pathAndLinkToUpload[1];
        HttpPost request = new HttpPost("https://www.service.example/LOLService/rest/file/upload");
        File file = new File(filePath);
        // The limit is 1,000,000 bytes, so a 1,048,576-byte file is rejected; File.length()
        // returns 0 for a missing file, which passes this check and then fails as an IOException
        // during the upload.
        if (file.length() > 1000000) {
            return "Please provide an image smaller than 1mb";
        }
        try {
            // Part names are sent as form field names, so renaming linkIdForLogo or file changes
            // the request the server receives.
            MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            StringBody linkIdForLogo = new StringBody(linkIdString, "text/plain", StandardCharsets.UTF_8);
            entity.addPart(new FormBodyPart("linkIdForLogo", linkIdForLogo));
            entity.addPart(new FormBodyPart("file", new FileBody(file)));
            request.setEntity(entity);

            response = Helper.getHttpSessionDefaultHttpClient().execute(request);
        } catch (IOException e) {
            Log.e("lol", "IO Exception " + e.getMessage());
            e.printStackTrace();
            return null;
        }

        StatusLine status = response.getStatusLine();
        entity = response.getEntity();
        if (status.getStatusCode() == HttpStatus.SC_OK) {
            String serverResponse = "";
            try {
                serverResponse = EntityUtils.toString(entity, HTTP.UTF_8);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closes the response entity whether or not reading it succeeded; a failed read
                // leaves the empty string and falls through to the reason phrase.
                Helper.closeEntity(entity);
            }
            if(serverResponse.length() !=0) {
                return serverResponse;
            }
        }
        return status.getReasonPhrase();
    }
}
