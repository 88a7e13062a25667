/*
 * Exposes one SQLite database file with four tables (channel_list, property, favorite_name,
 * category_list) through a ContentProvider. onCreate picks one of two path sets, using the NEW set
 * when its directory exists. It restores the file from a backup copy when the folder or file is
 * missing, checks that the file opens, and then opens it writable, or read-only if that fails.
 * Each table is addressed by a URI whose first path segment is the table name; an optional numeric
 * second segment becomes an _id filter for query and update. query, insert, update and delete all
 * use the db field, so onCreate must have opened it first.
 */
package net.pelbetro.maraiptv.utils;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ChannelDBProvider extends ContentProvider {

    private static final String TAG = "ChannelDBProvider";
    private static final boolean LOGD = false;

    /*************************
     * Database schema 
     *************************/
    private static final String DATABASE_CREATE_CHANNEL_LIST = 
        "create table channel_list (_id integer primary key autoincrement not null, " 
        + "name text not null, url text not null, cate_id integer not null, "
        + "lock tynyint not null,"
        + "fav_1 tinyint not null, " 
        + "fav_2 tinyint not null, "
        + "fav_3 tinyint not null, " 
        + "fav_4 tinyint not null, "
        + "fav_5 tinyint not null, " 
        + "fav_6 tinyint not null, " 
        + "fav_7 tinyint not null, "
        + "fav_8 tinyint not null " 
        + ");"; 
    
    /**
     * Stores name/value pairs keyed by name; inserting a name that already exists fails through
     * insertOrThrow.
     */
    private static final String DATABASE_CREATE_PROPERTY = 
        "create table property (name text not null primary key, value text not null);";
    
    /**
     * The key is an explicit _fav_id with no autoincrement, so callers choose the id.
     */
    private static final String DATABASE_CREATE_FAVORITE_NAME =
      "create table favorite_name (_fav_id integer primary key, name text not null );";
    
    /**
     * numofch stores a channel count alongside each category. AUTOINCREMENT gives the table a
     * sqlite_sequence row, which delete resets.
     */
    private static final String DATABASE_CREATE_CATEGORY_LIST =
        "create table category_list (_id integer primary key autoincrement, "
        + "name text not null, rename text not null, "
        + "url text not null, date text not null, "
        + "numofch integer not null " 
        + ");"; 

    /*************************
     * Uri matcher
     *************************/
    private static final UriMatcher URI_MATCHER;
    /**
     * Every table shares these two codes; the table itself is always taken from the first path
     * segment, not from the code.
     */
    private static final int SINGLE_RECODE = 1;
    private static final int PLURAL_RECODE = 2;
    static {
        // Each table gets a bare table-name pattern and a table/# pattern; # matches only a
        // numeric segment.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI(DataBase.AUTHORITY,
                DataBase.CHANNEL_LIST_TABLE_NAME, PLURAL_RECODE);
        URI_MATCHER.addURI(
                DataBase.AUTHORITY,
                DataBase.CHANNEL_LIST_TABLE_NAME
                        + "/#", SINGLE_RECODE);

        URI_MATCHER.addURI(DataBase.AUTHORITY,
                DataBase.PROP_TABLE_NAME, PLURAL_RECODE);
        URI_MATCHER.addURI(
                DataBase.AUTHORITY,
                DataBase.PROP_TABLE_NAME
                        + "/#", SINGLE_RECODE);

        URI_MATCHER.addURI(DataBase.AUTHORITY,
              DataBase.FAVORITE_NAME_TABLE_NAME, PLURAL_RECODE);
        URI_MATCHER.addURI(
              DataBase.AUTHORITY,
              DataBase.FAVORITE_NAME_TABLE_NAME
                      + "/#", SINGLE_RECODE);
        
        URI_MATCHER.addURI(DataBase.AUTHORITY,
                DataBase.CATEGORY_LIST_TABLE_NAME, PLURAL_RECODE);
        URI_MATCHER.addURI(
                DataBase.AUTHORITY,
                DataBase.CATEGORY_LIST_TABLE_NAME
                        + "/#", SINGLE_RECODE);
    }

    /*************************
     * SQLite database handle
     *************************/
    private SQLiteDatabase db;

    /*************************
     * SQLiteOpenHelper
     *************************/
    private static class DBHelper extends SQLiteOpenHelper {

        /**
         * The name passed here is the full path chosen in onCreate, not a bare file name.
         */
        public DBHelper(Context context, String name,
                SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        @Override
        public void onCreate(SQLiteDatabase _db) {
            // Runs only when the file has no schema yet, such as a newly created empty file, and
            // creates all four tables.
            _db.execSQL(DATABASE_CREATE_CHANNEL_LIST); 
            _db.execSQL(DATABASE_CREATE_PROPERTY);
            _db.execSQL(DATABASE_CREATE_FAVORITE_NAME);
            _db.execSQL(DATABASE_CREATE_CATEGORY_LIST);
        }

        @Override
        public void onUpgrade(SQLiteDatabase _db, int _oldVersion,
                int _newVersion) {
            Log.w(TAG, "DBHelper from version " + _oldVersion
                    + " to " + _newVersion);
            // Any version change drops all four tables and recreates them empty, so stored
            // channels, properties, favorite names and categories are lost.
            _db.execSQL("DROP TABLE IF EXISTS channel_list");
            _db.execSQL("DROP TABLE IF EXISTS property");
            _db.execSQL("DROP TABLE IF EXISTS favorite_name");
            _db.execSQL("DROP TABLE IF EXISTS category_list");
            onCreate(_db);
        }
        
        /**
         * Opens the file read-only only to see whether it can be opened; a missing or unreadable
         * file throws SQLiteException and gives false. The handle is closed again at once.
         */
        private boolean checkDataBase(String db_path) {
            SQLiteDatabase checkDB = null;
            boolean ret = false;

            try {
                checkDB = SQLiteDatabase.openDatabase(db_path, null,
                        SQLiteDatabase.OPEN_READONLY);
            } catch (SQLiteException e) {
                // database does't exist yet.
            }

            if (checkDB != null) {
                ret = true;
                checkDB.close();
            }
            return ret;
        }
    }

    private DBHelper dbHelper;
    
    @Override
    public boolean onCreate() {
        String database_path = DataBase.DATABASE_PATH; 
        String database_path_name = DataBase.DATABASE_PATH_NAME; 
        String database_backup_path_name = DataBase.DATABASE_BACKUP_PATH_NAME; 
        
        File db_path_new = new File(DataBase.DATABASE_PATH_NEW);
        // The NEW path set replaces all three defaults together, so the folder, file and backup
        // always come from the same set.
        if(db_path_new.exists()){
            database_path = DataBase.DATABASE_PATH_NEW; 
            database_path_name = DataBase.DATABASE_PATH_NAME_NEW; 
            database_backup_path_name = DataBase.DATABASE_BACKUP_PATH_NAME_NEW; 
        }
        
        File backupFile = new File(database_backup_path_name);
        
        try{
            File dbFolder = new File(database_path);
            // Runs only when the folder is missing and a backup exists: it creates the folder,
            // limits read and write access to the owner, and copies the backup in.
            if (dbFolder != null && !dbFolder.exists() && backupFile != null && backupFile.exists()){
                dbFolder.mkdirs();
                dbFolder.setReadable(true, true);
                dbFolder.setWritable(true, true);
                
                Utils.copy(database_backup_path_name, database_path_name);
            }

            File sourceFile = new File(database_path_name);
            // Copies the backup if the file is still missing; otherwise it sets owner-only read
            // and write on the file.
            if (sourceFile != null && !sourceFile.exists() && backupFile != null && backupFile.exists()){
                Utils.copy(database_backup_path_name, database_path_name);
            }else if(sourceFile != null){
                sourceFile.setReadable(true, true);
                sourceFile.setWritable(true, true);
            }
        }catch(Exception ioe){
            ioe.printStackTrace();
        }
        
        dbHelper = new DBHelper(getContext(), database_path_name, null, DataBase.DATABASE_VERSION);
        // false means the file is missing or SQLite could not open it, so it is restored or
        // created again before a second helper is built.
        boolean result = dbHelper.checkDataBase(database_path_name);
        if(result == false){
            Log.d(TAG, "DB is corrupted");
            dbHelper.close();
            
            try{
                File sourceFile = new File(database_path_name);
                // With no file and a backup, the backup is copied. Otherwise createNewFile makes
                // an empty file if none exists, which SQLite opens as an empty database and
                // onCreate then fills with the tables.
                if (sourceFile != null && !sourceFile.exists() && backupFile != null && backupFile.exists()){
                    Utils.copy(database_backup_path_name, database_path_name);
                }else if(sourceFile != null){
                    sourceFile.createNewFile();
                    sourceFile.setReadable(true, true);
                    sourceFile.setWritable(true, true);
                }
                dbHelper = new DBHelper(getContext(), database_path_name, null, DataBase.DATABASE_VERSION);
            }catch(IOException e){
                e.printStackTrace();
            }
            
        }
        try {
            // Falls back to a read-only handle when a writable one cannot be opened; the result is
            // true only when some handle was obtained.
            db = dbHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            db = dbHelper.getReadableDatabase();
        }
        return db != null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        // getTable throws IllegalArgumentException for an unknown URI before any query runs.
        qBuilder.setTables(getTable(uri));

        if (URI_MATCHER.match(uri) == SINGLE_RECODE) {
            // The numeric id is written into the WHERE text and ANDed with the caller's selection.
            // For example, .../channel_list/5 adds _id = 5.
            qBuilder.appendWhere("_id" + " = " + uri.getPathSegments().get(1));
        }
        Cursor cursor = null;
        try{
            // groupBy, having and orderBy are all passed as null, so rows come back in SQLite's
            // default order whatever sortOrder the caller gives.
            cursor = qBuilder.query(db, projection, selection, selectionArgs,
                                    null, null, null);  
            // Ties the cursor to this URI so observers registered on it hear notifyChange calls
            // such as the one in insert.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }catch(Exception ex){
            ex.printStackTrace();
            cursor = null;
        }
        return cursor;
    }

    private static String getTable(Uri uri) {
        if (URI_MATCHER.match(uri) == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return uri.getPathSegments().get(0);
    }

    private static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.example.event";
    private static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.example.event";
    @Override
    public String getType(Uri uri) {
        // Table URIs get the dir type and table/# URIs get the item type; anything else throws.
        switch (URI_MATCHER.match(uri)) {
        case PLURAL_RECODE:
            return CONTENT_TYPE;
        case SINGLE_RECODE:
            return CONTENT_ITEM_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }       
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] whereArgs) {
        int count = 0;
        // Example: where "name = ?" with args ["x"] on .../channel_list/7 becomes "(name = ?) AND
        // (_id = ?)" with args ["x", "7"]. A null where becomes just "_id = ?".
        if (URI_MATCHER.match(uri) == SINGLE_RECODE) {
            where = DatabaseUtils.concatenateWhere(where, "_id = ?");
            whereArgs = DatabaseUtils.appendSelectionArgs(whereArgs, new String[] {uri.getPathSegments().get(1)});
        }
        // Returns the number of rows changed; no change notification is sent here.
        count = db.update(getTable(uri), values, where, whereArgs);
        return count;
    }
 
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // insertOrThrow raises SQLException on a constraint failure such as a NOT NULL column left
        // out. Otherwise the new row id is appended to the URI and observers of that URI are
        // notified.
        long id = db.insertOrThrow(getTable(uri), null, values);
        Uri newUri = ContentUris.withAppendedId(uri, id);
        getContext().getContentResolver().notifyChange(newUri, null);

        return newUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        switch (URI_MATCHER.match(uri)) {
        case PLURAL_RECODE:
            db.delete(uri.getPathSegments().get(0), where, whereArgs);
            // deleting everything also resets the id sequence
            if( where == null || where.equals("") ){
                // With the sequence row gone, the next insert into an AUTOINCREMENT table starts
                // again at _id 1; for example, clearing category_list and then inserting gives _id
                // 1.
                db.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = ?", new Object[] {uri.getPathSegments().get(0)});
            }
            break;
        case SINGLE_RECODE:
            break;
        default:
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return 0;
    }
   
}
