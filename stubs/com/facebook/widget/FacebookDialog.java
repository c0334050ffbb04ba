// Stand-in for the Facebook SDK's share dialog, a sharing service that is not rebuilt here:
// present() hands the action to the Facebook app as an intent started for a result.
package com.facebook.widget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.OpenGraphAction;

import java.util.Map;

/**
 * Builds an intent for the Facebook app's package that carries the action's properties as nested
 * Bundles, with every value that is not a graph object stored as its string form. present() starts
 * that intent for a result under one fixed request code and returns a PendingCall holding that
 * code.
 */
public class FacebookDialog {
	public static final String ACTION_SHARE = "com.facebook.platform.PLATFORM_ACTIVITY";
	private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
	public static final String EXTRA_ACTION = "action";
	private static final String EXTRA_ACTION_TYPE = "action_type";
	private static final String EXTRA_PREVIEW_PROPERTY_NAME = "preview_property_name";
	public static final String EXTRA_DID_COMPLETE = "did_complete";
	private static final int REQUEST_CODE = 0xfb;

	private final Activity activity;
	private final Intent intent;

	private FacebookDialog(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public PendingCall present() {
		activity.startActivityForResult(intent, REQUEST_CODE);
		return new PendingCall(REQUEST_CODE);
	}

	public static boolean getNativeDialogDidComplete(Bundle result) {
		return result.getBoolean(EXTRA_DID_COMPLETE, false);
	}

	private static Bundle toBundle(GraphObject object) {
		Bundle bundle = new Bundle();
		for (Map.Entry<String, Object> property : object.asMap().entrySet()) {
			Object value = property.getValue();
			if (value instanceof GraphObject) {
				bundle.putBundle(property.getKey(), toBundle((GraphObject) value));
			} else {
				bundle.putString(property.getKey(), String.valueOf(value));
			}
		}
		return bundle;
	}

	public interface Callback {
		void onError(PendingCall pendingCall, Exception error, Bundle data);

		void onComplete(PendingCall pendingCall, Bundle data);
	}

	public static class PendingCall {
		private final int requestCode;

		PendingCall(int requestCode) {
			this.requestCode = requestCode;
		}

		public int getRequestCode() {
			return requestCode;
		}
	}

	public static class OpenGraphActionDialogBuilder {
		private final Activity activity;
		private final Intent intent;

		public OpenGraphActionDialogBuilder(Activity activity, OpenGraphAction action, String actionType,
				String previewPropertyName) {
			this.activity = activity;
			this.intent = new Intent(ACTION_SHARE).setPackage(FACEBOOK_PACKAGE)
					.putExtra(EXTRA_ACTION, toBundle(action))
					.putExtra(EXTRA_ACTION_TYPE, actionType)
					.putExtra(EXTRA_PREVIEW_PROPERTY_NAME, previewPropertyName);
		}

		public FacebookDialog build() {
			return new FacebookDialog(activity, intent);
		}
	}
}
