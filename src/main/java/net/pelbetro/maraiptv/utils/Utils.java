/*
 * Wraps a vendor control API for key blocking and cursor mode, and adds static helpers for copying
 * a file, reading the board platform and encrypting or decrypting strings with a device-derived
 * salt. The API object is built once in the constructor; if that fails it stays null, and the
 * instance methods then do nothing beyond logging. The static helpers share no state with
 * instances and report failure through return values instead of exceptions.
 */
package net.pelbetro.maraiptv.utils;

import android.content.Context;
import android.innoapi.InnoControlApi;
import android.os.SystemProperties;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class Utils {

    private static final String TAG = "CursorUtils";

    public static int BOARD_PLATFORM_G3 = 1;
    public static int BOARD_PLATFORM_G4 = 2;
    public static int BOARD_PLATFORM_G5 = 3;

    private InnoControlApi mInnoControlApi = null;

    /* Class Instance */
    private Context mContext;

    /* Class Init */
    public Utils(Context c) {
        super();
        mContext = c;

        // NoClassDefFoundError is caught as well as Exception, so a runtime without this API class
        // leaves the field null instead of failing construction.
        try {
            mInnoControlApi = new InnoControlApi(mContext);
        } catch (Exception e) {
        } catch (NoClassDefFoundError e) {
        }
    }

    public void setEnableKey() {
        // setEnableKey and setDisableKey both pass mode 1; they differ only in that this one
        // supplies a list of key codes while setDisableKey passes null.
        List<Integer> keylist = new ArrayList<>();
        keylist.add(128);
        keylist.add(167);
        keylist.add(194);
        keylist.add(217);
        keylist.add(366);
        keylist.add(388);
        keylist.add(412);
        if (this.mInnoControlApi != null)
            this.mInnoControlApi.setKeyBlocking(1, keylist);
    }

    public void setAllEnableKey() {
        if (this.mInnoControlApi != null)
            this.mInnoControlApi.setKeyBlocking(0, null);
    }

    public void setDisableKey() {
        if (this.mInnoControlApi != null)
            this.mInnoControlApi.setKeyBlocking(1, null);
    }

    public void setCursorEnable(boolean enabled) {
        try {
            if (enabled) {
                if (this.mInnoControlApi != null) {
                    // Enabling selects mode 2 and disabling selects mode 0; any exception from the
                    // API is swallowed.
                    this.mInnoControlApi.setCursorMode(2);
                } else {
                    Log.d(TAG, " CursorEnable Null");
                }
            } else if (this.mInnoControlApi != null) {
                this.mInnoControlApi.setCursorMode(0);
            } else {
                Log.d(TAG, " CursorEnable Null");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns 0 on success, -1 if opening, transferring or syncing fails, and -2 to -6 when
     * closing a channel or stream, or setting permissions on the target, fails.
     */
    public static int copy(String src, String trg) {
        int rc = 0;
        File f_Src = new File(src);
        int rc2 = 0;
        FileInputStream fs = null;
        FileOutputStream fos = null;
        FileChannel fci = null;
        FileChannel fco = null;
        try {
            fs = new FileInputStream(f_Src);
            fos = new FileOutputStream(trg);
            fci = fs.getChannel();
            fco = fos.getChannel();
            fci.transferTo(0L, fci.size(), fco);

            fos.flush();
            // Flushing and syncing the descriptor before closing pushes the copied bytes to
            // storage, so the target is complete on disk when the method returns.
            fos.getFD().sync();
        } catch (Exception e) {
            e.printStackTrace();
            rc = -1;
        } finally {
            // Cleanup failures overwrite one another in order: if the output channel fails to
            // close (-2) and then the input stream fails too (-5), the method returns -5.
            if (fco != null) {
                try {
                    fco.close();
                } catch (IOException e) {
                    rc2 = -2;
                }
            }
            if (fci != null) {
                try {
                    fci.close();
                } catch (IOException e) {
                    rc2 = -3;
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    rc2 = -4;
                }
            }
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    rc2 = -5;
                }
            }
            try {
                File f_Trg = new File(trg);
                if (f_Trg != null) {
                    f_Trg.setReadable(true, true);
                    f_Trg.setWritable(true, true);
                }
            } catch (Exception e) {
                rc2 = -6;
            }
            // a cleanup error code takes precedence over any pending result or throwable
            if (rc2 < 0) {
                return rc2;
            }
        }
        return rc;
    }

    public static int getBoardPlatform() {
        int mBoardType = 0;

        String mStr = SystemProperties.get("ro.board.platform");

        // Returns 0 when the property is empty or matches none of the three names; lower-casing
        // makes the match case-insensitive, so "Hi3716" gives BOARD_PLATFORM_G4 (2).
        if(mStr != null && !"".equals(mStr)) {
            if (mStr.toLowerCase().equals("pnx8473")) {
                mBoardType = BOARD_PLATFORM_G3;
            } else if (mStr.toLowerCase().equals("hi3716")) {
                mBoardType = BOARD_PLATFORM_G4;
            } else if (mStr.toLowerCase().equals("bigfish")) {
                mBoardType = BOARD_PLATFORM_G5;
            }
        }

        return mBoardType;
    }

    public static String decrypt(String cstr, String tstr) {
        String dec = "";
        // The salt is tstr followed by the product and brand properties, each with a fixed
        // fallback when unset, so decryption needs the same tstr and the same property values that
        // were used to encrypt.
        String salt = tstr
                + SystemProperties.get("ro.build.product", "test")
                + SystemProperties.get("ro.product.brand", "1234567890");
        try {
            dec = SimpleCrypto.decrypt(salt, cstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the stack trace is printed and the empty string is returned.
        return dec;
    }

    public static String encrypt(String str, String tstr) {
        String dec = "";
        // Built the same way as in decrypt, so the two methods round-trip only with matching
        // salts, and a failure here also yields the empty string.
        String salt = tstr
                + SystemProperties.get("ro.build.product", "test")
                + SystemProperties.get("ro.product.brand", "1234567890");
        try {
            dec = SimpleCrypto.encrypt(salt, str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dec;
    }
}
