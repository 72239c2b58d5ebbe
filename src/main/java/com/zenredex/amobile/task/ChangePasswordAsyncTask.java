/*
 * Posts a password change request to the server as JSON and passes the server's reply text to
 * ChangePasswordActivity. doInBackground serializes the first ChangePasswordInputs with Jackson
 * and sends it in an HTTP POST through Helper's HTTP client. It returns the UTF-8 response body
 * only when the status is 200 and the body is non-empty, and null in every other case.
 * onPostExecute then runs on the UI thread and calls displayChangePasswordResult with that value.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.ChangePasswordInputs;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ChangePasswordActivity;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ChangePasswordAsyncTask extends AsyncTask<ChangePasswordInputs, Void, String> {

    private final ChangePasswordActivity changePasswordActivity;

    public ChangePasswordAsyncTask(ChangePasswordActivity ac) {
        changePasswordActivity = ac;
    }

    @Override
    protected void onPostExecute(String originalUserId) {
        super.onPostExecute(originalUserId);
        changePasswordActivity.displayChangePasswordResult(originalUserId);
    }

    @Override
    protected String doInBackground(ChangePasswordInputs... changePasswordInputs) {
        // Only the first argument is used; calling execute with no arguments throws
        // ArrayIndexOutOfBoundsException on the background thread.
        ChangePasswordInputs changePasswordInput = changePasswordInputs[0];
        HttpPost request = new HttpPost("https://www.service.example/LOLService/rest/user/changePassword");
        HttpResponse response = null;
        try {
            ObjectMapper objectMapper = new ObjectMapper();
            String changePasswordInputJSONString = objectMapper.writeValueAsString(changePasswordInput);
            StringEntity params = new StringEntity(changePasswordInputJSONString, "UTF-8");
            request.addHeader("content-type", "application/json");
            request.setEntity(params);
            // Jackson serialization errors and network errors are both IOExceptions here, so
            // either one ends the task with null.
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
            // A failed read leaves the empty string, so this check maps it to null, the same
            // result as a non-200 status.
            if (serverResponse.length() != 0) {
                return serverResponse;
            }
        }
        return null;
    }
}
