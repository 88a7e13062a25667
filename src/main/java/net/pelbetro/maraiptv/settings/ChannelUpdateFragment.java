/*
 * Presents a three-row single-choice list for the channel update mode and a button that forces an
 * immediate channel update. The list works like the other settings fragments: the row position is
 * the value read from and written to VideoReader.mChannelManager under update_mode, so 0 is auto,
 * 1 manual and 2 no update. The forced-update button opens an UpdatePopupDialog and starts the
 * update; when that dialog is dismissed, a wait layout is shown with key blocking on, a
 * channel-info update broadcast is sent, and three seconds later mWaitDialogHandler hides the
 * layout and turns key blocking off.
 */
package net.pelbetro.maraiptv.settings;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.innoapi.InnoControlApi;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import net.pelbetro.maraiptv.CheckBoxListAdapter;
import net.pelbetro.maraiptv.R;
import net.pelbetro.maraiptv.UpdatePopupDialog;
import net.pelbetro.maraiptv.VideoReader;

public class ChannelUpdateFragment extends Fragment {
    private static final String TAG = "ChannelUpdateFragment";
    private static final boolean LOGD = false;
    private static final int WHAT_WAIT_DIALOG_SHOW = 200;
    private static final int WHAT_WAIT_DIALOG_HIDE = 201;
    private static final int WHAT_NOTIFY_CHINFO_UPDATED = 100;
    private View mView;
    private ListView mListView;
    private CheckBoxListAdapter mRadioListAdapter;
    private UpdatePopupDialog mUpdatePopupDialog;
    private Button mForcedUpdateButton;
    private int mOldOption;
    private LinearLayout mWaitingLayout;
    private ArrayList<String> mList = new ArrayList<String>();
    /**
     * Created with the no-argument Handler constructor, so it is bound to the looper of the thread
     * that constructs the fragment and runs its view changes there; it uses mView and
     * mWaitingLayout, which exist only after onCreateView.
     */
    private final Handler mWaitDialogHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (msg.what == WHAT_WAIT_DIALOG_SHOW) {
                mWaitingLayout.setVisibility(View.VISIBLE);
                InnoControlApi controlApi = new InnoControlApi(mView.getContext());
                // The 1 passed here is undone by the 0 passed on HIDE, so keys stay blocked until
                // the delayed HIDE message is handled.
                controlApi.setKeyBlocking(1, null);
            }
            else if (msg.what == WHAT_WAIT_DIALOG_HIDE) {
                mWaitingLayout.setVisibility(View.GONE);
                InnoControlApi controlApi = new InnoControlApi(mView.getContext());
                controlApi.setKeyBlocking(0, null);
            }
        }
    };
    public ChannelUpdateFragment() {
    }

    public int getOption() {
        return VideoReader.mChannelManager.getChannelUpdateMode();
    }

    public void setOption(int option) {
        VideoReader.mChannelManager.setPropertyData("update_mode", String.valueOf(option));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.channel_update, container, false);
        // Read before initLayout so the first updateListView call marks the stored mode.
        mOldOption = getOption();

        // Cleared because mList survives when the view is created again; without this the rows
        // would repeat.
        mList.clear();
        mList.add(getString(R.string.setting_update_auto));
        mList.add(getString(R.string.setting_update_manual));
        mList.add(getString(R.string.setting_update_no));

        initLayout();

        return mView;
    }

    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    private void initLayout() {
        mListView = (ListView) mView.findViewById(R.id.id_settings_update_list);
        mForcedUpdateButton = (Button) mView.findViewById(R.id.id_forced_update);
        // Each time the view is built, the button starts shown and the wait layout hidden.
        mForcedUpdateButton.setVisibility(View.VISIBLE);
        mWaitingLayout = (LinearLayout) mView.findViewById(R.id.WaitingLayout);
        mWaitingLayout.setVisibility(View.GONE);

        mRadioListAdapter = new CheckBoxListAdapter(getActivity(), mList);
        mListView.setAdapter(mRadioListAdapter);

        updateListView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position equals the stored mode; clicking row 2, for example, writes "2" under
                // update_mode, while clicking the checked row again writes nothing.
                if (mOldOption != position) {
                    setOption(position);
                    mOldOption = position;
                    updateListView();
                }
            }
        });

        // Keep focus inside the list at its top; LEFT moves focus back to the menu button.
        mListView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        // RIGHT is always consumed, so focus cannot leave the list that way.
                        ret = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        Button btn = (Button) getActivity().findViewById(R.id.id_settings_update);
                        btn.setBackgroundResource(R.drawable.btn_background_header_xml);
                        btn.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Only the top edge is held here; DOWN has no case, so on every row it
                        // falls to the ListView's own handling.
                        if (mListView.getSelectedItemPosition() == 0) ret = true;
                        break;
                    default:
                        break;
                }
                return ret;
            }
        });

        mForcedUpdateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                // A new dialog is built only when none exists or the previous one is no longer
                // showing, so repeated clicks while it is open do nothing.
                if (mUpdatePopupDialog == null || !mUpdatePopupDialog.isShowing()) {
                    mUpdatePopupDialog = new UpdatePopupDialog(mView.getContext(),
                            getString(R.string.ch_update), getString(R.string.channel_update),
                            VideoReader.mChannelManager, false);

                    // Not cancelable, so the Back key does not dismiss it.
                    mUpdatePopupDialog.setCancelable(false);
                    mUpdatePopupDialog.show();

                    mUpdatePopupDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                        @Override
                        public void onShow(DialogInterface arg0) {
                        }

                    });

                    mUpdatePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                        @Override
                        public void onDismiss(DialogInterface arg0) {
                            // Show a key-blocking wait screen while the channel list is reloaded
                            mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_SHOW);
                            mView.getContext()
                                    .sendBroadcast(
                                            new Intent(VideoReader.BROADCAST_MSG_UPDATE_CHINFO));
                            // The wait layout stays up for a fixed 3000 ms after the broadcast,
                            // not until any reply to it.
                            mWaitDialogHandler.sendEmptyMessageDelayed(WHAT_WAIT_DIALOG_HIDE, 3000);
                        }

                    });
                    // Started last, once the dismiss listener that runs the wait sequence is
                    // attached.
                    mUpdatePopupDialog.startUpdate();
                }
            }
        });
    }

    private void updateListView() {
        // Stored modes of 3 or more have no row, so the adapter's marking is left unchanged for
        // them.
        if (mOldOption < mList.size()) {
            mRadioListAdapter.setSelect(mOldOption);
            mRadioListAdapter.notifyDataSetChanged();
        }
    }
}
