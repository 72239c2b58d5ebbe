/*
 * Loads an existing rating for a link, lets the user change its score and comment, saves it, and
 * returns the outcome to the calling screen. onCreate reads the ids and starts RatingAsyncTask;
 * displayRatingResult keeps the returned RatingInputs, stamps it with this user and ratings id,
 * and fills the form. Submit copies the form back into that object and starts SaveRatingAsyncTask,
 * whose result reaches displaySaveRatingResult, which finishes with RESULT_OK and a "result"
 * extra. Cancel finishes with RESULT_CANCELED.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import com.zenredex.amobile.R;
import com.zenredex.amobile.RatingInputs;
import com.zenredex.amobile.task.RatingAsyncTask;
import com.zenredex.amobile.task.SaveRatingAsyncTask;

public class RatingActivity extends Activity  {
	private long currentUserId;
	private long linkId;
	private long ratingsId;
	private RatingInputs ratingInputs;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rating_activity);
		
		Intent i = getIntent();
		currentUserId = i.getExtras().getLong("currentUserId"); 
		linkId = i.getExtras().getLong("linkId");
		ratingsId = i.getExtras().getLong("ratingsId");

		// ratingInputs stays null until displayRatingResult gets a rating, and until then the
		// submit button does nothing.
		new RatingAsyncTask(RatingActivity.this).execute(linkId, currentUserId);
		
		Button submitFeedbackButton = (Button) findViewById(R.id.submitFeedbackButton);
		submitFeedbackButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				if (ratingInputs == null) return;
				EditText feedBackTextview = (EditText)findViewById(R.id.feedbackCommentEditText);		
				ratingInputs.setUserComment(feedBackTextview.getText().toString());				
				RatingBar feedbackrating = (RatingBar) findViewById(R.id.ratingBar);				
				// The float rating is cast down to an int, so 3.5 stars is saved as 3.
				ratingInputs.setUserScore((int)(feedbackrating.getRating()));				
				new SaveRatingAsyncTask(RatingActivity.this).execute(ratingInputs);
			}
		});
		
		Button cancelFeedbackButton = (Button) findViewById(R.id.cancelFeedbackButton);
		cancelFeedbackButton.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {					
				Intent intent = new Intent();
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		});
	}	

	public void displaySaveRatingResult(String result) {			
		// Any result other than "error" is replaced by "Saved", so the caller only ever receives
		// one of those two strings.
		if (!(result.equals("error"))){
			result = "Saved";
		}
		Intent intent = new Intent();
		intent.putExtra("result", result);
		setResult(RESULT_OK, intent);
		finish();
	}
	
	public void displayRatingResult(RatingInputs ratingInputs) {		
		// A null result keeps the previous state and the form unchanged, so submit stays inert.
		if (ratingInputs == null) return;
		this.ratingInputs = ratingInputs;
		// The ids from this activity's intent override whatever the loaded object carried.
		ratingInputs.setUserId(currentUserId);
		ratingInputs.setRatingsId(ratingsId);		
		EditText comment = (EditText) findViewById(R.id.feedbackCommentEditText);
		comment.setText(ratingInputs.getUserComment());
		RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
		ratingBar.setRating(ratingInputs.getUserScore());
	}
}
