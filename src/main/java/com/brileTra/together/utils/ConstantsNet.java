/*
 * Picks the service base URL once, at class load, from the debug flag in Constants.
 */
package com.brileTra.together.utils;

public class ConstantsNet {
	public static String BASE_URL = "http://service.example/";

	static {
		// The static block overwrites the field initializer: debug builds get the staging host,
		// and all others keep the service host.
		if (Constants.EXTERNAL_ISDEBUG) {
			BASE_URL = "http://staging.example/";
		} else {
			BASE_URL = "http://service.example/";
		}
	}
}
