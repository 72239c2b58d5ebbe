/*
 * Posts a CustomerLoyalty object as JSON to the stamp-card endpoint and shows the CustomerLoyalty
 * the server returns. onPreExecute opens a progress dialog. doInBackground serializes args[0] with
 * Jackson, posts it through Helper's shared client and maps a 200 JSON reply back to
 * CustomerLoyalty. onPostExecute clears running, dismisses the dialog and calls
 * displayCustomerLoyalty. The running flag is written by both doInBackground and onPostExecute and
 * is the loop condition in doInBackground.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.PointsDialogActivity;
import com.zenredex.amobile.model.CustomerLoyalty;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public final class GetPointsAsyncTask extends AsyncTask<CustomerLoyalty, Void, CustomerLoyalty> {
    private final PointsDialogActivity pointsDialogActivity;
    /**
     * Starts true so the first check of doInBackground's loop passes; an AsyncTask instance can be
     * executed only once, so it is never reset.
     */
    private boolean running = true;
    ProgressDialog progress;

    public GetPointsAsyncTask(PointsDialogActivity pointsDialogActivity) {
        this.pointsDialogActivity = pointsDialogActivity;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate dialog; it must exist before onPostExecute calls dismiss on it.
        progress = ProgressDialog.show(this.pointsDialogActivity, "", "Getting current stamps...", true);
    }

    protected void onProgressUpdate(Long... total) {
        progress.setMessage("Transferred " + total[0] + " bytes");
    }

    @Override
    protected void onPostExecute(CustomerLoyalty result) {
        super.onPostExecute(result);
        this.running = false;
        this.progress.dismiss();
        // Receives null after a transport or serialization error, a non-200 status or an empty
        // body.
        this.pointsDialogActivity.displayCustomerLoyalty(result);
    }

    @Override
    protected CustomerLoyalty doInBackground(CustomerLoyalty... args) {
        // Posts once: an empty body, like a non-200 status, ends the loop with null
        while (running) {
            // args[0] is the object posted.
            CustomerLoyalty customerLoyalty = args[0];

            HttpPost httpPost = new HttpPost("https://www.app.example/LOLService/rest/customerLoyalty/getStampCard");

            HttpResponse httpResponse = null;
            try {
                ObjectMapper mapper = new ObjectMapper();
                // A Jackson serialization failure here is an IOException subclass, so it is caught
                // below and the method returns null without sending anything.
                String user = mapper.writeValueAsString(customerLoyalty);
                // Encodes the JSON request body as UTF-8.
                StringEntity stringEntity = new StringEntity(user, "UTF-8");

                // Marks the body as JSON; no Accept header is set, unlike the GET tasks.
                httpPost.addHeader("content-type", "application/json");
                httpPost.setEntity(stringEntity);

                httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                return null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            // Reached only after a successful execute, so httpResponse is non-null.
            StatusLine getResponseStatus = httpResponse.getStatusLine();
            HttpEntity entity = httpResponse.getEntity();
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
                    try {
                        // On a mapping error customerLoyalty still holds args[0], so the next line
                        // returns the object that was posted rather than null.
                        customerLoyalty = mapper.readValue(jsonResponse, CustomerLoyalty.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return customerLoyalty;
                }
                this.running = false;
            } else {
                // Clearing running and continuing ends the loop, so any non-200 status returns
                // null.
                this.running = false;
                continue;
            }
        }
        return null;
    }
}
