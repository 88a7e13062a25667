/*
 * Stand-in for the box vendor's control API (android.innoapi), which exists only in the
 * Pelbetro box's firmware. Only the members this app calls are here. It is part of the box
 * licence check, so it always refuses: setVerify() never returns the licensed code. The key
 * blocking and cursor mode it is given are kept, as the box keeps its key and cursor state.
 */
package android.innoapi;

import android.content.Context;

import java.util.List;

public class InnoControlApi {
    private static int sKeyBlocking;
    private static List<Integer> sKeyList;
    private static int sCursorMode;

    public InnoControlApi(Context context) {
    }

    /** Off the box there is no licence: no verify code is ever given. */
    public int setVerify() {
        return 0;
    }

    public void setKeyBlocking(int mode, List<Integer> keys) {
        sKeyBlocking = mode;
        sKeyList = keys;
    }

    public void setCursorMode(int mode) {
        sCursorMode = mode;
    }
}
