/*
 * Lets the user set a new password. On save, the new field is checked first, then the confirm
 * field, then whether they match; the first failure sets an error on that field and stops. A valid
 * pair is packed with the stored "userName" into ChangePasswordInputs and sent through
 * ChangePasswordAsyncTask. The task's outcome arrives at displayChangePasswordResult, which shows
 * it, returns it to the caller and closes the screen.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zenredex.amobile.ChangePasswordInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.task.ChangePasswordAsyncTask;

public class ChangePasswordActivity extends Activity  {

	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.zenredex.amobile",
				Context.MODE_PRIVATE);
		setContentView(R.layout.change_password);
		setTitle(getResources().getString(R.string.change_password));
				
		Button saveButton = (Button) findViewById(R.id.saveChangePassword);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText editTextNewPassword = (EditText) findViewById(R.id.new_password);

				// Only one error is shown per tap, because each failed check returns at once.
				if (editTextNewPassword.getText().toString().length() == 0) {
					editTextNewPassword.setError("This field is required!");
					return;
				}

				EditText editTextNewPasswordConfirm = (EditText) findViewById(R.id.new_password_confirm);

				if (editTextNewPasswordConfirm.getText().toString().length() == 0) {
					editTextNewPasswordConfirm.setError("This field is required!");
					return;
				}

				if (!editTextNewPasswordConfirm.getText().toString().equals(editTextNewPassword.getText().toString())) {
					editTextNewPasswordConfirm
							.setError("Please confirm your password again.");
					return;
				}
				ChangePasswordInputs changePasswordInputs = new ChangePasswordInputs();
				changePasswordInputs.setNewPassword(editTextNewPassword.getText()
						.toString());
				changePasswordInputs
						.setConfirmedPassword(editTextNewPasswordConfirm
								.getText().toString());
				// The account is identified by "userName" from shared preferences, or "" if it was
				// never stored.
				changePasswordInputs.setEmailAsUserId(prefs.getString("userName", ""));
				new ChangePasswordAsyncTask(ChangePasswordActivity.this)
						.execute(changePasswordInputs);
			}
		});
		
		View cancelButton = (View) findViewById(R.id.cancelChangePassword);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});

	}

	
	/**
	 * Only the exact string "success" produces "Your Password Updated", and anything else, null
	 * included, gives "Error". RESULT_OK is set either way, so callers must read the "result"
	 * extra to tell the two apart.
	 */
	public void displayChangePasswordResult(String updateUserResult) {

		String result = "Error";

		if ("success".equals(updateUserResult)) {
			result = "Your Password Updated";
		}

		Toast.makeText(this, result, Toast.LENGTH_LONG).show();

		Intent resultIntent = new Intent();
		resultIntent.putExtra("result", result);
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}
}
