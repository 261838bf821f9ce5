/*
 * Holds shared limits (64-character titles, 8 messages per page) and two member status strings.
 */
package net.quaralio.android.app.utils;

public class Constants {
	public final static int MESSAGE_TITLE_MAX_LENGTH = 64;
	public final static int API_NUMBER_OF_MESSAGES_PER_PAGE = 8;
	public final static String MEMBER_STATUS_REGISTERED = "registered";
	public final static String MEMBER_STATUS_INVITED_ONLY = "invited_only";	
}
