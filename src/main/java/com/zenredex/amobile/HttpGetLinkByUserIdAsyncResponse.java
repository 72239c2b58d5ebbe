package com.zenredex.amobile;

import com.zenredex.amobile.model.Link;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpGetLinkByUserIdAsyncResponse {

    /**
     * Receives the Link loaded asynchronously for a user id.
     */
    void displayLink(Link link);
}
