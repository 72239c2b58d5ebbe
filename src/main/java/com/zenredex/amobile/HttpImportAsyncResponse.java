/*
 * Callback whose one method takes the text result of an import.
 */
package com.zenredex.amobile;

public interface HttpImportAsyncResponse {
	void displayImportResult(String result);
}
