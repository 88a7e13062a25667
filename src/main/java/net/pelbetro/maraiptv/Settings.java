/*
 * An activity that shows a settings screen. One side holds a column of menu buttons inside a
 * scroll view, and the other holds a fragment area with the panel for the chosen entry. Clicking a
 * button records its view id in mSelectFragmentID and swaps in a fresh fragment through
 * fragmentReplace and getFragment. getFragment also caches that panel's current option index.
 * Pressing D-pad right while the menu has focus moves focus into the panel's list at that cached
 * index. onResume always opens the loading-bar panel, and onPause finishes the activity once a
 * panel has been selected.
 */
package net.pelbetro.maraiptv;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import net.pelbetro.maraiptv.settings.AutoRunFragment;
import net.pelbetro.maraiptv.settings.ChannelUpdateFragment;
import net.pelbetro.maraiptv.settings.LoadingBarFragment;
import net.pelbetro.maraiptv.settings.ParentalLockFragment;
import net.pelbetro.maraiptv.settings.PinCodeFragment;

public class Settings extends Activity implements View.OnClickListener{
    private static final boolean LOGD = false;
    private static final String TAG = "Settings";

    public static final int KEY_POWER = 116;
    public static final int KEY_HOME = 102;
    public static final int KEY_VOLUME_DOWN = 114;
    public static final int KEY_VOLUME_UP = 115;
    public static final int KEY_CHANNEL_UP = 184;
    public static final int KEY_CHANNEL_DOWN = 183;

    private Button mChannelUpdate, mLoadingBar, mPinCode, mParentalLock, mAutoRun;
    private ScrollView mScrollView;
    /**
     * View id of the menu button whose panel is shown. It is 0 until onResume first sets it, and
     * afterwards it is always one of the five menu ids.
     */
    private int mSelectFragmentID = 0;
    /**
     * Option index each panel reported through getOption() when it was created. onKeyDown uses it
     * as the row to select when focus enters that panel's list.
     */
    private int mDefaultUpdateIdx = 0;
    private int mDefaultLoadingIdx = 0;
    private int mDefaultParentalIdx = 0;
    private int mDefaultAutoRunIdx = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        initLayout();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume resets to the loading-bar panel, focusing its button and replacing whatever
        // panel was shown before.
        mSelectFragmentID = R.id.id_settings_loadingbar;
        mLoadingBar.requestFocus();
        fragmentReplace(mSelectFragmentID);
    }

    @Override
    public void onPause() {
        super.onPause();
        // After onResume, mSelectFragmentID always holds one of these ids, so any pause finishes
        // the activity rather than keeping it in the back stack.
        switch(mSelectFragmentID){
            case R.id.id_settings_update:
            case R.id.id_settings_loadingbar:
            case R.id.id_settings_pincode:
            case R.id.id_settings_parentallock:
            case R.id.id_settings_autorun:
                finish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Builds the panel for a menu id and swaps it into id_fragment_layout. Ids with no panel get
     * null from getFragment and leave the current panel in place.
     */
    public void fragmentReplace(int reqNewFragmentIndex){
        // Create new fragment and transaction
        Fragment newFragment = getFragment(reqNewFragmentIndex);
        if(newFragment != null){
            FragmentTransaction transaction = getFragmentManager().beginTransaction();

            // Replace whatever is in the fragment_container view with this fragment
            transaction.replace(R.id.id_fragment_layout, newFragment);

            // Commit the transaction
            transaction.commit();
        }
    }

    /**
     * Maps a menu button id to a new panel instance. It reads getOption() right after
     * construction, before the fragment is attached, and stores the result in the matching
     * mDefault field. PinCodeFragment has no cached option, and the default case returns null.
     */
    private Fragment getFragment(int idx){
        Fragment newFragment = null;

        switch(idx){
            case R.id.id_settings_update:
                newFragment = new ChannelUpdateFragment();
                mDefaultUpdateIdx = ((ChannelUpdateFragment) newFragment).getOption();
                break;

            case R.id.id_settings_loadingbar:
                newFragment = new LoadingBarFragment();
                mDefaultLoadingIdx = ((LoadingBarFragment) newFragment).getOption();
                break;

            case R.id.id_settings_pincode:
                newFragment = new PinCodeFragment();
                break;

            case R.id.id_settings_parentallock:
                newFragment = new ParentalLockFragment();
                mDefaultParentalIdx = ((ParentalLockFragment) newFragment).getOption();
                break;

            case R.id.id_settings_autorun:
                newFragment = new AutoRunFragment();
                mDefaultAutoRunIdx = ((AutoRunFragment) newFragment).getOption();
                break;

            default:
                break;
        }

        return newFragment;
    }


    @Override
    public void onClick(View v) {
        // The second part of the test is true whenever a menu entry is selected, which after
        // onResume is always the case. So clicking the current button again still rebuilds its
        // panel and refreshes its cached option index.
        if(mSelectFragmentID != v.getId() ||
           mSelectFragmentID == R.id.id_settings_update ||
           mSelectFragmentID == R.id.id_settings_loadingbar ||
           mSelectFragmentID == R.id.id_settings_pincode ||
           mSelectFragmentID == R.id.id_settings_parentallock ||
           mSelectFragmentID == R.id.id_settings_autorun)
        {
            switch (v.getId()) {
                case R.id.id_settings_update:
                case R.id.id_settings_loadingbar:
                case R.id.id_settings_pincode:
                case R.id.id_settings_parentallock:
                case R.id.id_settings_autorun:
                    mSelectFragmentID = v.getId();
                    fragmentReplace(mSelectFragmentID);
                    break;
            }
        }
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent e) {
        return super.onKeyUp(keyCode, e);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        boolean bRet = false;
        // Only D-pad right is handled here. Every other key, and right when focus is not in the
        // menu column, falls through to the default handling below.
        switch( keyCode ){
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(mScrollView.hasFocus() == true) {
                    ListView listView = null;
                    // findViewById on the activity reaches the list inside the attached fragment.
                    // For example, with the parental lock panel and a cached index of 1, the list
                    // gains focus with row 1 selected. The button also gets the selected
                    // background to show which entry the panel belongs to.
                    if (mSelectFragmentID == R.id.id_settings_update) {
                        listView = (ListView) findViewById(R.id.id_settings_update_list);
                        listView.requestFocus();
                        listView.setSelection(mDefaultUpdateIdx);
                        setButtonBackground(mSelectFragmentID);
                        bRet = true;
                    } else if (mSelectFragmentID == R.id.id_settings_loadingbar) {
                        listView = (ListView) findViewById(R.id.id_settings_loading_bar_list);
                        listView.requestFocus();
                        listView.setSelection(mDefaultLoadingIdx);
                        setButtonBackground(mSelectFragmentID);
                        bRet = true;
                    } else if (mSelectFragmentID == R.id.id_settings_parentallock) {
                        listView = (ListView) findViewById(R.id.id_settings_parentallock_list);
                        listView.requestFocus();
                        listView.setSelection(mDefaultParentalIdx);
                        setButtonBackground(mSelectFragmentID);
                        bRet = true;
                    } else if (mSelectFragmentID == R.id.id_settings_autorun) {
                        listView = (ListView) findViewById(R.id.id_settings_autorun_list);
                        listView.requestFocus();
                        listView.setSelection(mDefaultAutoRunIdx);
                        setButtonBackground(mSelectFragmentID);
                        bRet = true;
                    } else {
                        setButtonBackground(mSelectFragmentID);
                    }
                }
                break;
        }

        // Keys not consumed above go to the base Activity, so back and the other keys keep their
        // default behaviour.
        if(bRet == false){
            bRet = super.onKeyDown(keyCode, e);
        }

        return bRet;
    }


    /**
     * Must run after setContentView, because it looks up views from the settings layout and wires
     * this activity as the click listener for every menu button.
     */
    private void initLayout() {
        mScrollView = (ScrollView)findViewById(R.id.id_scrollview);
        mChannelUpdate = (Button)findViewById(R.id.id_settings_update);
        mLoadingBar = (Button)findViewById(R.id.id_settings_loadingbar);
        mPinCode = (Button)findViewById(R.id.id_settings_pincode);
        mParentalLock = (Button)findViewById(R.id.id_settings_parentallock);
        mAutoRun = (Button)findViewById(R.id.id_settings_autorun);

		/*버전 정보*/
        PackageInfo pInfo = null;
        try {
            // The version name comes from this package's own PackageInfo. If the lookup throws
            // NameNotFoundException, the stack trace is printed and the version text keeps its
            // layout value.
            pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
            TextView verTxt = (TextView) findViewById(R.id.id_version);
            verTxt.setText("Version : " + pInfo.versionName);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

		/*event*/
        mChannelUpdate.setOnClickListener(this);
        mLoadingBar.setOnClickListener(this);
        mPinCode.setOnClickListener(this);
        mParentalLock.setOnClickListener(this);
        mAutoRun.setOnClickListener(this);

        // The channel update button is hidden, so its panel is not offered from the menu, even
        // though onClick, getFragment and onKeyDown still handle its id.
        mChannelUpdate.setVisibility(View.GONE);

        mLoadingBar.requestFocus();
    }

    /**
     * Marks a menu button with the selected background. Ids outside the five menu entries are
     * ignored.
     */
    private void setButtonBackground(int id){
        switch (id) {
            case R.id.id_settings_update:
            case R.id.id_settings_loadingbar:
            case R.id.id_settings_pincode:
            case R.id.id_settings_parentallock:
            case R.id.id_settings_autorun:
                Button obj = (Button) findViewById(id);
                obj.setBackgroundResource(R.drawable.btn_background_selected_shape2);
                break;
        }
    }

}
