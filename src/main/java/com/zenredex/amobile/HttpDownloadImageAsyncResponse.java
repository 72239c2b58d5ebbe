package com.zenredex.amobile;

import android.graphics.Bitmap;

/**
 * An interface to be implemented to receive the response of an asynchronous HTTP request
 */
public interface HttpDownloadImageAsyncResponse {

    /**
     * Receives the image downloaded by the asynchronous request.
     */
    void displayBitmap(Bitmap image);
}
