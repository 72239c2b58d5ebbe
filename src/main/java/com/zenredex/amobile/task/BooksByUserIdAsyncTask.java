/*
 * Fetches a list of books for a pair of long identifiers with an HTTP GET and hands the parsed
 * list to MoveLinkActivity on the UI thread. doInBackground builds the URL from the first two
 * arguments, runs the request through Helper's client, reads the body as UTF-8 and maps it with
 * Jackson into a List of Book. onPostExecute passes the outcome to
 * populateExistingBookListByUserId. A network failure, non-200 status, empty body or unparseable
 * JSON all produce null, so the receiver must handle null.
 */
package com.zenredex.amobile.task;

import android.net.ParseException;
import android.os.AsyncTask;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.activity.MoveLinkActivity;
import com.zenredex.amobile.model.Book;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class BooksByUserIdAsyncTask extends AsyncTask<Long, Void, List<Book>> {
    private final MoveLinkActivity moveLinkActivity;

    public BooksByUserIdAsyncTask(MoveLinkActivity moveLinkActivity) {
        this.moveLinkActivity = moveLinkActivity;
    }

    @Override
    protected void onPostExecute(List<Book> books) {
        super.onPostExecute(books);
        moveLinkActivity.populateExistingBookListByUserId(books);
    }

    @Override
    protected List<Book> doInBackground(Long... userId) {
        String getURL = "https://www.service.example/LOLService/rest/book/";
        // execute needs at least two Longs or this throws ArrayIndexOutOfBoundsException;
        // arguments 7 and 3 give a path ending in book/7/3.
        HttpGet request = new HttpGet(getURL + userId[0] + "/" + userId[1]);
        request.addHeader("Content-Type", "application/json");
        request.setHeader("Accept", "application/json");
        HttpResponse response = null;
        try {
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
        List<Book> booksList = null;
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
            if (serverResponse.length() != 0) {
                ObjectMapper objectMapper = new ObjectMapper();
                try {
                    // The anonymous TypeReference keeps the element type, so Jackson builds Book
                    // objects instead of maps; an empty JSON array yields an empty list rather
                    // than null.
                    booksList = objectMapper.readValue(serverResponse, new TypeReference<List<Book>>() {});
                } catch (Exception e) {
                    e.printStackTrace();
                    return booksList;
                }
            }
        }
        return booksList;
    }
}
