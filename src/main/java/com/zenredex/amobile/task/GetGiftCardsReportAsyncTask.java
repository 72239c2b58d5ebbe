/*
 * Loads one of two gift card lists for an account and shows it in GiftCardsReportActivity behind a
 * "Getting gift cards report..." dialog. args[0] is the account id and args[1] a selector that
 * picks the clist or plist path. doInBackground GETs that URL through Helper's client and maps a
 * 200 JSON array to List<GiftCard>. onPreExecute shows the dialog, and onPostExecute closes it
 * before calling displayGiftCardsReport with the list or null.
 */
package com.zenredex.amobile.task;

import android.app.ProgressDialog;
import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.GiftCardsReportActivity;
import com.zenredex.amobile.model.GiftCard;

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

public class GetGiftCardsReportAsyncTask extends AsyncTask<String, Long, List<GiftCard>> {

	private final GiftCardsReportActivity giftCardsReportActivity;
	/**
	 * Assigned in onPreExecute and used by the later UI-thread callbacks.
	 */
	ProgressDialog progress;

	public GetGiftCardsReportAsyncTask(GiftCardsReportActivity giftCardsReportActivity) {
		this.giftCardsReportActivity = giftCardsReportActivity;
	}

	@Override
	protected void onPreExecute() {
		progress = ProgressDialog.show(giftCardsReportActivity, "",
				"Getting gift cards report...", true);
	}

	@Override
	protected void onProgressUpdate(Long... progr) {
		progress.setMessage("Transferred " + progr[0] + " bytes");
	}

	@Override
	protected void onPostExecute(List<GiftCard> results) {
		super.onPostExecute(results);

		// Non-null here, because onPreExecute assigned it before the background work started.
		progress.dismiss();

		// results is null after a transport error, a non-200 status, or an empty or unmappable
		// body.
		giftCardsReportActivity.displayGiftCardsReport(results);
	}

	@Override
	protected List<GiftCard> doInBackground(String... args) {

		String accountId = args[0];
		// Both arguments are required; with fewer than two, ArrayIndexOutOfBoundsException is
		// thrown, and a null selector throws NullPointerException at equals.
		String whichCards = args[1];

		List<GiftCard> giftCards = null;
		// Stays null when whichCards is neither selector.
		String uri = null;

		// "G" selects the cards list, "T" the transactions list
		if (whichCards.equals("G")) {
			final StringBuilder sb = new StringBuilder(
					"https://www.service.example/LOLService/rest/giftCard/clist/");
			// For example, accountId "12" with selector "G" yields ".../giftCard/clist/12".
			sb.append(accountId);
			uri = sb.toString();
		} else if (whichCards.equals("T")) {
			final StringBuilder sb = new StringBuilder(
					"https://www.service.example/LOLService/rest/giftCard/plist/");
			sb.append(accountId);
			uri = sb.toString();
		}

		HttpGet request = new HttpGet(uri);

		request.addHeader("Content-Type", "application/json");
		request.setHeader("Accept", "application/json");

		HttpResponse response = null;
		try {

			DefaultHttpClient httpClient = Helper.getHttpSessionDefaultHttpClient();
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
				// Closed on both the success and failure paths of the read.
				Helper.closeEntity(responseEntity);
			}

			if (jsonResponse.length() != 0) {

				ObjectMapper om = new ObjectMapper();

				try {
					// The TypeReference keeps List<GiftCard> at runtime, so the elements are
					// mapped to GiftCard.
					TypeReference<List<GiftCard>> mapType = new TypeReference<List<GiftCard>>() {
					};
					giftCards = om.readValue(jsonResponse, mapType);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return giftCards;
			}

		}

		return null;
	}
}
