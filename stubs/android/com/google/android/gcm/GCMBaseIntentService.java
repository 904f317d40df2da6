/*
 * Working replacement for Google's GCM client library, which can't be had here: an IntentService
 * that hands the push service's intents to the app's callbacks.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {
	private static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	protected GCMBaseIntentService(String senderId) {
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		if (ACTION_REGISTRATION.equals(intent.getAction())) {
			String error = intent.getStringExtra("error");
			String unregistered = intent.getStringExtra("unregistered");
			// Errors reach onError directly; the real library first retries SERVICE_NOT_AVAILABLE.
			if (error != null) onError(context, error);
			else if (unregistered != null) onUnregistered(context, unregistered);
			else onRegistered(context, intent.getStringExtra("registration_id"));
		} else if (ACTION_RECEIVE.equals(intent.getAction())) {
			// Deleted-messages notices reach onMessage too, not onDeletedMessages as in the real
			// library.
			onMessage(context, intent);
		}
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);
}
