/*
 * Shows a full-window confirmation after a stamp is recorded. It puts a message and the current
 * reward from the intent extras into text views. It then either draws the stamp balance against
 * the card size on a progress bar or shows a reward image, depending on those two numbers. A tap
 * on the dialog area and a 30-second timer both do the same thing: open MainActivity and finish
 * this screen. The timer is posted on the handler field, which lets onDestroy drop it if the
 * screen closes first.
 */
package com.zenredex.amobile.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zenredex.amobile.R;

public class ShowMessageStampsWithProgressbarActivity extends Activity {
	private final Handler handler = new Handler();

	protected Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;

		Intent intent = getIntent();
		setContentView(R.layout.show_message_stamps_progressbar);
		setTitle("");
		// Both -1 values equal MATCH_PARENT, so the window fills the screen in width and height.
		getWindow().setLayout(-1, -1);
		TextView message = (TextView) findViewById(R.id.stamps_success_message);
		TextView reward = (TextView) findViewById(R.id.current_stamps_reward);
		message.setText(intent.getExtras().getString("stampSuccessMessage"));
		reward.setText(intent.getExtras().getString("currentStampReward"));
		setFinishOnTouchOutside(false);

		// The balance arrives as a long and is narrowed to int for the progress bar. The card type
		// is the bar's maximum, so a balance of 3 on a type-10 card fills 3/10 of the bar.
		int stampsBalance = (int) intent.getExtras().getLong("stampsBalance");
		int stampcardType = intent.getExtras().getInt("stampcardType");

		TextView stampsBalanceProgressbarLabel = (TextView) findViewById(R.id.stamps_balance_progressbar_label);
		TextView stampsTotalProgressbarLabel = (TextView) findViewById(R.id.stamps_total_progressbar_label);
		ProgressBar progressBar = (ProgressBar) findViewById(R.id.stampsProgressBar);
		ImageView rewardImage = (ImageView) findViewById(R.id.rewardsMessageImage);
		progressBar.setMax(stampcardType);
		progressBar.setProgress(stampsBalance);

		// A one-stamp card never shows the bar. A balance of 1 gives "Congratulations!" and the
		// champion image; any other balance keeps the thanks text.
		if (stampcardType == 1) {
			stampsBalanceProgressbarLabel.setText("Thanks for dropping by!");
			progressBar.setVisibility(View.GONE);
			if (stampsBalance == 1) {
				stampsBalanceProgressbarLabel.setText("Congratulations!");
				// The two-argument getDrawable that takes a theme exists only from API 21, so
				// older devices use the one-argument form.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.championcustomer, getApplicationContext().getTheme()));
				} else {
					rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.championcustomer));
				}
			} else
				progressBar.setVisibility(View.GONE);
		} else if (stampsBalance == stampcardType) {
			// The card is full, for example 10 of 10, so the bar is hidden, the champion image is
			// shown and the labels read "10/" and "10".
			progressBar.setVisibility(View.GONE);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.championcustomer, getApplicationContext().getTheme()));
			} else {
				rewardImage.setImageDrawable(getResources().getDrawable(R.drawable.championcustomer));
			}
			stampsBalanceProgressbarLabel.setText(stampsBalance + "/");
			stampsTotalProgressbarLabel.setText("" + stampcardType);
		} else {
			// The card is part filled, for example 3 of 10, so the bar stays, the labels read "3/"
			// and "10", and the reward image is removed from the layout.
			stampsBalanceProgressbarLabel.setText(stampsBalance + "/");
			stampsTotalProgressbarLabel.setText("" + stampcardType);
			rewardImage.setVisibility(View.GONE);
		}

		View dialogForScan = findViewById(R.id.stamps_success_dialog);
		dialogForScan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent mapIntent = new Intent(context, MainActivity.class);
					startActivity(mapIntent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Error 1111", Toast.LENGTH_LONG).show();
				}
			}
		});

		// After 30000 ms with no tap, the screen returns to MainActivity on its own.
		handler.postDelayed(new Runnable() {

			public void run() {
				try {
					Intent mapIntent = new Intent(context, MainActivity.class);
					startActivity(mapIntent);
					finish();
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "Error 1111", Toast.LENGTH_LONG).show();
				}
			}
		}, 30000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A screen closed by a tap starts no second MainActivity when the delay ends.
		handler.removeCallbacksAndMessages(null);
	}

}
