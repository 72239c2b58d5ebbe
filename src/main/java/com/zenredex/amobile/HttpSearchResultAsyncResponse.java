package com.zenredex.amobile;

import com.zenredex.amobile.model.Link;

import java.util.List;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpSearchResultAsyncResponse {

    /**
     * Receives the list of links that matched the search.
     */
    void displayResult(List<Link> searchResult);
}
