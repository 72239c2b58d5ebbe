/*
 * Posts sharing inputs as JSON to the share endpoint while a modal progress dialog covers the
 * activity. onPreExecute shows the dialog on the UI thread, doInBackground sends the request and
 * reduces the reply to a string, and onPostExecute dismisses the dialog and passes the string to
 * displayShareResult. The dialog exists only between onPreExecute and onPostExecute.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.SharingInputs;
import com.zenredex.amobile.activity.ShareActivity;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class ShareAsyncTask extends AsyncTask<SharingInputs, Void, String> {

	final private ShareActivity shareActivity;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute; null before the task starts.
	 */
	ProgressDialog progress;

	public ShareAsyncTask(ShareActivity sa) {
		this.shareActivity = sa;
	}

	@Override
	protected void onPreExecute() {

		// An indeterminate dialog with an empty title, owned by the activity as its context.
		progress = ProgressDialog.show(this.shareActivity, "", "Relaying...", true);
	}
	
    protected void onProgressUpdate(Long... progressValues) {
        progress.setMessage("Transferred " + progressValues[0] + " bytes");
    }

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Dismissed first, so the dialog is gone before displayShareResult runs.
		this.progress.dismiss();
		this.shareActivity.displayShareResult(result);
	}

	@Override
	protected String doInBackground(SharingInputs... sharingInputs) {
		HttpResponse httpResponse = null;
		SharingInputs linkInputs = sharingInputs[0];
		// Always POST to the share endpoint; there is no id check as in the save tasks. Only the
		// first input is read.
		HttpPost httpPost = new HttpPost("https://www.linkservice.example/LOLService/rest/link/share");
		try {
			ObjectMapper bookInputsToJsonMapper = new ObjectMapper();
			String bookInputsInJSon = bookInputsToJsonMapper.writeValueAsString(linkInputs);
			StringEntity bookEntity = new StringEntity(bookInputsInJSon, "UTF-8");
			httpPost.addHeader("content-type", "application/json");
			httpPost.setEntity(bookEntity);
			httpResponse = Helper.getHttpSessionDefaultHttpClient().execute(httpPost);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		// Null was already returned for a network failure; a 200 with a non-empty body returns
		// that body, and any other case returns the reason phrase.
		StatusLine statusLine = httpResponse.getStatusLine();
		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
			String responseJson = "";
			try {
				responseJson = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				Helper.closeEntity(httpResponse.getEntity());
			}
			if (responseJson.length() != 0) {
				return responseJson;
			}
		}
		return statusLine.getReasonPhrase();
	}
}
