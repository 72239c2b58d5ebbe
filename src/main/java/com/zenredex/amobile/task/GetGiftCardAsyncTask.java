/*
 * Posts a gift card as JSON and shows the card the server returns in GiftCardDialogActivity, with
 * a "Getting gift card..." dialog shown during the call. onPreExecute opens the dialog.
 * doInBackground serializes inputs[0], posts it through Helper's client and, on status 200 with a
 * non-empty body, maps the reply to a GiftCard. onPostExecute clears running, closes the dialog
 * and calls displayResult. The running flag is the loop condition in doInBackground; both that
 * method and onPostExecute write it.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.GiftCardDialogActivity;
import com.zenredex.amobile.model.GiftCard;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;

public class GetGiftCardAsyncTask extends AsyncTask<GiftCard, Void, GiftCard> {

	private final GiftCardDialogActivity giftCardDialogActivity;

	ProgressDialog progress;
	
	/**
	 * Starts true so the loop body runs once; doInBackground sets it false on a non-200 status or
	 * an empty body.
	 */
	private boolean running = true;

	public GetGiftCardAsyncTask(GiftCardDialogActivity giftCardDialogActivity) {
		this.giftCardDialogActivity = giftCardDialogActivity;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(giftCardDialogActivity, "",
				"Getting gift card...", true);
	}

	protected void onProgressUpdate(Long... progr) {
		progress.setMessage("Transferred " + progr[0] + " bytes");
	}

	@Override
	protected void onPostExecute(GiftCard giftCard) {
		super.onPostExecute(giftCard);

		running = false;
		// progress is assigned in onPreExecute, which AsyncTask always runs before onPostExecute,
		// so it is non-null here.
		progress.dismiss();
		// Receives null on an I/O error, a non-200 status, or an empty body.
		giftCardDialogActivity.displayResult(giftCard);
	}

	@Override
	protected GiftCard doInBackground(GiftCard... inputs) {

		// Posts once: an OK response with an empty body, like any other status, ends the loop with
		// null
		while (running) {

			// The input card is serialized into a new request and entity.
			GiftCard giftCard = inputs[0];
			HttpPost request = new HttpPost("https://www.service.example/LOLService/rest/giftCard/get21976301");

			HttpResponse response = null;

			try {

				ObjectMapper om = new ObjectMapper();
				String json = om.writeValueAsString(giftCard);

				StringEntity entity = new StringEntity(json, "UTF-8");
				request.addHeader("content-type", "application/json");
				request.setEntity(entity);

				DefaultHttpClient httpClient = Helper
						.getHttpSessionDefaultHttpClient();
				response = httpClient.execute(request);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
				return null;
			} catch (IOException e) {
				e.printStackTrace();
				// An I/O failure returns null at once.
				return null;
			}

			StatusLine statusLine = response.getStatusLine();
			HttpEntity responseEntity = response.getEntity();

			if (statusLine.getStatusCode() == HttpStatus.SC_OK) {

				String jsonResponse = "";
				try {
					// If this read throws, jsonResponse stays empty, and the task takes the same
					// exit as an empty body.
					jsonResponse = EntityUtils.toString(responseEntity,
							HTTP.UTF_8);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closed whether or not the read succeeded.
					Helper.closeEntity(responseEntity);
				}

				if (jsonResponse.length() != 0) {

					ObjectMapper om = new ObjectMapper();

					try {
						// If mapping throws, giftCard still holds the input card, so that card is
						// returned rather than null.
						giftCard = om.readValue(jsonResponse, GiftCard.class);
					} catch (Exception e) {
						e.printStackTrace();
					}

					return giftCard;
				}
				running = false;

			} else {
				
				running = false;
			}
		}

		return null;
	}
}
