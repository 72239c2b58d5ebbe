package com.zenredex.amobile;

import com.zenredex.amobile.model.ActivityLog;

import java.util.List;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpOrdersAsyncResponse {

    /**
     * Receives the orders, each carried as an ActivityLog.
     */
    void displayOrderList(List<ActivityLog> orders);
}
