package com.zenredex.amobile;

import com.zenredex.amobile.model.Link;

import java.util.List;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpGetLinksAsyncResponse {

    /**
     * Receives the list of links from the asynchronous request.
     */
    void displayLinks(List<Link> links);
}
