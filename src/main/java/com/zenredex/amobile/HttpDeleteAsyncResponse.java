package com.zenredex.amobile;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpDeleteAsyncResponse {

    /**
     * Receives the text result of the asynchronous delete request.
     */
    void dispalyHttpDeleteResult(String output);
}
