/*
 * Asks for a password reset by email. The button checks the typed address and then runs
 * ForgotPasswordAsyncTask with this activity. That task reports back through
 * displayForgotPasswordResult, which either shows an error toast or a dialog that closes the
 * screen.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.task.ForgotPasswordAsyncTask;

public class ForgotPasswordActivity extends Activity{
  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgot_password_activity);

        Button btnResetPassword = (Button)findViewById(R.id.btnResetPassword);
 
        btnResetPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            	// Stays null unless both checks pass, so a task is started only with a valid
            	// address.
            	LoginInputs loginInput1 = null;
            	
            	EditText  emailEdit = (EditText) findViewById(R.id.reset_password_email);

				// The empty check comes first, so a blank field gets "This field is required!"
				// instead of the invalid email message.
				if( emailEdit.getText().toString().length()==0 )
		        {
					emailEdit.setError( "This field is required!" );
				}else if( !Helper.isEmailValid(emailEdit.getText().toString()) ){
					emailEdit.setError( "Not a valid email!" );
				}else{
					// The address is passed untrimmed, with an empty second field and "reset" as
					// the third LoginInputs argument.
					loginInput1 = new LoginInputs( emailEdit.getText().toString(), "","reset" ) ;
					new ForgotPasswordAsyncTask(ForgotPasswordActivity.this).execute(loginInput1);
		        }
            }
        });
 
        // Link to Login Screen
        TextView linkToLogin = (TextView) findViewById(R.id.link_to_login);
 
        linkToLogin.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View v) {
            	// Going back to login just finishes this screen, so the activity below it shows
            	// again.
            	finish();
            }
        });
    }
    
    /**
     * A null result, a failed or refused reset, shows "Error" and keeps this screen. Otherwise the
     * success dialog appears, and closing it also closes this screen.
     */
    public void displayForgotPasswordResult(String result) { 
    	if (result == null) {
    		Toast.makeText(this, "Error", Toast.LENGTH_LONG).show();
    		return;
    	}
    	new AlertDialog.Builder(this)
    	.setTitle("Successful Password Reset!")
    	.setMessage("Please check your email to view your new password.")            		
    	.setNeutralButton("Close", new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int whichButton) { 
    			finish();
    		}
    	 })
    	.show();
    }
}
