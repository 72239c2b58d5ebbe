/*
 * Handles sign-in: it prefills the last used email, checks the form, and runs LoginAsyncTask,
 * which answers through displayUser. For a real user, displayUser keeps the UserInfo and fetches
 * that user's settings with ConfigSettingsAsyncTask. displaySearchConfigSettingsResult then saves
 * the user id, theme values and settings id to shared preferences and opens MainActivity in a new
 * task. The two callbacks must run in this order, because the second reads the userInfo field that
 * the first sets.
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

import com.zenredex.amobile.Helper;
import com.zenredex.amobile.HttpLoginAsyncResponse;
import com.zenredex.amobile.HttpSearchConfigSettingsAsyncResponse;
import com.zenredex.amobile.LoginInputs;
import com.zenredex.amobile.R;
import com.zenredex.amobile.model.ConfigSettings;
import com.zenredex.amobile.model.UserInfo;
import com.zenredex.amobile.task.ConfigSettingsAsyncTask;
import com.zenredex.amobile.task.LoginAsyncTask;

public class LoginActivity extends Activity implements HttpLoginAsyncResponse, HttpSearchConfigSettingsAsyncResponse {
  /**
   * Private preferences file shared by login values and theme settings, read again on the next
   * launch.
   */
  private SharedPreferences prefs;
  /**
   * Set in displayUser only for a nonzero user id, and read in displaySearchConfigSettingsResult.
   */
  private UserInfo userInfo;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    prefs = getSharedPreferences("com.zenredex.amobile", Context.MODE_PRIVATE);

    setContentView(R.layout.login);
    String userName = this.prefs.getString("userName", "");
    if (!userName.equals("")) {
      EditText emailView = (EditText) findViewById(R.id.email);
      emailView.setText(userName);
    }

    // Login button Click Event
    Button loginButton = (Button) findViewById(R.id.btnLogin);
    loginButton.setOnClickListener(new View.OnClickListener() {

      public void onClick(View v) {

        EditText emailView = (EditText) findViewById(R.id.email);
        // Checks run in order (email present, email format, password present); the first failure
        // marks its field and stops the click without sending anything.
        if (emailView.getText().toString().length() == 0) {
          emailView.setError("This field is required!");
          return;
        }

        if (!Helper.isEmailValid(emailView.getText().toString())) {
          emailView.setError("Not a valid email!");
          return;
        }

        EditText passwordView = (EditText) findViewById(R.id.password);
        if (passwordView.getText().toString().length() == 0) {
          passwordView.setError("This field is required!");
          return;
        }

        // The third login input is passed as an empty string.
        LoginInputs loginInputs = new LoginInputs(emailView.getText().toString(), passwordView.getText().toString(), "");

        // The email is saved before the server replies so the field is prefilled next time;
        // displayUser removes it again if the login is rejected.
        prefs.edit().putString("userName", emailView.getText().toString()).commit();

        new LoginAsyncTask(LoginActivity.this).execute(loginInputs);

      }
    });

    // Link to Register Screen
    TextView registerScreen = (TextView) findViewById(R.id.link_to_register);
    registerScreen.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {
        Intent i = new Intent(getApplicationContext(), RegisterActivity.class);
        startActivity(i);
      }
    });

    TextView forgotPasswordScreen = (TextView) findViewById(R.id.link_to_forgot_password);
    forgotPasswordScreen.setOnClickListener(new View.OnClickListener() {

      public void onClick(View view) {
        Intent i = new Intent(getApplicationContext(), ForgotPasswordActivity.class);
        startActivity(i);
      }
    });

  }

  @Override
  public void displayUser(UserInfo userInfo) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

    // A null user is read as wrong credentials: the saved name, password and user id keys are
    // cleared, and Close starts a fresh login screen.
    if (userInfo == null) {
      prefs.edit().remove("userName").commit();
      prefs.edit().remove("password").commit();
      prefs.edit().remove("currentUserId").commit();

      alertDialog.setTitle("Login Error!").setMessage("eMail or password is wrong!");
      alertDialog.setNeutralButton("Close", new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          Intent i = new Intent(getApplicationContext(), LoginActivity.class);
          startActivity(i);
        }
      }).show();
    } else {

      // A user id of 0 is read as a failed connection rather than bad credentials, so the saved
      // email is kept and the user stays on this screen.
      if (userInfo.getUserId() == 0) {
        alertDialog.setTitle("Internet Connection Problem!");
        alertDialog.setMessage("Cannot connect to the server to get user information. Check your WiFi or Contact support@cardservice.example").setNeutralButton(
                "Close", null).show();
      } else {
        this.userInfo = userInfo;
        ConfigSettingsAsyncTask configSettingsAsyncTask = new ConfigSettingsAsyncTask(this);
        configSettingsAsyncTask.execute(userInfo.getConfigSettingsId());
      }
    }

  }

  @Override
  public void displaySearchConfigSettingsResult(ConfigSettings configSettings) {
    Intent i = new Intent(this, MainActivity.class);
    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    // commit() writes synchronously, so the values are stored before MainActivity starts and reads
    // them.
    prefs.edit().putLong("currentUserId", userInfo.getUserId()).commit();
    // With null settings the theme keys keep whatever values a previous login stored.
    if (configSettings != null) {
      prefs.edit().putString("mainLayoutTheme", configSettings.getCommaDelimitedConfigValues()).commit();
      prefs.edit().putString("linkTheme", configSettings.getLinkTheme()).commit();
    }
    prefs.edit().putLong("configSettingsId", userInfo.getConfigSettingsId()).commit();
    startActivity(i);
    // close this activity
    finish();
  }
}
