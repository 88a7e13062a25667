/*
 * Gives the parental lock setting a two-row single-choice list, with the hide label at row 0 and
 * the show label at row 1. The stored value is fetched from VideoReader.mChannelManager when the
 * view is created and replaced under parental_lock with the clicked row's index whenever it
 * differs. mOldOption is shared by the click listener and updateListView so the adapter's check
 * mark always follows the last saved value. A key listener keeps D-pad focus inside the list at
 * its edges, and LEFT gives focus to the activity's parental-lock menu button.
 */
package net.pelbetro.maraiptv.settings;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import java.util.ArrayList;

import net.pelbetro.maraiptv.CheckBoxListAdapter;
import net.pelbetro.maraiptv.R;
import net.pelbetro.maraiptv.VideoReader;

public class ParentalLockFragment extends Fragment {
    private static final String TAG = "ParentalLockFragment";
    private static final boolean LOGD = false;

    private View mView;
    private ListView mListView;
    private CheckBoxListAdapter mRadioListAdapter;
    /**
     * Holds the last saved value; clicks are compared with it so only a real change reaches the
     * channel manager.
     */
    private int mOldOption;
    private ArrayList<String> mList = new ArrayList<String>();

    public ParentalLockFragment() {
    }

    public int getOption() {
        return VideoReader.mChannelManager.getParentalLock();
    }

    public void setOption(int option) {
        VideoReader.mChannelManager.setPropertyData("parental_lock", String.valueOf(option));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.parental_lock, container, false);
        // Fetched before initLayout because the first updateListView call needs it to mark a row.
        mOldOption = getOption();

        // Emptied first since mList outlives the view; without this, a rebuilt view would show the
        // labels twice.
        mList.clear();
        mList.add(getString(R.string.setting_parentallock_hide));
        mList.add(getString(R.string.setting_parentallock_show));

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
        mListView = (ListView) mView.findViewById(R.id.id_settings_parentallock_list);

        mRadioListAdapter = new CheckBoxListAdapter(getActivity(), mList);
        mListView.setAdapter(mRadioListAdapter);

        updateListView();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking row 1, for example, stores "1" under parental_lock and then moves the
                // check mark to that row.
                if (mOldOption != position) {
                    setOption(position);
                    mOldOption = position;
                    updateListView();
                }
            }
        });

        // Keep focus inside the list at its edges; LEFT moves focus back to the menu button.
        mListView.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean ret = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        ret = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        // This key is not consumed (ret stays false); focus is moved by requesting
                        // it on the menu button directly.
                        Button btn = (Button) getActivity().findViewById(R.id.id_settings_parentallock);
                        btn.setBackgroundResource(R.drawable.btn_background_header_xml);
                        btn.requestFocus();
                        break;
                    case KeyEvent.KEYCODE_DPAD_UP:
                        // Consuming UP at row 0 keeps focus from leaving the list upward.
                        if (mListView.getSelectedItemPosition() == 0) ret = true;
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:

                        // With two rows the last index is 1, so DOWN is consumed only there.
                        if (mListView.getSelectedItemPosition() == mListView.getCount() - 1)
                            ret = true;
                        break;
                    default:
                        break;
                }
                return ret;
            }
        });
    }

    private void updateListView() {
        // Values of 2 or more have no row, so the adapter's marking is left unchanged.
        if (mOldOption < mList.size()) {
            mRadioListAdapter.setSelect(mOldOption);
            mRadioListAdapter.notifyDataSetChanged();
        }
    }
}
