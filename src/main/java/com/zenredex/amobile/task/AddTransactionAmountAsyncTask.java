/*
 * Sends one gift card transaction to the server as JSON in an HTTP PUT on a background thread and
 * reports the reply to the gift card dialog. onPreExecute shows a progress dialog on the UI
 * thread. doInBackground serializes the first argument with Jackson and executes the request
 * through Helper's client. onPostExecute dismisses the dialog and passes the response body to
 * addTransactionAmountResult, or null after a failed call, a non-200 status or an empty body.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.GiftCardDialogActivity;
import com.zenredex.amobile.model.GiftCardTransaction;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class AddTransactionAmountAsyncTask extends AsyncTask<GiftCardTransaction, Void, String> {
    /**
     * Loop guard read by doInBackground and cleared both after the response and in onPostExecute.
     */
    private boolean running = true;
    ProgressDialog progress;
    private final GiftCardDialogActivity giftCardDialogActivity;

    public AddTransactionAmountAsyncTask(GiftCardDialogActivity ac) {
        giftCardDialogActivity = ac;
    }

    @Override
    protected void onPreExecute() {
        progress = ProgressDialog.show(giftCardDialogActivity, "",
                "Processing the transaction...", true);
    }

    protected void onProgressUpdate(Long... progress) {
        this.progress.setMessage("Transferred " + progress[0] + " bytes");
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        running = false;
        progress.dismiss();
        giftCardDialogActivity.addTransactionAmountResult(result);
    }

    @Override
    protected String doInBackground(GiftCardTransaction... transactions) {
        // The body runs at most once: every path either returns or clears running before the loop
        // checks it again.
        while (running) {
            // Only the first transaction is sent; calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException on the background thread.
            GiftCardTransaction giftCardTransaction = transactions[0];

            HttpPut request = new HttpPut("https://www.service.example/LOLService/rest/giftCardTransaction");

            HttpResponse response = null;
            try {
                ObjectMapper objectMapper = new ObjectMapper();
                String giftCardTransactionJSONString = objectMapper.writeValueAsString(giftCardTransaction);
                StringEntity params = new StringEntity(giftCardTransactionJSONString, "UTF-8");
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
            running = false;
            // Only a 200 status has its body read; any other status falls through to the final
            // null.
            if (status.getStatusCode() == HttpStatus.SC_OK) {
                String serverResponse = "";
                try {
                    // If reading throws, serverResponse stays the empty string, and the length
                    // check below turns that into null; the finally block closes the entity either
                    // way.
                    serverResponse = EntityUtils.toString(resultEntity, HTTP.UTF_8);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    Helper.closeEntity(resultEntity);
                }
                if (serverResponse.length() != 0) {
                    return serverResponse;
                }
            }
        }
        return null;
    }
}
