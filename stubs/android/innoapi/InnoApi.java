/*
 * Stand-in for the box vendor's system API (android.innoapi), which exists only in the
 * Pelbetro box's firmware. Only the members this app calls are here. It is part of the box
 * licence check, so it always refuses: off the box there is no buyer code.
 */
package android.innoapi;

public class InnoApi {
    private static InnoApi sInstance;

    public static InnoApi getInstance() {
        if (sInstance == null) {
            sInstance = new InnoApi();
        }
        return sInstance;
    }

    public String getBuyerCode() {
        return "";
    }
}
