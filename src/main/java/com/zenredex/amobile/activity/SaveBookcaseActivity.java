/*
 * Creates or renames a bookcase for the current user and saves it with SaveBookcaseAsyncTask. The
 * intent supplies the user id and, when editing, the existing Bookcase, whose title prefills the
 * form. The save button requires a title, writes it and the user id into that bookcase and passes
 * it to the task. displaySaveResult returns "Saved" or "Error" as the "result" extra with
 * RESULT_OK and finishes.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenredex.amobile.R;
import com.zenredex.amobile.model.Bookcase;
import com.zenredex.amobile.task.SaveBookcaseAsyncTask;

public class SaveBookcaseActivity extends Activity {

  protected Context context;
	private long currentUserId;
	private Bookcase bookcase = new Bookcase();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = this;

		setContentView(R.layout.save_bookcase);
		
		final Intent intent = getIntent();
		
		currentUserId = intent.getExtras().getLong("currentUserId");
		Bookcase existingBookcase = (Bookcase)intent.getSerializableExtra("bookcase");
		
		if(existingBookcase!=null) {
			// Editing the received bookcase keeps its other properties as they arrived, since only
			// the title and user id are written on save.
			bookcase = existingBookcase;
			
			EditText bookcaseTitleEditText = (EditText)findViewById(R.id.bookcaseTitleEditText);
			bookcaseTitleEditText.setText(bookcase.getBookcaseTitle());
		}
		
		final Button saveBookcase = (Button) findViewById(R.id.saveBookcase);
		saveBookcase.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Set before the title check, so a rejected save still leaves the user id on the
				// object.
				bookcase.setUserId(currentUserId);
				
				EditText bookcaseTitleEditText = (EditText)findViewById(R.id.bookcaseTitleEditText);
				// The title is the only field and is required; a title of only spaces passes this
				// length check.
				if(bookcaseTitleEditText.getText().toString().length() == 0){
					bookcaseTitleEditText.setError("This field is required!");
					return;
				}
				bookcase.setBookcaseTitle(bookcaseTitleEditText.getText().toString());
				
				SaveBookcaseAsyncTask saveBookcaseAsyncTask = new SaveBookcaseAsyncTask(SaveBookcaseActivity.this);
				
				saveBookcaseAsyncTask.execute(bookcase);
			}

		});
		
	    Button cancelUpdateBookcase = (Button)this.findViewById(R.id.cancelUpdateBookcase);

	    //Display result for ok or cancel
	    cancelUpdateBookcase.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {

	        	Intent intent = new Intent();
	        	setResult(RESULT_CANCELED, intent);
	        	SaveBookcaseActivity.this.finish();
            }
        }); 
	}
	
	public void displaySaveResult(String result) {
		String requestResult;
		
		// Only the exact "success" maps to "Saved"; both outcomes return RESULT_OK, so the caller
		// must read the "result" extra.
		if(result.equals("success")){
			requestResult = "Saved";
		}
		else {
			requestResult = "Error";
		}
		
		Intent intent = new Intent();
		intent.putExtra("result", requestResult);
		SaveBookcaseActivity.this.setResult(RESULT_OK, intent);
		SaveBookcaseActivity.this.finish();
	}
}
