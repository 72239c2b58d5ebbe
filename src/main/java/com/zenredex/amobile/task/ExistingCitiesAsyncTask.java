/*
 * Runs a GET for the city list off the main thread, parses the JSON array with Jackson and hands
 * the result to the SearchableActivity given at construction. Any status other than 200, any I/O
 * error and any JSON parse error leaves the initial empty list in place.
 */
package com.zenredex.amobile.task;

import android.os.AsyncTask;

import com.zenredex.amobile.Constants;
import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.SearchableActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

/**
 * Fetches the cities of the stored addresses and passes them to SearchableActivity; the list is
 * empty, never null, when the request fails.
 */
public class ExistingCitiesAsyncTask extends AsyncTask<Long, Void, List<String>> {
    /**
     * A strong reference; the activity receives the result even if it has finished by the time the
     * request returns.
     */
    private final SearchableActivity searchableActivity;

    public ExistingCitiesAsyncTask(SearchableActivity searchableActivity) {
        this.searchableActivity = searchableActivity;
    }

    @Override
    protected void onPostExecute(List<String> existingCities) {
        super.onPostExecute(existingCities);
        // onPostExecute runs on the main thread, so the activity can update its views here.
        searchableActivity.populateExistingCitiesList(existingCities);
    }

    @Override
    protected List<String> doInBackground(Long... params) {
        // Starts empty so every failure path still returns a list.
        List<String> existingCities = new ArrayList<String>();
        HttpGet request = new HttpGet(Constants.EXISTING_CITIES_URL);
        request.setHeader("Accept", "application/json");
        try {
            // Uses Helper's shared client, so the request goes out with the same session as the
            // app's other calls.
            HttpResponse response = Helper.getHttpSessionDefaultHttpClient().execute(request);
            HttpEntity resultEntity = response.getEntity();
            try {
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // A malformed body raises a Jackson exception, which is an IOException and
                    // lands in the catch below, leaving the list empty.
                    existingCities = new ObjectMapper().readValue(EntityUtils.toString(resultEntity, HTTP.UTF_8),
                            new TypeReference<ArrayList<String>>() {});
                }
            } finally {
                // Runs whether or not parsing succeeded, so the response entity is released on
                // every path.
                Helper.closeEntity(resultEntity);
            }
        } catch (IOException e) {
            // The error is only printed; the caller still gets the empty list.
            e.printStackTrace();
        }
        return existingCities;
    }
}
