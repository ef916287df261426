package com.zalletix.bayoublufftennisclub;

/**
 * Constants shared across the app for GCM registration and message broadcasting.
 */
public interface Config {
	
	// used to share GCM regid with application server - using craftcms instead
	static final String YOUR_SERVER_URL =  "http://server.example";
	
	// Google project id
	static final String GOOGLE_SENDER_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Tag used on log messages.
     */
    static final String TAG = "BayouBluff GCM";		
	
	/**
	 * The action name and extra key must match between the sender and the receiver of the message.
	 */
	static final String DISPLAY_MESSAGE_ACTION =
			"com.zalletix.bayoubluff.DISPLAY_MESSAGE";
	
	static final String EXTRA_MESSAGE = "message";

}
