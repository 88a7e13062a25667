/*
 * Runs a PIN-change screen with three entry fields (old, new, confirm) and OK and Cancel buttons,
 * all wired up in initLayout once the layout is inflated. One TextWatcher moves focus to the next
 * field when the focused field reaches four characters; the confirm field hands focus to OK. OK
 * checks the old entry against the PIN held by VideoReader.mChannelManager or a fixed master
 * string, counts wrong attempts, and stores the new PIN on success; every outcome then clears all
 * three fields. D-pad listeners keep focus inside the form, and LEFT from an empty field or from
 * OK returns focus to the header button id_settings_pincode.
 */
package net.pelbetro.maraiptv.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import net.pelbetro.maraiptv.CommonPopupDialog;
import net.pelbetro.maraiptv.R;
import net.pelbetro.maraiptv.VideoReader;

public class PinCodeFragment extends Fragment implements TextWatcher,
        CommonPopupDialog.DialogCallBack {

    private static final String TAG = "PinCodeFragment";
    private static final boolean LOGD = false;

    private Button mbtOk;
    private Button mbtCancel;

    private EditText metOldPasswd;
    private EditText metNewPasswd;
    private EditText metNewContirmPasswd;

    private View mView;

    private CommonPopupDialog mCommonPopupDialog;

    /**
     * Counts consecutive wrong old-PIN entries. It goes back to 0 when the third failure shows the
     * dialog and after a successful change; Cancel leaves it unchanged.
     */
    private int mFailCnt = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters. mView must be
        // assigned before initLayout runs, because every findViewById there goes through it.
        mView = inflater.inflate(R.layout.pin_code, container, false);
        initLayout();
        return mView;
    }

    private void initLayout() {
        metOldPasswd = (EditText) mView.findViewById(R.id.id_setting_pin_old);
        metNewPasswd = (EditText) mView.findViewById(R.id.id_setting_pin_new);
        metNewContirmPasswd = (EditText) mView.findViewById(R.id.id_setting_pin_confirm);
        mbtOk = (Button) mView.findViewById(R.id.id_pin_ok);
        mbtCancel = (Button) mView.findViewById(R.id.id_pin_cancel);
        // The same watcher serves all three fields; afterTextChanged tells them apart by which one
        // has focus.
        metOldPasswd.addTextChangedListener(this);
        metNewPasswd.addTextChangedListener(this);
        metNewContirmPasswd.addTextChangedListener(this);
        mbtOk.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The stored PIN may be null; the equals checks below then fail for it, and only
                // the master string can pass the old-PIN test.
                String pass = getPinCode();
                final String master = "7962";
                String oldStr = metOldPasswd.getText().toString();
                String newStr1 = metNewPasswd.getText().toString();
                String newStr2 = metNewContirmPasswd.getText().toString();
                Log.d(TAG, "pass set: " + (pass != null) + " newStr1 length: " + newStr1.length());
                // All three entries need at least four characters; otherwise the same fail1 toast
                // used for a wrong old PIN is shown and nothing is stored.
                if (oldStr.length() >= 4 && newStr1.length() >= 4 && newStr2.length() >= 4) {
                    // Fails only when the old entry matches neither the stored PIN nor the master
                    // string.
                    if (!oldStr.equals(pass) && !oldStr.equals(master)) {
                        mFailCnt++;
                        // Example: three wrong old entries in a row give counts 1 and 2, each with
                        // a toast, then 3, which shows the error dialog and resets the count to 0.
                        if (mFailCnt == 3) {
                            String title = getString(R.string.settings_password_error_dialog_title);
                            String msg = getString(R.string.settings_password_error_dialog_msg);
                            mCommonPopupDialog = new CommonPopupDialog(
                                    getActivity(), title, msg,
                                    CommonPopupDialog.DIALOG_BTN_OK, PinCodeFragment.this);
                            mCommonPopupDialog.show();
                            mFailCnt = 0;
                        } else {
                            Toast.makeText(getActivity(),
                                    R.string.settings_passwd_fail1, Toast.LENGTH_SHORT).show();
                            metOldPasswd.requestFocus(); // goto current ui.
                        }
                    } else {
                        // Rejects a new PIN equal to the old entry before the confirmation is
                        // compared.
                        if (oldStr.equals(newStr1)) {
                            Toast.makeText(getActivity(),
                                    R.string.settings_passwd_fail2, Toast.LENGTH_SHORT).show();
                            metOldPasswd.requestFocus(); // goto current ui.
                        } else {
                            // Saves only when both new entries match exactly, and then clears the
                            // failure count.
                            if (newStr1.equals(newStr2)) {
                                setPinCode(newStr1);
                                Toast.makeText(getActivity(),
                                        R.string.settings_passwd_success, Toast.LENGTH_SHORT)
                                        .show();
                                mFailCnt = 0;
                            } else {
                                Toast.makeText(getActivity(),
                                        R.string.settings_passwd_fail3, Toast.LENGTH_SHORT).show();
                                metOldPasswd.requestFocus(); // goto current ui.
                            }
                        }
                    }
                } else {
                    Toast.makeText(getActivity(),
                            R.string.settings_passwd_fail1, Toast.LENGTH_SHORT).show();
                    metOldPasswd.requestFocus(); // goto current ui.
                }
                // Runs on every branch, success included. Clearing fires afterTextChanged with an
                // empty string; its length is not 4, so focus does not move.
                metOldPasswd.setText("");
                metNewPasswd.setText("");
                metNewContirmPasswd.setText("");
            }
        });
        // A return of true consumes the key. DOWN is swallowed so focus cannot leave the form
        // downward; RIGHT and UP fall through to normal focus search. LEFT restyles the header
        // button and moves focus to it on key-down, and both its down and up events are consumed.
        mbtOk.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            Button button = (Button) getActivity().findViewById(
                                R.id.id_settings_pincode);
                            button.setBackgroundResource(
                                    R.drawable.btn_background_header_xml);
                            button.requestFocus();
                        }
                        break;
                    default:
                        return false;
                }
                return true;
            };

        });
        // Clears the entries and puts focus back on the old-PIN field without checking anything.
        mbtCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                metOldPasswd.setText("");
                metNewPasswd.setText("");
                metNewContirmPasswd.setText("");
                metOldPasswd.requestFocus(); // goto current ui.
            }
        });
        // RIGHT and DOWN are consumed so focus cannot leave the form from Cancel; other keys get
        // default handling.
        mbtCancel.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return true;
                    default:
                        return false;
                }
            };

        });
        // LEFT on key-down from an empty field jumps to the header button; with text, a cursor
        // past position 0 lets the EditText move the cursor, while at position 0 the key is
        // consumed and focus stays. Example: "12" with the cursor at 2 returns false and the
        // cursor moves to 1. UP is consumed because this is the top field. RIGHT passes only on
        // key-down with text present and the cursor at 4 or less. Key-up events for LEFT and RIGHT
        // are always consumed.
        metOldPasswd.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (metOldPasswd.getText().toString().length() == 0) {
                                Button button = (Button) getActivity().findViewById(
                                        R.id.id_settings_pincode);
                                button.setBackgroundResource(
                                        R.drawable.btn_background_header_xml);
                                button.requestFocus();
                            } else {
                                if (metOldPasswd.getSelectionStart() > 0)
                                    return false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return true;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN
                                && metOldPasswd.getText().toString().length() != 0
                                && metOldPasswd.getSelectionStart() <= 4)
                            return false;
                        break;
                    default:
                        return false;
                }
                return true;
            };
        });
        // Same rules as the old-PIN field, except UP also passes through, so focus can move back
        // up to the old field.
        metNewPasswd.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (metNewPasswd.getText().toString().length() == 0) {
                                Button button = (Button) getActivity().findViewById(
                                        R.id.id_settings_pincode);
                                button.setBackgroundResource(
                                        R.drawable.btn_background_header_xml);
                                button.requestFocus();
                            } else {
                                if (metNewPasswd.getSelectionStart() > 0)
                                    return false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                    case KeyEvent.KEYCODE_DPAD_UP:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN
                                && metNewPasswd.getText().toString().length() != 0
                                && metNewPasswd.getSelectionStart() <= 4)
                            return false;
                        break;
                    default:
                        return false;
                }
                return true;
            };
        });
        // Same rules as the new-PIN field: UP and DOWN use normal focus search, and LEFT and RIGHT
        // depend on the text and the cursor.
        metNewContirmPasswd.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN) {
                            if (metNewContirmPasswd.getText().toString().length() == 0) {
                                Button button = (Button) getActivity().findViewById(
                                        R.id.id_settings_pincode);
                                button.setBackgroundResource(
                                        R.drawable.btn_background_header_xml);
                                button.requestFocus();
                            } else {
                                if (metNewContirmPasswd.getSelectionStart() > 0)
                                    return false;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        return false;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.getAction() == KeyEvent.ACTION_DOWN
                                && metNewContirmPasswd.getText().toString().length() != 0
                                && metNewContirmPasswd.getSelectionStart() <= 4)
                            return false;
                        break;
                    default:
                        return false;
                }
                return true;
            };
        });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The Editable does not say which field it came from, so focus decides. The check is for
     * exactly four characters: typing "1234" in the old field moves focus to the new field, and a
     * fifth character does not move it again.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (metOldPasswd.hasFocus()) {
            String str = s.toString();
            if (str.length() == 4) {
                metNewPasswd.requestFocus();
            }
        } else if (metNewPasswd.hasFocus()) {
            String str = s.toString();
            if (str.length() == 4) {
                metNewContirmPasswd.requestFocus();
            }
        } else if (metNewContirmPasswd.hasFocus()) {
            String str = s.toString();
            if (str.length() == 4) {
                mbtOk.requestFocus();
            }
        }
    }

    /**
     * Implements DialogCallBack for the CommonPopupDialog built on the third failure; it returns
     * focus to the old-PIN field.
     */
    @Override
    public void requestFocus() {
        metOldPasswd.requestFocus();
    }

    @Override
    public void requestSelect(int button) {
    }

    @Override
    public void requestSelect(boolean bOk) {
    }

    /**
     * Reads through the static channel manager shared across the app; the OK handler copes with a
     * null result.
     */
    private String getPinCode() {
        return VideoReader.mChannelManager.getPinCode();
    }

    /**
     * Writes the new PIN through the same static manager that getPinCode reads.
     */
    private void setPinCode(String pincode) {
        VideoReader.mChannelManager.setPinCode(pincode);
    }
}
