/*
 * Handles incoming Firebase push messages. A message with a data payload immediately opens
 * OrderListActivity for the user stored in shared preferences. Every message then posts a
 * notification whose tap and its single action open that same screen. When the "data" text
 * contains "order" in any letter case, the service also plays the default notification sound, uses
 * the text as the notification body and reads it aloud. The TextToSpeech engine is kept in a field
 * so that the next message or onDestroy can shut it down.
 */
package com.zenredex.amobile.activity;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Build;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zenredex.amobile.R;

import java.util.Locale;

public class ActivityLogFirebaseMessagingService extends
		FirebaseMessagingService {

	protected Context context;
	/**
	 * Holds the engine created by the most recent textToSpeak call. It is replaced on each call
	 * and shut down in onDestroy.
	 */
	TextToSpeech tts;

	@Override
	public void onMessageReceived(RemoteMessage message) {
		context = this;
		String messageText = "";
		// With no data payload, messageText stays "". get("data") returns null when that key is
		// absent, which is why the check below tests for null.
		if (message.getData().size() > 0) {
			messageText = message.getData().get("data");
			Intent intent = new Intent(context, OrderListActivity.class);
			SharedPreferences prefs = this.getSharedPreferences(
					"com.zenredex.amobile", Context.MODE_PRIVATE);
			// If no user has been stored, the defaults are 0 and "".
			long currentUserId = prefs.getLong("currentUserId", 0);

			String currentUserEmail = prefs.getString("currentUserEmail", "");

			intent.putExtra("currentUserId", currentUserId);
			intent.putExtra("currentUserEmail", currentUserEmail);

			// A service has no activity task, so NEW_TASK is required for startActivity.
			// CLEAR_TASK replaces whatever task the app already had.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
		}

		// This intent is built for every message, with or without a payload, and only backs the
		// notification below.
		Intent intent = new Intent(context, OrderListActivity.class);
		SharedPreferences prefs = this.getSharedPreferences("com.zenredex.amobile",
				Context.MODE_PRIVATE);
		long currentUserId = prefs.getLong("currentUserId", 0);

		String currentUserEmail = prefs.getString("currentUserEmail", "");

		intent.putExtra("currentUserId", currentUserId);
		intent.putExtra("currentUserEmail", currentUserEmail);

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);

		// FLAG_UPDATE_CURRENT updates the extras of an existing PendingIntent with request code
		// 58, so a tap always carries the latest stored user id and email.
		PendingIntent pIntent = PendingIntent.getActivity(context, 58, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);

		// build notification
		// the addAction re-uses the same intent
		String contentTitle = "Reward Redeem";
		String contentText = "Notification";
		// Example: data "New order 12" lowercases to contain "order", so the title becomes "New
		// Order!", the body is "New order 12" and the speech is "You have a new order! New order
		// 12".
		if (messageText != null && messageText.toLowerCase().contains("order")) {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Ringtone r = RingtoneManager.getRingtone(getApplicationContext(),
					notification);
			r.play();

			contentTitle = "New Order!";
			contentText = messageText;
			String speechText = "You have a new order! " + messageText;

			textToSpeak(speechText);
		}

		String CHANNEL_ID = "defaultChannel";
		NotificationCompat.Builder builder = new NotificationCompat.Builder(
				this, CHANNEL_ID).setSmallIcon(R.drawable.relayfy_logo)
				.setContentTitle(contentTitle).setContentText(contentText)
				.setAutoCancel(true).setContentIntent(pIntent)
				.setPriority(NotificationCompat.PRIORITY_DEFAULT)
				.addAction(R.drawable.list,
						getString(R.string.show_new_messages), pIntent);

		// Android O and later require a channel before posting. Creating it again with the same id
		// on later messages leaves the existing channel in place.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Create channel
			NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
					"channel name", NotificationManager.IMPORTANCE_DEFAULT);
			channel.setDescription("channel description");
			NotificationManager notificationManager = getSystemService(NotificationManager.class);
			notificationManager.createNotificationChannel(channel);
		}

		// pass notification to notification manager
		NotificationManagerCompat notificationManager = NotificationManagerCompat
				.from(this);
		// Because the id is fixed, each new notification replaces the previous one rather than
		// stacking.
		notificationManager.notify(5961, builder.build());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (tts != null) tts.shutdown();
	}

	@Override
	public void onNewToken(String s) {
		super.onNewToken(s);
	}

	private void sendRegistrationToServer(String token) {

	}

	/**
	 * TextToSpeech initializes asynchronously, so speaking happens inside onInit. That is why the
	 * text is final and captured by the listener. QUEUE_FLUSH drops anything still queued from an
	 * earlier message.
	 */
	private void textToSpeak(final String text) {
		ToneGenerator toneGen = new ToneGenerator(AudioManager.STREAM_MUSIC,
				100);
		// Speech is only attempted on API 17 (JELLY_BEAN_MR1) and above. Older devices get no
		// speech.
		final boolean deviceHasTextToSpeech = android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
		if (deviceHasTextToSpeech) {
			// The engine of an earlier message is released before a new one is bound.
			if (tts != null) tts.shutdown();
			tts = new TextToSpeech(getApplicationContext(),
					new TextToSpeech.OnInitListener() {
						@Override
						public void onInit(int status) {
							if (status == TextToSpeech.SUCCESS) {
								// Missing or unsupported US English data only logs an error, and
								// nothing is spoken.
								int setLangResult = tts.setLanguage(Locale.US);
								if (setLangResult == TextToSpeech.LANG_MISSING_DATA
										|| setLangResult == TextToSpeech.LANG_NOT_SUPPORTED)
									Log.e("error",
											"This language is not supported");
								else
									tts.speak(text, TextToSpeech.QUEUE_FLUSH,
											null);
							} else
								Log.e("error", "Initialization Failed!");
						}
					});
		}
		// The tone generator is stopped and released before the method returns.
		toneGen.stopTone();
		toneGen.release();
	}

}
