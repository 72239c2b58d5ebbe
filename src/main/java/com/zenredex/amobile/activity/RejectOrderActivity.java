/*
 * Loads an ActivityLog by id and, when Save is pressed, marks it rejected with the typed reason
 * and sends the update. It implements one callback interface for each task: displayGetActivityLog
 * keeps the loaded log, and displayUpdateActivityLogResult finishes with RESULT_OK and a "result"
 * extra of "Saved" or "Error".
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenredex.amobile.HttpGetActivityLogAsyncResponse;
import com.zenredex.amobile.HttpUpdateActivityLogAsyncResponse;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ActivityLog;
import com.zenredex.amobile.task.GetActivityAsyncTask;
import com.zenredex.amobile.task.UpdateActivityLogAsyncTask;

public class RejectOrderActivity extends Activity implements HttpGetActivityLogAsyncResponse, HttpUpdateActivityLogAsyncResponse{

	private Context context;
	private long activityLogId;	
	private ActivityLog activityLog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.order_reject);		
		setTitle("Reject Order");
		
		Intent i = getIntent();
		// The launching intent must carry extras; a missing activityLogId reads as 0.
		activityLogId = i.getExtras().getLong("activityLogId");

		new GetActivityAsyncTask(RejectOrderActivity.this).execute(activityLogId);
		Button saveRejection = (Button) findViewById(R.id.save_reject);		
		saveRejection.setOnClickListener(new android.view.View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// activityLog is set only by displayGetActivityLog with a non-null result. A click
				// before that does nothing.
				if (activityLog == null) return;
				EditText rejectionText = (EditText) findViewById(R.id.order_rejection_edittext);
				activityLog.setCommunicationMethod(rejectionText.getText().toString()); // set rejection message
				activityLog.setActivityStatus("r");					// set status to REJECTED
				activityLog.setCommunicationValue("");				// reset message to empty
				activityLog.setActivitySubject("");
				activityLog.setActivityContent("");
				new UpdateActivityLogAsyncTask(RejectOrderActivity.this).execute(activityLog);
			}
		});					
	}
	
	@Override
	public void displayGetActivityLog(ActivityLog activityLog) {				
		// A null result keeps any earlier log, so Save stays inert until a log has arrived.
		if (activityLog != null){			
			this.activityLog = activityLog;				
		}		
	}
	
	public void goBack(View view){
		this.finish();
	}
	
	@Override
	public void displayUpdateActivityLogResult(String result) {
		String resultMsg = "Error";
		// Only the exact string "success" counts; null or any other value gives "Error", and
		// putting the constant first means null does not throw.
		if ("success".equals(result)){
			resultMsg  = "Saved";
		}		
		Intent intent = new Intent();
		intent.putExtra("result", resultMsg);
		// RESULT_OK is returned on failure too, so the caller must read the "result" extra to tell
		// the outcomes apart.
		setResult(RESULT_OK, intent);
		finish();		
	}
}
