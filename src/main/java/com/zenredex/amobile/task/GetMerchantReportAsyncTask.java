/*
 * Fetches a MerchantReport for one id and passes it to ShowMerchantReportActivity, with a progress
 * dialog shown for the duration. The dialog is created in onPreExecute and dismissed in
 * onPostExecute, both on the UI thread, while doInBackground does the GET, reads a 200 body as
 * UTF-8 and maps it with Jackson. Every failure path, whether a transport error, a non-200 status,
 * an unreadable body or bad JSON, yields null, which displayResult receives in place of a report.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.ShowMerchantReportActivity;
import com.zenredex.amobile.model.MerchantReport;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class GetMerchantReportAsyncTask extends AsyncTask<Long, Void, MerchantReport> {
    private final ShowMerchantReportActivity showMerchantReportActivity;
    /**
     * Starts true and is cleared in onPostExecute once the result is delivered.
     */
    private boolean running = true;
    ProgressDialog progress;

    public GetMerchantReportAsyncTask(ShowMerchantReportActivity showMerchantReportActivity) {
        this.showMerchantReportActivity = showMerchantReportActivity;
    }

    @Override
    protected void onPreExecute() {
        // Indeterminate dialog tied to the activity; because progress is only assigned here,
        // onPostExecute depends on onPreExecute having run first.
        progress = ProgressDialog.show(showMerchantReportActivity, "", "Getting merchant report..", true);
    }

    protected void onProgressUpdate(Long... total) {
        progress.setMessage("Transferred " + total[0] + " bytes");
    }

    @Override
    protected void onPostExecute(MerchantReport result) {
        super.onPostExecute(result);
        this.running = false;
        progress.dismiss();
        // Receives null on every failure path, so displayResult must cope with it.
        this.showMerchantReportActivity.displayResult(result);
    }

    @Override
    protected MerchantReport doInBackground(Long... id) {
        // Only id[0] is read and appended with toString, so 7 gives .../activityLog/report/7.
        HttpGet get = new HttpGet("https://www.app.example/LOLService/rest/activityLog/report/" + id[0].toString());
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
        // Only exactly 200 counts as success; other 2xx codes such as 204 also end in null.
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
                MerchantReport result = null;
                try {
                    // A JSON shape that does not match MerchantReport is printed and result stays
                    // null.
                    result = mapper.readValue(jsonResponse, MerchantReport.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return result;
            }
        }
        return null;
    }
}
