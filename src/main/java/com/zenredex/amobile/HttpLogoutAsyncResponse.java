package com.zenredex.amobile;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpLogoutAsyncResponse {

    /**
     * Receives the text result of the asynchronous logout request.
     */
    void displayLogoutResult(String output);
}
