package net.pelbetro.maraiptv.utils;

import android.net.Uri;

/**
 * DataBase Class
 */
public class DataBase {

	public static final String DATABASE_NAME = "maraiptv.db";
	public static final String DATABASE_PATH = "/data/ect_dtv/";
	public static final String DATABASE_BACKUP_PATH_NAME = "/data/_pref/maraiptv.db";
	public static final String DATABASE_PATH_NAME = DATABASE_PATH+DATABASE_NAME;    // DB PATH
	public static final int    DATABASE_VERSION = 3;
	
	/* Alternative Database Paths */
	public static final String DATABASE_BACKUP_PATH_NAME_NEW = "/data/inno_dtv_backup/maraiptv.db";
	public static final String DATABASE_PATH_NEW = "/data/inno_dtv/";
	public static final String DATABASE_PATH_NAME_NEW = DATABASE_PATH_NEW+DATABASE_NAME;
	
	public static final String AUTHORITY = "net.inndodigital.maraiptv.provider";   // content provider authority

	/* Channel List Table */
	public static final String CHANNEL_LIST_TABLE_NAME = "channel_list";  // channel list table
	public static final Uri CONTENT_CHANNEL_LIST_URI=Uri.parse("content://"+ AUTHORITY +"/"+ CHANNEL_LIST_TABLE_NAME);
	
	/* Property Table */
	public static final String PROP_TABLE_NAME = "property";  // property table
	public static final Uri CONTENT_PROPERTY_URI=Uri.parse("content://"+ AUTHORITY +"/"+ PROP_TABLE_NAME);
	
	/* Favorite Name List Table */
	public static final String FAVORITE_NAME_TABLE_NAME = "favorite_name";  // favorite name table
	public static final Uri CONTENT_FAVORITE_NAME_URI=Uri.parse("content://"+ AUTHORITY +"/"+ FAVORITE_NAME_TABLE_NAME);

	/* Category List Table */
	public static final String CATEGORY_LIST_TABLE_NAME = "category_list";  // category list table
	public static final Uri CONTENT_CATEGORY_LIST_URI=Uri.parse("content://"+ AUTHORITY +"/"+ CATEGORY_LIST_TABLE_NAME);

	/* Download File History Table */
	public static final String DOWNLOAD_FILE_TABLE_NAME = "download_file";  // download file history table
	public static final Uri CONTENT_DOWNLOAD_FILE=Uri.parse("content://"+ AUTHORITY +"/"+ DOWNLOAD_FILE_TABLE_NAME);
	
}
