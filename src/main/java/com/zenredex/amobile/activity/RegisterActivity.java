/*
 * Signup screen: it checks the typed email, sends it through RegisterAsyncTask, and reports the
 * server's answer in a dialog. displayRegisteredUserId treats "0" as failure and any other result
 * as the new user id, which it stores in the shared "com.zenredex.amobile" preferences. Both
 * dialogs close by opening LoginActivity and finishing this screen.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.task.RegisterAsyncTask;

public class RegisterActivity extends Activity{

	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);		
		prefs = this.getSharedPreferences("com.zenredex.amobile",Context.MODE_PRIVATE);
			
		Button btnRegister = (Button) findViewById(R.id.btnRegister);
		btnRegister.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {
				EditText email = (EditText)findViewById(R.id.reg_email);					
				// The task starts only when the field is non-empty and Helper.isEmailValid accepts
				// it; otherwise the field shows an inline error.
				if (email.getText().toString().length() == 0){
					email.setError( "This field is required!" );
				} else if (!Helper.isEmailValid(email.getText().toString())){
					email.setError( "Not a valid email!" );
				} else{

					// The second LoginInputs argument is left empty, and "signup" is passed as the
					// third.
					LoginInputs loginInputs = new LoginInputs(email.getText().toString(), "","signup");										
					new RegisterAsyncTask(RegisterActivity.this).execute(loginInputs);					
				}
			}
		});
		TextView linkToLogin = (TextView) findViewById(R.id.link_to_login);
		linkToLogin.setOnClickListener(new View.OnClickListener() {						
			@Override
			public void onClick(View v) {					
				RegisterActivity.this.finish();
			}
		});
	}
	
	public void displayRegisteredUserId(String result) {
		
		EditText inputEmail = (EditText) findViewById(R.id.reg_email);
		// The typed email is saved as userName before the result is checked, so a failed signup
		// still stores it.
		prefs.edit().putString("userName",inputEmail.getText().toString()).commit();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// "0" signals failure; any other result must parse as a long, or parseLong throws
		// NumberFormatException.
		if (result.equals("0")){
			builder.setTitle("Registration Error!")
			.setMessage("This user name might already exist")
			.setNeutralButton("Close", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent i = new Intent(getApplicationContext(), LoginActivity.class);		
							startActivity(i);
							RegisterActivity.this.finish();
						}})
			.show();	
		}else{
			prefs.edit().putLong("currentUserId",Long.parseLong(result)).commit();
			builder.setTitle("Successful Registration!")
			.setMessage("Please check your mailbox and confirm your registration")
			.setNeutralButton("Close", 
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								DialogInterface dialog,
								int which) {
							Intent i = new Intent(getApplicationContext(), LoginActivity.class);		
							startActivity(i);
							RegisterActivity.this.finish();
						}})
			.show();
			// This toast appears together with the dialog and repeats its message.
			Toast.makeText(this, "Please check your mailbox and confirm your registration", Toast.LENGTH_LONG).show();
		}	
	}
}
