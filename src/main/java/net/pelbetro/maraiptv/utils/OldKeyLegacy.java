/*
 * Maps the raw scan code of a key event onto a standard Android KeyEvent key code through a single
 * switch, where each constant is one recognized scan code.
 */
package net.pelbetro.maraiptv.utils;

import android.util.Log;
import android.view.KeyEvent;

/**
 * keypress event Check Class
 */
public class OldKeyLegacy {

	/* Old Key Define */
	public static final int KEY_INFO = 0x0095;	
	public static final int KEY_CHANNEL_DOWN = 0x00b7;
	public static final int KEY_CHANNEL_UP = 0x00b8;

	public static final int KEY_RED_KEY = 0x00be;
	public static final int KEY_GREEN_KEY = 0x00bf;
	public static final int KEY_YELLOW_KEY = 0x00c0;
	public static final int KEY_BLUE_KEY = 0x00c1;
	public static final int KEY_EPG_KEY = 0x00c2;

	public static final int KEY_PREV = 0x019c;
	public static final int KEY_TEXT = 0x0184;
	
	/*
	 * Check Key Event and Convert Keypress Event
	 * @param KeyEvent 
	 */
	public static int convertNewKeyCode(KeyEvent event) {
		// The switch reads the scan code rather than getKeyCode(), so the result depends only on
		// the hardware code and not on any key code the system already assigned.
		int skey = event.getScanCode();
		// Stays 0, the value of KeyEvent.KEYCODE_UNKNOWN, when no case matches, so callers can
		// test for 0 to spot an unmapped key.
		int ckey = 0;
		switch (skey) {
		case KEY_INFO :
            ckey = KeyEvent.KEYCODE_INFO;
			break;
		case KEY_CHANNEL_DOWN :
            ckey = KeyEvent.KEYCODE_CHANNEL_DOWN;
			break;
		case KEY_CHANNEL_UP :
            ckey = KeyEvent.KEYCODE_CHANNEL_UP;
			break;

		case KEY_RED_KEY :
            ckey = KeyEvent.KEYCODE_PROG_RED;	
			break;
		case KEY_GREEN_KEY :
            ckey = KeyEvent.KEYCODE_PROG_GREEN;	
			break;
		case KEY_YELLOW_KEY :
            ckey = KeyEvent.KEYCODE_PROG_YELLOW;	
			break;
		case KEY_BLUE_KEY :
            ckey = KeyEvent.KEYCODE_PROG_BLUE;
			break;
		case KEY_EPG_KEY :
            ckey = KeyEvent.KEYCODE_GUIDE;
			break;
			
		case KEY_PREV :
            ckey = KeyEvent.KEYCODE_MEDIA_PREVIOUS;
			break;
		case KEY_TEXT :
            ckey = KeyEvent.KEYCODE_CAPTIONS;	
			break;
		default :
            // An unmapped scan code is only logged, and the method still returns 0 instead of
            // throwing.
            Log.w("OldKeyLegacy", "Unknown key event : " + skey);
			break;
		}

		return ckey;
	}
}
