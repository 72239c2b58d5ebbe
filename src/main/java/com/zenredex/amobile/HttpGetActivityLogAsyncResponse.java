/*
 * Callback whose one method takes a single ActivityLog once it is loaded.
 */
package com.zenredex.amobile;

import com.zenredex.amobile.model.ActivityLog;

public interface HttpGetActivityLogAsyncResponse {
	
	void displayGetActivityLog(ActivityLog activityLog);
}
