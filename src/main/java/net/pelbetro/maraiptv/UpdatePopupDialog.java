/*
 * Shows an update dialog that fetches a channel playlist from a fixed server and loads it into the
 * ChannelManager. startUpdate posts the first message to m_ChannelUpdateHandler, and each step
 * then posts the next one. A worker thread compares each entry's Last-Modified value with its
 * stored category date. DownloadFileTask fetches the flagged files one at a time, a second thread
 * parses them with readM3U while progress messages drive the two bars, and
 * WHAT_UPDATE_CHANNELS_CLOSE dismisses the dialog. mDownloadFiles, mDownloadIndex and
 * mMaxDownloadFile are written by background threads and read by the handler.
 */
package net.pelbetro.maraiptv;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;

import net.pelbetro.maraiptv.utils.CategoryInfo;
import net.pelbetro.maraiptv.utils.ChannelManager;
import net.pelbetro.maraiptv.utils.CharsetDetector;

@SuppressLint({ "HandlerLeak", "DefaultLocale" })
public class UpdatePopupDialog extends Dialog {
	private static final String TAG = "UpdatePopupDialog";

	// Message codes for the handler's update sequence; WHAT_DOWNLOAD_COMPLETE and
	// WHAT_DOWNLOAD_ERROR share one branch, so a failed file does not stop the remaining ones.
	private static final int WHAT_NETWORK_CHANNEL_UPDATE = 4000;
	private static final int WHAT_DOWNLOAD_SERVER_ERROR = 4001;
	private static final int WHAT_DOWNLOAD_COMPLETE = 4002;
	private static final int WHAT_DOWNLOAD_ERROR = 4003;
	private static final int WHAT_UPDATE_CHANNELS = 4004;
	private static final int WHAT_UPDATE_CHANNELS_PROGRESS = 4005;
	private static final int WHAT_UPDATE_CHANNELS_PROGRESS_SUB = 4006;	
	private static final int WHAT_UPDATE_CHANNELS_CLOSE = 4007;

	Context mContext;
	ChannelManager mChannelManager;

	private TextView mtvTitle, mtvMessage, mtvProgressMessage;
	private ProgressBar mpbTotal, mpbPartial;
	private String mTitle;
	private String mMessage;
	
	private boolean mForcedUpdate;

	// Entries built by getDownloadURL; each file's flags and category id live here between the
	// check, download and parse steps.
	private ArrayList<DownloadFile> mDownloadFiles;
	// Index of the next entry still to download, or -1 when none is pending.
	private int mDownloadIndex = -1;
	// Entry count from getDownloadURL; a negative value sends the flow to
	// WHAT_DOWNLOAD_SERVER_ERROR.
	private int mMaxDownloadFile = 0;

	// Base address; each entry's url is appended to it to form the download location.
	private final static String DOWNLOAD_URL = "http://channels.example/iptv/";

	// A true forced value makes needUpdateDownloadFile return the category id even when the stored
	// date matches the server's.
	public UpdatePopupDialog(Context context, String title, String msg, ChannelManager chmanager, boolean forced) {
		super(context, R.style.Theme_OurDialog);
		mContext = context;

		mTitle = title;
		mMessage = msg;
		mChannelManager = chmanager;
		mForcedUpdate = forced;
	}

	// The total bar starts indeterminate and the per-file bar hidden until a step reports a
	// maximum; mSelf is set here, so this must run before startUpdate.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.update_popup_dialog);

		mSelf = this;

		mtvTitle = (TextView)findViewById(R.id.id_popup_title);
		mtvMessage = (TextView)findViewById(R.id.id_popup_msg);
		mtvProgressMessage = (TextView)findViewById(R.id.id_popup_wait);
		
		mpbTotal = (ProgressBar)findViewById(R.id.id_popup_progress);
		mpbPartial = (ProgressBar)findViewById(R.id.id_popup_progress_sub);

		mpbTotal.setIndeterminate(true);
		mpbPartial.setVisibility(View.INVISIBLE);


		mtvTitle.setText(mTitle);
		mtvMessage.setText(mMessage);
	}

	public void updateProgressMessage(String msg) {
		mtvProgressMessage.setText(msg);
	}

	// Switches the total bar from indeterminate to a bounded range.
	public void setProgressTotalMax(int max) {
		mpbTotal.setIndeterminate(false);
		mpbTotal.setMax(max);
	}
	
	// Also reveals the per-file bar, which onCreate hid.
	public void setProgressPartialMax(int max) {
		mpbPartial.setMax(max);
		mpbPartial.setVisibility(View.VISIBLE);
	}
	
	public void setProgressTotal(int progress) {
		mpbTotal.setProgress(progress);
	}
	
	public void setProgressPartial(int progress) {
		mpbPartial.setProgress(progress);
	}

	// Needs onCreate to have run first, because the handler calls mSelf.isShowing() without a null
	// check in its first two steps.
	public void startUpdate() {
		m_ChannelUpdateHandler.sendEmptyMessage(WHAT_NETWORK_CHANNEL_UPDATE);
	}

	UpdatePopupDialog mSelf;

	// Built with the no-argument constructor, so messages run on the Looper of the thread that
	// constructs the dialog; background threads touch views only by posting here.
	private final Handler m_ChannelUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch( msg.what ) {
			
			case WHAT_NETWORK_CHANNEL_UPDATE: {
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {
							mMaxDownloadFile = getDownloadURL();

							// Each entry's Last-Modified value is stored as a string, and any
							// entry needing an update is flagged with its category id; the first
							// flagged index is where downloading starts.
							if (mMaxDownloadFile > 0 && mDownloadFiles != null) {
								for(int i=0;i<mDownloadFiles.size();i++) {
									DownloadFile downfile = mDownloadFiles.get(i);
									String download = DOWNLOAD_URL+downfile.url;
									downfile.date = String.valueOf(LastModified(download));
									int id = needUpdateDownloadFile(downfile.url, downfile.name, downfile.date);
									if (id >= 0) {
										mDownloadFiles.get(i).download = true;
										mDownloadFiles.get(i).id = id;
										if (mDownloadIndex == -1)
											mDownloadIndex = i;
									}
								}
	
								m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_COMPLETE);
							} else if (mMaxDownloadFile < 0) {
								m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_SERVER_ERROR);
							}
						} catch(Exception e) {
							e.printStackTrace();
							m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_SERVER_ERROR);
						}
					}
	            };
	            thread.start();

	            // check for initializing
	            if (mSelf.isShowing())
	            	mSelf.updateProgressMessage(mContext.getString(R.string.check_update));
			}
			break;
			
			// The close message is queued before the toast, so the toast still shows as the dialog
			// goes away.
			case WHAT_DOWNLOAD_SERVER_ERROR:
				m_ChannelUpdateHandler.sendEmptyMessage(WHAT_UPDATE_CHANNELS_CLOSE);
				Toast.makeText(mContext, R.string.server_error, Toast.LENGTH_SHORT).show();				
				break;
			
			case WHAT_DOWNLOAD_COMPLETE:
		    case WHAT_DOWNLOAD_ERROR:
		    	// Example with the single entry: flagged index 0 starts a download and leaves
		    	// mDownloadIndex at -1; the task's next message then lands in the else branch,
		    	// which sees the flag still set and moves on to parsing.
		    	if (mDownloadIndex >= 0 && mDownloadIndex < mMaxDownloadFile) {
		    		int index = mDownloadIndex;

		    		// check for progress dialog
		    		if (mSelf.isShowing()) {
		    			mSelf.setProgressTotalMax(100);
		   				mSelf.setProgressTotal(1);
		   				mSelf.setProgressPartialMax(mMaxDownloadFile);
		   				mSelf.setProgressPartial(mDownloadIndex);
		   				mSelf.updateProgressMessage(mContext.getString(R.string.download_file));
		    		}

		    		// The next flagged entry is found before the task starts, so the message the
		    		// task sends continues from there.
		    		mDownloadIndex = -1;
		    		for(int i=index+1;i<mDownloadFiles.size();i++) {
						if (mDownloadFiles.get(i).download) {
							mDownloadIndex = i;
							break;
						}
					}

		    		String url = DOWNLOAD_URL+mDownloadFiles.get(index).url;
		    		// Parent of getFilesDir() joined with "files/" and the entry's url;
		    		// WHAT_UPDATE_CHANNELS reads from the same path.
		    		String file = mContext.getFilesDir().getParentFile().getPath()+"/files/"+mDownloadFiles.get(index).url;
					new DownloadFileTask().execute(url, file, String.valueOf(index));
		    	} else {
		    		// A failed download clears its entry's flag, so only files that arrived count
		    		// here; with none left, the dialog just closes.
		    		boolean update_channel = false;
		    		for(int i=0;i<mDownloadFiles.size();i++)
		    			if (mDownloadFiles.get(i).download) {
		    				update_channel = true;
		    				break;
		    			}
		    		
		    		if (update_channel)
		    			m_ChannelUpdateHandler.sendEmptyMessage(WHAT_UPDATE_CHANNELS);
		    		else
		    			m_ChannelUpdateHandler.sendEmptyMessage(WHAT_UPDATE_CHANNELS_CLOSE);
		    	}
				break;
			
			case WHAT_UPDATE_CHANNELS:
				{
					Thread thread = new Thread() {
						@Override
						public void run() {
							try {
								// Each flagged file is first counted by lines so the per-file bar
								// has a maximum before readM3U reports line positions.
								for(int i=0;i<mDownloadFiles.size();i++) {
									if (mDownloadFiles.get(i).download) {
										int category_id = mDownloadFiles.get(i).id;
										if (category_id >= 0) {
											int numoflines = getLineOfFile(mContext.getFilesDir().getParentFile().getPath()+"/files/"+mDownloadFiles.get(i).url);
											Message msg = Message.obtain( m_ChannelUpdateHandler, WHAT_UPDATE_CHANNELS_PROGRESS, i, numoflines );
											m_ChannelUpdateHandler.sendMessage(msg);
											readM3U(mContext.getFilesDir().getParentFile().getPath()+"/files/"+mDownloadFiles.get(i).url, category_id, mDownloadFiles.get(i).date );
										}
									}
								}
							} catch(Exception e) {
								e.printStackTrace();
							}
							// Sent even after an exception, so the dialog is dismissed however
							// parsing ends.
							m_ChannelUpdateHandler.sendEmptyMessage(WHAT_UPDATE_CHANNELS_CLOSE);
				        }
		            };
		            thread.start();
		            
		            break;
				}
				
			case WHAT_UPDATE_CHANNELS_PROGRESS:
				if (mSelf != null && mSelf.isShowing()) {
					// Total bar counts files (arg1 is the entry index); per-file bar counts lines
					// (arg2).
					mSelf.setProgressTotalMax(mDownloadFiles.size());
					mSelf.setProgressTotal(msg.arg1);

					mSelf.setProgressPartialMax(msg.arg2);
					mSelf.updateProgressMessage(mContext.getString(R.string.download_file));
					// This second call replaces the text just set, so the entry name is what stays
					// visible.
					mSelf.updateProgressMessage(mDownloadFiles.get(msg.arg1).name);
				}
				break;
			
			case WHAT_UPDATE_CHANNELS_PROGRESS_SUB:
				if (mSelf != null && mSelf.isShowing())
					mSelf.setProgressPartial(msg.arg1);
				break;
				
			case WHAT_UPDATE_CHANNELS_CLOSE:
				if (mSelf != null && mSelf.isShowing()) {
					mSelf.dismiss();
				}
				break;
			}
		}
	};
	

	// name is the category name, url the file name used both on the server and locally, date the
	// Last-Modified value in milliseconds as text, download marks a pending update, id is the
	// category id.
	public class DownloadFile {
		String name;
		String url;
		String date;
		boolean download;
		int id;
	}
	
	// Arguments are the full URL, the local output path and the entry index as text; the success
	// or error message it posts re-enters the handler's download branch.
	class DownloadFileTask extends AsyncTask<String, Integer, Long> {
		@Override
		protected Long doInBackground(String... args) {
			String urlStr = "";
			int index = 0;
			try {
				URL url = new URL(args[0]);
				urlStr = args[1];
				index = Integer.valueOf(args[2]);

				URLConnection urlconnect = url.openConnection();

				try (InputStream in = urlconnect.getInputStream()) {
					writeFile(in, urlStr);
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				// fail to download
				if (mDownloadFiles != null)
					mDownloadFiles.get(index).download = false;
				m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
				return 0L;
			} catch(Exception e) {
				e.printStackTrace();
				
				// fail to download
				if (mDownloadFiles != null)
					mDownloadFiles.get(index).download = false;
				m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_ERROR);
				return 0L;
			}

			// success to download
			m_ChannelUpdateHandler.sendEmptyMessage(WHAT_DOWNLOAD_COMPLETE);
			
			return 0L;
		}
	}

    // setFollowRedirects is static, so it changes redirect handling for every later
    // HttpURLConnection in the process. A missing header or any exception yields 0, which stored
    // as "0" matches the date a new category is created with.
    public static long LastModified(String url) {
        long lastModified = 0;
        try{
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection) (new URL(url)).openConnection();
            lastModified = con.getLastModified();
            con.disconnect();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return lastModified;
    }

	// LineNumberReader counts line terminators, so a last line without one is not counted; an
	// IOException gives 0.
	private int getLineOfFile(String filename) {
		int line = 0;

		try {
			LineNumberReader lnr = new LineNumberReader(new FileReader(new File(filename)));
			lnr.skip(Long.MAX_VALUE);
			line = lnr.getLineNumber();
			lnr.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return line;
	}
	
	// Builds a fresh one-entry list, replacing any earlier one, and always returns 1; the "0" date
	// is overwritten by the check thread.
	private int getDownloadURL() {		
		int count = 0;

		DownloadFile downloadFile = new DownloadFile();
		downloadFile.url = "channel.m3u";
		downloadFile.name = "MaraIPTV Channels";
		downloadFile.date = "0";
		downloadFile.download = false;
		downloadFile.id = -1;
		mDownloadFiles = new ArrayList<DownloadFile>();
		mDownloadFiles.add(downloadFile);

		count = 1;
			
		return count;
	}

	// Returns -1 when the category for this url already holds the same date and the update is not
	// forced; otherwise it returns the category id, adding the category if needed.
	private int needUpdateDownloadFile(String url, String name, String date) {
		int categoryId = -1;

		if (mChannelManager.getCategoryList() != null) {
			for (int i = 0; i < mChannelManager.getCategoryList().size(); i++) {
				CategoryInfo cateinfo = mChannelManager.getCategoryList().get(i);
				if (cateinfo != null && cateinfo.getUrl().equals(url)) {
					if (cateinfo.getDate().equals(date) && mForcedUpdate == false) {
						// no need to be updated
						return -1;
					} else {
						mChannelManager.getCategoryList().get(i).setName(name);
						mChannelManager.getCategoryList().get(i).setDate(date);
					}
					
					return cateinfo.getId();
				}
			}
		}

		// The date is stored once the channels are read, so a failed download is tried again.
		mChannelManager.addCategory(name, url, "0");

		categoryId = mChannelManager.getCategoryId(url, name);
		if (categoryId >= 0) {
			CategoryInfo cateinfo = new CategoryInfo(categoryId, name, url, "", name);
			// Pads with nulls so the entry sits at the list index equal to its id: with id 3 and
			// size 1, two nulls are added and the entry goes to index 3.
			while (mChannelManager.getCategoryList().size() < categoryId)
				mChannelManager.getCategoryList().add(null);
			mChannelManager.getCategoryList().add(categoryId, cateinfo);
		}
		
		return categoryId;
	}
	
	// The category's channel count and date are written only after parsing finishes without an
	// IOException.
	private void readM3U(String file, int category_id, String date) {
		File parseFile = new File(file);
	
		try {
			Charset charset = getCharset(parseFile);
			BufferedReader inputBuffer;
			// If no charset is found, FileReader's default charset is used.
			if (charset != null) {
				inputBuffer = new BufferedReader(new InputStreamReader(new FileInputStream(parseFile), charset));
			} else {
				inputBuffer = new BufferedReader(new FileReader(parseFile));
			}
			
			mChannelManager.deleteChannelAll();
			
			int index = mChannelManager.getIndexCatetory(category_id);
			CategoryInfo cateinfo = null;
			if (index >= 0) {
				cateinfo = mChannelManager.getCategoryList().get(index);
				if (cateinfo != null) {
					mChannelManager.getCategoryList().get(index).setNumOfChannel(0);
				}
			}

			readM3U(inputBuffer, category_id);
			inputBuffer.close();

			if (index >= 0 && cateinfo != null) {
				mChannelManager.getCategoryList().get(index).setDate(date);
				mChannelManager.updateNumOfChannelCategory(category_id, mChannelManager.getCategoryList().get(index).getNumOfChannel(), date);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}


	@SuppressLint("DefaultLocale")
	private int readM3U(BufferedReader m3u_reader, int category_id) throws IOException {
		// Returns the number of links addLink accepted.
		int add_count = 0;
		String      line;
		String      name = null;
		boolean m3ufile = false;

		int line_count = 0;
		while ((line = m3u_reader.readLine()) != null) {
			// Posted for every raw line, blank ones included, so progress follows the line count
			// from getLineOfFile.
			Message msg = Message.obtain( m_ChannelUpdateHandler, WHAT_UPDATE_CHANNELS_PROGRESS_SUB, line_count++, 0 );
			m_ChannelUpdateHandler.sendMessage(msg);

			line = line.trim();
			if (line.length() == 0)
				continue;

			// Lines before one containing "#EXTM3U" in any case are ignored, so a file without
			// that header adds no channels.
			if (!m3ufile) {
				if (line.toUpperCase().contains("#EXTM3U")) {
					m3ufile = true;
					continue;
				}
			} else if (m3ufile) {
				if (line.startsWith("#EXT") && !line.startsWith("#EXTINF:")) {
					continue;
				} else if (line.startsWith("#")) {
					// Any other "#" line becomes the pending name; for "#EXTINF:-1,News 24" the
					// text after the first comma, "News 24", is kept.
					name = line.substring(1).trim();
					if (name.startsWith("EXTINF:")) {
						int startpos = name.indexOf(",");
						if (startpos > 0)
							name = name.substring(startpos + 1);
					}
					continue;
				} else {
					if (name != null) {
						String url = line;

						// A URL is added only with a pending name and an http, rtsp or rtmp
						// prefix; the name is then cleared so it is not reused.
						if (url.startsWith("http") || url.startsWith("rtsp") || url.startsWith("rtmp")) {
							if (addLink(url, name, category_id))
								add_count++;

							name = null;
							continue;
						}
					}
				}
			}
		}

		return add_count;
	}
	

	// FileOutputStream truncates an existing file, and the input is copied in 2048-byte chunks
	// until read returns -1.
	private void writeFile(InputStream in, String outfile) throws IOException {
		File oFile = new File(outfile);
		oFile.createNewFile();
		try (FileOutputStream f = new FileOutputStream(oFile)) {
			byte[] buffer = new byte[2048];

			int len1 = 0;
			while ((len1 = in.read(buffer)) > 0) {
				f.write(buffer, 0, len1);
			}
		}
	}

	private Charset getCharset(File file) {
		// Candidates in the order they are tried.
		String[] charsetsToBeTested = { "UTF-8", "EUC-KR", "ISO-2022-KR", "ISO-8859-9", "windows-1253", "ISO-8859-7", "ISO-8859-1" };
        Charset charset = null;
        if (file != null) {
                CharsetDetector cd = new CharsetDetector();
                charset = cd.detectCharset(file, charsetsToBeTested);
        }
        return charset;
	}
	
	// Names containing "+18" are stored with lock set to 1; the result is whatever addChannel
	// returns.
	private boolean addLink(String url, String name, int category_id) {
		int lock = 0;
		if (name.contains("+18"))
			lock = 1;
		
		return mChannelManager.addChannel(url, name, category_id, lock);
	}

}
