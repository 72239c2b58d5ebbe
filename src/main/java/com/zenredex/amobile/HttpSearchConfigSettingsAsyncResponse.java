package com.zenredex.amobile;

import com.zenredex.amobile.model.ConfigSettings;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpSearchConfigSettingsAsyncResponse {

    /**
     * Receives the ConfigSettings returned by the asynchronous request.
     */
    void displaySearchConfigSettingsResult(ConfigSettings configSettings);
}
