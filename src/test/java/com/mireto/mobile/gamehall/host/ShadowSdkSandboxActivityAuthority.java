package com.mireto.mobile.gamehall.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host set-up: on SDK 35 LocalActivityManager fails in ActivityThread's sdk-sandbox check; no intent is a sandbox one here. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Replaces the real static method. It is always false, so every activity intent takes the
	 * ordinary path rather than the sandbox one.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
