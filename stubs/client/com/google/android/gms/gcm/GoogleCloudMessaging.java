// Stands in for the push-message service (Google Cloud Messaging), which is not rebuilt: own code, only what the
// app calls. A push is delivered as the intent GCM's receiver would hand GCMIntentService (extras "message_type",
// "Content").
package com.google.android.gms.gcm;

import java.io.IOException;
import java.util.Arrays;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class GoogleCloudMessaging {
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context;
	}

	public static GoogleCloudMessaging getInstance(Context context) {
		return new GoogleCloudMessaging(context);
	}

	/** The delivered intent's "message_type"; a plain message carries none. */
	public String getMessageType(Intent intent) {
		String type = intent.getStringExtra("message_type");
		return type != null ? type : MESSAGE_TYPE_MESSAGE;
	}

	/** A registration id made locally, the same for this app and these senders each time. */
	public String register(String... senderIds) throws IOException {
		// The real GCM client asks Google's servers for the registration id and can fail with
		// IOException; this one never goes to the network.
		return UUID.nameUUIDFromBytes((context.getPackageName() + Arrays.toString(senderIds)).getBytes("UTF-8")).toString();
	}
}
