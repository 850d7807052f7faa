// Stand-in for the Easemob chat SDK's error codes, which no registry serves. The codes the app
// tells apart (AccountRegisterActivity, MerchantDetailActivity): -1001 network, -1015 user exists,
// -1021 no permission, -1025 illegal user name; the others are this stand-in's own.
package com.easemob;

public class EMError {

	public static final int NETWORK_ERROR = -1001;

	public static final int INVALID_PASSWORD_USERNAME = -1005;

	public static final int USER_ALREADY_EXISTS = -1015;

	public static final int NO_PERMISSION = -1021;

	public static final int ILLEGAL_USER_NAME = -1025;

	public static final int NOT_LOGGED_IN = -1030;
}
