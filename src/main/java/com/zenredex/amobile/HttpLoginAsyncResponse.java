package com.zenredex.amobile;

import com.zenredex.amobile.model.UserInfo;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpLoginAsyncResponse {

    /**
     * Receives the UserInfo returned by the asynchronous login request.
     */
    void displayUser(UserInfo userInfo);
}
