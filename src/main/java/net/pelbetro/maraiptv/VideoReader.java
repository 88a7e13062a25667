/*
 * Runs a full-screen IPTV player: it loads a channel list through ChannelManager, shows it in a
 * ListView overlay and plays the chosen channel URL with a MediaPlayer drawn on a SurfaceView.
 * Control moves through several main-thread Handlers. Keys, clicks and dialogs call openChannel,
 * which posts to mTimerHandler with a 0.5 s delay. mTimerHandler stops the old player, shows the
 * banner and asks m_Handler to build a new player. m_Handler runs setDataSource and prepareAsync
 * 0.5 s later on a worker thread, and onPrepared starts playback. Public static lists hold the
 * channel, favorite, category and sort-menu data, and updateChannelList rebuilds them whenever the
 * channel data changes. onCreate stops early unless the device checks pass. Otherwise the list
 * loads one second later in mInitChannelList, which also registers the connectivity and
 * channel-update receiver.
 */
package net.pelbetro.maraiptv;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.innoapi.InnoApi;
import android.innoapi.InnoControlApi;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.SystemProperties;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

import net.pelbetro.maraiptv.utils.CategoryInfo;
import net.pelbetro.maraiptv.utils.ChannelInfo;
import net.pelbetro.maraiptv.utils.ChannelManager;
import net.pelbetro.maraiptv.utils.DataBase;
import net.pelbetro.maraiptv.utils.FavoriteInfo;
import net.pelbetro.maraiptv.utils.OldKeyLegacy;
import net.pelbetro.maraiptv.utils.SortMode;
import net.pelbetro.maraiptv.utils.Utils;

/**
 * HandlerLeak is suppressed because every Handler here is an anonymous inner class, so each one
 * keeps a reference to the activity while its messages are queued.
 */
@SuppressLint({ "HandlerLeak", "Recycle" })
public class VideoReader extends Activity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

	// debug
	private final String	TAG = "MaraIPTV";
	private static final boolean DEBUG_ON = false;
    
    // Page size used when CHANNEL_UP and CHANNEL_DOWN scroll the open list; for example, a
    // selection at row 20 jumps to row 5.
    private final int MAX_NUMOF_LINE = 15;
    // Most digits a typed channel number may have. At this length MSG_INSERT_CHANNEL commits at
    // once instead of waiting, and one more digit clears the buffer.
    private final int MAX_CH_DIGIT = 5;
    
    // Request codes passed to startActivityForResult; onActivityResult picks its reload path from
    // them.
    private static final int EDITOR_ACTIVITY = 1;
    private static final int SETTING_ACTIVITY = 2;
    
    // Message codes for mChannelManagerHandler. Only the _CHANGE variant also hides the wait
    // layout and reopens the last channel after reloading.
    private static final int WHAT_NOTIFY_CHINFO_UPDATED = 100;
    private static final int WHAT_NOTIFY_SORT = 101;
    private static final int WHAT_NOTIFY_CHINFO_UPDATED_CHANGE = 102;
    
    // These codes share m_Handler with the WHAT_WORKING_* codes below, so every value handled by
    // that one switch has to stay distinct from the others.
    private final static int WHAT_VIDEO_PLAYER_INIT = 4;
    private final static int WHAT_VIDEO_PREPARE = 5;
    private static final int WHAT_VIDEO_ERROR_STOP = 6;
    private static final int WHAT_VIDEO_STOP = 7;
    
    private static final int WHAT_RESET_EXIT_TIMER = 11;
    
    private static final int WHAT_WORKING_DIALOG_SHOW = 2;
    private static final int WHAT_WORKING_DIALOG_HIDE = 3;
    private static final int WHAT_WORKING_OPEN_CHLIST = 9;
    private static final int WHAT_WORKING_CLOSE_CHLIST = 10;
    private static final int WHAT_WORKING_SORT_OPENCLOSE = 12;
    private static final int WHAT_WORKING_EDIT = 13;
    private static final int WHAT_WORKING_DELETE = 14;
    private static final int WHAT_WORKING_SETTING = 15;

    // mTimerHandler codes. WHAT_OPEN_CHANNEL skips the restart when the same URL is already
    // playing; WHAT_OPEN_CHANNEL_FORCED always restarts.
    private static final int WHAT_OPEN_CHANNEL = 1001;
    private static final int WHAT_CLOSE_CHANNEL = 1002;
    private static final int WHAT_OPEN_CHANNEL_FORCED = 1003;
    // mBannerHandler codes: show, then an automatic hide three seconds later.
    private static final int WHAT_SHOW_BANNER = 2000;
    private static final int WHAT_HIDE_BANNER = 2001;

    // mFindHandler codes for typed channel numbers; the value 0 does not clash with
    // mInitChannelList's message 0 because they go to different handlers.
    private static final int MSG_INSERT_CHANNEL = 0;
    private static final int MSG_INSERT_TIMEOUT = 1;
    
    // m_NetworkHandler codes, posted by mBroadcastReceiver and by the CONNECTED case itself.
    private static final int WHAT_NETWORK_DISCONNECTED = 3000; 
    private static final int WHAT_NETWORK_CONNECTED = 3001;
    private static final int WHAT_CHANNEL_UPDATE_CHECK = 3002;
    
    // mWaitDialogHandler codes, which also disable and re-enable keys.
    private static final int WHAT_WAIT_DIALOG_SHOW = 200;
    private static final int WHAT_WAIT_DIALOG_HIDE = 201;
    
    // Armed by the first BACK press and cleared either by a second press, which exits, or two
    // seconds later by WHAT_RESET_EXIT_TIMER.
    private boolean mRequesetExit = false;
    
	// 
	// Channel Information
	// All Channellist for App
	public static ChannelManager mChannelManager = null;
	
    //
    // Channel Information
    // All Channellist for App
	public static ArrayList<ChannelInfo> mChannelList = new ArrayList<ChannelInfo>();
    // updateChannelList replaces this list and the next one with shallow clones of
    // ChannelManager's lists on every reload, so a reference taken earlier keeps the old contents.
    public static ArrayList<FavoriteInfo> mFavoriteNameList = new ArrayList<FavoriteInfo>();
    public static ArrayList<CategoryInfo> mCategoryList = new ArrayList<CategoryInfo>();

    //
    // Sort key array
    public static ArrayList<SortInfo> mSortOrderList = new ArrayList<SortInfo>();
    // Menu rows rebuilt by updateChannelList. Each row records whether it is selectable and
    // whether it is checked.
    public static ArrayList<SortInfo> mSortCategoryList = new ArrayList<SortInfo>();
    public static ArrayList<SortInfo> mSortFavoriteList = new ArrayList<SortInfo>();

    //
    // Current 
    private static int mCurrentChannelIndex = -1;
	// Channel index to open once the network and update checks finish. It is read from the
	// manager's last channel; -1 means none, and openChannel ignores negative values.
	private static int mRequestChannelIndex = -1;
    
	//
	// Sort Scehme
	private static int mSortSchemeOrder = SortMode.MODE_SORT_DEFAULT; 
    // Active category and favorite filters. updateChlistTitle reads them, and updateChannelList
    // resets them to ALL when no category or favorite has channels.
    private static int mSortSchemeCategory = SortMode.MODE_CATE_ALL;
    private static int mSortSchemeFavorite = SortMode.MODE_FAV_ALL;
	
    //
    // Buffering Loadingbar
    private static boolean mBufferingLoadingBarEnable = true;

    // PinCode Settings
    private static String mPinCode = "";
    
	//
	//
	private Context mContext;
    // Kept so that the second BACK press can cancel the "press again to exit" toast before
    // leaving.
    private Toast	mToast;
    
    //
    //
    private LinearLayout mWaitingLayout;
    // Overlay views are looked up in onCreate and only shown or hidden from the handlers; they
    // stay null if the device checks end onCreate early.
    private LinearLayout mChannelListLayout;
    private LinearLayout mNoSignalLayout;
    private LinearLayout mBufferingLayout;
    private LinearLayout mChannelBanner;
    private TextView mChannelTitle;
    private TextView mChannelNumber;
    private TextView mChannelName;
    private TextView mCategoryName;
    private TextView mNoSignalText;
    // Created only after the manufacturer, model and buyer checks pass, so onPause and onResume
    // check it for null before restoring or hiding the cursor.
    private Utils mCursorUtils;
    
    //
    //
    private PinCodeDialog mDialogPincode;
    
	//
	//
    private ListView mListView;
    // Reads the static mChannelList directly, so notifyDataSetChanged has to follow every
    // replacement of that list.
    private ListViewAdapter mListViewAdapter;
    
    //
    //
	private String mChannelUrl;

    //
    // Media Player
    protected MediaPlayer	m_MediaPlayer;	
    // The surface's holder is handed to each new player in setVideoPlayer; its context is also
    // used for setDataSource.
    private SurfaceView		m_SurfaceViewScreen;
    private SurfaceHolder	m_SurfaceHolder;
    // Set false whenever a player is built and true in onPrepared.
    protected boolean		m_bPrepared;
    protected boolean		m_bBuffering;
    // Worker that runs setDataSource and prepareAsync. stopMedia and setVideoPlayer interrupt it
    // and drop the reference before a new player takes over.
    private Thread 			mMediaPlayerThread;
    
    //
    // Popup Dialog
    private CommonPopupDialog mCommonPopupDialog; 
    // Only one update dialog is kept; runUpdateDialog dismisses a showing one before creating the
    // next.
    private UpdatePopupDialog mUpdatePopupDialog;
    
    // Broadcast action that makes the receiver reload the lists without reopening a channel.
    final static public String BROADCAST_MSG_UPDATE_CHINFO = "net.pelbetro.maraiptv.UpdateChannelList";
    
    // Row count and contents come straight from mChannelList rather than from a copy held by the
    // adapter.
    public class ListViewAdapter extends BaseAdapter
    {
        /**
         * The context is not stored; rows are inflated with the activity's own getLayoutInflater.
         */
        public ListViewAdapter(Context context)
        {
        }

        public int getCount()
        {
            return mChannelList.size();
        }

        public Object getItem(int position)
        {
            return null;
        }

        public long getItemId(int position)
        {
            return 0;
        }

        /**
         * Reuses convertView when the list offers one. Row numbers are one-based, so position 0
         * shows "1", and the row whose URL matches the playing URL is drawn in the highlight
         * colour.
         */
        public View getView(int position, View convertView, ViewGroup parent)
        {       
            View MyView = convertView;
            if (convertView == null) {
                MyView = getLayoutInflater().inflate(R.layout.listview_item_channel_list, null);
            }
            
            TextView tvNumber = (TextView) MyView.findViewById(R.id.textViewCommonNumber);
            TextView tvTitle = (TextView) MyView.findViewById(R.id.textViewCommonTitle);
            TextView tvPath = (TextView) MyView.findViewById(R.id.textViewCommonPath);
            
            // Guards against a position past the end of a list that was replaced after the count
            // was taken; such a row is returned with whatever text it already held.
            if (mChannelList.size() > 0 && position < mChannelList.size()) {
            	ChannelInfo chinfo = mChannelList.get(position);
                
                // Set Channel Number
                tvNumber.setText(String.valueOf(position + 1)); 
                tvTitle.setText(chinfo.getChannelName());
                tvPath.setText(chinfo.getUrl());

                // Matching is by URL, so two channels that share one URL are both highlighted.
                if (mChannelUrl != null && mChannelUrl.equals(chinfo.getUrl())) {
                	tvNumber.setTextColor(getResources().getColor(R.color.light_bule_color));
                	tvTitle.setTextColor(getResources().getColor(R.color.light_bule_color));
                } else {
                	tvNumber.setTextColor(getResources().getColor(R.color.text_color));
                	tvTitle.setTextColor(getResources().getColor(R.color.text_color));
                }
            }
            return MyView;
        }
    }
    
     // Network Handler
    private CommonPopupDialog.DialogCallBack mNetworkDisconnectDialog = new CommonPopupDialog.DialogCallBack() {
        // For the network-disconnected dialog, the only callback that acts is requestFocus, and it
        // closes the player through onExit.
        public void requestFocus() { 
        	onExit(-1);
        }
        public void requestSelect(int button) { } 
        public void requestSelect(boolean bOk) { }
    };
    
    private CommonPopupDialog.DialogCallBack mChannelUpdateDialog = new CommonPopupDialog.DialogCallBack() {
        public void requestFocus() { }
        public void requestSelect(int button) { }
        // Yes starts the channel update; No goes on to open the remembered channel without
        // updating.
        public void requestSelect(boolean bOk) { 
        	if (bOk) {
        		runUpdateDialog();
        	} else {
        		openChannel(mRequestChannelIndex);
        	}
        }
    };
    
    // Shows a non-cancelable update dialog driven by mChannelManager and starts the update. When
    // the dialog is shown, the buffering overlay is hidden. When it is dismissed, the wait layout
    // appears with keys disabled, and one second later WHAT_NOTIFY_CHINFO_UPDATED_CHANGE reloads
    // the lists, hides the wait layout and reopens the last channel.
    private void runUpdateDialog() {
        if (mUpdatePopupDialog != null && mUpdatePopupDialog.isShowing()) {
        	mUpdatePopupDialog.dismiss();
        }
        mUpdatePopupDialog = new UpdatePopupDialog(mContext, 
                getString(R.string.ch_update), 
                getString(R.string.channel_update), 
                mChannelManager, false);
        mUpdatePopupDialog.setCancelable(false);
        mUpdatePopupDialog.show();
        mUpdatePopupDialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
		        m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);
			}
        });
        mUpdatePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_SHOW);
				mChannelManagerHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_CHINFO_UPDATED_CHANGE, 1000);
			}
        	
        });
        // Called after both listeners are attached.
        mUpdatePopupDialog.startUpdate();  
    }
    
    // On OK, deletes the channel selected in the list. It marks the channel removed, lowers its
    // category's channel count and removes the channel through the manager. One second later the
    // lists reload and the last channel reopens.
    private CommonPopupDialog.DialogCallBack mChannelDeleteDialog = new CommonPopupDialog.DialogCallBack() {
        public void requestFocus() { }
        public void requestSelect(int button) { }
        public void requestSelect(boolean bOk) { 
        	if (bOk) {
        		// getSelectedItemPosition gives -1 when nothing is selected, which the range check
        		// below rejects.
        		int index = mListView.getSelectedItemPosition();
        		if (index >= 0 && mChannelList != null && index < mChannelList.size()) {
                	ChannelInfo chinfo = mChannelList.get(index);
                	if (chinfo != null) {
                		// Remove from Channel List
                		mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_SHOW);
                		mChannelList.get(index).setEditRemoved(true);
                		// Decrease Category
                		int cate_index = mChannelManager.getIndexCatetory(chinfo.getCategoryId());
                        if (cate_index >= 0) {
                            CategoryInfo cateinfo = mChannelManager.getCategoryList().get(cate_index);
                            if (cateinfo != null) {
                                // Keeps the count from going below zero: a category already at 0
                                // stays at 0.
                                if (cateinfo.getNumOfChannel() > 0) {
                                	mChannelManager.getCategoryList().get(cate_index).decreaseNumOfChannel();
                                }
                                // The count passed here is the value after the decrement, e.g. 4
                                // for a category that held 5 channels.
                                mChannelManager.deleteChannel(chinfo, cateinfo.getNumOfChannel()); 
                            }
                        } else {
                        	// Channels whose category id is not found are deleted without a
                        	// category count.
                        	mChannelManager.deleteChannel(chinfo); 
                        }
                		// The one-second delay lets the deletion finish before the reload, which
                		// hides the wait layout and reopens the last channel.
                		mChannelManagerHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_CHINFO_UPDATED_CHANGE, 1000);
                	}
        		}
    		}
        }
    };
    
    //
    //
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Handles two actions: connectivity changes, which go to m_NetworkHandler, and this
            // app's channel-update broadcast, which goes to mChannelManagerHandler.
            String action = intent.getAction();
            //
            //
            if (intent.getAction().equals(
                    ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

                // Connected if either Ethernet or Wi-Fi is connected. Only when neither is
                // connected does a DISCONNECTED state on either one count as a disconnection;
                // other states post nothing.
                if (conMgr.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
                        .getState() == NetworkInfo.State.CONNECTED
                        || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                .getState() == NetworkInfo.State.CONNECTED) {
                // We are connected!
                    m_NetworkHandler.sendEmptyMessage(WHAT_NETWORK_CONNECTED);
                } else if (conMgr
                        .getNetworkInfo(ConnectivityManager.TYPE_ETHERNET)
                        .getState() == NetworkInfo.State.DISCONNECTED
                        || conMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                                .getState() == NetworkInfo.State.DISCONNECTED) {
                    m_NetworkHandler.sendEmptyMessage(WHAT_NETWORK_DISCONNECTED);
                }
            } else if (action.equals(BROADCAST_MSG_UPDATE_CHINFO)) {
            	// The plain UPDATED code reloads the lists and backs up the database but keeps the
            	// current channel playing.
            	mChannelManagerHandler.sendEmptyMessage(WHAT_NOTIFY_CHINFO_UPDATED);
            } 
        }
    };
    
    //
    //
	private final Handler m_NetworkHandler = new Handler() {
		// DISCONNECTED replaces any open popup with a non-cancelable error dialog. CONNECTED
		// dismisses it and chains into the update check. The check leads to an update prompt, a
		// direct update, or opening mRequestChannelIndex.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WHAT_NETWORK_DISCONNECTED:
                if (mCommonPopupDialog != null && mCommonPopupDialog.isShowing()) {
                    mCommonPopupDialog.dismiss();
                }
                mCommonPopupDialog = new CommonPopupDialog(mContext,
                        getString(R.string.err),
                        getString(R.string.video_network_disconnect),
                        CommonPopupDialog.DIALOG_BTN_OK,
                        mNetworkDisconnectDialog);
                mCommonPopupDialog.setCancelable(false);
                mCommonPopupDialog.show();
				break;
			case WHAT_NETWORK_CONNECTED:
                if (mCommonPopupDialog != null && mCommonPopupDialog.isShowing()) {
                    mCommonPopupDialog.dismiss();
                }
                // Posted as a separate message so the dismissal above takes effect before the
                // update check runs.
                m_NetworkHandler.sendEmptyMessage(WHAT_CHANNEL_UPDATE_CHECK);
				break;
			case WHAT_CHANNEL_UPDATE_CHECK:
			    // Mode 1 asks the user first, mode 0 updates without asking, and any other value
			    // skips the update and opens the remembered channel.
			    int ret = mChannelManager.getChannelUpdateMode();
			    if (ret == 1) {
	                if (mCommonPopupDialog != null && mCommonPopupDialog.isShowing()) {
	                    mCommonPopupDialog.dismiss();
	                }
	                mCommonPopupDialog = new CommonPopupDialog(mContext,
	                        getString(R.string.ch_update),
	                        getString(R.string.ch_update_descript),
	                        CommonPopupDialog.DIALOG_BTN_YES_NO,
	                        mChannelUpdateDialog);
	                mCommonPopupDialog.setCancelable(false);
	                mCommonPopupDialog.show();
			    } else if (ret == 0) {
			        runUpdateDialog();
			    } else {
    		        openChannel(mRequestChannelIndex);
			    }
                break;
			}
		};
	};
	
	//
	// Initialization Channel List
	private Handler mInitChannelList = new Handler() {
		// Runs once, one second after onCreate, on the main thread. The saved sort, filter,
		// loading-bar and pin settings are read before openChannelList so that updateChannelList
		// builds its menus from them. The handler itself opens no channel: playback starts when a
		// connectivity broadcast reports a connection and the update check ends by opening
		// mRequestChannelIndex.
		public void handleMessage(Message msg) {
			mSortSchemeOrder = mChannelManager.getListSortMode();
			mSortSchemeFavorite = mChannelManager.getListFavoriteMode();
			mSortSchemeCategory = mChannelManager.getListCategoryMode();
			// A loading-bar mode of 0 means the buffering overlay is shown while a stream
			// prepares.
			mBufferingLoadingBarEnable = mChannelManager.getLoadingBarMode() == 0;
			mPinCode = mChannelManager.getPinCode();
            
			// Passes mChannelManagerHandler to the manager and fills the static lists on success;
			// on failure it shows the no-video text.
			openChannelList();
			
			// Get Last Channel Index(Position)
			mRequestChannelIndex = mChannelManager.getLastChannelIndex();
			
			// Register Broadcast Receiver
			IntentFilter filter = new IntentFilter();
	        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
	        filter.addAction(BROADCAST_MSG_UPDATE_CHINFO);
	        // Registered only after the lists and mRequestChannelIndex are set, because a
	        // connected broadcast leads straight to openChannel.
	        registerReceiver(mBroadcastReceiver, filter);
	        
	        // Hide Loading Layout
            mWaitingLayout.setVisibility(View.GONE);
		};
	};
    
    //
    //
	final Handler m_Handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Builds the player now and posts the prepare step 500 ms later, so setDataSource
			// always runs on a player that is fully set up.
			case WHAT_VIDEO_PLAYER_INIT:
				setVideoPlayer();
				setVideoPlayerUrl();
				break;				
			case WHAT_VIDEO_PREPARE:
	    		// setDataSource and prepareAsync run on a worker thread so the main thread keeps
	    		// handling keys. Any failure of the current player is posted back as
	    		// WHAT_VIDEO_ERROR_STOP so the UI changes happen on the main thread; the thread keeps
	    		// its own reference, as stopMedia may release and drop the player meanwhile.
	    		mNoSignalLayout.setVisibility(View.GONE);
	    		// Run Thread( Call prepareAsync function in MediaPlayer )
	    		mMediaPlayerThread = new Thread() {  
	                @Override  
	                public void run() {  
	                	super.run();
	                	
	                	MediaPlayer player = m_MediaPlayer;
	                	if (player != null) {
	    					try {
	    					// Stops and resets before setDataSource, so the player is idle
	    					// whatever state it was left in.
	    					if (player.isPlaying()) {
	    						player.stop();
	    					}

	    					player.reset(); // reset media player
	    					
	    						player.setDataSource(m_SurfaceViewScreen.getContext(), Uri.parse(mChannelUrl));
	    						player.prepareAsync();
	    					} catch (Exception e) {
	    		        		e.printStackTrace();
	    		        		if (player == m_MediaPlayer)
	    		        			m_Handler.sendEmptyMessage(WHAT_VIDEO_ERROR_STOP);
	    					}
	                	}
	                }  
	            };  
	            // The thread reads mChannelUrl when it runs, so the URL set by mTimerHandler
	            // before WHAT_VIDEO_PLAYER_INIT is the one that gets played.
	            mMediaPlayerThread.start();
				break;
			case WHAT_VIDEO_ERROR_STOP:
				// The error path releases the player and shows the no-signal layout; nothing
				// retries it here.
				Toast.makeText(mContext, R.string.toast_video_error, Toast.LENGTH_SHORT).show();
				mBufferingLayout.setVisibility(View.GONE);
				stopMedia();
				mNoSignalLayout.setVisibility(View.VISIBLE);
                break;
			case WHAT_VIDEO_STOP:
				stopMedia();
				mNoSignalLayout.setVisibility(View.VISIBLE);
                break;
			case WHAT_WORKING_DIALOG_SHOW:
	    		// The buffering overlay appears only when the loading-bar setting allows it, but
	    		// the hide case always hides it.
	    		if (mBufferingLoadingBarEnable)
	    			mBufferingLayout.setVisibility(View.VISIBLE);
                break;
			case WHAT_WORKING_DIALOG_HIDE:
				mBufferingLayout.setVisibility(View.GONE);
                break;
			case WHAT_WORKING_OPEN_CHLIST:
				// Opening the list selects the playing channel. If the list has shrunk below that
				// index, the first row is selected instead; for example, index 12 in a 10-row list
				// selects row 0.
				if (mChannelListLayout.getVisibility() != View.VISIBLE) {
					mChannelListLayout.setVisibility(View.VISIBLE); 
					mChannelListLayout.requestFocus();
					if (mCurrentChannelIndex >= 0 && mListView.getCount() > 0) {
						if (mCurrentChannelIndex < mListView.getCount()) {
							mListView.setSelection(mCurrentChannelIndex);
						} else {
							mListView.setSelection(0);
						}
					}
					updateChlistTitle();
				}
                break;
			case WHAT_WORKING_CLOSE_CHLIST:
				if (mChannelListLayout.getVisibility() == View.VISIBLE) {
					mChannelListLayout.setVisibility(View.GONE); 
				}
                break;
			// Ends the two-second window in which a second BACK press exits.
			case WHAT_RESET_EXIT_TIMER:
				mRequesetExit = false;
                break;
			case WHAT_WORKING_SETTING:
				runSettingActivity();
                break;			
			}
		};
	};
	
	//
	//
	private int mPrepareChannelIndex = 0;
	final Handler mTimerHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_OPEN_CHANNEL:
				// A pending forced open is dropped so that only the newest request is tuned.
				mTimerHandler.removeMessages(WHAT_OPEN_CHANNEL_FORCED);
				mPrepareChannelIndex = msg.arg1;
				// Pressing OK on the row that is already playing does not restart the stream. The
				// check needs a playing player, a known URL and an index inside the list;
				// otherwise control falls through to the forced path.
				if (m_MediaPlayer != null && m_MediaPlayer.isPlaying() && mChannelUrl != null) {
					if (mChannelList != null && mChannelList.size() > mPrepareChannelIndex) {
						if (mChannelUrl.equals(mChannelList.get(mPrepareChannelIndex).getUrl())) {
							// Already playing this channel
							break;
						}
					}
				} 
				// fall through
			case WHAT_OPEN_CHANNEL_FORCED: 
				// Exceptions in this block are only logged, so the list refresh and the no-signal
				// hide below still run.
				try {
					// Hide Buffering Layout
		            m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);

	                // Pending banner messages are cleared so that an older hide cannot cut short
	                // the banner for the new channel.
	                mBannerHandler.removeMessages(WHAT_SHOW_BANNER);
	                mBannerHandler.removeMessages(WHAT_HIDE_BANNER);
		            
					// The old player is released before WHAT_VIDEO_PLAYER_INIT replaces
					// m_MediaPlayer.
					stopMedia();
					
					if (mChannelList.size() > 0 && mPrepareChannelIndex < mChannelList.size()) {
						ChannelInfo chinfo = mChannelList.get(mPrepareChannelIndex);
						if (chinfo != null) {
							// Show Banner
							showBanner(mPrepareChannelIndex, chinfo, true);
							
							// Prepare Video Player
							mChannelUrl = chinfo.getUrl();
							// mChannelUrl is set before this message, because the prepare thread
							// reads it later.
							m_Handler.sendEmptyMessage(WHAT_VIDEO_PLAYER_INIT);
							
							// Update Channel List
				            mListView.setSelection(mPrepareChannelIndex);
				            
				            // Update Last Channel Number
				            mChannelManager.setPropertyData("lastch", String.valueOf(chinfo.getId()));
				            
				            // Set Current Index
				            mCurrentChannelIndex = mPrepareChannelIndex;
						}
					}   
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Redraws the rows so the highlight moves to the new URL while the list is on
				// screen.
				if (mChannelListLayout.getVisibility() == View.VISIBLE) {
		            mListViewAdapter.notifyDataSetChanged();
				}
				
	            // Hidden even when the index was out of range and nothing was opened.
	            mNoSignalLayout.setVisibility(View.GONE);
				break;

			// Stops playback and shows the no-signal layout; the list and mChannelUrl are left
			// unchanged.
			case WHAT_CLOSE_CHANNEL:
                try {
	                // Hide Buffering Layout
	                m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);

					stopMedia();
                } catch (Exception e) {
                	e.printStackTrace();
                }
                mNoSignalLayout.setVisibility(View.VISIBLE);
				break;
			}
		};
	};
	
	//
	//
	final Handler mBannerHandler = new Handler() {
		// A show always schedules a hide three seconds later. Callers remove pending messages
		// first, so every new show restarts the three-second window.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case WHAT_SHOW_BANNER:
				mChannelBanner.setVisibility(View.VISIBLE);
		      	mBannerHandler.sendEmptyMessageDelayed(WHAT_HIDE_BANNER, 3000);  // 3 sec
				break;

			case WHAT_HIDE_BANNER:
				mChannelBanner.setVisibility(View.GONE);
				break;			
			}
		};
	};
	
	//
	// For Key Pad
	private String _insert_num_tmp = "";
	// One-based channel number parsed from the typed digits; 0 means no valid number.
	private int searched_num = 0;
	// Handles typed channel numbers. MSG_INSERT_CHANNEL validates the number and previews it in
	// the banner and list. MSG_INSERT_TIMEOUT tunes it and clears the buffer.
	private Handler mFindHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INSERT_CHANNEL:
			{
				searched_num = 0;
				int total_size = mChannelList.size();
				
				try {
			    	// Leading zeros parse away, so "007" is 7. A value above the list size, such
			    	// as 12 in a 10-channel list, becomes 0, as does a parse failure.
			    	searched_num = Integer.valueOf(_insert_num_tmp).intValue();
			    	if (searched_num < 0 || searched_num > total_size) {
			    		searched_num = 0;
			    	}
				}
				catch (Exception e) {
					searched_num = 0;
				}
				
				// For a valid number, the banner and list selection move without tuning. The tune
				// happens after 2 s, or at once when the fifth digit arrives.
				if (searched_num > 0) {
					ChannelInfo chinfo = mChannelList.get(searched_num-1);
					showBanner(searched_num - 1, chinfo, false);
					mListView.setSelection(searched_num - 1);
					removeMessages(MSG_INSERT_TIMEOUT);
					if (_insert_num_tmp.length() == MAX_CH_DIGIT){
						mFindHandler.sendEmptyMessage(MSG_INSERT_TIMEOUT);  // do search immediately.
					}
					else {
						mFindHandler.sendEmptyMessageDelayed(MSG_INSERT_TIMEOUT, 2000);  // do search after 2 sec.
					}
				}
				else {
					// For an invalid number the timeout runs at once; openChannel(-1) is ignored,
					// and the buffer is cleared.
					mFindHandler.removeMessages(MSG_INSERT_TIMEOUT);
					mFindHandler.sendEmptyMessage(MSG_INSERT_TIMEOUT); 
				}
			}
			break;
			
			case MSG_INSERT_TIMEOUT:
			{
				// Tunes only when the list overlay is closed; with the list open, a typed number
				// only moves the selection.
				if (mChannelListLayout.getVisibility() != View.VISIBLE) {
					openChannel(searched_num - 1);
				}

				searched_num = 0;
				_insert_num_tmp = "";
			}
			break;			
			}
		}
	};
	
	private final Handler mWaitDialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The Utils calls disable keys while the wait layout shows and re-enable them when it
			// hides, so every SHOW must be paired with a HIDE.
			if (msg.what == WHAT_WAIT_DIALOG_SHOW) { 
				mWaitingLayout.setVisibility(View.VISIBLE);
				new Utils(mContext).setDisableKey();
			} else if (msg.what == WHAT_WAIT_DIALOG_HIDE) {
				mWaitingLayout.setVisibility(View.GONE);
				new Utils(mContext).setEnableKey();
			}
		}
	};
	
	// Handler
	private final Handler mChannelManagerHandler = new Handler() 
    {
		// Both codes refresh the manager's data, rebuild the static lists and title, and copy the
		// database to its backup path. The newer database path is used when it exists, otherwise
		// the older one. Only _CHANGE then hides the wait layout and reopens the manager's last
		// channel.
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
            if (msg.what == WHAT_NOTIFY_CHINFO_UPDATED_CHANGE) {
            	updateChannelList(true);
            	updateChlistTitle();
        	    if((new File(DataBase.DATABASE_PATH_NEW)).exists()) {
        	        Utils.copy(DataBase.DATABASE_PATH_NAME_NEW, DataBase.DATABASE_BACKUP_PATH_NAME_NEW);
        	    } else {
        	        Utils.copy(DataBase.DATABASE_PATH_NAME, DataBase.DATABASE_BACKUP_PATH_NAME);
        	    }
	        	mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_HIDE);
	        	// The last channel is read again because an edit, deletion or update may have
	        	// changed it.
	        	mRequestChannelIndex = mChannelManager.getLastChannelIndex();
	        	openChannel(mRequestChannelIndex);
            } else if (msg.what == WHAT_NOTIFY_CHINFO_UPDATED) {
            	updateChannelList(true);
            	updateChlistTitle();
        	    if((new File(DataBase.DATABASE_PATH_NEW)).exists()) {
        	        Utils.copy(DataBase.DATABASE_PATH_NAME_NEW, DataBase.DATABASE_BACKUP_PATH_NAME_NEW);
        	    } else {
        	        Utils.copy(DataBase.DATABASE_PATH_NAME, DataBase.DATABASE_BACKUP_PATH_NAME);
        	    }
            } 
            
        }
    };
    
    // One row of the sort, category or favorite menus. The constructor takes its flags in a
    // different order from the field declarations: selectable, all, notall, checkbox, then
    // checked.
    class SortInfo {
        int     id;
        String  name;
        boolean checkbox;
        boolean all;
        boolean notall;
        boolean selectable;
        boolean checked;
        
        public SortInfo(int id,
                String name,  
                boolean selectable,
                boolean all,
                boolean notall,
                boolean checkbox,
                boolean checked) {
            this.id = id;
            this.name = name;
            this.checkbox = checkbox;
            this.all = all;
            this.notall = notall;
            this.selectable = selectable;
            this.checked = checked;
        }
    }
    
    // Gated by device checks: manufacturer, model, a verify call, a buyer code and the board
    // platform. If any check fails or throws, onCreate returns after super.onCreate with no layout
    // set and no channel loading. Otherwise it binds the views, builds the list, the surface
    // callbacks and the pin dialog, creates the files folder and ChannelManager, and schedules the
    // list load.
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        
        //
        //
        try {
            // Check manufacturer
            if (SystemProperties.get("ro.product.manufacturer", "").equals("Pelbetro") == false) {
                return;
            }
            
            // Check model
            String model = SystemProperties.get("ro.build.product", "");
            if (model.equals("ITH10CI") || model.equals("G4S110E") || model.equals("G5S110")) {
         	   // An empty statement: the three accepted models continue, and every other model
         	   // returns.
         	   ;  
            } else {
                return;
            }

            // Check Innocontrol
            InnoControlApi mInnoControlApi = new InnoControlApi(this);
            if (mInnoControlApi.setVerify() != 10203) {
                return; 
            }

            // Check buyer code
            InnoApi mInnoApi = InnoApi.getInstance();
            if (!(mInnoApi.getBuyerCode().trim().equals("24006") || mInnoApi.getBuyerCode().trim().equals("24201") || mInnoApi.getBuyerCode().trim().equals("25001"))) {
                return; 
            }
            // Set Cursor Disabled
            mCursorUtils = new Utils(getApplicationContext());
            // The cursor is hidden before the platform check, so mCursorUtils exists even when
            // that check ends onCreate; onPause then restores the cursor.
            mCursorUtils.setCursorEnable(false);
            
            if (Utils.getBoardPlatform() != Utils.BOARD_PLATFORM_G4 && Utils.getBoardPlatform() != Utils.BOARD_PLATFORM_G5) {
                return; 
            }
        } catch (Exception e) {
            return;
        }
        
        try {
            // The result is discarded, and a missing package is only logged.
            getPackageManager().getPackageInfo("net.pelbetro.maraiptv", PackageManager.GET_INSTRUMENTATION);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        
        setContentView(R.layout.video_fullscreen); 
          
        mContext = this;
        
        // 
        mChannelListLayout = (LinearLayout) findViewById(R.id.linearLayout1); 
        mChannelListLayout.setVisibility(View.GONE); 
        
        //
        mNoSignalLayout = (LinearLayout) findViewById(R.id.NoSignalLayout); 
        mNoSignalLayout.setVisibility(View.GONE);
        
        // 
        mBufferingLayout = (LinearLayout) findViewById(R.id.BufferingLayout); 
        mBufferingLayout.setVisibility(View.GONE); 
        
        // 
        mWaitingLayout = (LinearLayout) findViewById(R.id.WaitingLayout); 
        mWaitingLayout.setVisibility(View.GONE); 
        
        //
        mChannelBanner = (LinearLayout) findViewById(R.id.channel_banner);
        mChannelBanner.setVisibility(View.GONE);
        mChannelTitle = (TextView) findViewById(R.id.chlist_title);
        mChannelNumber = (TextView) findViewById(R.id.banner_ch_num);
        mChannelName = (TextView) findViewById(R.id.banner_ch_name);
        mCategoryName = (TextView) findViewById(R.id.banner_cate_name);
        mNoSignalText = (TextView) findViewById(R.id.NoSignalText);
        
        //
        mListView = (ListView) findViewById(R.id.list_view);
        mListView.setSelector(R.drawable.list_background_focus);
        mListViewAdapter = new ListViewAdapter(mContext);
        mListView.setAdapter(mListViewAdapter);
        
        // Clicks go through the debounced openChannel, so clicking the row that is already playing
        // leaves the stream running.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> gridview, View layout, final int index, long id) {
            	if (mChannelList != null && index < mChannelList.size()) {
                	openChannel(index);
            	}
            }
        });

        //
        // SurfaceHolder
       	m_SurfaceViewScreen = (SurfaceView) findViewById(R.id.screenView);
       	m_SurfaceHolder = m_SurfaceViewScreen.getHolder();
       	// All three callbacks are empty; the holder is handed to each new player in
       	// setVideoPlayer.
       	m_SurfaceHolder.addCallback(new SurfaceHolder.Callback(){
				@Override
				public void surfaceChanged(SurfaceHolder holder, int format,
						int width, int height) {
				}
				
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
				}
				
				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
				}
       		});
        
       	// On success, the "channel" menu forces a reopen of mPrepareChannelIndex and "setting"
       	// opens the settings screen. A reset result for "setting" stores the pin "0000" before
       	// opening the settings.
       	mDialogPincode = new PinCodeDialog(this,
       		    new PinCodeDialog.OnResultListener() {
       		        @Override
       		        public void OnResult(String menu, int ResultCode) {
       		            if (ResultCode == RESULT_SUCCESSED) {
       		                if (menu.equals("channel")) {
       		                    mTimerHandler.sendEmptyMessage(WHAT_OPEN_CHANNEL_FORCED);
       		                } else if (menu.equals("setting")) {
       		                    m_Handler.sendEmptyMessage(WHAT_WORKING_SETTING);
       		                }
       		            } else  if (ResultCode == RESULT_SUCCESSED_RESET) {
       		                // Reset the pin code to default
       		                if (menu.equals("setting")) {
       		                    mPinCode = "0000";
       		                    mChannelManager.setPinCode(mPinCode);
       		                    m_Handler.sendEmptyMessage(WHAT_WORKING_SETTING);
       		                }
       		            }
       		        }
       		    });
       	// Channel keys close the pin dialog; returning false still lets the dialog handle every
       	// key itself.
       	mDialogPincode.setOnKeyListener(new DialogInterface.OnKeyListener() {
	        @Override  
	        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
	        	// Some remotes report key code 0, so the key is mapped through OldKeyLegacy before
	        	// the switch, as in the other key paths.
	        	if (keyCode == 0) {
	        		keyCode = OldKeyLegacy.convertNewKeyCode(event);
	        	}
	        	
	            switch (keyCode) {
	            case KeyEvent.KEYCODE_CHANNEL_UP:   // 166
	            case KeyEvent.KEYCODE_CHANNEL_DOWN: // 167
	            	dialog.dismiss();
	                break;
                default:
                	break;
	            }
	            return false;
	        }
       	});
        
       	//
        createFileFolder(); 
        
        // The waiting layout stays up until mInitChannelList hides it after the list loads.
        mChannelManager = new ChannelManager(this);
    	mWaitingLayout.setVisibility(View.VISIBLE);
        
        //
        Thread thread = new Thread() {
			@Override
            public void run() { 
				mInitChannelList.sendEmptyMessageDelayed(0, 1000);
            }
        };  
        thread.start();  
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mBufferingLayout != null)
            mBufferingLayout.setVisibility(View.GONE);
        if (m_MediaPlayer != null) {
        	m_MediaPlayer.release();
    		m_MediaPlayer = null;
        }
        
        //
        if (mCursorUtils != null) 
        	mCursorUtils.setCursorEnable(true);
    }
    
    @Override
    protected void onResume() {
        // Hides the cursor again and re-enables keys, undoing onPause and any wait layout still
        // holding keys.
        super.onResume();
        
        if (mCursorUtils != null) 
        	mCursorUtils.setCursorEnable(false); 
        
        new Utils(mContext).setEnableKey();
     }
    
    @Override  
    protected void onDestroy() {  
    	// Re-enables all keys before the activity goes away.
    	new Utils(mContext).setAllEnableKey();
		// The receiver is registered only by mInitChannelList, which never runs when the box
		// check refused or when the activity closes before its delayed message.
		mInitChannelList.removeMessages(0);
		try {
			// Unregistering a receiver that was never registered throws IllegalArgumentException,
			// which is ignored here.
			unregisterReceiver(mBroadcastReceiver);
		} catch (IllegalArgumentException e) {
		}
        super.onDestroy();
    }
    
    // Channel keys, MENU, INFO and the color keys never reach this method, because
    // dispatchKeyEvent returns for them without calling super. What remains: OK and Enter commit a
    // typed number or open the list; BACK and DEL close the list or exit on a second press within
    // 2 s; digits build a channel number.
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == 0) {
        	keyCode = OldKeyLegacy.convertNewKeyCode(event);
        }
        
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_CENTER: // 23
        case KeyEvent.KEYCODE_ENTER: // 66
        	m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);
        	if (mChannelBanner != null && mChannelBanner.getVisibility() == View.VISIBLE) {
        		// While the banner shows, OK commits the typed number at once instead of waiting 2 s.
        		mFindHandler.removeMessages(MSG_INSERT_TIMEOUT);
        		mFindHandler.sendEmptyMessage(MSG_INSERT_TIMEOUT);
        	} else {
        		m_Handler.sendEmptyMessage(WHAT_WORKING_OPEN_CHLIST);
        	}
            break;
        case KeyEvent.KEYCODE_BACK: // 4
        case KeyEvent.KEYCODE_DEL:  // 67 
        	m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);
        	if (mChannelListLayout.getVisibility() == View.VISIBLE) {
            	m_Handler.sendEmptyMessage(WHAT_WORKING_CLOSE_CHLIST);
            } else {
        		// The first press arms mRequesetExit and shows the toast. A second press within 2
        		// s exits. After 2 s, WHAT_RESET_EXIT_TIMER disarms it.
        		if (mRequesetExit == true) {
        			mRequesetExit = false;
        			if (mToast != null && mToast.getView() != null)
        				mToast.cancel();
        			onExit(-1);
        		} else {
        			mToast = Toast.makeText(this, R.string.exit_toast_message, Toast.LENGTH_SHORT);
        			mToast.show();
        			mRequesetExit = true;
        			m_Handler.sendEmptyMessageDelayed(WHAT_RESET_EXIT_TIMER, 2000);
        		}
            }
            break;
        case KeyEvent.KEYCODE_0:    // 7
        case KeyEvent.KEYCODE_1:    // 8
        case KeyEvent.KEYCODE_2:    // 9 
        case KeyEvent.KEYCODE_3:    // 10
        case KeyEvent.KEYCODE_4:    // 11
        case KeyEvent.KEYCODE_5:    // 12
        case KeyEvent.KEYCODE_6:    // 13
        case KeyEvent.KEYCODE_7:    // 14
        case KeyEvent.KEYCODE_8:    // 15
        case KeyEvent.KEYCODE_9:    // 16 
	        // Digit key codes are consecutive, so KEYCODE_5 minus KEYCODE_0 gives 5.
	        int num = keyCode - KeyEvent.KEYCODE_0;
	        update_listview_by_num(Integer.toString(num));
        	break;
        default:
            return super.onKeyUp(keyCode, event);
        }
 
        // Returning true marks each handled key as consumed.
        return true;
    }


    // Intercepts channel keys and the remote keys before normal dispatch. On key down, the channel
    // keys page the open list by MAX_NUMOF_LINE rows. On key up, they wrap-tune the next or
    // previous channel when the list is closed; MENU asks for the pin, and INFO toggles the
    // banner. Returning false here without super keeps these keys from reaching the views and
    // onKeyUp.
    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
    	int keyCode = 0;

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            keyCode = event.getKeyCode();
            if (keyCode == 0) {
                keyCode = OldKeyLegacy.convertNewKeyCode(event);
            }
            
            switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP: // 166
    	        if (mChannelListLayout.getVisibility() == View.VISIBLE && mListView.getCount() > 0) {
    	        	// Paging up clamps at the top: from row 20 it goes to row 5, and from row 10
    	        	// it goes to row 0 instead of -5.
    	        	int newposition = mListView.getSelectedItemPosition() - MAX_NUMOF_LINE;
    	        	if (newposition > 0) {
    	        		mListView.setSelection(newposition);
    	        	} else {
    	        		mListView.setSelection(0);
    	        	}
    	        }
                return false;
            case KeyEvent.KEYCODE_CHANNEL_DOWN: // 167
    	        if (mChannelListLayout.getVisibility() == View.VISIBLE && mListView.getCount() > 0) {
    	        	// Paging down clamps at the last row: in a 30-row list, row 20 plus 15 is 35,
    	        	// so the selection goes to row 29.
    	        	int newposition = mListView.getSelectedItemPosition() + MAX_NUMOF_LINE;
    	        	if (newposition < mListView.getCount()) {
    	        		mListView.setSelection(newposition);
    	        	} else {
    	        		mListView.setSelection(mListView.getCount() - 1);
    	        	}
    	        }
                return false;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            keyCode = event.getKeyCode();
            if (keyCode == 0) {
                keyCode = OldKeyLegacy.convertNewKeyCode(event);
            }
            
            switch (keyCode) {
            case KeyEvent.KEYCODE_CHANNEL_UP: // 166
                if (mChannelListLayout.getVisibility() != View.VISIBLE && mCurrentChannelIndex >= 0) {
                    // Wraps past the end: from the last channel, CHANNEL_UP opens index 0.
                    // mCurrentChannelIndex changes only when the delayed open runs, so presses
                    // within 500 ms all target the same channel.
                    int index = ((mCurrentChannelIndex + 1) >= mChannelList.size()) ? 0 : mCurrentChannelIndex + 1;
                	openChannel(index);
                } 
            	return false;
            case KeyEvent.KEYCODE_MENU: // 82
                // Settings are reached only through the pin dialog, which checks the entry against
                // the stored pin.
                mDialogPincode.setPinCode("setting", mPinCode);
                mDialogPincode.show();
                return false;
            case KeyEvent.KEYCODE_PROG_BLUE: // 186
                return false;
            case KeyEvent.KEYCODE_PROG_RED: // 183
            case KeyEvent.KEYCODE_PROG_GREEN: // 184
                return false;
            case KeyEvent.KEYCODE_CHANNEL_DOWN: // 167
                if (mChannelListLayout.getVisibility() != View.VISIBLE && mCurrentChannelIndex >= 0) {
                    // Wraps below zero: from index 0, CHANNEL_DOWN opens the last channel.
                    int index = ((mCurrentChannelIndex - 1) < 0) ? mChannelList.size() - 1 : mCurrentChannelIndex - 1;
                	openChannel(index);
                } 
            	return false;
            // Pending banner messages are cleared first, so toggling does not race an automatic
            // hide.
            case KeyEvent.KEYCODE_INFO: // 165
                mBannerHandler.removeMessages(WHAT_SHOW_BANNER);
                mBannerHandler.removeMessages(WHAT_HIDE_BANNER);
                if (mChannelBanner.getVisibility() == View.VISIBLE) {
	                mBannerHandler.sendEmptyMessage(WHAT_HIDE_BANNER);
                } else {
                	if (mCurrentChannelIndex >= 0 && mCurrentChannelIndex < mChannelList.size()) {
    		        	ChannelInfo chinfo = mChannelList.get(mCurrentChannelIndex);
    		        	if (chinfo != null)
    		        		showBanner(mCurrentChannelIndex, chinfo, true);
                	}
                }
            	return false;
            }
        }
    	return super.dispatchKeyEvent(event);
    }

    // The editor result reloads only when it reports "updated". The settings result always
    // reloads, after re-reading the loading-bar mode and pin, because the sort and filter settings
    // may have changed too. Both show the wait layout until the reload hides it.
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	if (requestCode == EDITOR_ACTIVITY) {
        	if (data != null) {
        		boolean updated = data.getBooleanExtra("updated", false);
        		if (updated == true && mChannelManagerHandler != null) {
                	mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_SHOW);
		            mChannelManagerHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_CHINFO_UPDATED_CHANGE, 1000);
        		}
        	}
    	} else if (requestCode == SETTING_ACTIVITY) {
        	mBufferingLoadingBarEnable = mChannelManager.getLoadingBarMode() == 0;
            mPinCode = mChannelManager.getPinCode();
        	if (mChannelManagerHandler != null) {
            	mWaitDialogHandler.sendEmptyMessage(WHAT_WAIT_DIALOG_SHOW);
	            mChannelManagerHandler.sendEmptyMessageDelayed(WHAT_NOTIFY_CHINFO_UPDATED_CHANGE, 1000);
    		}
    	}
    }
    
    
    // Appends one digit while the buffer is shorter than MAX_CH_DIGIT. A sixth digit empties the
    // buffer and drops that digit, so "12345" then "6" parses as nothing and the pending tune is
    // dropped. Pending messages are removed so that only this latest buffer is checked.
    private void update_listview_by_num(String _insert_num) {
    	if (_insert_num_tmp.length() < MAX_CH_DIGIT) {
    	    _insert_num_tmp = _insert_num_tmp + _insert_num;
    	} else {
    		    _insert_num_tmp = "";
    	}
        mFindHandler.removeMessages(MSG_INSERT_TIMEOUT);
        mFindHandler.removeMessages(MSG_INSERT_CHANNEL);
        mFindHandler.sendEmptyMessage(MSG_INSERT_CHANNEL);
    }
    
    // Stops and releases the player and clears the field, then interrupts the prepare thread and
    // drops its reference. The worker keeps its own local copy of the player, which is why it
    // compares against m_MediaPlayer before reporting a failure.
    private void stopMedia() {
    	if (m_MediaPlayer != null) {
			if (m_MediaPlayer.isPlaying()) { // 미디어 플레이어가 Playing중이면
											// Stop한다.
				m_MediaPlayer.stop();
			}
			m_MediaPlayer.release();
	        m_MediaPlayer = null;
		}
    	
    	if (mMediaPlayerThread != null) {
    		mMediaPlayerThread.interrupt();
    		mMediaPlayerThread = null;
    	}
    }
    
    // Releases the player, then ends the whole process with System.exit on the G4 platform and
    // calls finish on every other platform.
    private void onExit( int exittype ) {
	    if (m_MediaPlayer != null) {
			if (m_MediaPlayer.isPlaying()) { // 미디어 플레이어가 Playing중이면
											// Stop한다.
				m_MediaPlayer.stop();
			}
			m_MediaPlayer.release();
			m_MediaPlayer = null;
		}
		if (Utils.getBoardPlatform() == Utils.BOARD_PLATFORM_G4) {
			System.exit(1);
		} else {
			finish();
		}
	}
	        
    // Input : start 0, end totalnum - 1
    private void openChannel(int index) {
        if (index >= 0) {
            mTimerHandler.removeMessages(WHAT_OPEN_CHANNEL);
            if (mChannelList != null && index < mChannelList.size()) {
                Message msg = Message.obtain(mTimerHandler, WHAT_OPEN_CHANNEL, index, 0);
                mTimerHandler.sendMessageDelayed(msg, 500); // 0.5 sec
            }
        }
    }

    // Fills the banner with the one-based number (index 4 shows "5"), the channel name and the
    // category name, then shows it for three seconds. With gone set, the banner is hidden first,
    // so an already visible banner is redrawn instead of just updated.
    private void showBanner(int index, ChannelInfo chinfo, boolean gone) {
        if (chinfo != null) {
            mBannerHandler.removeMessages(WHAT_SHOW_BANNER);
            mBannerHandler.removeMessages(WHAT_HIDE_BANNER);

            if (gone) {
                mChannelBanner.setVisibility(View.GONE);
            }

            mChannelNumber.setText(String.valueOf(index + 1));
            mChannelName.setText(chinfo.getChannelName());
            mCategoryName.setText(chinfo.getCategoryName());
            mBannerHandler.sendEmptyMessage(WHAT_SHOW_BANNER); 
        }
    }
    
    // Builds the list heading from the sort order, the category filter and the favorite filter,
    // joining the parts with "/", for example sort title plus "/" plus the category's rename. With
    // no parts, the plain list heading is shown.
    private void updateChlistTitle() {
        String title = null;
        switch (mSortSchemeOrder) {
        case SortMode.MODE_SORT_ATOZ:
            title = getString(R.string.atoz);
            break;
        case SortMode.MODE_SORT_ZTOA: 
            title = getString(R.string.ztoa);
            break; 
        default:
            break;
        }
        
        switch (mSortSchemeCategory) {
        case SortMode.MODE_CATE_ALL:
            break;
        default:
            if (mSortSchemeCategory > 0) { 
                for (CategoryInfo cateinfo : mCategoryList) {
                    // A category contributes to the title only if it matches the filter id and
                    // still has channels.
                    if (cateinfo != null && cateinfo.getNumOfChannel() > 0) {
                        if (mSortSchemeCategory == cateinfo.getId()) {
                            if (title != null) {
                                title = title + "/" + cateinfo.getRename();
                            } else {
                                title = cateinfo.getRename();
                            }
                        }
                    }
                }
            }
        }
    
        switch (mSortSchemeFavorite) {
        case SortMode.MODE_FAV_NONE :
            if (title != null) {
                title = title + "/";
            } 
            title = "NO FAV";
            break;
        case SortMode.MODE_FAV_ALL:
            break;
        default:
            if (mSortSchemeFavorite > 0) {
                // The favorite filter is used as a one-based position in mFavoriteNameList, so
                // filter 2 reads the element at index 1.
                if (mFavoriteNameList != null &&  mSortSchemeFavorite <= mFavoriteNameList.size()) {
                    if (title != null) {
                        title = title + "/" + mFavoriteNameList.get(mSortSchemeFavorite - 1).getFavoriteName();
                    } else {
                        title = mFavoriteNameList.get(mSortSchemeFavorite - 1).getFavoriteName();
                    }
                }
            }
        }

        if (title == null) {
            mChannelTitle.setText(R.string.ch_list);
        } else {
            mChannelTitle.setText(getString(R.string.ch_list) + ": " + title);
        }
    }

   @Override
   public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves every touch unconsumed by the activity.
        return false;
   }
    
    private void setVideoPlayerUrl() {
    	// The 500 ms delay separates building the player from starting setDataSource on the worker
    	// thread.
    	m_Handler.sendEmptyMessageDelayed(WHAT_VIDEO_PREPARE, 500);
    }
    
 
    // Every caller runs stopMedia first, so the previous player is already released when
    // m_MediaPlayer is overwritten here. The new player gets the activity as its prepared and
    // error listener, draws on the surface holder, and plays on the music audio stream.
    private void setVideoPlayer() {
        // 
    	m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_SHOW);

    	if (mMediaPlayerThread != null) {
    		mMediaPlayerThread.interrupt();
    		mMediaPlayerThread = null;
    	}
    	
    	// Create MediaPlayer
    	m_MediaPlayer = new MediaPlayer();
    	m_MediaPlayer.setOnPreparedListener(this);
    	m_bPrepared = false;
    	
    	m_MediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer arg0) {
            }
        });
    	m_MediaPlayer.setOnErrorListener(this);
        m_MediaPlayer.setDisplay(m_SurfaceHolder);
    	m_MediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
    }
    

	// Hides the buffering overlay, starts playback, then applies the screen ratio through
	// setScreenSize.
	@Override
	public void onPrepared( MediaPlayer player) {
		m_bPrepared = true;
	
		m_Handler.sendEmptyMessage(WHAT_WORKING_DIALOG_HIDE);
	
		m_MediaPlayer.start();
		setScreenSize(11);
	}
    
    // MEDIA_ERROR_UNKNOWN ends playback and shows no signal. Any other error code releases the
    // player and builds a new one for the same mChannelUrl, which prepares again 500 ms later.
    // Returning false lets the player go on to its completion listener, which is empty here.
    @Override
    public boolean onError(MediaPlayer player,int iWhat, int iMessageId) {
    	if (iWhat == MediaPlayer.MEDIA_ERROR_UNKNOWN)
	    	m_Handler.sendEmptyMessage(WHAT_VIDEO_ERROR_STOP);
    	else {
    		stopMedia();
    		m_Handler.sendEmptyMessage(WHAT_VIDEO_PLAYER_INIT);
    	}
    	return false;
    }

    public void showToastMessage(String szMsg){

        // A short toast centred on screen with a custom view: 22sp text in a vertical layout with
        // 40-pixel padding over the toast background drawable.
        Toast toast = Toast.makeText(mContext, szMsg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        LinearLayout layout = new LinearLayout(mContext);

        layout.setBackgroundResource(R.drawable.video_widget_bg_toast);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView tvText = new TextView(mContext);
        tvText.setTextSize(22);

        tvText.setText(szMsg);

        layout.addView(tvText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.setPadding(40, 40, 40, 40);
        toast.setView(layout);
        toast.show();
    }
    
    // Sends the ratio to the player through a platform-specific invoke call: an interface-token
    // parcel on G4, and a newRequest parcel with invoke_clone on G5. Other platforms and a null
    // player do nothing. Both parcels are recycled after the call.
    public void setScreenSize(int ratio) {
        if ( m_MediaPlayer != null ) {
        	
		int board = Utils.getBoardPlatform();
		if( board == Utils.BOARD_PLATFORM_G4){
			Parcel requestParcel = Parcel.obtain();
    	    Parcel replyParcel = Parcel.obtain();
		
			requestParcel.writeInterfaceToken("android.media.IMediaPlayer");
			requestParcel.writeInt(26);
			requestParcel.writeInt(ratio);
			m_MediaPlayer.invoke(requestParcel, replyParcel);
			requestParcel.recycle();
			replyParcel.recycle();
		}
          else if(board ==Utils.BOARD_PLATFORM_G5)
          {
			Parcel requestParcel = m_MediaPlayer.newRequest();
    	    Parcel replyParcel = Parcel.obtain();
          requestParcel.writeInt(0x304);
          requestParcel.writeInt(ratio);
          m_MediaPlayer.invoke_clone(requestParcel, replyParcel);
          requestParcel.recycle();
          replyParcel.recycle();
          }
        }
    }
    
    /**
     * Tries to open a channel list.
     *
     * @return true if open is successful.
     */
    private boolean openChannelList()
    {
    	// Clears the manager before opening, so a failed open leaves no stale data inside it. An
    	// exception is swallowed and returns false, including one thrown while the lists are built
    	// after a successful open.
    	boolean open = false;
    	mChannelManager.clear();
        try {
            if (!mChannelManager.openChannelList(mChannelManagerHandler)) {
            	if (open == false) {
            		mNoSignalText.setText(R.string.novideo);
            		mNoSignalLayout.setVisibility(View.VISIBLE); 
            	}
            } else {
            	updateChannelList(false);
            	updateChlistTitle();
            	open = true;
            }
        } catch (Exception e) {
        }
        return open;
    }

	// With update_again set, refreshes the manager's data first. It then clones the manager's
	// lists, sorts the channels, and rebuilds the three sort menus, checking the rows that match
	// the saved schemes. At the end it updates the no-signal layout and redraws the list.
	private void updateChannelList(boolean update_again)
	{
		if (update_again)
        	mChannelManager.updateChannelList();
		
		mChannelList = (ArrayList<ChannelInfo>) mChannelManager.getChannelList().clone();
    	mFavoriteNameList = (ArrayList<FavoriteInfo>) mChannelManager.getFavoriteNameList().clone();
    	mCategoryList = (ArrayList<CategoryInfo>) mChannelManager.getCategoryList().clone();
    	
    	mChannelManager.listsort(mChannelList);
    	
    	//
    	// Sort Order List 
        mSortOrderList.clear();
        mSortCategoryList.clear();
        mSortFavoriteList.clear();
        
        mSortOrderList.add(new SortInfo(SortMode.MODE_SORT_DEFAULT, getString(R.string.default_string), true, false, false, false, false));
        mSortOrderList.add(new SortInfo(SortMode.MODE_SORT_ATOZ, getString(R.string.atoz), true, false, false, false, false));
        mSortOrderList.add(new SortInfo(SortMode.MODE_SORT_ZTOA, getString(R.string.ztoa), true, false, false, false, false));
        
        // The order mode is also used as the row index, so the rows above are added in ascending
        // mode order. An out-of-range saved value falls back to the default, which avoids an index
        // error in get below.
        if (mSortSchemeOrder < 0 || mSortSchemeOrder > SortMode.MODE_SORT_ZTOA) {
        	mSortSchemeOrder = SortMode.MODE_SORT_DEFAULT;
        }
        mSortOrderList.get(mSortSchemeOrder).checked = true;
        
        //
        // Sort Category List 
        boolean exist_category = false;
        // The ALL row goes in ahead of the first category that has channels, and categories with
        // no channels get no row.
        for (CategoryInfo cateinfo : mCategoryList) {
            if (cateinfo != null && cateinfo.getNumOfChannel() > 0) {
                if (!exist_category) {
                    exist_category = true;
                    if (mSortSchemeCategory == SortMode.MODE_CATE_ALL) {
                        mSortCategoryList.add(new SortInfo(SortMode.MODE_CATE_ALL, getString(R.string.sort_all), true, true, false, true, true));
                    } else {
                        mSortCategoryList.add(new SortInfo(SortMode.MODE_CATE_ALL, getString(R.string.sort_all), true, true, false, true, false));
                    }
                }
                if (mSortSchemeCategory == cateinfo.getId()) {
                    mSortCategoryList.add(new SortInfo(cateinfo.getId(), cateinfo.getRename(), true, false, false, true, true));
                } else {
                    mSortCategoryList.add(new SortInfo(cateinfo.getId(), cateinfo.getRename(), true, false, false, true, false));
                }
            }
        }
        // With no category holding channels, the menu gets a single non-selectable "none" row, and
        // the filter falls back to ALL so the title shows no category.
        if (!exist_category) {
            mSortCategoryList.add(new SortInfo(SortMode.MODE_CATE_ALL, getString(R.string.sort_none), false, false, false, false, true));
            mSortSchemeCategory = SortMode.MODE_CATE_ALL;
        }
        
        //
        // Sort Favorite List 
        boolean exist_favorite = false;
        // Same pattern as the categories, except that the first favorite list with entries also
        // adds ALL and NONE rows before its own row.
        for (FavoriteInfo favinfo : mFavoriteNameList) {
            if (favinfo != null && favinfo.getCount() > 0) {
                if (!exist_favorite) {
                    exist_favorite = true;
                    if (mSortSchemeFavorite == SortMode.MODE_FAV_ALL) {
                        mSortFavoriteList.add(new SortInfo(SortMode.MODE_FAV_ALL, getString(R.string.sort_all), true, true, false, true, true));
                    } else {
                        mSortFavoriteList.add(new SortInfo(SortMode.MODE_FAV_ALL, getString(R.string.sort_all), true, true, false, true, false));
                    }

                    if (mSortSchemeFavorite == SortMode.MODE_FAV_NONE) {
                        mSortFavoriteList.add(new SortInfo(SortMode.MODE_FAV_NONE, getString(R.string.nofavorite), true, false, true, true, true));
                    } else {
                        mSortFavoriteList.add(new SortInfo(SortMode.MODE_FAV_NONE, getString(R.string.nofavorite), true, false, true, true, false));
                    }
                }
                if (mSortSchemeFavorite == favinfo.getId()) {
                	mSortFavoriteList.add(new SortInfo(favinfo.getId(), favinfo.getFavoriteName(), true, false, false, true, true));
                } else {
                	mSortFavoriteList.add(new SortInfo(favinfo.getId(), favinfo.getFavoriteName(), true, false, false, true, false));
                }
            }
        }
        // With no favorite list holding entries, one non-selectable "none" row is added and the
        // favorite filter is reset to ALL.
        if (!exist_favorite) {
        	mSortFavoriteList.add(new SortInfo(SortMode.MODE_FAV_ALL, getString(R.string.sort_none), false, false, false, false, true));
        	mSortSchemeFavorite = SortMode.MODE_FAV_ALL;
        }
        
        // Show No Signal Layout
        if (mChannelList.size() == 0) {
    		mNoSignalText.setText(R.string.channel_explorer_list_no_channel);
    		mNoSignalLayout.setVisibility(View.VISIBLE); 
    	} else {
    		mNoSignalText.setText(R.string.novideo);
    		mNoSignalLayout.setVisibility(View.GONE); 
    	}
        
        mListViewAdapter.notifyDataSetChanged();
	}
    
    private void createFileFolder() 
    {
    	// The path is built from the parent of the app's files directory. The folder and its
    	// permissions are touched only when it does not exist yet.
    	File fileFolder = new File(mContext.getFilesDir().getParentFile().getPath() +"/files");
    	if( fileFolder != null && !fileFolder.exists() ) {
			fileFolder.mkdirs();
			// ownerOnly is true, so no other user is given read or write access.
			fileFolder.setReadable(true, true);
			fileFolder.setWritable(true, true);
    	}
    }

    // Starts the settings screen by explicit component; its result comes back to onActivityResult
    // under SETTING_ACTIVITY, which reloads the lists.
    private void runSettingActivity()
    {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName("net.pelbetro.maraiptv",
                "net.pelbetro.maraiptv.Settings"));
        startActivityForResult(intent, SETTING_ACTIVITY);
    }
}
