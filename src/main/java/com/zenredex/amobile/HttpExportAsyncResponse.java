/*
 * Callback whose one method takes the text result of an export.
 */
package com.zenredex.amobile;

public interface HttpExportAsyncResponse {
	
	void displayExportResult(String exportResult);
}
