// Stand-in for Getui's push cloud, which the app's server calls to push to a device: here it hands the message straight
// to the SDK stand-in in this process (PushManager), which delivers it to the device's bound alias.
package com.igexin.sdk;

import java.nio.charset.StandardCharsets;

public final class GetuiCloud {

	private GetuiCloud() {
	}

	/** Pushes a transparent message to the device bound to the alias; false when none is bound or push is off. */
	public static boolean pushToAlias(String alias, String payload) {
		return PushManager.getInstance().deliver(alias, payload.getBytes(StandardCharsets.UTF_8));
	}
}
