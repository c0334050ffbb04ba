// Stand-in for the Facebook SDK's session state, a sign-in service that is not rebuilt here.
package com.facebook;

public enum SessionState {
}
