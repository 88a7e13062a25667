/*
 * Wraps a content provider that stores channels, categories, favourite-group names and name/value
 * properties, and caches loaded channels, categories and favourite groups in static lists shared
 * by every instance. openChannelList or updateChannelList empties those caches and rebuilds them
 * through getChannelListInternal. That method first loads the category list, indexed by id, and
 * the favourite-group names, then reads each channel row, counts its favourite memberships and
 * resolves its category name. listsort and editsort reorder and filter a caller's channel list by
 * sort, favourite and category modes; listsort reads these modes from stored properties. Edits go
 * back through editsave, addChannel and the delete methods, and the property getters parse stored
 * strings into ints with fixed defaults.
 */
package net.pelbetro.maraiptv.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChannelManager {
	private static final String TAG = "ChannelManager";
	private static final boolean DEBUG_ON = false;
	
	/**
	 * Used for every content-resolver call; some methods return early when it is null, while
	 * others dereference it directly.
	 */
	Context mContext;
	/**
	 * Static, so every ChannelManager instance shares these three caches, and constructing another
	 * instance or calling clear empties them for all holders.
	 */
	private static ArrayList<ChannelInfo> mArrayListChannelInfo = new ArrayList<ChannelInfo>();
	private static ArrayList<FavoriteInfo> mArrayListFavoriteInfo = new ArrayList<FavoriteInfo>();
	private static ArrayList<CategoryInfo> mArrayListCategoryInfo = new ArrayList<CategoryInfo>();
	
	/*	------------------------------------------------------------------------------------------------
	 	Constructor
		------------------------------------------------------------------------------------------------
	*/
	public ChannelManager(Context c) {
		mContext = c;
		// Empties the shared caches, so a new instance also discards lists that another instance
		// loaded.
		mArrayListFavoriteInfo.clear();
		mArrayListChannelInfo.clear();
		mArrayListCategoryInfo.clear();
	}
	

	/*	------------------------------------------------------------------------------------------------
	 	Public Method
		------------------------------------------------------------------------------------------------
	*/
	public boolean openChannelList(Handler channelHandler) {
		// clear runs before the reassignment, so a list handed out earlier by getChannelList ends
		// up empty rather than stale, and the field then points at a fresh list that old holders
		// never see; the method always returns true.
		clear();
		//Load Channel List
		mArrayListChannelInfo = getChannelListInternal();
		
		return true;
	}

	public void updateChannelList() {
		// Same reload as openChannelList, with the same effect on lists handed out earlier.
		clear();
		//Load Channel List
		mArrayListChannelInfo = getChannelListInternal();
	}
	
	public ArrayList<ChannelInfo> getChannelList() {
		return mArrayListChannelInfo;
	}
	
	public ArrayList<FavoriteInfo> getFavoriteNameList() {
		return mArrayListFavoriteInfo;
	}
	
	public ArrayList<CategoryInfo> getCategoryList() {
		return mArrayListCategoryInfo;
	}
	
	/**
	 * Reads the entry at position id and returns that entry's own id. getCategoryListInternal
	 * stores each category at the index equal to its id, so this returns id when that category is
	 * loaded. For the list [null, A(1), null, C(3)], an id of 3 gives 3, an id of 2 hits a null
	 * slot and gives -1, and an id of 5 is out of range and gives -1; both failures are caught.
	 */
	public int getIndexCatetory(int id) {
		int return_index = -1;
		try {
			return_index = mArrayListCategoryInfo.get(id).getId();
		} catch (Exception ex) {
			
		}
		return return_index;
	}
	
	public void clear() {
		mArrayListChannelInfo.clear();
		mArrayListFavoriteInfo.clear();
		mArrayListCategoryInfo.clear();
	}
	
	public int getTotalSize() {
		// Same value as getChannelCount: the number of cached channels.
		return getChannelCount();
	}
	
	public int getChannelCount() {
		return mArrayListChannelInfo.size();
	}

	public ChannelInfo getChannelItem(int index) {
		// Throws IndexOutOfBoundsException for an index outside the cached list.
		return mArrayListChannelInfo.get(index);
	}
	
	
	//-----------------------------------------------------------|
	//-Check exit channel in data base for URL/name------|
	//-----------------------------------------------------------|	
	public int getIdByUrl(String in_url, String in_name) {
		int id = -1;
		
		final String[] columns = new String[]{"_id"};
		String where = "url=?";
		String[] selection = {Utils.encrypt(in_url, in_name)};
		Cursor cur;
		
		if(mContext == null)
			return id;
		
		try {
			cur = mContext.getContentResolver().query(DataBase.CONTENT_CHANNEL_LIST_URI, 
				columns, where, selection, "_id ASC");
			if(cur == null)
				return id;
	
		} catch (Exception ex) {
			return id;
		}
		
		if(cur.getCount() == 0) {
			cur.close();
		} else {
			cur.moveToFirst();
			id = cur.getInt(cur.getColumnIndex("_id"));
			cur.close();
		}
		return id;
	}	
	//-----------------------------------------------------------|
	//-Get Name favorite Group------|
	//-----------------------------------------------------------|
	public String getNameFavoriteGroup(int favid) {    //1~8
		// Accepts favid 1 to NUM_FAVORITE_GROUP and returns null outside that range. mContext is
		// dereferenced without a null check, and query exceptions propagate to the caller.
		if ((favid > 0) && (favid <= SortMode.NUM_FAVORITE_GROUP)) {
			// Fallback label used when no row exists for this group, for example "F 3" for favid
			// 3.
			String name = "F "+favid;
			final String[] columns = new String[]{
					"name"
			};
			String where = "_fav_id="+favid;
			String[] selection = null;
			Cursor cur;
			

			cur = mContext.getContentResolver().query(DataBase.CONTENT_FAVORITE_NAME_URI, columns, where, selection, null);
						
			if(cur != null && cur.moveToFirst()){
				name = cur.getString(0);
			}
			if(cur != null) {
				cur.close();
				cur = null;
			}
			return name;
		}
		return null;
	}
	
	
	//-----------------------------------------------------------|
	//-ArrayList<ChannelInfo> Sort-|
	//-----------------------------------------------------------|
	
	private Comparator<ChannelInfo> mComparatorChannel = new Comparator<ChannelInfo>() {
		// Orders ascending by channel id.
		public int compare(ChannelInfo object1, ChannelInfo object2) {
			return object1.getId()-object2.getId(); 
		}
	};
	private Comparator<ChannelInfo> mComparatorChannelName = new Comparator<ChannelInfo>() {
		// Orders by channel name ascending, ignoring case.
		public int compare(ChannelInfo object1, ChannelInfo object2) {
			return object1.getChannelName().compareToIgnoreCase(object2.getChannelName()); 
		}
	};
	private Comparator<ChannelInfo> mComparatorChannelNameDesc = new Comparator<ChannelInfo>() {
		// Gives descending name order by swapping the arguments of the case-insensitive
		// comparison.
		public int compare(ChannelInfo object1, ChannelInfo object2){
			return object2.getChannelName().compareToIgnoreCase(object1.getChannelName());
		}
	};
	private Comparator<ChannelInfo> mComparatorChannelFavorite = new Comparator<ChannelInfo>() {
		public int compare(ChannelInfo object1, ChannelInfo object2){
			// Puts channels with a positive getFavoriteInt value before those with zero, orders
			// equal values by id, and otherwise puts the larger value first. For example, values
			// 3, 0, 5, 3 with ids 4, 1, 2, 7 sort to value 5 (id 2), value 3 (id 4), value 3 (id
			// 7), value 0 (id 1).
			return (object1.getFavoriteInt()>0 && object2.getFavoriteInt()==0)?-1:
				(object1.getFavoriteInt()==0 && object2.getFavoriteInt()>0)?1:
					 		(object1.getFavoriteInt()==object2.getFavoriteInt())?
					 				(object1.getId()-object2.getId()):(object2.getFavoriteInt()-object1.getFavoriteInt());
		}
	};
	
	public void listsort(ArrayList<ChannelInfo> chlist) {
		// All three modes are read through getPropertyData before the null check, so each call
		// queries the property table three times.
		int sort = getListSortMode();
		int fav = getListFavoriteMode();
		int cate = getListCategoryMode();
		
		// A null chlist returns before any sorting, leaving the list as it was.
		if((mArrayListChannelInfo == null) || (chlist == null))
			return;
		
		// Sorts chlist in place; a sort value with no matching case leaves the order unchanged.
		switch(sort){
			case SortMode.MODE_SORT_DEFAULT :
				Collections.sort(chlist, mComparatorChannel);
				break;
			case SortMode.MODE_SORT_ATOZ :
				Collections.sort(chlist, mComparatorChannelName);
				break;
			case SortMode.MODE_SORT_ZTOA :
				Collections.sort(chlist, mComparatorChannelNameDesc);
				break;

			default:
				break;
		}
		
		switch(fav){
		// Keeps only channels that are not favourites.
		case SortMode.MODE_FAV_NONE:
			// Iterates backwards so that removing index i does not shift entries still waiting to
			// be checked; the later filter loops rely on the same order.
			for(int i=chlist.size()-1; i>=0 ; --i) {
				if(chlist.get(i).isFavorite()){
					chlist.remove(i);
				}
			}
			break;
		case SortMode.MODE_FAV_ALL:
			break;
		default:
			// Any other favourite mode value v keeps only channels for which isFavorite(v-1) is
			// true.
			for(int i=chlist.size()-1; i>=0 ; --i) {
				if(chlist.get(i).isFavorite(fav-1) == false){
					chlist.remove(i);
				}
			}
			break;
		}
		
		switch(cate){
		case SortMode.MODE_CATE_ALL:
			break;
		default:
			// Any category mode other than MODE_CATE_ALL keeps only channels whose category id
			// equals the mode value.
			for(int i=chlist.size()-1; i>=0 ; --i) {
				if(chlist.get(i).getCategoryId() != cate){
					chlist.remove(i);
				}
			}
			break;
		
		}
	}
	
	//-----------------------------------------------------------|
	//-Add Channel item ------|
	//-----------------------------------------------------------|
	public boolean addChannel(String url, String name, int category_id, int lock ) {
		// Returns true only when a new row was inserted. If getIdByUrl already finds the same
		// encrypted url/name pair, nothing is written and the result is false.
		boolean return_value = false;

		ContentValues cv = new ContentValues();
		cv.put("name", name);
		cv.put("url", (Utils.encrypt(url, name)));
		cv.put("cate_id", category_id);	
		cv.put("lock", lock);	
		// A new channel starts with no membership in any of the eight favourite groups.
		cv.put("fav_1", 0);	
		cv.put("fav_2", 0);	
		cv.put("fav_3", 0);	
		cv.put("fav_4", 0);	
		cv.put("fav_5", 0);	
		cv.put("fav_6", 0);	
		cv.put("fav_7", 0);	
		cv.put("fav_8", 0);
		
		int id = getIdByUrl(url, name);
		
		
		if(id < 0) {
			mContext.getContentResolver().insert(DataBase.CONTENT_CHANNEL_LIST_URI, cv);
			
			// Increments the cached channel count of the category. getIndexCatetory returns the
			// category id, which equals its list position, so the same value indexes
			// getCategoryList. The numofch column in the database is not touched here.
			int index = getIndexCatetory(category_id);
			if(index >= 0) {
				CategoryInfo cateinfo = getCategoryList().get(index);
				if(cateinfo != null) {
					
					getCategoryList().get(index).increaseNumOfChannel();
				}
			}
			return_value = true;
		}
		
		return return_value;
	}
	
	public void editsort(ArrayList<ChannelInfo> chlist, ArrayList<CategoryInfo> catelist, int sort, int category_index) {
		// Unlike listsort, this method takes the sort mode and a category position from the
		// caller, and it also supports MODE_SORT_EDIT_FAV.
		int category_id=0;
		
		// Returns without touching chlist when category_index is not below catelist's size.
		if((chlist == null) || (catelist == null) || (catelist.size() <= category_index))
			return;
		
		// A null entry, such as slot 0 of a list built by getCategoryListInternal, leaves
		// category_id at 0, and the filter below is then skipped so every channel is kept.
		if(catelist.get(category_index) != null)
			category_id = catelist.get(category_index).getId();
		
		if(chlist == null){
			return;
		}
		
		switch(sort){
			case SortMode.MODE_SORT_DEFAULT :
				Collections.sort(chlist, mComparatorChannel);
				break;
			case SortMode.MODE_SORT_ATOZ :
				Collections.sort(chlist, mComparatorChannelName);
				break;
			case SortMode.MODE_SORT_ZTOA :
				Collections.sort(chlist, mComparatorChannelNameDesc);
				break;
			case SortMode.MODE_SORT_EDIT_FAV :
				Collections.sort(chlist, mComparatorChannelFavorite);
				break;
			
			default:
				break;
		}
		
		// Keeps only channels of the selected category, scanning backwards so removals do not skip
		// entries.
		if(category_id>0) {
			for(int i=chlist.size()-1; i>=0 ; --i) {
				if(chlist.get(i).getCategoryId() != category_id){
					chlist.remove(i);
				}
			}
		}
	}
	
	public void editsave(ArrayList<ChannelInfo> chlist, ArrayList<FavoriteInfo> favlist, ArrayList<CategoryInfo> catelist) {
		// Writes pending edits back in three steps: renamed favourite groups, then each channel is
		// deleted or updated, then category channel counts are rewritten.
		int max_cate_id=0;
		
		// Save favorite group name
		for(FavoriteInfo favinfo : favlist){
			if(favinfo.getEditFlag()){
				setNameFavoriteGroup(favinfo.getId(), favinfo.getFavoriteName());
			}
		}
		
		// Takes the last catelist entry as the highest category id. This holds for lists from
		// getCategoryListInternal, where each entry sits at its id.
		if(catelist != null && catelist.get(catelist.size()-1) != null)
			max_cate_id = catelist.get(catelist.size()-1).getId();
		// Extends the maximum over every channel's category id so both arrays can be indexed
		// directly by category id. For example, a last category id of 5 and a channel in category
		// 7 give arrays of length 8.
		for(ChannelInfo chinfo : chlist)
			max_cate_id = Math.max(max_cate_id, chinfo.getCategoryId());
		
		boolean cate_check[] = new boolean[max_cate_id+1];
		int cate_numofch[] = new int[max_cate_id+1];
		for(int i=0 ; i<=max_cate_id ; ++i) {
			cate_check[i] = false;
			cate_numofch[i] = 0;
		}
		
		try{
			// save channel list
			for(ChannelInfo chinfo : chlist){
				// A category is marked even when its channels are being removed, so a category
				// that loses all its channels has its count rewritten to 0. Categories with no
				// channel in chlist keep their stored count.
				cate_check[chinfo.getCategoryId()] = true;
				if(chinfo.getEditRemove()){
					deleteChannel(chinfo.getId());
				}
				else{
					// Channel Category Check
					++cate_numofch[chinfo.getCategoryId()];
					
					// Passes each edit flag with its value, so setChannelInfo writes only the
					// fields that changed.
					setChannelInfo(chinfo.getId(), chinfo.getEditName(), chinfo.getChannelName(), chinfo.getEditFavorite(), chinfo.getFavorite(), chinfo.getEditLock(), chinfo.isLock());
				}
			}
			
			// Channel category update
			for(CategoryInfo cateinfo : catelist){
				// An exception anywhere in this try block is printed and stops the remaining
				// writes, leaving earlier deletes and updates in place.
				if((cateinfo != null) && cate_check[cateinfo.getId()] == true){
					updateNumOfChannelCategory(cateinfo.getId(), cate_numofch[cateinfo.getId()]);
				}
			}
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * Acts only on channels flagged for removal. The caller supplies the category's new channel
	 * count, which is written before the row is deleted.
	 */
	public void deleteChannel(ChannelInfo chinfo, int numofch_category) {
		if(chinfo == null)
			return;
		
		if(chinfo.getEditRemove()){
			updateNumOfChannelCategory(chinfo.getCategoryId(), numofch_category);
			deleteChannel(chinfo.getId());
		}
	}
	/**
	 * Deletes the row only when the channel is flagged for removal; category counts are left
	 * unchanged.
	 */
	public void deleteChannel(ChannelInfo chinfo) {
		if(chinfo == null)
			return;
		
		if(chinfo.getEditRemove()){
			deleteChannel(chinfo.getId());
		}
	}
	public void deleteChannelAll() {        
		// Removes every channel row through the private no-argument overload.
		deleteChannel();
	}
	
	
	// Get channel List from Data Base 
	private ArrayList<ChannelInfo> getChannelListInternal() {
		final String[] projections = new String[] {
				"_id",
				"name",
				"url",
				"cate_id",
				"lock",
				"fav_1",
				"fav_2",
				"fav_3",
				"fav_4",
				"fav_5",
				"fav_6",
				"fav_7",
				"fav_8"
		};
		final String where = null;
		final String[] selection = null;
	
		final ArrayList<ChannelInfo> channelList = new ArrayList<ChannelInfo>();

		Cursor cur;
		
		if(mContext == null)
			return channelList;
	
		mArrayListCategoryInfo = getCategoryListInternal();
		mArrayListFavoriteInfo = getFavoriteNameListInternal();
		
		// Without parental lock, only unlocked channels are listed
		try {
			// When parental_lock is 0 or absent, only rows with lock=0 are queried, so locked
			// channels are hidden. Otherwise all rows are read. Both queries return rows in
			// ascending _id order.
			if(getParentalLock() == 0) {
				
				String pressel = "lock=?";
				String[] pre_selection = {String.valueOf(0)};
				cur = mContext.getContentResolver().query(DataBase.CONTENT_CHANNEL_LIST_URI, 
					projections, pressel, pre_selection, "_id ASC");
				if(cur == null)
					return channelList;
	
			} else {
				cur = mContext.getContentResolver().query(DataBase.CONTENT_CHANNEL_LIST_URI, projections,
					where, selection, "_id ASC");
				if(cur == null)
					return channelList;
			}
		} catch (Exception ex) {
			return channelList;
		}
		
		
		if(cur.getCount() == 0) {
			cur.close();
		} else {
			int id , lock, cate_id;
			String name;
			String url, cate_name;
			// Holds the fav_1 to fav_8 column values of the current row.
			int fav[] = new int[SortMode.NUM_FAVORITE_GROUP];
			
			cur.moveToFirst();

			
			// Walks the cursor row by row; moveToNext at the end of each pass advances it.
			for(int i = 0; i < cur.getCount(); i++) {
				id = cur.getInt(cur.getColumnIndex("_id"));
				name = cur.getString(cur.getColumnIndex("name"));
				url = cur.getString(cur.getColumnIndex("url"));
				cate_id = cur.getInt(cur.getColumnIndex("cate_id"));
				lock = cur.getInt(cur.getColumnIndex("lock"));
				fav[0] = cur.getInt(cur.getColumnIndex("fav_1"));
				fav[1] = cur.getInt(cur.getColumnIndex("fav_2"));
				fav[2] = cur.getInt(cur.getColumnIndex("fav_3"));
				fav[3] = cur.getInt(cur.getColumnIndex("fav_4"));
				fav[4] = cur.getInt(cur.getColumnIndex("fav_5"));
				fav[5] = cur.getInt(cur.getColumnIndex("fav_6"));
				fav[6] = cur.getInt(cur.getColumnIndex("fav_7"));
				fav[7] = cur.getInt(cur.getColumnIndex("fav_8"));
				
				// Position k of the favourite list corresponds to column fav_(k+1), and a non-zero
				// value counts the channel as a member of that group.
				if(fav[0] != 0)
					mArrayListFavoriteInfo.get(0).increaseCount();
				if(fav[1] != 0)
					mArrayListFavoriteInfo.get(1).increaseCount();
				if(fav[2] != 0)
					mArrayListFavoriteInfo.get(2).increaseCount();
				if(fav[3] != 0)
					mArrayListFavoriteInfo.get(3).increaseCount();
				if(fav[4] != 0)
					mArrayListFavoriteInfo.get(4).increaseCount();
				if(fav[5] != 0)
					mArrayListFavoriteInfo.get(5).increaseCount();
				if(fav[6] != 0)
					mArrayListFavoriteInfo.get(6).increaseCount();
				if(fav[7] != 0)
					mArrayListFavoriteInfo.get(7).increaseCount();
				// Falls back to "error" when cate_id has no loaded category. An out-of-range index
				// or a null slot throws, and the exception is caught.
				cate_name = "error";
				try {
					cate_name = mArrayListCategoryInfo.get(cate_id).getName();	
				}catch (Exception ex) {
					
				}
				// The url is decrypted with the channel name as the second argument, matching how
				// addChannel encrypted it.
				ChannelInfo chinfo = new ChannelInfo(
						id, 
						name, 
						Utils.decrypt(url, name), 
						cate_id, 
						cate_name,
						lock != 0,
						fav);
						
				channelList.add(chinfo);
				cur.moveToNext();
			}
				
			cur.close();			
		}
		
		return channelList;
	}
	

	private void deleteChannel(int chid ) {
		// Non-positive ids are ignored, so nothing is deleted for them.
		if(chid > 0) {
			final String selection = "_id=?";
			final String[] selectionArgs = {String.valueOf( chid )};
			mContext.getContentResolver().delete(DataBase.CONTENT_CHANNEL_LIST_URI, selection, selectionArgs);
		}
	}
	
	private void deleteChannel() {      
		// An empty where string applies the delete to every row of the channel table.
		mContext.getContentResolver().delete(DataBase.CONTENT_CHANNEL_LIST_URI, "", null);
	}

	//-----------------------------------------------------------|
	//-Set Name favorite Group------|
	//-----------------------------------------------------------|
	private String setNameFavoriteGroup(int favid, String newName) {    //1~8
		// Updates the existing row for favid, or inserts one when none exists, and returns
		// newName. It returns null for an out-of-range id, a null name or a null cursor.
		if ((favid > 0) && (favid <= SortMode.NUM_FAVORITE_GROUP) && (newName != null)) {
			final String[] columns = new String[]{"name"};
			String where = "_fav_id="+favid;
			String[] selection = null;
			Cursor cur;
			cur = mContext.getContentResolver().query(DataBase.CONTENT_FAVORITE_NAME_URI, columns, where, selection, null);
						
			if(cur != null){
				if(cur.moveToFirst()){
					ContentValues cv = new ContentValues();
					cv.put("name", newName);
					
					// The cursor is used only to test whether a row exists; the rename itself goes
					// through a separate update keyed by _fav_id.
					mContext.getContentResolver().update(DataBase.CONTENT_FAVORITE_NAME_URI, cv,
						"_fav_id="+favid, null);
					cur.close();
					cv.clear();
					cv = null;
					return newName;
				}
				else{
					cur.close();
					ContentValues values = new ContentValues();
					values.put("_fav_id", favid);
					values.put("name", newName);
					mContext.getContentResolver().insert(DataBase.CONTENT_FAVORITE_NAME_URI, values);
					return newName;
				}
			}
		}
		return null;
	}
	
	//-----------------------------------------------------------|
	//-Rename, changes favorite and lock status------|
	//-----------------------------------------------------------|
	private void setChannelInfo(int chid, boolean is_rename, String rename, boolean is_fav, int[] fav, boolean is_lock, boolean lock) {
		
		// Writes nothing when context is null or when none of the three edit flags is set.
		if((mContext == null) || ((is_rename == false) && (is_fav == false) && (is_lock == false)))
			return;
		
		ContentValues values = new ContentValues();
		
		if(is_rename)
			values.put("name", rename);
		
		// fav must hold at least eight values, mapped in order to fav_1 to fav_8; a null array
		// skips the favourite columns.
		if(is_fav&&(fav != null)){
			values.put("fav_1", fav[0]);
			values.put("fav_2", fav[1]);
			values.put("fav_3", fav[2]);
			values.put("fav_4", fav[3]);
			values.put("fav_5", fav[4]);
			values.put("fav_6", fav[5]);
			values.put("fav_7", fav[6]);
			values.put("fav_8", fav[7]);
		}
		
		if(is_lock)
			values.put("lock", lock);
		
		final String selection = "_id=?";
		final String[] selectionArgs = {String.valueOf( chid )};
		
		try {
			// Updates only the row whose _id equals chid; a failed update is printed and not
			// reported to the caller.
			mContext.getContentResolver().update(DataBase.CONTENT_CHANNEL_LIST_URI, values, selection, selectionArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}

	//-----------------------------------------------------------|
	//-Get favorite group names------|
	//-----------------------------------------------------------|
	private ArrayList<FavoriteInfo> getFavoriteNameListInternal() {
		// Builds one FavoriteInfo per group id from 1 to NUM_FAVORITE_GROUP, with one provider
		// query per group.
		String name;
		ArrayList<FavoriteInfo> favoriteName = new ArrayList<FavoriteInfo>();
		
		for(int i=0 ; i<SortMode.NUM_FAVORITE_GROUP ; ++i){
			name = getNameFavoriteGroup(i+1);
			
			if(name != null) {
				FavoriteInfo favinfo = new FavoriteInfo(i+1, name);
				favoriteName.add(favinfo);
			}
		}
		return favoriteName;
	}
	//-----------------------------------------------------------|
	//-Add Property Data------|
	//-----------------------------------------------------------|		
	public String addPropertyData(String name, String data) {
		// Returns "" after the insert and null if it throws. Existing rows with the same name are
		// not checked here, and setPropertyData calls this only when its update matched no row.
		String return_value = null;		
		ContentValues values = new ContentValues();
		
		values.put("name", name);
		values.put("value", data);

		try {
			mContext.getContentResolver().insert(DataBase.CONTENT_PROPERTY_URI, values);
			return_value = "";
		} catch (Exception ex) {
		}	
		
		return return_value;
	} 
	

	//-----------------------------------------------------------|
	//-Delete Property Data-----|
	//-----------------------------------------------------------|
	public void deletePropertyData(String name) {
		if(mContext == null)
			return;

		try {
			// Removes every property row with this name; failures are swallowed.
			mContext.getContentResolver().delete(DataBase.CONTENT_PROPERTY_URI, "name=?", new String[]{name});
		} catch (Exception ex) {
		}		
	}
	
	//-----------------------------------------------------------|
	//-Get Property Data by name in a database------|
	//-----------------------------------------------------------|
	public String getPropertyData(String name) {
		// Returns the value of the first row with this name by _id. It returns null when the name
		// is absent or the query fails, including a null context, whose NullPointerException is
		// caught.
		String return_value = null;
		
		final String[] columns = new String[] {
				"name",
				"value"
				};
		
		String where = "name=?";
		
		Cursor cur;
		
		try {
			cur = mContext.getContentResolver().query(DataBase.CONTENT_PROPERTY_URI, columns, where, new String[]{name}, "_id ASC");
			if(cur == null)
				return return_value;

		} catch (Exception ex) {
			return return_value;
		}
		

		if(cur.getCount() == 0) {
			cur.close();
		} else {
			cur.moveToFirst();
			return_value = cur.getString(cur.getColumnIndex("value"));
			
			cur.close();
		}
		
		return return_value;
	}

	//-----------------------------------------------------------|
	//-Set Property Data by name in a database------|
	//-----------------------------------------------------------|
	public void setPropertyData(String name, String data) {
		ContentValues values = new ContentValues();
				
		values.put("value", data);
		
		final String selection = "name=?";
		final String[] selectionArgs = {name};
		
		try {
			// Works as an upsert: update first, and insert only when the update changed no row.
			if(mContext.getContentResolver().update(DataBase.CONTENT_PROPERTY_URI, values, selection, selectionArgs) < 1) {
				addPropertyData(name, data);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
			
	}
	
	//-----------------------------------------------------------|
	//-Add category item ------|
	//-----------------------------------------------------------|
	public String addCategory(String name, String url, String date ) {
		// Encrypts the url with the category name, starts rename as a copy of name and numofch at
		// 0, and returns "" on success or null if the insert throws.
		String return_value = null;		
		ContentValues values = new ContentValues();
		
		values.put("name", name);
		values.put("url", Utils.encrypt(url, name));
		values.put("date", date);
		values.put("rename", name);
		values.put("numofch", 0);

		try {
			mContext.getContentResolver().insert(DataBase.CONTENT_CATEGORY_LIST_URI, values);
			return_value = "";
		} catch (Exception ex) {
		}	
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Rename category item ------|
	//-----------------------------------------------------------|
	public String renameCategory(int id, String name) {
		// Changes only the rename column. The name column stays as it is because it is the second
		// argument used to encrypt and decrypt the category url.
		String return_value = null;		
		ContentValues values = new ContentValues();
		
		values.put("rename", name);

		final String selection = "_id=?";
		final String[] selectionArgs = {String.valueOf(id)};
		
		try {
			mContext.getContentResolver().update(DataBase.CONTENT_CATEGORY_LIST_URI, values, selection, selectionArgs);
			return_value = "";
		} catch (Exception ex) {
		}	
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Modify update time & number of channels in category item ------|
	//-----------------------------------------------------------|
	public String updateNumOfChannelCategory(int id, int numofch, String date) {
		// Sets both the channel count and the date of category id; returns "" unless the update
		// throws.
		String return_value = null;		
		ContentValues values = new ContentValues();
		
		values.put("numofch", numofch);
		values.put("date", date);
		
		final String selection = "_id=?";
		final String[] selectionArgs = {String.valueOf(id)};
		
		try {
			mContext.getContentResolver().update(DataBase.CONTENT_CATEGORY_LIST_URI, values, selection, selectionArgs);
			return_value = "";
		} catch (Exception ex) {
		}	
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Modify number of channels in category item ------|
	//-----------------------------------------------------------|
	public String updateNumOfChannelCategory(int id, int numofch) {
		// Sets only the channel count of category id; returns "" unless the update throws.
		String return_value = null;		
		ContentValues values = new ContentValues();
		
		values.put("numofch", numofch);
		
		final String selection = "_id=?";
		final String[] selectionArgs = {String.valueOf(id)};
		
		try {
			mContext.getContentResolver().update(DataBase.CONTENT_CATEGORY_LIST_URI, values, selection, selectionArgs);
			return_value = "";
		} catch (Exception ex) {
		}	
		
		return return_value;
	}
	
	public int getCategoryId(String find_url, String name ) {
		// Same lookup pattern as getIdByUrl, applied to the category table: returns the lowest
		// matching _id, or -1.
		int return_id = -1;
		
		final String[] projections = new String[] {
				"_id"
		};

		if(mContext != null) {
			Cursor cur;
		
			try {
				cur = mContext.getContentResolver().query(
						DataBase.CONTENT_CATEGORY_LIST_URI, projections,
						"url=?", new String[]{Utils.encrypt(find_url, name)}, "_id ASC");
				if(cur == null)
					return return_id;

			} catch (Exception ex) {
				return return_id;
			}
			
			if(cur.getCount() == 0) {
				cur.close();
			} else {
				cur.moveToFirst();
				return_id = cur.getInt(cur.getColumnIndex("_id"));
				
				cur.close();
			}
		}
		
		return return_id;
	}
	
	// Get category List from Data Base 
	private ArrayList<CategoryInfo> getCategoryListInternal() {
		final String[] projections = new String[] {
				"_id",
				"name",
				"url",
				"date",
				"rename",
				"numofch",
		};
		// Each category is stored at the list index equal to its id, which getIndexCatetory and
		// editsave rely on.
		final ArrayList<CategoryInfo> categoryList = new ArrayList<CategoryInfo>();
		
		// Index 0 is empty so that categories are indexed by their id
		categoryList.add(null);
		

		if(mContext != null) {
			Cursor cur;
			
			try {
				cur = mContext.getContentResolver().query(DataBase.CONTENT_CATEGORY_LIST_URI, 
						projections, null, null, "_id ASC");
				if(cur == null){
					return categoryList;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				return categoryList;
			}
			
			if(cur.getCount() == 0) {
				cur.close();
			} else {
				int id;
				String name;
				String url;
				String date;
				String rename;
				int numofch;
				

				cur.moveToFirst();

				
				for(int j = 0; j < cur.getCount(); j++) {
					id = cur.getInt(cur.getColumnIndex("_id"));
					name = cur.getString(cur.getColumnIndex("name"));
					url = cur.getString(cur.getColumnIndex("url"));
					date = cur.getString(cur.getColumnIndex("date"));
					rename = cur.getString(cur.getColumnIndex("rename"));
					numofch = cur.getInt(cur.getColumnIndex("numofch"));
					
					CategoryInfo cateinfo = new CategoryInfo(
							id, 
							name, 
							Utils.decrypt(url, name), 
							date,
							rename,
							numofch);
					
					// Pads with nulls up to id, then inserts at id. Rows arrive in ascending _id
					// order, so id is never below the current size and the insert lands at the
					// end. For example, ids 1 and 4 give [null, c1, null, null, c4].
					while(categoryList.size() < id)
						categoryList.add(null);
					categoryList.add(id, cateinfo);
					cur.moveToNext();
				}
				cur.close();			
			}
		}
		
		return categoryList;
	}
	
	
	//-----------------------------------------------------------|
	//-Get list sort mode------|
	//-----------------------------------------------------------|
	public int getListSortMode() {
		// Falls back to MODE_SORT_DEFAULT when the sort property is missing or not an integer.
		int return_value = SortMode.MODE_SORT_DEFAULT;
		String mode = getPropertyData("sort");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Get list category mode------|
	//-----------------------------------------------------------|
	
	public int getListCategoryMode() {
		// Falls back to MODE_CATE_ALL, meaning no category filter in listsort, when the property
		// is missing or not an integer.
		int return_value = SortMode.MODE_CATE_ALL;
		String mode = getPropertyData("category");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Get Favorite mode------|
	//-----------------------------------------------------------|
	
	public int getListFavoriteMode() {
		// Falls back to MODE_FAV_ALL, meaning no favourite filter in listsort, when the property
		// is missing or not an integer.
		int return_value = SortMode.MODE_FAV_ALL;
		String mode = getPropertyData("favorite");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Get last channel property on Database------|
	//-----------------------------------------------------------|
	public int getLastChannelIndex() {
		// Converts the stored lastch channel id into a position in the loaded channel list, so
		// openChannelList must run first. It returns 0 when the property is missing, not an
		// integer or not positive, or when the channel is absent, for example because it is locked
		// and filtered out. With ids [3, 7, 9] and lastch 7, the result is 1.
		int return_value = 0;
		int lastch_id = 0;
		String lastch_str = getPropertyData("lastch");
		
		if(lastch_str != null) {
			try {
				 lastch_id = Integer.valueOf( lastch_str ).intValue();	
			} catch (Exception ex) {}
		} 
		
		// Get Channel Index from Channel ID
		if((mArrayListChannelInfo != null) && (lastch_id > 0)) {
			for(int i=0 ;i< mArrayListChannelInfo.size() ; ++i){
				if(mArrayListChannelInfo.get(i).getId() == lastch_id){
					return_value = i;
					break;
				}
			}
		}

		return return_value;
	}
	
	//-----------------------------------------------------------|
	//-Get Channel Update Mode
	//-----------------------------------------------------------|
	public int getChannelUpdateMode() {
		// Defaults to 0 when update_mode is missing or not an integer.
		int return_value = 0;
		String mode = getPropertyData("update_mode");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	
	//-----------------------------------------------------------|
	//-Get loading bar mode------|
	//-----------------------------------------------------------|
	public int getLoadingBarMode() {
		// Defaults to 0 when loading_bar is missing or not an integer.
		int return_value = 0;
		String mode = getPropertyData("loading_bar");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		}
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Get Parental lock------|
	//-----------------------------------------------------------|

	public int getParentalLock() {
		// Defaults to 0, which makes getChannelListInternal hide locked channels.
		int return_value = 0;
		String mode = getPropertyData("parental_lock");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	//-----------------------------------------------------------|
	//-Get autorun setting------|
	//-----------------------------------------------------------|
	
	public int getAutoRun() {
		// Defaults to 1 when auto_run is missing or not an integer.
		int return_value = 1;
		String mode = getPropertyData("auto_run");
		
		if(mode != null) {
			try {
				return_value = Integer.valueOf( mode ).intValue();	
			} catch (Exception ex) {}
		} 
		
		return return_value;
	}
	
	//-----------------------------------------------------------|
	//-Get Pin code on Database------|
	//-----------------------------------------------------------|
	public String getPinCode() {
		// Defaults to "0000" when pin_code is missing or empty. Otherwise the value is decrypted
		// with the same fixed second argument that setPinCode uses.
		String return_value = "0000";
		String pincode = getPropertyData("pin_code");
		
		if((pincode != null) && (pincode.equals("") == false)) {
			return_value = Utils.decrypt(pincode, "pincode");
		}
		
		return return_value;
	}
	
	//-----------------------------------------------------------|
	//-Set Pin code on Database------|
	//-----------------------------------------------------------|
	public void setPinCode(String pincode) {
		// Stores the pin encrypted with a fixed second argument, through the update-or-insert path
		// of setPropertyData.
		setPropertyData("pin_code", Utils.encrypt(pincode, "pincode"));
	}
	
}
