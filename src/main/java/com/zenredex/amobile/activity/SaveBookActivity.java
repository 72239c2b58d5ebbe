/*
 * Creates or edits a book inside a bookcase and saves it with SaveBookAsyncTask. The intent
 * supplies the bookcase id and, when editing, the current Book, whose title and service category
 * prefill the form. The save button writes those two fields and the bookcase id back into that
 * Book, requiring a title, and passes it to the task. displaySaveResult returns "Saved" or "Error"
 * as the "result" extra with RESULT_OK and finishes.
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
import com.zenredex.amobile.model.Book;
import com.zenredex.amobile.task.SaveBookAsyncTask;

public class SaveBookActivity extends Activity {

  protected Context context;
	private long bookcaseId;
	private Book book = new Book();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    context = this;

		setContentView(R.layout.save_book);
		
		final Intent intent = getIntent();
		
		bookcaseId = intent.getExtras().getLong("bookcaseId");
		Book existingBook = (Book)intent.getSerializableExtra("currentBook");
		
		if(existingBook!=null) {
			// The passed-in book replaces the default, so the save sends the same object with its
			// other properties left as received.
			book = existingBook;
			
			EditText bookTitleEditText = (EditText)findViewById(R.id.bookTitleEditText);
			bookTitleEditText.setText(book.getBookTitle());

			EditText serviceCategoryEditText = (EditText)findViewById(R.id.serviceCategoryEditText);
			serviceCategoryEditText.setText(book.getServiceCategory());
		}		

		final Button saveBook = (Button) findViewById(R.id.saveBook);
		saveBook.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				
				// Set before validation, so a rejected save still leaves the bookcase id on the
				// object.
				book.setBookcaseId(bookcaseId);
				
				EditText bookTitleEditText = (EditText)findViewById(R.id.bookTitleEditText);
				// Only the title is required, and a title of only spaces passes this length check;
				// an empty service category is saved as an empty string.
				if(bookTitleEditText.getText().toString().length() == 0){
					bookTitleEditText.setError("This field is required!");
					return;
				}
				book.setBookTitle(bookTitleEditText.getText().toString());
				
				EditText serviceCategoryEditText = (EditText)findViewById(R.id.serviceCategoryEditText);
				book.setServiceCategory(serviceCategoryEditText.getText().toString());				
				
				SaveBookAsyncTask saveBookAsyncTask = new SaveBookAsyncTask(SaveBookActivity.this);
				
				saveBookAsyncTask.execute(book);
			}

		});

	    Button cancelUpdateBook = (Button)this.findViewById(R.id.cancelUpdateBook);

	    //Display result for ok or cancel
	    cancelUpdateBook.setOnClickListener(new View.OnClickListener() {
	        public void onClick(View view) {

	        	Intent intent = new Intent();
	        	setResult(RESULT_CANCELED, intent);
	        	SaveBookActivity.this.finish();
            }
        }); 
		
	}
	
	public void displaySaveResult(String result) {
		String requestResult;
		
		// Any reply other than the exact "success" reports "Error", and both paths return
		// RESULT_OK, unlike cancel's RESULT_CANCELED.
		if(result.equals("success")){
			requestResult = "Saved";
		}
		else {
			requestResult = "Error";
		}
		
		Intent intent = new Intent();
		intent.putExtra("result", requestResult);
		SaveBookActivity.this.setResult(RESULT_OK, intent);
		SaveBookActivity.this.finish();
	}
}
