/*
 * Callback whose one method takes the text result of an activity-log update.
 */
package com.zenredex.amobile;

public interface HttpUpdateActivityLogAsyncResponse {
	
	void displayUpdateActivityLogResult(String updateActivityLogResult);
}
