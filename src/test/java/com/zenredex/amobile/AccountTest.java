package com.zenredex.amobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.Intent;

import com.zenredex.amobile.activity.LoginActivity;
import com.zenredex.amobile.activity.MainActivity;
import com.zenredex.amobile.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AccountTest extends AppTest {

	@Test
	public void registerThenLogInWithTheMailedPassword() {
		RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
		type(register, R.id.reg_email, "newuser@mail.example");
		register.findViewById(R.id.btnRegister).performClick();
		AlertDialog dialog = waitForDialog();
		assertEquals("Successful Registration!", dialogTitle(dialog));
		String password = server.mailedPassword("newuser@mail.example");
		assertNotNull(password);

		Intent next = login("newuser@mail.example", password);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(userId("newuser@mail.example"), prefs.getLong("currentUserId", 0));
	}

	@Test
	public void emptyEmailIsRequired() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		activity.findViewById(R.id.btnLogin).performClick();
		assertEquals("This field is required!", error(activity, R.id.email));
	}
}
