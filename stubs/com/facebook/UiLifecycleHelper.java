// Stand-in for the Facebook SDK's lifecycle helper, a sign-in and sharing service that is not
// rebuilt here: no session is ever opened; it matches share results to the dialog calls it tracks.
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

import java.util.ArrayList;
import java.util.List;

public class UiLifecycleHelper {
	private final List<FacebookDialog.PendingCall> pendingCalls = new ArrayList<FacebookDialog.PendingCall>();

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void trackPendingDialogCall(FacebookDialog.PendingCall pendingCall) {
		pendingCalls.add(pendingCall);
	}

	/** Reports the result of a tracked call: complete when the Facebook app answered RESULT_OK. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, FacebookDialog.Callback callback) {
		for (FacebookDialog.PendingCall call : pendingCalls) {
			if (call.getRequestCode() == requestCode) {
				pendingCalls.remove(call);
				Bundle extras = data != null && data.getExtras() != null ? data.getExtras() : new Bundle();
				if (resultCode == Activity.RESULT_OK) {
					callback.onComplete(call, extras);
				} else {
					callback.onError(call, new Exception("share not completed"), extras);
				}
				return;
			}
		}
	}
}
