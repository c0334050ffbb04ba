// Stand-in for the Facebook SDK's session, a sign-in service that is not rebuilt here: only the
// callback type that Play hands to UiLifecycleHelper.
package com.facebook;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}
}
