/*
 * Loads the books of one bookcase and gives them to WalletDialogActivity while a modal "Loading
 * your pockets..." dialog is shown. onPreExecute opens the dialog on the UI thread. doInBackground
 * GETs ".../book/searchByBookcaseId/{id}" through Helper's client and maps a 200 JSON body to
 * List<Book>. onPostExecute closes the dialog before calling displayBooks. The dialog field is the
 * state these UI-thread callbacks share.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.WalletDialogActivity;
import com.zenredex.amobile.model.Book;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class GetBooksAsyncTask extends AsyncTask<Long, Long, List<Book>> {

	private final WalletDialogActivity walletDialogActivity;
	/**
	 * Assigned in onPreExecute and read in onProgressUpdate and onPostExecute; all three run on
	 * the UI thread, so they see the same value without locking.
	 */
	ProgressDialog progress;

	public GetBooksAsyncTask(WalletDialogActivity walletDialogActivity) {
		this.walletDialogActivity = walletDialogActivity;
	}

	@Override
	protected void onPreExecute() {
		// The activity is the dialog's context, so it must still be alive when the task starts;
		// the true argument makes the spinner indeterminate.
		progress = ProgressDialog.show(walletDialogActivity, "",
				"Loading your pockets...", true);
	}

	@Override
	protected void onProgressUpdate(Long... progr) {
		progress.setMessage("Transferred " + progr[0] + " bytes");
	}

	@Override
	protected void onPostExecute(List<Book> results) {
		super.onPostExecute(results);

		// Checked before dismissing, so a dialog that is absent or no longer showing is left
		// alone.
		if (progress != null && progress.isShowing()) {
			progress.dismiss();
		}

		// Called after the dialog is closed; results is null after a transport error, a non-200
		// status, or an empty or unmappable body.
		walletDialogActivity.displayBooks(results);
	}

	@Override
	protected List<Book> doInBackground(Long... id) {

		List<Book> books = null;

		final StringBuilder sb = new StringBuilder(
				"https://www.service.example/LOLService/rest/book/searchByBookcaseId/");
		// Only id[0] is used; bookcase id 3 yields ".../searchByBookcaseId/3".
		sb.append(id[0].toString());
		final String uri = sb.toString();

		HttpGet request = new HttpGet(uri);

		request.addHeader("Content-Type", "application/json");
		request.setHeader("Accept", "application/json");

		HttpResponse response = null;
		try {

			DefaultHttpClient httpClient = Helper
					.getHttpSessionDefaultHttpClient();
			response = httpClient.execute(request);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		StatusLine statusLine = response.getStatusLine();
		HttpEntity responseEntity = response.getEntity();

		if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

			String jsonResponse = "";
			try {
				jsonResponse = EntityUtils.toString(responseEntity, HTTP.UTF_8);
			} catch (ParseException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closed on every path out of the read.
				Helper.closeEntity(responseEntity);
			}

			if (jsonResponse.length() != 0) {

				ObjectMapper om = new ObjectMapper();

				try {
					// The TypeReference keeps the Book element type, so Jackson can build typed
					// elements.
					TypeReference<List<Book>> mapType = new TypeReference<List<Book>>() {
					};
					books = om.readValue(jsonResponse, mapType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return books;
			}

		}

		return null;
	}
}
