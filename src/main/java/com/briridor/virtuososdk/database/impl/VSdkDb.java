/*
 * Owns the SDK's single SQLite database. init builds one process-wide VSdkDb, which holds a
 * DatabaseHelper; the helper's DatabaseOpenHelper creates or migrates the schema when the database
 * is first opened. The helper's get and release methods guard one shared static connection with
 * one ReentrantLock, and a main-looper timer closes that connection only after a close request and
 * ten idle minutes. Schema work runs as a chain of per-version steps up to 49, and a new database
 * is built as an upgrade from version 0. Two steps also move registry rows into settings and
 * backplane tables and re-encrypt stored key files through the nested KeyCrypto helper.
 */
package com.briridor.virtuososdk.database.impl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.briridor.virtuososdk.database.impl.provider.Utility;
import com.briridor.virtuososdk.monitor.DirectoryMaintainer;
import com.briridor.virtuososdk.service.VirtuosoService;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The database class contains basic code for locking the database.  It is
 * re-entrant, so frequent unlocking and locking isn't necessary, and any code
 * can safely call it
 * 
 * When performing complex changes to the data base the VSdkDb must be hold 
 * locked and only unlocked once the transaction has completed.  This way 
 * we can get consistent views of the database when it is needed.
*/
public class VSdkDb{
	
	//Database Tables
	public static final String FILE_TABLE_NAME = "file";
	/**
	 * Public names of the tables that DatabaseOpenHelper builds. The SQL strings below spell the
	 * same names inline, so changing a constant does not rename the table it points at.
	 */
	public static final String FRAGMENT_TABLE_NAME = "fragment";
	public static final String PROVIDER_TABLE_NAME = "providers";
	public static final String REGISTRY_TABLE_NAME = "registry";
	public static final String SETTINGS_TABLE_NAME = "settings";
	public static final String EVENT_TABLE_NAME = "event";
	public static final String FEED_TABLE_NAME = "feed";
	public static final String ROOT_MANIFEST_TABLE_NAME = "manifest";
    public static final String BACKPLANE_TABLE_NAME = "backplane";
    public static final String LICENSE_TABLE_NAME = "asset_keys";
    public static final String DOWNLOAD_REMOVED_TABLE_NAME = "downloadRemoved";
    public static final String DOWNLOAD_END_TABLE_NAME = "downloadEnd";
    public static final String ASSET_VIEWED_TABLE_NAME = "assetViewed";
	
	/**
	 * Singleton set by init and cleared by release. getHelper and getInstance return null while it
	 * is unset.
	 */
	private static VSdkDb instance = null;
	/**
	 * The one connection every DatabaseHelper method shares. openDatabase replaces it whenever it
	 * is null or closed. A reference kept after releaseDatabase can point at a closed connection
	 * once the close timer has fired.
	 */
	private static SQLiteDatabase database = null;
	/**
	 * Guards the shared connection. It is reentrant, so a thread that already holds it can take it
	 * again, but each lock() needs its own releaseDatabase before another thread can get through.
	 */
	private static Lock dbLock = new ReentrantLock();
	
	/**
	 * Stored from init before the helper opens the database. The version 4 upgrade step writes it
	 * into every file row, and onUpgrade uses it as the prefix of the sync broadcast action.
	 */
	private static String clientAuthority = null;
	/**
	 * Set by the version 33 upgrade step after it tries to write the first license. onUpgrade
	 * checks it once all steps have run and then sends the forced backplane sync broadcast.
	 */
	private static boolean backplaneSyncRequested = false;
    
	/**
	 * Built in the constructor; release closes its open helper.
	 */
	private DatabaseHelper helper = null;
	DirectoryMaintainer directoryMaintainer;
	
	private VSdkDb(Context c, String ca) {
		// Registers the expected root, media and KS paths with the DirectoryMaintainer singleton
		// before any database work starts.
		directoryMaintainer = DirectoryMaintainer.getInstance();
		directoryMaintainer.addandCreateDirectoryWithDependants(CommonUtil.Directory.getExpectedROOTPath(c),CommonUtil.Directory.getExpectedMediaPath(c),CommonUtil.Directory.getExpectedKSPath(c));
		// Must come before the helper is built. Building DatabaseHelper opens the database, which
		// can run upgrade steps that read clientAuthority.
		clientAuthority = ca;
		helper = new DatabaseHelper(c);
	}
	
	/**
	 * Gets the database helper object
	 */
	public static DatabaseHelper getHelper() {
		// Null before init and after release.
		if(instance!=null){
			return instance.helper;
		}
		return null;
	}
	
	/**
	 * Gets the database instance, must call init first
	 * @return the database instance, or null before init
	 */
	public static VSdkDb getInstance() {
		return instance;
	}
	/**
	 * Inits the database if it has not been called yet
	 */
	public static synchronized void init(Context c, String ca) {
		CnCLogger.Log.d("initialising the db.");
		// Only the first call builds the instance; later calls leave it alone, even with another
		// context or authority. Building it opens the database, so any create or upgrade runs
		// inside this call on the caller's thread.
		if(null==instance){
			CnCLogger.Log.d("creating the db instance.");
			instance = new VSdkDb(c, ca);
		}
	}

	public static void release() {
		CnCLogger.Log.d("releasing the db instance.");
		// Reads instance.helper directly, so init must have run first. Once instance is null, a
		// later init builds a fresh instance and reopens the database.
		instance.helper.sqliteOpenHelper.close();
		instance = null;
	}
	
	/* Dump the file table to log as tab separated text */
	public void dumpDbToLog(){
		Cursor fileTable = null;
		try {
			// The lock is held only for the query and is released right after it. The rows are
			// then read from the cursor outside the lock.
			SQLiteDatabase db = helper.getReadableDatabase();
			fileTable = db.query(FILE_TABLE_NAME, null, null, null, null, null, null);
			helper.releaseDatabase();
	        if (fileTable != null) {
	        	// Writes one line of column names separated by tabs, then one line per row, each
	        	// ending in CRLF. Null or empty cells print as the word null, so a row of a1,
	        	// empty, 5 becomes a1, null, 5 with a tab after each.
	        	StringBuilder dbDump = new StringBuilder();
	        	String[] names = fileTable.getColumnNames();
	        	for(String name : names) {
	        		dbDump.append(name).append("\t");
	        	}
	        	dbDump.append("\r\n");
		        while (fileTable.moveToNext()) {
		        	for(int i=0;i<fileTable.getColumnCount();i++) {
		        		String colData = fileTable.getString(i);
		        		dbDump.append(TextUtils.isEmpty(colData)?"null":colData);
		        		dbDump.append("\t");
		        	}
		        	dbDump.append("\r\n");
		        }
		        CnCLogger.Log.d(dbDump.toString());
	        }
		} finally {
			// Closes the cursor even when the query or a read throws.
			if(null!=fileTable && !fileTable.isClosed())
				fileTable.close();
		}
	}
	
	/*
	 * Database helper class
	 */
	public static class DatabaseHelper {
		/**
		 * 600000 ms. The close check runs again at this interval.
		 */
		private static final long CLOSE_TIME = 1000*600; // 10 minutes
		private DatabaseOpenHelper sqliteOpenHelper = null;
		
		/**
		 * Bound to the main looper, so the close check runs on the main thread whichever thread
		 * used the database.
		 */
		private Handler handler = new Handler(Looper.getMainLooper());
		private Runnable closeRunnable = new Runnable() {
			@Override
			public void run() {
				// Closes only if setCloseRequested(true) was called and no get call has reset the
				// timer since. Otherwise it posts itself again, so the check repeats every ten
				// minutes for as long as the helper exists.
				if(closeRequested) {
					closeDatabase();
				} else {
					handler.postDelayed(closeRunnable, CLOSE_TIME);
				}
			}
		};
		
		/**
		 * Cleared by every resetCloseTimer, so using the database after a close request cancels
		 * that request.
		 */
		private boolean closeRequested = false;
		
		DatabaseHelper(Context context) {
			sqliteOpenHelper = new DatabaseOpenHelper(context);
			// Starts the idle timer, then opens the connection. Opening fires the SQLiteOpenHelper
			// create or upgrade callbacks inside this constructor.
			resetCloseTimer();
			openDatabase();
		}
		
		private synchronized void resetCloseTimer() {
			// Removes everything queued on this handler; this class posts only closeRunnable to
			// it. Because every get call lands here, the close fires no sooner than ten minutes
			// after the last access.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(closeRunnable, CLOSE_TIME);
			closeRequested = false;
		}
		
		/**
		 * Synchronized, so two threads using this helper cannot both find a closed connection and
		 * each open a new one.
		 */
		private synchronized void openDatabase() {
			if(database==null || !database.isOpen()) {
				// The first open runs onCreate or onUpgrade inside this call.
				database = sqliteOpenHelper.getWritableDatabase();
				CnCLogger.Log.d("Database opened");
			}
		}
		
		public void closeDatabase() {
			try {
				// Waits for the lock, so the connection is not closed while another thread is
				// between a get call and its releaseDatabase.
				dbLock.lock();
				// Closing the open helper also closes the shared connection; the next get call
				// reopens it.
				sqliteOpenHelper.close();
				CnCLogger.Log.d("Database closed");
				dbLock.unlock();
			} catch (Exception e) {
				CnCLogger.Log.e("exception while closing database", e);
			}
		}
		
		/**
		 * Gets a read database, locks the lock
		 */
		public SQLiteDatabase getReadableDatabase() {
			// Both get methods return the same connection, opened through getWritableDatabase.
			// Each call must be matched by exactly one releaseDatabase, including when the caller
			// throws; until then other threads block here.
			dbLock.lock();
			// Any access pushes back the idle close and withdraws a pending close request.
			resetCloseTimer();
			if(database==null || !database.isOpen()) {
				openDatabase();
			}
			return database;
		}
		
		/**
		 * Gets a write database, locks the lock
		 */
		public SQLiteDatabase getWritableDatabase() {
			// Same steps as getReadableDatabase: take the lock, reset the close timer, reopen if
			// closed.
			dbLock.lock();
			resetCloseTimer();
			if(database==null || !database.isOpen()) {
				openDatabase();
			}
			return database;
		}
		
		/**
		 * Releases the lock on the database
		 */
		public void releaseDatabase() {
			try {
				// If the calling thread does not hold the lock, ReentrantLock throws
				// IllegalMonitorStateException; it is logged here and not passed on.
				dbLock.unlock();
			} catch (Exception e) {
				CnCLogger.Log.e("exception while unlocking database", e);
			}
		}
		
		public void setCloseRequested(boolean close) {
			// Only arms the close for the next timer tick. Any get call before that tick clears
			// the flag again.
			closeRequested = close;
		}
		
		/**
		 * This class is the SQLite helper class that takes care of making
		 * and opening the database, and updating the database versions
		 * automatically.
		 */
		static final class DatabaseOpenHelper extends SQLiteOpenHelper {
			
			Context context;
			
		    DatabaseOpenHelper(Context context) {
		        // Opens virtuososdk.db at schema version 49, with cursors made by
		        // TrackingCursorFactory. SQLiteOpenHelper compares this number with the stored one
		        // to decide between onCreate and onUpgrade.
		        super(context, "virtuososdk.db", new TrackingCursorFactory(), 49);
		        this.context = context;
		    }
			
			/**
			 * Moves oldVersion forward one case at a time until it equals newVersion, then returns
			 * it. Each case applies its version's changes and then either sets oldVersion to the
			 * next version or falls through into the next case. A fresh database at 0, 1 or 2
			 * jumps straight to 49, with every table built at its current shape, and a downgrade
			 * throws. Every version below the target needs a case that moves it on. For example,
			 * upgrading from 44 to 49 runs cases 44, 45, 46, 47 and 48 in that order.
			 */
			private int upgradeSteps(SQLiteDatabase db, int oldVersion, int newVersion) {
				// A version of 9999 on either side recreates the file and registry tables
				while(newVersion!=9999 && oldVersion!=9999) {
					if(oldVersion>newVersion) {
						throw new RuntimeException("Invalid Upgrade - Old version cannot be greater than the new version");
					} else if(oldVersion==newVersion){
						return oldVersion;
					}
					switch(oldVersion) {
					case 0:
					case 1:
					case 2:
						// Creation path: every table is dropped and made again with its current
						// columns, so none of the later ALTER steps are needed.
						db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE_NAME);
						CnCLogger.Log.d("Creating file table");
						db.execSQL("CREATE TABLE file (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT UNIQUE, parentUuid TEXT, feedUuid TEXT, assetUrl TEXT, description TEXT, expectedSize INTEGER DEFAULT -1, contentLength INTEGER DEFAULT -1, currentSize INTEGER, filePath TEXT, errorType INTEGER, assetId TEXT, mimeType TEXT, errorCount INTEGER, creationTime INTEGER, modifyTime INTEGER, completeTime INTEGER, pending BOOLEAN DEFAULT 1, addedToQueue BOOLEAN DEFAULT 0, clientAuthority TEXT, hlsFragmentCompletedCount INTEGER DEFAULT 0, hlsVideoFragmentCompletedCount INTEGER DEFAULT 0, hlsFragmentCount INTEGER DEFAULT 0, hlsVideoFragmentCount INTEGER DEFAULT 0, bitrate INTEGER DEFAULT 0, audio_bitrate INTEGER DEFAULT 0,targetDuration INTEGER DEFAULT 0, manifest_string TEXT, hlsdownloadEncryptionKeys BOOLEAN DEFAULT 1, hlsVersion TEXT, playlistType TEXT, hlsCodecs TEXT, contentType INTEGER, subContentType INTEGER DEFAULT -1, width INTEGER DEFAULT -1, height INTEGER DEFAULT -1, contentState INTEGER DEFAULT 0, firstPlayTime INTEGER DEFAULT 0, startWindow INTEGER DEFAULT 0, endWindow INTEGER DEFAULT 9223372036854775807, eap INTEGER DEFAULT -1, ead INTEGER DEFAULT -1, httpStatusCode INTEGER DEFAULT 0, customHeaders TEXT, hlsRetryCount INTEGER DEFAULT 0, subscribed BOOLEAN DEFAULT 0, subscription_creation_time INTEGER DEFAULT 0, removed INTEGER DEFAULT 0, queuePosition INTEGER DEFAULT 2147483647, protected BOOLEAN DEFAULT 0, unsupportedProtection BOOLEAN DEFAULT 0, hasAllLicenses BOOLEAN DEFAULT 0, protectionUuid TEXT, durationSeconds INTEGER DEFAULT -1, segmentErrorCount INTEGER DEFAULT 0, downloadPermissionCode INTEGER DEFAULT -1, downloadPermissionResponse TEXT, autoCreated BOOLEAN DEFAULT 0, activePercentOfDownloads INTEGER DEFAULT 0, assetDownloadLimit INTEGER DEFAULT -1 );");
						db.execSQL("DROP TABLE IF EXISTS " + REGISTRY_TABLE_NAME);
						db.execSQL("CREATE TABLE registry (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE, value TEXT );");
						// Seeds the new registry with the ids row straight after the table is
						// made.
						createIdsRecord(db);
						db.execSQL("DROP TABLE IF EXISTS " + EVENT_TABLE_NAME);
						db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER DEFAULT 0, eventName TEXT, assetId TEXT, stringData TEXT, numericData INTEGER, hasNumericData INTEGER, bearer TEXT, provider TEXT, user_id TEXT, custom INTEGER);");
						db.execSQL("DROP TABLE IF EXISTS " + FEED_TABLE_NAME);
						db.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedUuid TEXT, feedType TEXT, creationTime INTEGER DEFAULT 0, udpateTime INTEGER DEFAULT 0, deleteItemsAfter INTEGER DEFAULT 1, downloadSequentially INTEGER DEFAULT 1, bitRate INTEGER DEFAULT -1, deleteItems INTEGER DEFAULT -1, maxItems INTEGER DEFAULT -1,pendingItems INTEGER DEFAULT 0);");
												
						db.execSQL("DROP TABLE IF EXISTS " + FRAGMENT_TABLE_NAME);
						createFragmentTable(db);
						db.execSQL("DROP TABLE IF EXISTS " + ROOT_MANIFEST_TABLE_NAME);
						createManifestTable(db);
						// The providers table is only dropped here. The settings, backplane and
						// asset_keys creators drop and recreate their own tables.
						db.execSQL("DROP TABLE IF EXISTS "+PROVIDER_TABLE_NAME);
                        createSettingsTable(db);
                        createBackplaneTable(db);
                        createAssetKeysTable(db);
						// Runs after asset_keys exists, so the guarded asset_keys index is created
						// on this path.
						createIndexes(db);
						// Generates the salt and seed and stores them as registry rows, so the key
						// code later finds them instead of making new ones.
						KeyCrypto.getSalt(db);
		                KeyCrypto.getSeed(db);
                        // createAssetKeysTable builds asset_keys without cache_id, so the column
                        // and its index are added here, as the version 35 step does.
                        db.execSQL("ALTER TABLE asset_keys ADD cache_id TEXT");
                        db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_cache_id_idx ON asset_keys(cache_id);");
                        createDownloadRemovedTable(db);
                        createDownloadEndTable(db);
                        createAssetViewedTable(db);
                        // Jumps to the current version; the loop then returns as soon as
                        // newVersion is 49.
                        oldVersion = 49;
		                break;
						
					case 3:
						db.execSQL("ALTER TABLE file ADD addedToQueue BOOLEAN DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD contentType INTEGER");
						db.execSQL("ALTER TABLE file ADD parentUuid TEXT");
						db.execSQL("ALTER TABLE file ADD completeTime INTEGER");
						// Marks every existing file row with contentType 1.
						try{
							ContentValues values = new ContentValues();
							values.put("contentType", 1);
							db.update(FILE_TABLE_NAME, values, null, null);
						}finally{
						}
						// Dropping the table throws away every existing fragment row before the
						// table is made again.
						db.execSQL("DROP TABLE IF EXISTS " + FRAGMENT_TABLE_NAME);
						createFragmentTable(db);
						oldVersion = 4;
						break;
					case 4:
						db.execSQL("ALTER TABLE file ADD clientAuthority TEXT");
						// Stamps every existing file row with the authority passed to init.
						ContentValues clientAuthValues = new ContentValues();
						clientAuthValues.put("clientAuthority", clientAuthority);
						db.update(FILE_TABLE_NAME, clientAuthValues, null, null);
						oldVersion = 5;
						break;
					// Versions 5, 13 to 15, 17 and 18 need no schema change and only move the
					// version on.
					case 5:
						oldVersion = 6;
				        break;
					case 6:
						// Leaves no event table until the version 10 step makes it again.
						db.execSQL("DROP TABLE IF EXISTS event");
						oldVersion = 7;
						break;
					case 7:
						db.execSQL("ALTER TABLE file ADD hlsFragmentCompletedCount INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD hlsFragmentCount INTEGER DEFAULT 0");
						oldVersion = 8;
						break;
					case 8:
						db.execSQL("ALTER TABLE file ADD contentState INTEGER DEFAULT 0");
						oldVersion = 9;
						break;
					case 9:
						// Only the fragment ALTER tolerates an existing column. The plain file
						// ALTERs throw if their column is already there, and that exception leaves
						// the upgrade.
						addColumn(db, "ALTER TABLE fragment ADD contentLength INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE file ADD contentLength INTEGER DEFAULT -1");
                        db.execSQL("ALTER TABLE file ADD hlsRetryCount INTEGER DEFAULT 0");
                        oldVersion = 10;
						break;
					case 10:
						db.execSQL("ALTER TABLE file ADD bitrate INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD targetDuration INTEGER DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD duration INTEGER DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD enc_method TEXT");
						addColumn(db, "ALTER TABLE fragment ADD enc_fragment BOOLEAN DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD enc_data TEXT");
						// Remakes event with user_id already in it, so the version 37 step must
						// cope with that column existing.
						db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, timeStamp INTEGER DEFAULT 0, eventName TEXT, assetId TEXT, stringData TEXT, numericData INTEGER, hasNumericData INTEGER, bearer TEXT, provider TEXT, user_id TEXT, custom INTEGER);");
						oldVersion = 11;
						break;
					case 11:
						db.execSQL("ALTER TABLE file ADD firstPlayTime INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD startWindow INTEGER DEFAULT 0");
						// Existing rows get startWindow 0 and endWindow Long.MAX_VALUE.
						db.execSQL("ALTER TABLE file ADD endWindow INTEGER DEFAULT 9223372036854775807");
						db.execSQL("ALTER TABLE file ADD eap INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE file ADD ead INTEGER DEFAULT -1");
						oldVersion = 12;
						break;
					case 12:
						db.execSQL("ALTER TABLE file ADD httpStatusCode INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD customHeaders TEXT");
						addColumn(db, "ALTER TABLE fragment ADD httpStatusCode INTEGER DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD customHeaders TEXT");
						oldVersion = 13;
						break;
					case 13:
						oldVersion = 14;
						break;
						
					case 14:
						oldVersion = 15;
						break;
					case 15:
						oldVersion = 16;
						break;
					case 16:
						db.execSQL("DROP TABLE IF EXISTS catalog");
						db.execSQL("DROP TABLE IF EXISTS catalogType");
						db.execSQL("DROP TABLE IF EXISTS network");
						oldVersion = 17;
						break;
					case 17:
						oldVersion = 18;
						break;
					case 18:
						oldVersion = 19;
						break;
					case 19:
						CnCLogger.Log.i("creating feed table on upgrade");
						// Created with feedType, deleteItemsAfter and downloadSequentially already
						// present, so the feed ALTERs in cases 30 and 31 catch their failure.
						db.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT, feedUuid TEXT, feedType TEXT, creationTime INTEGER DEFAULT 0, udpateTime INTEGER DEFAULT 0, deleteItemsAfter INTEGER DEFAULT 1, downloadSequentially INTEGER DEFAULT 1, bitRate INTEGER DEFAULT -1, deleteItems INTEGER DEFAULT -1, maxItems INTEGER DEFAULT -1,pendingItems INTEGER DEFAULT 0);");
						// Links file rows to feeds; existing rows get null.
						db.execSQL("ALTER TABLE file ADD feedUuid TEXT");
						oldVersion = 20;
						break;
					case 20:
						CnCLogger.Log.i("modifying file table");
						db.execSQL("ALTER TABLE file ADD subscribed INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD subscription_creation_time INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD autoCreated INTEGER DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD isRaw BOOLEAN DEFAULT 0");
						addColumn(db, "ALTER TABLE fragment ADD rawTag TEXT");
						addColumn(db, "ALTER TABLE fragment ADD rawData TEXT");
						db.execSQL("ALTER TABLE file ADD hlsdownloadEncryptionKeys BOOLEAN DEFAULT 1");
						db.execSQL("ALTER TABLE file ADD playlistType TEXT");
						db.execSQL("ALTER TABLE file ADD hlsVersion TEXT");
						db.execSQL("ALTER TABLE file ADD hlsCodecs TEXT");
						oldVersion = 21;
						break;
					case 21:
						// Builds the settings and backplane tables from registry rows; the
						// registry rows themselves are kept.
						migrateRegistryToSettings(db);
						oldVersion = 22;
						break;
					case 22:
						// Drops providers and adds removed. migrateQueue then gives each file row
						// a queuePosition taken from the registry's pending queue.
						db.execSQL("DROP TABLE IF EXISTS " + PROVIDER_TABLE_NAME);
						db.execSQL("ALTER TABLE file ADD removed INTEGER DEFAULT 0");
						migrateQueue(db);
						// asset_keys does not exist yet at this version; createIndexes tolerates
						// that.
						createIndexes(db);
						oldVersion = 23;
						break;
					case 23:
						db.execSQL("ALTER TABLE file ADD audio_bitrate INTEGER");
						db.execSQL("ALTER TABLE file ADD manifest_string TEXT");
						oldVersion = 24;
						break;
					case 24:
						addColumn(db, "ALTER TABLE fragment ADD fileType INTEGER");
						addColumn(db, "ALTER TABLE fragment ADD fileSubtype TEXT");
						addColumn(db, "ALTER TABLE fragment ADD mimeType TEXT");
						db.execSQL("ALTER TABLE file ADD hlsVideoFragmentCount INTEGER DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD hlsVideoFragmentCompletedCount INTEGER DEFAULT 0");
						// Creates the manifest table without dropping one first.
						createManifestTable(db);
						oldVersion = 25;
						break;
					case 25:
						db.execSQL("ALTER TABLE file ADD width INTEGER DEFAULT -1");
						db.execSQL("ALTER TABLE file ADD height INTEGER DEFAULT -1");
						// Writes -1 into width and height on every existing row.
						ContentValues values = new ContentValues();
						values.put("width", -1);
						values.put("height", -1);
						db.update(FILE_TABLE_NAME, values, null, null);
						oldVersion = 26;
						break;
					case 26:
					// Cases 26 to 31 fall through into 32 with no break, so any start in that
					// range finishes at version 33 after running every later body in the range.
					case 27:
						addColumn(db, "ALTER TABLE backplane ADD backplaneMpd INTEGER DEFAULT 100");//default one percent download
                    case 28:
                        addColumn(db, "ALTER TABLE fragment ADD rawAttribs TEXT");
                        addColumn(db, "ALTER TABLE fragment ADD rawId INTEGER DEFAULT 0");
                        addColumn(db, "ALTER TABLE fragment ADD rawParent INTEGER DEFAULT 0");
                    case 29:
                        db.execSQL("ALTER TABLE file ADD subContentType INTEGER DEFAULT -1");
                        // Sets subContentType from contentType for two values: rows with
                        // contentType 4 get 4, rows with 1 get 1, and all others keep -1.
                        ContentValues iValues = new ContentValues();
                        iValues.put("subContentType", 4);
                        db.update(FILE_TABLE_NAME, iValues, "contentType=?", new String[]{"4"});
                        iValues = new ContentValues();
                        iValues.put("subContentType", 1);
                        db.update(FILE_TABLE_NAME, iValues, "contentType=?", new String[]{"1"});
                    case 30:
                        try {
                            // feed already has feedType when the version 19 step created it. The
                            // exception is caught and the fall-through goes on.
                            db.execSQL("ALTER TABLE feed ADD feedType TEXT");
                        } catch (SQLiteException e) {
                            CnCLogger.Log.d("FEED_TYPE upgrade failed. Assume already complete");
                        }
                    case 31:
						try {
							db.execSQL("ALTER TABLE feed ADD deleteItemsAfter INTEGER DEFAULT 1");
							db.execSQL("ALTER TABLE feed ADD downloadSequentially INTEGER DEFAULT 1");
						} catch (SQLiteException e) {
							CnCLogger.Log.d("FEED_DELETE_ITEMS_AFTER upgrade failed. Assume already complete");
						}
						// Sets both feed flags to 1 on every row, whether or not the ALTERs above
						// worked.
						ContentValues fptimeValues = new ContentValues();
						fptimeValues.put("deleteItemsAfter", 1);
						fptimeValues.put("downloadSequentially", 1);
						db.update(FEED_TABLE_NAME, fptimeValues, null, new String[0]);
                    case 32:
                    	// Logs every registry row. reencryptInsecureKeys then deletes the files of
                    	// pending encrypted fragments and re-encrypts the completed ones under the
                    	// seed and salt key.
                    	dumpRegistry(db);
						reencryptInsecureKeys(db);
						oldVersion = 33;
						break;
                    case 33:
                    	addColumn(db, "ALTER TABLE backplane ADD licenseKey TEXT");                                  
                    	addColumn(db, "ALTER TABLE backplane ADD licenseSig TEXT");
                    	
                    	// registry.name is UNIQUE, so if an ids row already exists the insert
                    	// fails and createIdsRecord only logs it.
                    	createIdsRecord(db);
                    	Cursor backplaneCursor = null;
                    	String publicKey = null;
                    	String privateKey = null;
                    	int backplaneId = -1;
                    	try{
                    		// Only the first backplane row is read; its _id picks the row for the
                    		// update below.
                    		backplaneCursor = db.query(BACKPLANE_TABLE_NAME, new String[]{"_id", "publicKey", "privateKey"}, null, null, null, null, null);
                    		if(null!=backplaneCursor && backplaneCursor.moveToFirst()){
                    			backplaneId = backplaneCursor.getInt(backplaneCursor.getColumnIndex("_id"));
                    			publicKey = backplaneCursor.getString(backplaneCursor.getColumnIndex("publicKey"));
                    			privateKey = backplaneCursor.getString(backplaneCursor.getColumnIndex("privateKey"));
                    		}
                    	}finally{
                    		if(null!=backplaneCursor && !backplaneCursor.isClosed()){
                    			backplaneCursor.close();
                    		}
                    	}
                    	
                    	// Without both keys no license is written, but the sync flag below is
                    	// still set.
                    	if((TextUtils.isEmpty(privateKey)) || (TextUtils.isEmpty(publicKey))){
                    		CnCLogger.Log.w("Cannot generate intial license");
                    	} else {
                    		// The license payload is this JSON with zero limits, stored as Base64
                    		// with no line wraps.
                    		String daysString = "{\"max_sdk\":\"0.0\",\"expire_date\":0,\"expire_days\":0}";
                    		daysString = Base64.encodeToString(daysString.getBytes(), Base64.NO_WRAP);
                    		String signingString = daysString + publicKey;
                    		
                    		try{
                    			// Passes privateKey and the Base64 of licenseKey followed by
                    			// publicKey to CommonUtil.encodeHmacSHA256. The result becomes
                    			// licenseSig.
                    			signingString = CommonUtil.encodeHmacSHA256(privateKey, Base64.encodeToString(signingString.getBytes(), Base64.NO_WRAP));
                    			ContentValues licenseKeyValues = new ContentValues();
                    			licenseKeyValues.put("licenseKey", daysString);
                    			licenseKeyValues.put("licenseSig", signingString);
                    			// _id picks at most one row, so any count other than one means the
                    			// row was not found; that case is only logged.
                    			if(1!=db.update(BACKPLANE_TABLE_NAME, licenseKeyValues, "_id="+backplaneId, null)){
                    				CnCLogger.Log.w("Problem updating license - not generated");
                    			}
                    		} catch (Exception e) {
                    			CnCLogger.Log.w("Caught "+e.getClass().getSimpleName()+" cannot generate intial license");
                    		}
                    	}
						// Asks onUpgrade to send the forced sync broadcast after all steps finish.
						backplaneSyncRequested = true;
						oldVersion = 34;
						break;
					case 34:
						db.execSQL("ALTER TABLE file ADD protected BOOLEAN DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD unsupportedProtection BOOLEAN DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD hasAllLicenses BOOLEAN DEFAULT 0");
						db.execSQL("ALTER TABLE file ADD protectionUuid TEXT");
						// createAssetKeysTable drops any existing asset_keys first. This case has
						// no break and falls into case 35.
						createAssetKeysTable(db);
						db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_uuid_idx ON asset_keys(uuid);");
					// Reached from 34 by fall-through or directly; both paths add cache_id and
					// durationSeconds and end at 36.
					case 35:
                    	db.execSQL("ALTER TABLE asset_keys ADD cache_id TEXT");
                    	db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_cache_id_idx ON asset_keys(cache_id);");
                    	db.execSQL("ALTER TABLE file ADD durationSeconds INTEGER DEFAULT -1");
						oldVersion = 36;
						break;
                    case 36:
                        addColumn(db, "ALTER TABLE settings ADD segsMaxDownloadErrors INTEGER DEFAULT 0");
                        addColumn(db, "ALTER TABLE settings ADD segErrorHttpCode INTEGER DEFAULT 200");
                        addColumn(db, "ALTER TABLE backplane ADD backplaneMda INTEGER DEFAULT 9223372036854775807");
                        addColumn(db, "ALTER TABLE backplane ADD backplaneMad INTEGER DEFAULT 9223372036854775807");
                        db.execSQL("ALTER TABLE file ADD segmentErrorCount INTEGER DEFAULT 0");
                        db.execSQL("ALTER TABLE file ADD downloadPermissionCode INTEGER DEFAULT -1");
                        // Both creators drop an existing table first, so any rows in
                        // downloadRemoved or downloadEnd are lost.
                        createDownloadRemovedTable(db);
                        createDownloadEndTable(db);
                        oldVersion = 37;
						break;
                    case 37:
                    	
                    	try {
                    		// When event came from the version 10 step it already has user_id, so
                    		// this ALTER's failure is caught.
                    		db.execSQL("ALTER TABLE event ADD user_id TEXT");
                    	} catch (SQLiteException e) {
                    		CnCLogger.Log.d("EVENT_USER_ID upgrade failed. Assume already complete");
                    	}
                    	addColumn(db, "ALTER TABLE backplane ADD startup_time INTEGER DEFAULT 0");
                    	Cursor mgrBackplaneCursor = null;
                    	try{
                    		// Reads the first backplane row. A positive last_authentication is
                    		// copied into startup_time, and then a non-empty backplaneUser is
                    		// written into user_id on every event row. For example,
                    		// last_authentication 5000 with user u1 sets startup_time to 5000 and
                    		// every event's user_id to u1, while last_authentication 0 changes
                    		// nothing.
                    		mgrBackplaneCursor = db.query(BACKPLANE_TABLE_NAME, new String[]{"_id", "last_authentication", "backplaneUser"}, null, null, null, null, null);
                    		if(null!=mgrBackplaneCursor && mgrBackplaneCursor.moveToFirst()){
                    			int backplanePK = mgrBackplaneCursor.getInt(mgrBackplaneCursor.getColumnIndex("_id"));
                    			long lastAuthen = mgrBackplaneCursor.getLong(mgrBackplaneCursor.getColumnIndex("last_authentication"));
                    			if(lastAuthen>0){
                    				ContentValues startupValue = new ContentValues();
                    				startupValue.put("startup_time", lastAuthen);
                    				db.update(BACKPLANE_TABLE_NAME, startupValue, "_id="+backplanePK, null);
                    				String userId = mgrBackplaneCursor.getString(mgrBackplaneCursor.getColumnIndex("backplaneUser"));
                    				if(!(TextUtils.isEmpty(userId))){
                    					ContentValues userIdValues = new ContentValues();
                    					userIdValues.put("user_id", userId);
                    					db.update(EVENT_TABLE_NAME, userIdValues, null, null);
                    				}
                    			}
                    		}
                    	}finally{
                			if(null!=mgrBackplaneCursor && !mgrBackplaneCursor.isClosed())
                				mgrBackplaneCursor.close();
                    	}
                    	oldVersion = 38;
						break;
                    case 38:
                    	// requirePermisionOnQueued is spelled exactly as in createBackplaneTable;
                    	// both must match for the column to line up.
                    	addColumn(db, "ALTER TABLE backplane ADD requirePermisionOnQueued BOOLEAN DEFAULT 0");
                    	db.execSQL("ALTER TABLE file ADD downloadPermissionResponse TEXT");
                    	oldVersion = 39;
						break;
                    case 39:
                    case 40:
                    case 41:
                    	// Cases 39 to 41 share this body and end at 42. Each group of ALTERs
                    	// catches its own failure.
                    	try{
                    		db.execSQL("ALTER TABLE fragment ADD lastPercentContribution INTEGER DEFAULT 0");
                    		db.execSQL("ALTER TABLE file ADD activePercentOfDownloads INTEGER DEFAULT 0");
                    	} catch (SQLiteException e){
                    		CnCLogger.Log.d("LAST_PERCENT_CONTRIBUTION upgrade failed. Assume already complete");
                    	}
                    	
						try {
							db.execSQL("ALTER TABLE file ADD assetDownloadLimit INTEGER DEFAULT -1");
						} catch (SQLiteException e) {
							CnCLogger.Log.d("ASSET_DOWNLOAD_LIMIT upgrade failed. Assume already complete");
						}
					oldVersion = 42;
						break;
                    case 42:
                    {
                        try {
                            // downloadRemoved and downloadEnd already have uuid when the version
                            // 36 step created them, so the failure is caught.
                            db.execSQL("ALTER TABLE downloadRemoved ADD uuid TEXT");
                            db.execSQL("ALTER TABLE downloadEnd ADD uuid TEXT");
                        } catch (SQLiteException e) {
                            CnCLogger.Log.d("DOWNLOAD_UUID upgrade failed. Assume already complete");
                        }
                        // Drops any existing assetViewed table before making it.
                        createAssetViewedTable(db);
                        addColumn(db, "ALTER TABLE settings ADD alwaysRequestPermission INTEGER DEFAULT 0");

                        oldVersion = 43;
                        break;
                    }
                    case 43:
                        addColumn(db, "ALTER TABLE settings ADD maxDownloadConnections INTEGER DEFAULT 0");
                        oldVersion = 44;
                        break;
					case 44:
						addColumn(db, "ALTER TABLE backplane ADD backplaneMca INTEGER DEFAULT 9223372036854775807");
						oldVersion = 45;
						break;
					case 45:
						addColumn(db, "ALTER TABLE settings ADD audioCodecsToDL TEXT");
						oldVersion = 46;
						break;
					case 46:
						addColumn(db, "ALTER TABLE settings ADD pauseNotifications INTEGER DEFAULT 0");
						oldVersion = 47;
						break;
					case 47:
					{
						boolean shouldRename = false;
						Cursor result = null;
						// Rename only when the settings table lacks the audioCodecsToDL column
						try {
							// Queries settings with no filter only to read its column names;
							// getColumnIndex returns -1 when audioCodecsToDL is missing.
							result = db.query(SETTINGS_TABLE_NAME, null, null, null, null, null, null);
							if (result != null) {
								int indx = result.getColumnIndex("audioCodecsToDL");
								shouldRename = indx < 0;
							}
						} catch (Exception e) {
							CnCLogger.Log.w("Exception in audio codes upgrade test ", e);
						} finally {
							if (result != null && !result.isClosed()) {
								result.close();
                        	}
                    	}
						
						if (shouldRename) {
							CnCLogger.Log.d("AUDIO_CODECS column requires renaming");
							// Renames settings to tmp_settings, creates the current table, copies
							// the rows across and drops the copy, all in one transaction. These
							// four steps commit together or not at all.
							db.beginTransaction();
							try {
								db.execSQL("ALTER TABLE settings RENAME TO tmp_settings");
								// The new table also has externalLock, so the version 48 step
								// finds that column present; copied rows get its default, 0.
								createSettingsTable(db);
								// Both column lists come from one method, so their order matches.
								// Only the video-format column differs: desiredVideoFormats on the
								// SELECT side, audioCodecsToDL on the INSERT side.
								db.execSQL("INSERT INTO settings("+settingsColumnList(false)+") SELECT "+settingsColumnList(true)+" FROM tmp_settings");
								db.execSQL("DROP TABLE tmp_settings");
								db.setTransactionSuccessful();
								CnCLogger.Log.d("AUDIO_CODECS column rename completed");
							}
							catch (SQLiteException e) {
								CnCLogger.Log.d("AUDIO_CODECS column rename upgrade failed. Assume already complete", e);
							} finally {
								db.endTransaction();
							}
						} else {
							CnCLogger.Log.d("Audio codecs does not need rename");
						}
						oldVersion = 48;
						break;
					}
					case 48:
						addColumn(db, "ALTER TABLE settings ADD externalLock INTEGER DEFAULT 0");
						oldVersion = 49;
						break;
					}
				}
				// Reached only when either version is 9999. onCreate runs the version 0 path,
				// which drops and remakes every table, not just these two.
				db.execSQL("DROP TABLE IF EXISTS " + FILE_TABLE_NAME);
				db.execSQL("DROP TABLE IF EXISTS " + REGISTRY_TABLE_NAME);
				onCreate(db);
				return newVersion;
			}
			
			/**
			 * Returns the comma-separated settings columns used by the version 47 rebuild. true
			 * puts the old desiredVideoFormats column in for the SELECT; false puts
			 * audioCodecsToDL in for the INSERT. With false the list ends with
			 * maxDownloadConnections, audioCodecsToDL, pauseNotifications. externalLock is not in
			 * either list.
			 */
			private static String settingsColumnList(boolean useDesiredVideoFormatsColumn){
			    // Common columns
			    StringBuilder list = new StringBuilder("_id, batteryThreshold, cellQuota, cellQuotaStart, destinationPath, httpHeaders, headroom, httpConnTimeout, httpSocketTimeout, maxStorage, progressUpdatePercent, progressUpdateSegment, progressUpdateTime, subsCanDelete, subsMaxBitrate, subsMaxEpisodes, segsMaxDownloadErrors, segErrorHttpCode, throttleDownload, alwaysRequestPermission, maxDownloadConnections, ");
			    list.append(useDesiredVideoFormatsColumn ? "desiredVideoFormats" : "audioCodecsToDL")
			            .append(", pauseNotifications");
			    
			    return list.toString();
			}
			
			/*
			 * Private create functions for different database tables
			 */
			private static void createFragmentTable(SQLiteDatabase db) {
				// Creates fragment with every current column. Nothing is dropped first, so callers
				// drop the table beforehand.
				CnCLogger.Log.d("Creating fragment table");
				db.execSQL("CREATE TABLE fragment (_id INTEGER PRIMARY KEY AUTOINCREMENT, parentUuid TEXT, assetUrl TEXT, expectedSize INTEGER, currentSize INTEGER, filePath TEXT, errorType INTEGER, creationTime INTEGER, modifyTime INTEGER, completeTime INTEGER, duration INTEGER DEFAULT 0, enc_fragment BOOLEAN DEFAULT 0, enc_method TEXT, enc_data TEXT, httpStatusCode INTEGER DEFAULT 0, customHeaders TEXT, pending BOOLEAN DEFAULT 1, contentLength INTEGER DEFAULT -1, isRaw BOOLEAN DEFAULT 0, rawTag TEXT, rawData TEXT, fileType INTEGER DEFAULT 0,mimeType TEXT, fileSubtype TEXT, rawAttribs TEXT, rawId INTEGER DEFAULT 0, rawParent INTEGER DEFAULT 0, lastPercentContribution INTEGER Default 0);");
			}
			
			/**
			 * Creates manifest without dropping an existing one; the creation path drops it first.
			 */
			private static void createManifestTable(SQLiteDatabase db) {
				CnCLogger.Log.d("Creating root Manifest table");
				db.execSQL("CREATE TABLE manifest (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, line TEXT, lang TEXT, type INTEGER, sub_folder TEXT);");
			}
			
			/**
			 * Inserts a registry row named ids. Its value is the current time in seconds, a colon,
			 * then the lowercase hex SHA-256 of that time written on both sides of a fixed text.
			 * BigInteger drops leading zero digits, so the hex can be shorter than 64 characters.
			 * If SHA-256 is unavailable the hex stays 0, giving for example 1234:0.
			 */
			private static void createIdsRecord(SQLiteDatabase db){
				//generate unique device code
				String now = ""+(new Date().getTime()/1000);
				String payload = now+"examplevendor"+now;
				String hexdata = "0";
                try {
                    // Create a new instance of Message Digest using SHA-256
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    // reset the digest
                    digest.reset();
                    BigInteger bigInt = new BigInteger(1, digest.digest(payload.getBytes()));
                    hexdata = bigInt.toString(16);
                } catch (NoSuchAlgorithmException e) {
                    CnCLogger.Log.e("Caught NoSuchAlgorithmException during ids creation");
                }
				ContentValues cValues = new ContentValues();
				cValues.put("name", "ids");
				cValues.put("value", now+":"+hexdata);
				if(db.insert(REGISTRY_TABLE_NAME, "value", cValues) == -1)
					CnCLogger.Log.e("Problem inserting ids in registry");	
			}
			
			/**
			 * Drops settings before creating it, so every existing row is lost. The version 47
			 * step renames the table first to keep its rows.
			 */
			private static void createSettingsTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + SETTINGS_TABLE_NAME);
				db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, batteryThreshold INTEGER, cellQuota INTEGER, cellQuotaStart INTEGER, destinationPath TEXT, httpHeaders TEXT, headroom INTEGER, httpConnTimeout INTEGER, httpSocketTimeout INTEGER, maxStorage INTEGER, progressUpdatePercent INTEGER, progressUpdateSegment INTEGER, progressUpdateTime INTEGER, subsCanDelete BOOLEAN DEFAULT 0, subsMaxBitrate INTEGER, subsMaxEpisodes INTEGER, segsMaxDownloadErrors INTEGER DEFAULT 0, segErrorHttpCode INTEGER DEFAULT 200, throttleDownload INTEGER DEFAULT 1, alwaysRequestPermission INTEGER DEFAULT 0, maxDownloadConnections INTEGER DEFAULT 0, audioCodecsToDL TEXT, pauseNotifications INTEGER DEFAULT 1, externalLock INTEGER DEFAULT 0 );");
			}
			
			/**
			 * Drops asset_keys with its rows and makes it again without cache_id; callers add that
			 * column afterwards.
			 */
			private static void createAssetKeysTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + LICENSE_TABLE_NAME);
				db.execSQL("CREATE TABLE asset_keys (_id INTEGER PRIMARY KEY AUTOINCREMENT, uuid TEXT, key TEXT);");
			}

			/**
			 * Drops and remakes downloadRemoved, discarding its rows.
			 */
			private static void createDownloadRemovedTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_REMOVED_TABLE_NAME);
				db.execSQL("CREATE TABLE downloadRemoved (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
			}

			/**
			 * Drops and remakes downloadEnd, discarding its rows.
			 */
			private static void createDownloadEndTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + DOWNLOAD_END_TABLE_NAME);
				db.execSQL("CREATE TABLE downloadEnd (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT, reason TEXT);");
			}

			/**
			 * Drops and remakes assetViewed, discarding its rows.
			 */
			private static void createAssetViewedTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + ASSET_VIEWED_TABLE_NAME);
				db.execSQL("CREATE TABLE assetViewed (_id INTEGER PRIMARY KEY AUTOINCREMENT, assetId TEXT, uuid TEXT);");
			}

			/**
			 * Drops and remakes backplane with every current column. When this runs at creation or
			 * at version 21, the later backplane addColumn steps find their columns already
			 * present.
			 */
			private static void createBackplaneTable(SQLiteDatabase db){
				db.execSQL("DROP TABLE IF EXISTS " + BACKPLANE_TABLE_NAME);
				db.execSQL("CREATE TABLE backplane (_id INTEGER PRIMARY KEY AUTOINCREMENT, backplaneMdd INTEGER, backplaneMoff INTEGER, backplaneEap INTEGER, backplaneEad INTEGER, backplaneUsedMdd INTEGER, download_enabled BOOLEAN DEFAULT 0, backplaneDevice TEXT, backplaneExternalDevice TEXT, backplaneUser TEXT, backplaneNickname TEXT, propertyRegId TEXT, registration_status INTEGER, last_authentication INTEGER, publicKey TEXT, privateKey TEXT, backplaneUrl TEXT, propertySenderId TEXT, disabled BOOLEAN DEFAULT 0, propertyAppVersion INTEGER DEFAULT -1, backplaneMpd INTEGER DEFAULT 100, backplaneMda INTEGER DEFAULT 9223372036854775807, backplaneMad INTEGER DEFAULT 9223372036854775807, startup_time INTEGER DEFAULT 0, requirePermisionOnQueued BOOLEAN DEFAULT 0, licenseKey TEXT, licenseSig TEXT, backplaneMca INTEGER DEFAULT 9223372036854775807 );");
			}
			
			/**
			 * Logs the registry's header line, then each row on its own tab-separated line, with
			 * empty or null cells shown as null. Any exception is logged and swallowed, so the
			 * calling upgrade step goes on.
			 */
			private static void dumpRegistry(SQLiteDatabase db){
				Cursor registryTable = null;
				try{
					try{
						CnCLogger.Log.d("REGISTRY dump");
						registryTable = db.query(REGISTRY_TABLE_NAME, null, null, null, null, null, null);
			        	if (registryTable != null) {
				        	StringBuilder dbDump = new StringBuilder();
				        	String[] names = registryTable.getColumnNames();
				        	for(String name : names) {
				        		dbDump.append(name).append("\t");
				        	}
				        	CnCLogger.Log.d(dbDump.toString());
				        	while (registryTable.moveToNext()) {
				        		dbDump = new StringBuilder();
					        	for(int i=0;i<registryTable.getColumnCount();i++) {
					        		String colData = registryTable.getString(i);
					        		dbDump.append(TextUtils.isEmpty(colData)?"null":colData);
					        		dbDump.append("\t");
					        	}
					        	CnCLogger.Log.d(dbDump.toString());
					        }
				        }
					}
					finally{
						if(null!=registryTable && !registryTable.isClosed())
							registryTable.close();
					}
				}
				catch(Exception e) {
					CnCLogger.Log.e("problem dumping registry.");
				}
			}
			
			/**
			 * Gives every file row queuePosition Integer.MAX_VALUE, then numbers the assets listed
			 * in the registry's pendingQueue by their list index. The registry is logged before
			 * the change and the file table after it.
			 */
			private static void migrateQueue(SQLiteDatabase db){
			    CnCLogger.Log.i("queue migration");
			    
			    Cursor fullFileCursor = null, registryCursor = null;
				db.execSQL("ALTER TABLE file ADD queuePosition INTEGER DEFAULT "+Integer.MAX_VALUE);
				
				try{
					CnCLogger.Log.d("REGISTRY dump");
					registryCursor = db.query(REGISTRY_TABLE_NAME, null, null, null, null, null, null);
		        	if (registryCursor != null) {
			        	StringBuilder dbDump = new StringBuilder();
			        	String[] names = registryCursor.getColumnNames();
			        	for(String name : names) {
			        		dbDump.append(name).append("\t");
			        	}
			        	CnCLogger.Log.d(dbDump.toString());
			        	while (registryCursor.moveToNext()) {
			        		dbDump = new StringBuilder();
				        	for(int i=0;i<registryCursor.getColumnCount();i++) {
				        		String colData = registryCursor.getString(i);
				        		dbDump.append(TextUtils.isEmpty(colData)?"null":colData);
				        		dbDump.append("\t");
				        	}
				        	CnCLogger.Log.d(dbDump.toString());
				        }
			        }
				}finally{
					if(null!=registryCursor && !registryCursor.isClosed())
						registryCursor.close();
				}
				
				//setting order in file table for assets
				ContentValues queuePositionValues = new ContentValues();
				// Written explicitly so that rows missing from the queue sort after every listed
				// row.
				queuePositionValues.put("queuePosition", Integer.MAX_VALUE);
				db.update(FILE_TABLE_NAME, queuePositionValues, null, null);
				
				//port over what is in the current pending queue
				List<String> rolledForwardQueue = null;
				try{
					// Reads the pendingQueue and pendingQueueActive rows; only pendingQueue's CSV
					// value feeds the positions.
					registryCursor = db.query(REGISTRY_TABLE_NAME, new String[]{"name","value"}, "name=? OR name=? ", new String[]{"pendingQueue", "pendingQueueActive"}, null, null, null);
					if(null!=registryCursor && registryCursor.getCount()>0){
						registryCursor.moveToFirst();
						while(registryCursor.isAfterLast()==false){
							String type = registryCursor.getString(0);
							String data = registryCursor.getString(1);
							CnCLogger.Log.i(type+" "+data);
							if("pendingQueue".equals(type)){
								// Converts the stored CSV value to a list with Utility.csvToList.
								rolledForwardQueue = Utility.csvToList(data);
							}
							if("pendingQueueActive".equals(type)){
								TextUtils.isEmpty(data);
							}
							registryCursor.moveToNext();
						}
						registryCursor.close();
					}
				}finally{
					if(null!=registryCursor && !registryCursor.isClosed())
						registryCursor.close();
				}
				if(null!=rolledForwardQueue){
					try{
						// All position updates commit in one transaction. Positions are list
						// indices, and empty entries keep their slot: for a, empty, b the asset a
						// gets 0 and b gets 2. A uuid with no file row updates nothing.
						db.beginTransaction();
						for(int x=0; x<rolledForwardQueue.size(); x++){
							String assetId = rolledForwardQueue.get(x);
		    				if(!TextUtils.isEmpty(assetId)){
		    					ContentValues cValues = new ContentValues();
		    					cValues.put("queuePosition", x);
		    					db.update(FILE_TABLE_NAME, cValues, "uuid=?", new String[]{assetId});
		    				}
		    			}
						db.setTransactionSuccessful();
					}finally{
						db.endTransaction();
					}
	    		}
					
				try{
		            // Logs the whole file table after the change.
		            fullFileCursor = db.query(FILE_TABLE_NAME, null, null, null, null, null, null);
		        	if (fullFileCursor != null) {
			        	StringBuilder dbDump = new StringBuilder();
			        	String[] names = fullFileCursor.getColumnNames();
			        	for(String name : names) {
			        		dbDump.append(name).append("\t");
			        	}
			        	CnCLogger.Log.d(dbDump.toString());
			        	while (fullFileCursor.moveToNext()) {
			        		dbDump = new StringBuilder();
				        	for(int i=0;i<fullFileCursor.getColumnCount();i++) {
				        		String colData = fullFileCursor.getString(i);
				        		dbDump.append(TextUtils.isEmpty(colData)?"null":colData);
				        		dbDump.append("\t");
				        	}
				        	CnCLogger.Log.d(dbDump.toString());
				        }
			        }
				}finally{
					if(null!=fullFileCursor && !fullFileCursor.isClosed())
						fullFileCursor.close();
				}
			}
			
			/**
			 * Walks the fragments with enc_fragment=1 whose file exists. A pending fragment's file
			 * is deleted. A completed one is decrypted with the Sha1Prng-derived key and encrypted
			 * again with the key derived from seed and salt, and a changed size is written back to
			 * currentSize. Any Throwable is logged and ends the walk.
			 */
			private static void reencryptInsecureKeys(SQLiteDatabase db) {
				CnCLogger.Log.d("reencryptInsecureKeys");
				// Get the seed value and salt for keyCrypt
				String seed = KeyCrypto.getSeed(db);
				byte[] salt = KeyCrypto.getSalt(db);
				// Troubleshoot the salt
				CnCLogger.Log.d("reencryptInsecureKeys salt length is: "+ salt.length);
				// Update the fragments, handling encrypted keys. 
				if (!TextUtils.isEmpty(seed)) {
					// Pending keys are deleted, completed keys are re-encrypted
					Cursor c = null;
					try {
						c = db.query(
								FRAGMENT_TABLE_NAME,
								new String[] { "_id",
										"filePath",
										"pending" }, 
								"enc_fragment=1",
								null, null, null, null);
						// Counted only for the log line below; they do not affect any row.
						int pendingKeys = 0;
						int deletedKeys = 0;
						if (c != null && c.moveToFirst()) {
							// Walk through the keys
							int pathc = c.getColumnIndex("filePath");
							int pc = c.getColumnIndex("pending");
							int ic = c.getColumnIndex("_id");

							do {
								String path = c.getString(pathc);
								int pval = c.getInt(pc);
								boolean pending = (pval==1);
								if (pending) pendingKeys++;

								// An empty path is logged as not found. A non-empty path whose
								// file is missing is skipped without a log line.
								if (!TextUtils.isEmpty(path)) {
									File key = new File(path);
									if (key.exists()) {
										if (pending) {
											key.delete();
											deletedKeys++;
										} else {
											long oldSize = key.length();
											// Returns the new file length, or 0 if the work failed
											// before that length was read; only a positive result
											// counts as success here.
											long newSize = KeyCrypto.reencryptFile(
													seed, key, salt);
											if (newSize > 0L) {
												CnCLogger.Log.d("reencrypted.");
												if (oldSize != newSize) {
													CnCLogger
															.Log.d("updating size.");
													// Update the table with
													// the size
													ContentValues values = new ContentValues();
													values.put(
															"currentSize",
															newSize);
													int upd = db.update(
															FRAGMENT_TABLE_NAME,
															values,
															"_id"
																	+ "=" +
																	c.getLong(ic),null);
													if (upd > 0) {
														CnCLogger
																.Log.d("updated okay.");
													} else {
														CnCLogger.Log.w("updated not okay.");
													}
												}
											} else {
												CnCLogger.Log.e("reencrypt failed for " + path);
											}
										}
									}
								} else {
									CnCLogger.Log.w("encryption file " + path + " not found");
								}
							} while (c.moveToNext());
						} else {
							CnCLogger.Log.w("Did not retreive any encrypted segments.");
						}
						// Resets currentSize to 0 on every pending encrypted fragment, including
						// those whose file was already missing.
						ContentValues values = new ContentValues();
						values.put("currentSize", 0);
						int upd = db.update(FRAGMENT_TABLE_NAME, values, "pending=1 AND enc_fragment=1",
								null);
						CnCLogger.Log.d("reset " + upd
								+ " pending encryptions : tracked [ presets: "
								+ pendingKeys + ", presets_file: "
								+ deletedKeys);

					} catch (Throwable e) {
						CnCLogger.Log.e(
								"reencryption failed with Exception "
										+ e.getClass().getSimpleName() + " : "
										+ e.getMessage());
					} finally {
						if (null != c && !c.isClosed()) {
							c.close();
						}
					}
				} else{
					CnCLogger.Log.e("cannot perform reencryption. No access to vs");
				}
			}
			
			private static void migrateRegistryToSettings(SQLiteDatabase db) {
				// Both creators drop their tables first, so this step starts with empty settings
				// and backplane tables.
				createSettingsTable(db);
				createBackplaneTable(db);
				// Registry names to fetch, bound in order to the name=? placeholders of the query.
				String[] registryKeys = {"client_configuration_socket_to", "client_configuration_segment_rate",
						"default_configuration_segment_rate", "client_configuration_conn_to",
						"client_configuration_headers", "destination_path", "max_storage", "headroom",
						"cell_data_quota", "battery_threshold", "headroom_override", "max_storage_override",
						"cell_data_quota_override", "battery_threshold_override", "destination_path_override",
						"cell_quota_start_date", "throttle_download", "backplaneMdd", "backplaneMoff", "backplaneEap",
						"backplaneEad", "download_enabled", "backplaneUsedMdd", "backplaneDevice",
						"backplaneExternalDevice", "backplaneUser", "backplaneNickname", "propertyRegId",
						"registration_status", "last_authentication", "publicKey", "privateKey", "backplaneUrl",
						"disabled", "propertyAppVersion", "propertySenderId", "sdkfeatureflags"};
				ContentValues settingsValues = new ContentValues();
				ContentValues backplaneValues = new ContentValues();
				Cursor registryCursor = null;
				try {
					registryCursor = db.query(REGISTRY_TABLE_NAME, new String[]{"name", "value"},
							"name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=? OR name=?",
							registryKeys, null, null, null);
					// The row's name picks a settings or backplane column. A value that fails to
					// parse is logged and its column is left to the defaults below.
					if (registryCursor != null) {
						registryCursor.moveToFirst();
						while (!registryCursor.isAfterLast()) {
							String key = registryCursor.getString(0);
							if (key.equalsIgnoreCase("client_configuration_socket_to")) {
								try {
									CnCLogger.Log.d("CLIENT_CONFIGURED_SOCKET_TIMEOUT: " + registryCursor.getString(1));
									settingsValues.put("httpSocketTimeout", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("CLIENT_CONFIGURED_SOCKET_TIMEOUT");
								}
							} else if (key.equalsIgnoreCase("client_configuration_segment_rate")) {
								try {
									CnCLogger.Log.d("CLIENT_CONFIGURED_SEGMENT_RATE: " + registryCursor.getString(1));
									settingsValues.put("progressUpdateSegment", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("CLIENT_CONFIGURED_SEGMENT_RATE");
								}
							} else if (!settingsValues.containsKey("progressUpdateSegment") && key.equalsIgnoreCase("default_configuration_segment_rate")) {
								try {
									CnCLogger.Log.d("DEFAULT_CONFIGURED_SEGMENT_RATE: " + registryCursor.getString(1));
									settingsValues.put("progressUpdateSegment", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("DEFAULT_CONFIGURED_SEGMENT_RATE");
								}
							} else if (key.equalsIgnoreCase("client_configuration_conn_to")) {
								try {
									CnCLogger.Log.d("CLIENT_CONFIGURED_CONNECTION_TIMEOUT: " + registryCursor.getString(1));
									settingsValues.put("httpConnTimeout", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("CLIENT_CONFIGURED_CONNECTION_TIMEOUT");
								}
							} else if (key.equalsIgnoreCase("client_configuration_headers")) {
								try {
									CnCLogger.Log.d("CLIENT_CONFIGURED_HEADERS: " + registryCursor.getString(1));
									settingsValues.put("httpHeaders", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("CLIENT_CONFIGURED_HEADERS");
								}
							} else if (!settingsValues.containsKey("destinationPath") && key.equalsIgnoreCase("destination_path")) {
								try {
									CnCLogger.Log.d("EXTRA_DESTINATION_PATH: " + registryCursor.getString(1));
									settingsValues.put("destinationPath", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_DESTINATION_PATH");
								}
							} else if (key.equalsIgnoreCase("destination_path_override")) {
								try {
									CnCLogger.Log.d("EXTRA_OVERRIDDEN_DESTINATION_PATH: " + registryCursor.getString(1));
									settingsValues.put("destinationPath", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_OVERRIDDEN_DESTINATION_PATH");
								}
							} else if (!settingsValues.containsKey("maxStorage") && key.equalsIgnoreCase("max_storage")) {
								try {
									CnCLogger.Log.d("EXTRA_MAX_STORAGE: " + registryCursor.getString(1));
									// Storage, headroom and cell quota values pass through
									// CommonUtil.toMbytes before they are stored.
									settingsValues.put("maxStorage", Double.valueOf(CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_MAX_STORAGE");
								}
							} else if (key.equalsIgnoreCase("max_storage_override")) {
								try {
									CnCLogger.Log.d("EXTRA_OVERRIDDEN_MAX_STORAGE: " + registryCursor.getString(1));
									settingsValues.put("maxStorage", Long.valueOf((long) CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_OVERRIDDEN_MAX_STORAGE");
								}
							} else if (!settingsValues.containsKey("headroom") && key.equalsIgnoreCase("headroom")) {
								try {
									CnCLogger.Log.d("EXTRA_HEADROOM: " + registryCursor.getString(1));
									settingsValues.put("headroom", Long.valueOf((long) CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_HEADROOM");
								}
							} else if (key.equalsIgnoreCase("headroom_override")) {
								try {
									CnCLogger.Log.d("EXTRA_OVERRIDDEN_HEADROOM: " + registryCursor.getString(1));
									settingsValues.put("headroom", Long.valueOf((long) CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_OVERRIDDEN_HEADROOM");
								}
							} else if (!settingsValues.containsKey("cellQuota") && key.equalsIgnoreCase("cell_data_quota")) {
								try {
									CnCLogger.Log.d("EXTRA_CELL_QUOTA: " + registryCursor.getString(1));
									settingsValues.put("cellQuota", Long.valueOf((long) CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_CELL_QUOTA");
								}
							} else if (key.equalsIgnoreCase("cell_data_quota_override")) {
								try {
									CnCLogger.Log.d("EXTRA_OVERRIDDEN_CELL_QUOTA: " + registryCursor.getString(1));
									settingsValues.put("cellQuota", Long.valueOf((long) CommonUtil.toMbytes(Double.parseDouble(registryCursor.getString(1)))));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_OVERRIDDEN_CELL_QUOTA");
								}
							} else if (!settingsValues.containsKey("batteryThreshold") && key.equalsIgnoreCase("battery_threshold")) {
								try {
									CnCLogger.Log.d("EXTRA_BATTERY_THRESHOLD: " + registryCursor.getString(1));
									// The registry holds a fraction; it is multiplied by 100 and
									// truncated, so 0.5 becomes 50 and 0.257 becomes 25.
									settingsValues.put("batteryThreshold", Integer.valueOf((int) (Double.parseDouble(registryCursor.getString(1)) * 100.0)));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_BATTERY_THRESHOLD");
								}
							} else if (key.equalsIgnoreCase("battery_threshold_override")) {
								try {
									CnCLogger.Log.d("EXTRA_OVERRIDDEN_BATTERY_THRESHOLD: " + registryCursor.getString(1));
									settingsValues.put("batteryThreshold", Integer.valueOf((int) (Double.parseDouble(registryCursor.getString(1)) * 100.0)));
								} catch (Exception e) {
									CnCLogger.Log.e("EXTRA_OVERRIDDEN_BATTERY_THRESHOLD");
								}
							} else if (key.equalsIgnoreCase("cell_quota_start_date")) {
								try {
									CnCLogger.Log.d("CELL_QUOTA_START: " + registryCursor.getString(1));
									settingsValues.put("cellQuotaStart", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("CELL_QUOTA_START");
								}
							} else if (key.equalsIgnoreCase("throttle_download")) {
								try {
									CnCLogger.Log.d("THROTTLE_DOWNLOAD: " + registryCursor.getString(1));
									settingsValues.put("throttleDownload", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("THROTTLE_DOWNLOAD");
								}
							} else if (key.equalsIgnoreCase("backplaneMdd")) {
								try {
									CnCLogger.Log.d("MDD: " + registryCursor.getString(1));
									backplaneValues.put("backplaneMdd", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("MDD");
								}
							} else if (key.equalsIgnoreCase("backplaneMoff")) {
								try {
									CnCLogger.Log.d("MOFF: " + registryCursor.getString(1));
									backplaneValues.put("backplaneMoff", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("MOFF");
								}
							} else if (key.equalsIgnoreCase("backplaneEap")) {
								try {
									CnCLogger.Log.d("EAP: " + registryCursor.getString(1));
									backplaneValues.put("backplaneEap", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("EAP");
								}
							} else if (key.equalsIgnoreCase("backplaneEad")) {
								try {
									CnCLogger.Log.d("EAD: " + registryCursor.getString(1));
									backplaneValues.put("backplaneEad", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("EAD");
								}
							} else if (key.equalsIgnoreCase("download_enabled")) {
								try {
									CnCLogger.Log.d("DEVICE_IS_DOWNLOAD_ENABLED: " + registryCursor.getString(1));
									// Only the integer 1 means enabled; any other integer stores
									// false.
									backplaneValues.put("download_enabled", Boolean.valueOf(Integer.parseInt(registryCursor.getString(1)) == 1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_IS_DOWNLOAD_ENABLED");
								}
							} else if (key.equalsIgnoreCase("backplaneUsedMdd")) {
								try {
									CnCLogger.Log.d("USED_DOWNLOAD_ENABLED_DEVICE_QUOTA: " + registryCursor.getString(1));
									backplaneValues.put("backplaneUsedMdd", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("USED_DOWNLOAD_ENABLED_DEVICE_QUOTA");
								}
							} else if (key.equalsIgnoreCase("backplaneDevice")) {
								try {
									CnCLogger.Log.d("DEVICE_ID: " + registryCursor.getString(1));
									backplaneValues.put("backplaneDevice", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_ID");
								}
							} else if (key.equalsIgnoreCase("backplaneExternalDevice")) {
								try {
									CnCLogger.Log.d("DEVICE_ID_EXTERNAL: " + registryCursor.getString(1));
									backplaneValues.put("backplaneExternalDevice", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_ID_EXTERNAL");
								}
							} else if (key.equalsIgnoreCase("backplaneUser")) {
								try {
									CnCLogger.Log.d("DEVICE_USER_ID: " + registryCursor.getString(1));
									backplaneValues.put("backplaneUser", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_USER_ID");
								}
							} else if (key.equalsIgnoreCase("propertyRegId")) {
								try {
									CnCLogger.Log.d("DEVICE_NOTIFICATION_TOKEN: " + registryCursor.getString(1));
									backplaneValues.put("propertyRegId", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_NOTIFICATION_TOKEN");
								}
							} else if (key.equalsIgnoreCase("backplaneNickname")) {
								try {
									CnCLogger.Log.d("DEVICE_NICKAME: " + registryCursor.getString(1));
									backplaneValues.put("backplaneNickname", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("DEVICE_NICKAME");
								}
							} else if (key.equalsIgnoreCase("registration_status")) {
								try {
									CnCLogger.Log.d("AUTHENTICATION_STATUS: " + registryCursor.getString(1));
									backplaneValues.put("registration_status", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("AUTHENTICATION_STATUS");
								}
							} else if (key.equalsIgnoreCase("last_authentication")) {
								try {
									CnCLogger.Log.d("LAST_AUTHENTICATION: " + registryCursor.getString(1));
									backplaneValues.put("last_authentication", Long.valueOf(Long.parseLong(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("LAST_AUTHENTICATION");
								}
							} else if (key.equalsIgnoreCase("publicKey")) {
								try {
									CnCLogger.Log.d("PUBLIC_KEY: " + registryCursor.getString(1));
									backplaneValues.put("publicKey", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("PUBLIC_KEY");
								}
							} else if (key.equalsIgnoreCase("privateKey")) {
								try {
									CnCLogger.Log.d("PRIVATE_KEY: [redacted]");
									backplaneValues.put("privateKey", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("PRIVATE_KEY");
								}
							} else if (key.equalsIgnoreCase("backplaneUrl")) {
								try {
									CnCLogger.Log.d("BASE_URL: " + registryCursor.getString(1));
									backplaneValues.put("backplaneUrl", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("BASE_URL");
								}
							} else if (key.equalsIgnoreCase("propertyAppVersion")) {
								try {
									CnCLogger.Log.d("APPLICATION_VERSION: " + registryCursor.getString(1));
									backplaneValues.put("propertyAppVersion", Integer.valueOf(Integer.parseInt(registryCursor.getString(1))));
								} catch (Exception e) {
									CnCLogger.Log.e("APPLICATION_VERSION");
								}
							} else if (key.equalsIgnoreCase("propertySenderId")) {
								try {
									CnCLogger.Log.d("GCM_SENDER_ID: " + registryCursor.getString(1));
									backplaneValues.put("propertySenderId", registryCursor.getString(1));
								} catch (Exception e) {
									CnCLogger.Log.e("GCM_SENDER_ID");
								}
							} else if (key.equalsIgnoreCase("sdkfeatureflags")) {
								try {
									CnCLogger.Log.d("SDK_FEATURE_FLAGS to BACKPLANE_DISABLED: " + registryCursor.getString(1));
									// Bit 0 of the feature flags sets disabled: 3 gives true, 2
									// gives false.
									backplaneValues.put("disabled", Boolean.valueOf((Integer.parseInt(registryCursor.getString(1)) & 1) == 1));
								} catch (Exception e) {
									CnCLogger.Log.e("SDK_FEATURE_FLAGS to BACKPLANE_DISABLED");
								}
							}
							registryCursor.moveToNext();
						}
					}
					// Columns still unset after the walk get fixed defaults. cellQuotaStart
					// defaults to the current time in seconds.
					if (!settingsValues.containsKey("cellQuotaStart")) {
						CnCLogger.Log.d("CELL_QUOTA_START: setting default");
						settingsValues.put("cellQuotaStart", Long.valueOf(new Date().getTime() / 1000L));
					}
					if (!settingsValues.containsKey("maxStorage")) {
						CnCLogger.Log.d("MAX_STORAGE: setting default");
						settingsValues.put("maxStorage", Long.valueOf(100L));
					}
					if (!settingsValues.containsKey("batteryThreshold")) {
						CnCLogger.Log.d("BATTERY_THRESHOLD: setting default");
						settingsValues.put("batteryThreshold", Integer.valueOf(100));
					}
					if (!settingsValues.containsKey("cellQuota")) {
						CnCLogger.Log.d("CELL_DATA_QUOTA: setting default");
						settingsValues.put("cellQuota", Long.valueOf(0L));
					}
					if (!settingsValues.containsKey("destinationPath")) {
						CnCLogger.Log.d("DESTINATION_PATH: setting default");
						settingsValues.put("destinationPath", "/");
					}
					if (!settingsValues.containsKey("headroom")) {
						CnCLogger.Log.d("HEADROOM: setting default");
						settingsValues.put("headroom", Long.valueOf(100L));
					}
					if (!settingsValues.containsKey("progressUpdateSegment")) {
						CnCLogger.Log.d("PROGRESS_UPDATE_SEGMENT: setting default");
						settingsValues.put("progressUpdateSegment", Integer.valueOf(10));
					}
					if (!settingsValues.containsKey("progressUpdateTime")) {
						CnCLogger.Log.d("PROGRESS_UPDATE_TIME: setting default");
						settingsValues.put("progressUpdateTime", Long.valueOf(3000L));
					}
					if (!settingsValues.containsKey("progressUpdatePercent")) {
						CnCLogger.Log.d("PROGRESS_UPDATE_PERCENT: setting default");
						settingsValues.put("progressUpdatePercent", Integer.valueOf(1));
					}
					if (!settingsValues.containsKey("httpSocketTimeout")) {
						CnCLogger.Log.d("HTTP_SOCKET_TIMEOUT: setting default");
						settingsValues.put("httpSocketTimeout", Integer.valueOf(30000));
					}
					if (!settingsValues.containsKey("httpConnTimeout")) {
						CnCLogger.Log.d("HTTP_CONNECTION_TIMEOUT: setting default");
						settingsValues.put("httpConnTimeout", Integer.valueOf(60000));
					}
					if (!settingsValues.containsKey("subsCanDelete")) {
						CnCLogger.Log.d("SUBSCRIPTIONS_CAN_AUTO_DELETE: setting default");
						settingsValues.put("subsCanDelete", Integer.valueOf(1));
					}
					if (!settingsValues.containsKey("subsMaxEpisodes")) {
						CnCLogger.Log.d("SUBSCRIPTIONS_MAX_EPISODES: setting default");
						settingsValues.put("subsMaxEpisodes", Integer.valueOf(Integer.MAX_VALUE));
					}
					if (!settingsValues.containsKey("subsMaxBitrate")) {
						CnCLogger.Log.d("SUBSCRIPTIONS_MAX_BITRATE: setting default");
						settingsValues.put("subsMaxBitrate", Integer.valueOf(-1));
					}
					if (!settingsValues.containsKey("throttleDownload")) {
						CnCLogger.Log.d("THROTTLE_DOWNLOAD: setting default");
						settingsValues.put("throttleDownload", Integer.valueOf(1));
					}
					CnCLogger.Log.d("Settings migration: " + settingsValues);
					// Inserts exactly one settings row; httpHeaders is the null-column hack for an
					// empty value set.
					if (db.insert(SETTINGS_TABLE_NAME, "httpHeaders", settingsValues) == -1L) {
						CnCLogger.Log.e("Problem inserting while migrating registry to settings");
					}
					// A backplane record is only migrated when the device was registered
					if (backplaneValues.containsKey("publicKey") && backplaneValues.containsKey("privateKey")
							&& backplaneValues.containsKey("backplaneUser") && backplaneValues.containsKey("backplaneDevice")) {
						// The device id also becomes the default nickname.
						String deviceId = backplaneValues.getAsString("backplaneDevice");
						if (!backplaneValues.containsKey("backplaneMdd")) {
							backplaneValues.put("backplaneMdd", Integer.valueOf(0));
						}
						if (!backplaneValues.containsKey("backplaneMoff")) {
							backplaneValues.put("backplaneMoff", Long.valueOf(0L));
						}
						if (!backplaneValues.containsKey("backplaneEap")) {
							backplaneValues.put("backplaneEap", Long.valueOf(Long.MAX_VALUE));
						}
						if (!backplaneValues.containsKey("backplaneEad")) {
							backplaneValues.put("backplaneEad", Long.valueOf(Long.MAX_VALUE));
						}
						if (!backplaneValues.containsKey("download_enabled")) {
							backplaneValues.put("download_enabled", Integer.valueOf(0));
						}
						if (!backplaneValues.containsKey("backplaneUsedMdd")) {
							backplaneValues.put("backplaneUsedMdd", Integer.valueOf(0));
						}
						if (!backplaneValues.containsKey("backplaneNickname")) {
							backplaneValues.put("backplaneNickname", deviceId);
						}
						if (!backplaneValues.containsKey("backplaneExternalDevice")) {
							backplaneValues.putNull("backplaneExternalDevice");
						}
						if (!backplaneValues.containsKey("propertyRegId")) {
							backplaneValues.putNull("propertyRegId");
						}
						if (!backplaneValues.containsKey("registration_status")) {
							backplaneValues.put("registration_status", Integer.valueOf(0));
						}
						if (!backplaneValues.containsKey("last_authentication")) {
							backplaneValues.put("last_authentication", Long.valueOf(-1L));
						}
						if (!backplaneValues.containsKey("backplaneUrl")) {
							backplaneValues.putNull("backplaneUrl");
						}
						if (!backplaneValues.containsKey("disabled")) {
							backplaneValues.put("disabled", Integer.valueOf(0));
						}
						if (!backplaneValues.containsKey("propertyAppVersion")) {
							backplaneValues.put("propertyAppVersion", Integer.valueOf(-1));
						}
						if (!backplaneValues.containsKey("propertySenderId")) {
							backplaneValues.putNull("propertySenderId");
						}
						// Unset backplane columns are filled with defaults, and unknown text
						// fields are put as null before the insert.
						if (db.insert(BACKPLANE_TABLE_NAME, "propertyRegId", backplaneValues) == -1L) {
							CnCLogger.Log.e("Problem inserting while migrating registry to backplane");
						}
					} else {
						CnCLogger.Log.w("Not migrating backplane");
					}
				} catch (Exception e) {
					// A failure is logged and the upgrade goes on; any row already inserted stays.
					CnCLogger.Log.e("Problem migrating registry", e);
				} finally {
					if (registryCursor != null) {
						registryCursor.close();
					}
				}
			}
			
			/**
			 * Runs an ALTER TABLE ... ADD. The version 3 and 21 steps create the fragment, settings
			 * and backplane tables with every current column, so a later step's column may already
			 * be there.
			 */
			private static void addColumn(SQLiteDatabase db, String sql) {
				try {
					db.execSQL(sql);
				} catch (SQLiteException e) {
					CnCLogger.Log.d("Column already present. " + sql);
				}
			}

			/**
			 * Every index uses IF NOT EXISTS, so this can run on both the creation path and the
			 * version 22 step. The registry name index is UNIQUE, matching the UNIQUE column.
			 */
			private static void createIndexes(SQLiteDatabase db) {
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_FeedUuid_idx ON file(feedUuid);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_Uuid_idx ON file(uuid);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_AssetId_idx ON file(assetId);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_creation_idx ON file(creationTime);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_modification_idx ON file(modifyTime);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FileTable_completed_idx ON file(completeTime);");
				db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS RegistryTable_name_idx ON registry(name);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FragmentTable_parentUuid_idx ON fragment(parentUuid);");
				db.execSQL("CREATE INDEX IF NOT EXISTS FeedTable_FeedUuid_idx ON feed(feedUuid);");
				// Only the asset_keys index is guarded; that table first appears at version 34,
				// but this method also runs at version 22.
				try {
					db.execSQL("CREATE INDEX IF NOT EXISTS KeyTable_uuid_idx ON asset_keys(uuid);");
				} catch (SQLiteException e) {
					CnCLogger.Log.d("asset_keys index not created, table not present yet");
				}
			}
			
			@Override
			public final void onCreate(SQLiteDatabase db) {
				// A new database is built by the same chain as an upgrade. It starts at version 0,
				// which takes the combined 0 to 2 case straight to 49.
				upgradeSteps(db, 0, 49);
			}
			
			@Override
			public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
				CnCLogger.Log.d("Upgrading database from version " + oldVersion + " to " + newVersion);
				// SQLiteOpenHelper calls this when the stored version is below 49. The broadcast
				// after the steps fires only if the version 33 step set backplaneSyncRequested.
				upgradeSteps(db, oldVersion, newVersion);
				if (backplaneSyncRequested) {
					Bundle bundle = new Bundle();
					bundle.putBoolean("force_backplane_sync", true);
					// The action is the client authority plus a fixed suffix. The bundle carries
					// force_backplane_sync true, and the broadcast is addressed to
					// VirtuosoService.ServiceMessageReceiver.
					CommonUtil.Broadcasts.sendBroadcastWithContext(clientAuthority
							+ ".virtuoso.intent.action.BACKPLANE_SYNC_DEVICE", bundle, context,
							VirtuosoService.ServiceMessageReceiver.class);
				}
			}
			
			
			/**
			 * Keeps the seed and salt as registry rows and uses them to move key files from a
			 * Sha1Prng-derived AES key to a PBKDF2-derived AES key.
			 */
			static final class KeyCrypto {
				// Picks the largest AES key length the device accepts, in bytes
				private static int chooseKeyLength() throws NoSuchAlgorithmException {
					// Tries 256, then 192, then 128 bits and returns the first size the generator
					// accepts, in bytes: 32, 24 or 16. A failure at 128 bits propagates.
					SecureRandom sr = new SecureRandom();
					KeyGenerator kgen = KeyGenerator.getInstance("AES");
					int gl;
					try {
						kgen.init(256, sr);
						gl = 256;
					} catch (Exception e) {
						try {
							kgen.init(192, sr);
							gl = 192;
						} catch (Exception ex) {
							kgen.init(128, sr);
							gl = 128;
						}
					}
					return gl / 8;
				}
				
				/**
				 * Re-encrypt an already encrypted file to enhanced key security using  a unique salt
				 */
				static long reencryptFile(String seed, File enc, byte[] salt) {
					// Returns the file length after the rewrite. Failures are logged, never
					// thrown, and if one happens before that length is read the result stays 0.
					long filesize = 0L;
					int fileLength = (int) enc.length();
					// Reads the whole file into one array sized from its length. A short read is
					// logged, but decryption still goes ahead.
					byte[] data = new byte[fileLength];
					BufferedInputStream bis = null;
					FileOutputStream fos = null;
					try {
						bis = new BufferedInputStream(new FileInputStream(enc));
						int len = bis.read(data);
						CnCLogger.Log.d("read " + len + " from file of " + fileLength);
						if (fileLength != len) {
							CnCLogger.Log.e("did not read file fully");
						}
						try {
							bis.close();
						} catch (Exception e) {
							CnCLogger.Log.d("caught exception closing bis after reading of file");
						}
						bis = null;

						CnCLogger.Log.d("For File: "+ enc.getName());
						CnCLogger.Log.d("decryptInsecure");

						// The old key is nextBytes2 over the seed's bytes with the length from
						// chooseKeyLength, so it is 32, 24 or 16 bytes, depending on what the
						// device accepts.
						byte[] rawKey = Sha1Prng.nextBytes2(seed.getBytes(),
								chooseKeyLength());
						SecretKeySpec skeySpec = new SecretKeySpec(rawKey,
								"AES");
						byte[] skeyBytes = skeySpec.getEncoded();
						SecretKeySpec skeyInsecure = new SecretKeySpec(
								skeyBytes, "AES");
						// Cipher.getInstance("AES") uses the provider's default mode and padding,
						// for both the old key and the new one.
						Cipher cipher = Cipher.getInstance("AES");
						cipher.init(Cipher.DECRYPT_MODE, skeyInsecure);
						byte[] insecureBytes = cipher.doFinal(data);

						CnCLogger.Log.d("encrypt");

						String password = seed;
						
						// The new key comes from PBKDF2 over the seed and the stored salt and
						// matches the salt's length: a 32-byte salt gives a 32-byte key.
						byte[] rerawKey = deriveKey(password.toCharArray(), salt);
						SecretKeySpec reskeySpec = new SecretKeySpec(
								rerawKey, "AES");

						Cipher recipher = Cipher.getInstance("AES");
						recipher.init(Cipher.ENCRYPT_MODE, reskeySpec);
						byte[] encbyte = recipher.doFinal(insecureBytes);

						// Overwrites the file in place with the new ciphertext.
						fos = new FileOutputStream(enc);
						fos.write(encbyte);
						fos.flush();
						try {
							fos.close();
							fos = null;
						} catch (Exception e) {
							CnCLogger.Log.d("caught exception closing fos after writing of file");
						}

						// Recorded before the check below, so a check that throws still returns
						// the written size.
						filesize = enc.length();
						// Verify the file
						enc = new File(enc.getAbsolutePath());
						bis = new BufferedInputStream(new FileInputStream(
								enc));
						byte[] validdata = new byte[(int) enc.length()];
						len = bis.read(validdata);
						if (validdata.length != len) {
							CnCLogger.Log.e("did not read file fully 2");
						}
						try {
							bis.close();
						} catch (Exception e) {
							CnCLogger.Log.d("caught exception closing bis after reading of file");
						}
						bis = null;

						rawKey = deriveKey(password.toCharArray(), salt);
						reskeySpec = new SecretKeySpec(rawKey, "AES");
						cipher = Cipher.getInstance("AES");
						cipher.init(Cipher.DECRYPT_MODE, reskeySpec);
						byte[] decData = cipher.doFinal(validdata);
						String old = toHex(insecureBytes);
						String newEnc = toHex(decData);
						if (!old.equals(newEnc)) {
							CnCLogger.Log.e("re-encrypt results in different data");
						}
						CnCLogger.Log.d("reencrypted file is: " + filesize);

					} catch (Exception e) {
						CnCLogger.Log.e("caught exception [" + e.getClass().getSimpleName() + "]"
								+ "performing rencrypt: " + e.getMessage());
					} finally {
						if (bis != null) {
							try {
								bis.close();
							} catch (Exception e) {
								CnCLogger.Log.d("caught exception closing bis in reencrypt");
							}
						}
						if (fos != null) {
							try {
								fos.close();
							} catch (Exception e) {
								CnCLogger.Log.d("caught exception closing fos in reencrypt");
							}
						}
					}
					return filesize;
				}

				/**
				 * Returns the registry value named simpleWidgetLineLength. If it is missing,
				 * creates it first as the decimal string of a random UUID's high 64 bits, which
				 * may start with a minus sign. Returns null if the query throws.
				 */
				static String getSeed(SQLiteDatabase db) {
					Cursor seedCursor = null;
					String seed = null;
					try {
						seedCursor = db.query(REGISTRY_TABLE_NAME,
								new String[] { "name",
										"value" },
								"name=?",
								new String[] { "simpleWidgetLineLength" },
								null, null, null);
						if (null != seedCursor && seedCursor.moveToFirst()) {
							seed = seedCursor.getString(seedCursor
									.getColumnIndex("value"));
						} else {
							CnCLogger.Log.e("Could not retrieve seed Generating new");
							seed = Long.toString(UUID.randomUUID()
									.getMostSignificantBits());
							ContentValues values = new ContentValues();
							values.put("name",
									"simpleWidgetLineLength");
							values.put("value", seed);
							db.insert(REGISTRY_TABLE_NAME, null, values);
						}
					} catch (Throwable e) {
						CnCLogger.Log.e("Failed to retrieve seed" + e.getMessage());
					} finally {
						if (null != seedCursor && !seedCursor.isClosed()) {
							seedCursor.close();
						}
					}
					return seed;
				}

				/**
				 * Returns the salt bytes stored under simpleWidgetTextLength as Base64 without
				 * padding. If missing, it generates chooseKeyLength random bytes, so the salt is
				 * 32, 24 or 16 bytes long, and stores them.
				 */
				private static byte[] getSalt(SQLiteDatabase db) {
					Cursor saltCursor = null;
					String saltString = null;
					try {
						saltCursor = db.query(REGISTRY_TABLE_NAME, new String[] {
								"name",
								"value" },
								"name=?",
								new String[] { "simpleWidgetTextLength" },
								null, null, null);
						if (null != saltCursor && saltCursor.moveToFirst()) {
							saltString = saltCursor
									.getString(saltCursor
											.getColumnIndex("value"));
						} else {
							CnCLogger.Log.d("Generating salt");
							byte[] saltBytes = new byte[chooseKeyLength()];
							new SecureRandom().nextBytes(saltBytes);
							CnCLogger.Log.d("salt length: " + saltBytes.length);
									
							// Store in base 64
							saltString = Base64.encodeToString(saltBytes,
									Base64.NO_PADDING);
							ContentValues values = new ContentValues();
							values.put("name",
									"simpleWidgetTextLength");
							values.put("value", saltString);
							db.insert(REGISTRY_TABLE_NAME, null, values);
						}
					} catch (Throwable e) {
						CnCLogger.Log.e("Failed to retrieve salt: "
								+ e.getMessage());
					} finally {
						if (null != saltCursor && !saltCursor.isClosed()) {
							saltCursor.close();
						}
					}
					// Decoded with the same NO_PADDING flag used when it was stored.
					return Base64.decode(saltString, Base64.NO_PADDING);
				}

				static final char[] hexDigits = "0123456789ABCDEF".toCharArray();

				/**
				 * Two uppercase digits per byte, high nibble first: the bytes 0x0A and -1 give
				 * 0AFF.
				 */
				private static String toHex(byte[] buf) {
					char[] chars = new char[2 * buf.length];
					for (int i = 0; i < buf.length; ++i) {
						chars[2 * i] = hexDigits[(buf[i] & 0xF0) >>> 4];
						chars[2 * i + 1] = hexDigits[buf[i] & 0x0F];
					}
					return new String(chars);
				}

				// Derives an AES key from the password and salt with PBKDF2
				private static byte[] deriveKey(char[] password, byte[] salt)
						throws Exception {
					// Uses 1000 iterations, and the key length in bits is salt.length times 8, so
					// the key has as many bytes as the salt.
					PBEKeySpec spec = new PBEKeySpec(password, salt, 1000,
							salt.length * 8);
					SecretKeyFactory fa = getKeyFactory();
					try {
						return fa.generateSecret(spec).getEncoded();
					} catch (InvalidKeySpecException exception) {
						CnCLogger.Log.e("InvalidKeySpecException: "
								+ exception.getMessage());
						throw exception;
					}
				}

				/**
				 * Tries three factory names in order and returns the first one available. If none
				 * exists, the last NoSuchAlgorithmException is thrown again.
				 */
				private static SecretKeyFactory getKeyFactory() throws Exception {
					SecretKeyFactory fa = null;
					try {
						fa = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
						CnCLogger.Log.d("PBKDF2WithHmacSHA1");
					} catch (NoSuchAlgorithmException nsae) {
						try {
							fa = SecretKeyFactory.getInstance("PBEWITHHMACSHA1");
							CnCLogger.Log.d("PBEWITHHMACSHA1");
						} catch (NoSuchAlgorithmException nsac) {
							try {
								fa = SecretKeyFactory.getInstance("PBEWITHHMACSHA");
								CnCLogger.Log.d("PBEWITHHMACSHA");
							} catch (NoSuchAlgorithmException nsab) {
								CnCLogger.Log.e("Exhausted algorithm attempts");
								throw nsab;
							}
						}
					}
					return fa;
				}


				/**
				 * SHA-1 based pseudo random generator that derives the legacy
				 * key bytes from a seed.
				 */
				static final class Sha1Prng {
					
					// Message words in 0..15, schedule in 16..79, byte count in 81, hash in 82..86
					private int[] words = new int[87];

					/**
					 * -1 before seeding, 1 after the seed bytes are packed and before the first
					 * digest, 2 once emitDigest has run.
					 */
					private int state;
					/**
					 * Number of seed bytes taken in; emitDigest turns it into the bit length
					 * written at the end of the final block.
					 */
					private long byteCount;
					/**
					 * 37 words. Words 0 to 4 hold the hash state saved before output. Words 5 to
					 * 20 are a second block, used when the seed's tail runs past the first. Words
					 * 21 to 36 keep a copy of the first block while that second block is hashed.
					 */
					private int[] workspace;
					/**
					 * One 20-byte SHA-1 digest of output. bufferPos is the next unread byte, and
					 * 20 means the buffer is empty.
					 */
					private byte[] buffer;
					private int bufferPos;
					/**
					 * Counter written into each output block and increased after every digest, so
					 * each 20-byte chunk differs from the last.
					 */
					private long blockCount;

					/**
					 * The SHA-1 end-of-message 1 bit placed at byte 0, 1, 2 or 3 of a word, picked
					 * by where the seed's last byte ends.
					 */
					private static final int[] bitMasks = { 0x80000000, 0x00800000,
							0x00008000, 0x00000080 };
					/**
					 * Shift and mask tables that split the 64-bit blockCount across three words
					 * when the seed ends partway through a word; they use the same byte offset as
					 * bitMasks.
					 */
					private static final int[] bitOffsetsHigh = { 0, 40, 48, 56 };
					private static final int[] bitOffsetsLow = { 0, 8, 16, 24 };

					private static final int[] trailingMasks = { 0xFFFFFFFF,
							0x00FFFFFF, 0x0000FFFF, 0x000000FF };
					private static final int[] bitShifts = { 0, 24, 16, 8 };

					/**
					 * Starts unseeded, with the SHA-1 initial state in words 82 to 86, an empty
					 * output buffer and both counters at zero.
					 */
					private Sha1Prng() {
						// SHA-1 initial hash values.
						words[82] = 0x67452301;
						words[83] = 0xefcdab89;
						words[84] = 0x98badcfe;
						words[85] = 0x10325476;
						words[86] = 0xc3d2e1f0;

						// our byte counter:
						byteCount = 0;

						// buffers:
						workspace = new int[37];
						buffer = new byte[20];
						bufferPos = 20;

						blockCount = 0;

						state = -1;
					}

					/**
					 * Fills the buffer with the next pseudo random bytes.
					 * 
					 * @param buf
					 *            the array to fill
					 */
					private void emitDigest(byte[] buf) {
						// Fills buf with 20-byte digests. The first call after seeding saves the
						// hash state, zeroes the rest of the block and writes the total bit
						// length. Each pass then appends blockCount and the end bit after the
						// seed, hashes, and copies the five hash words out big-endian. A 32-byte
						// request takes two passes: 20 bytes, then 12.
						synchronized (this) {
							int w;
							int bufferIdx;
							int index;

							// index of the first word after the seed bytes
							if (words[81] == 0) {
								w = 0;
							} else {
								w = ((words[81] + 7) >> 2);
							}

							// nextBytes2 sets state to 1 before calling, so this check only fires
							// for an instance that was never seeded.
							if (state == -1) {
								throw new IllegalStateException("No seed supplied!");
							}

							if (state == 1) { // terminate words and hash
								System.arraycopy(words, 82, workspace, 0, 5);

								bufferIdx = w + 3;
								while (bufferIdx < 18) {
									words[bufferIdx] = 0;
									bufferIdx++;
								}

								// The bit length covers the seed plus the 64-bit counter: a 5-byte
								// seed gives 40 + 64 = 104.
								long bitCount = (byteCount << 3) + 0x40;

								// If the seed ends before byte 48, the length fits in words 14 and
								// 15 of this block; otherwise it goes at the end of the second
								// block in workspace.
								if (words[81] < 48) {
									words[14] = (int) (bitCount >>> 32);
									words[15] = (int) (bitCount & 0xFFFFFFFF);
								} else {
									workspace[19] = (int) (bitCount >>> 32);
									workspace[20] = (int) (bitCount & 0xFFFFFFFF);
								}

								// invalidate the buffer:
								bufferPos = 20;
							}

							using_hash : {
								state = 2;

								if (buf.length == 0)
									break using_hash;

								// read from the internal buffer:
								int bytesToRead = 0;

								// Serves unread bytes from the previous digest first. After
								// termination bufferPos is 20, so nothing is copied.
								if (20 - bufferPos < buf.length - 0) {
									bytesToRead = 20 - bufferPos;
								} else {
									bytesToRead = buf.length - 0;
								}

								if (bytesToRead > 0) {
									System.arraycopy(buffer, bufferPos, buf,
											0, bytesToRead);

									bufferPos += bytesToRead;
									index = 0 + bytesToRead;
								} else {
									index = 0;
								}

								if (index >= buf.length)
									break using_hash;

								// byte offset of the seed end within its word
								int tail = words[81] & 0x03;

								do {
									if (tail == 0) {
										words[w] = (int) (blockCount >>> 32);
										words[w + 1] = (int) (blockCount & 0xFFFFFFFF);
										words[w + 2] = bitMasks[0];
									} else {
										words[w] |= (int) (blockCount >>> bitOffsetsHigh[tail]
												& trailingMasks[tail]);
										words[w + 1] = (int) (blockCount >>> bitOffsetsLow[tail] & 0xFFFFFFFF);
										words[w + 2] = (int) ((blockCount << bitShifts[tail]) | bitMasks[tail]);
									}

									// Saves words 16 and 17, where the counter and end bit spill
									// past the first block, because transformBlock overwrites 16
									// to 79 with the message schedule.
									if (words[81] > 48) {
										workspace[5] = words[16];
										workspace[6] = words[17];
									}

									// process the words:
									transformBlock(words);

									// Hashes the second block while the first block waits in
									// workspace 21 to 36; the first block is put back afterwards.
									if (words[81] > 48) {
										// save the current block
										System.arraycopy(words, 0, workspace, 21, 16);

										System.arraycopy(workspace, 5, words, 0,
												16);

										transformBlock(words);

										// restore the saved block
										System.arraycopy(workspace, 21, words,
												0, 16);
									}

									blockCount++;

									// copy the current state to the buffer:
									bufferIdx = 0;

									// Writes the five hash words out as 20 big-endian bytes.
									for (int j = 0; j < 5; j++) {
										int word = words[j + 82];

										buffer[bufferIdx] = (byte) (word >>> 24);
										buffer[bufferIdx + 1] = (byte) (word >>> 16);
										buffer[bufferIdx + 2] = (byte) (word >>> 8);
										buffer[bufferIdx + 3] = (byte) word;

										bufferIdx += 4;
									}

									bufferPos = 0;

									// Fill the buf
									bytesToRead = 0;
									// Copies at most 20 bytes per pass and loops until buf is
									// full.
									if (20 < buf.length - index) {
										bytesToRead = 20;
									} else {
										bytesToRead = buf.length - index;
									}

									if (bytesToRead > 0) {

										System.arraycopy(buffer, 0, buf, index,
												bytesToRead);

										index += bytesToRead;
										bufferPos += bytesToRead;
									}

								} while (index < buf.length);
							}
						}
					}

					/**
					 * SHA-1 compression function as defined in FIPS PUB 180-2.
					 * 
					 * @param temp
					 *            word buffer with the block in 0..15 and the
					 *            hash state in 82..86
					 */
					private static void transformBlock(int[] temp) {
						int a, b, c, d, e;
						int t = 0;

						a = temp[82];
						b = temp[83];
						c = temp[84];
						d = temp[85];
						e = temp[86];

						// Builds the message schedule in temp[16..79] in place, rotating each XOR
						// left by one bit.
						for (t = 16; t < 80; t++) {
							int x = temp[t - 3] ^ temp[t - 8] ^ temp[t - 14]
									^ temp[t - 16];
							temp[t] = (x << 1) | (x >>> 31);
						}

						// Four groups of 20 rounds follow, each with its own boolean function and
						// constant, rotating a and b as SHA-1 does.
						for (t = 0; t < 20; t++) {
							int x = (a << 5 | a >>> 27) + ((b & c) | (~b & d))
									+ e + temp[t] + 0x5a827999;
							e = d;
							d = c;
							c = b << 30 | b >>> 2;
							b = a;
							a = x;
						}

						for (t = 20; t < 40; t++) {
							int x = (a << 5 | a >>> 27) + (b ^ c ^ d) + e
									+ temp[t] + 0x6ed9eba1;
							e = d;
							d = c;
							c = b << 30 | b >>> 2;
							b = a;
							a = x;
						}

						for (t = 40; t < 60; t++) {
							int x = (a << 5 | a >>> 27)
									+ (b & c | b & d | c & d) + e + temp[t]
									- 0x70e44324;
							e = d;
							d = c;
							c = b << 30 | b >>> 2;
							b = a;
							a = x;
						}

						for (t = 60; t < 80; t++) {
							int x = (a << 5 | a >>> 27) + (b ^ c ^ d) + e
									+ temp[t] - 0x359d3e2a;
							e = d;
							d = c;
							c = b << 30 | b >>> 2;
							b = a;
							a = x;
						}

						// Adds the block result into the running hash state in words 82 to 86.
						temp[82] += a;
						temp[83] += b;
						temp[84] += c;
						temp[85] += d;
						temp[86] += e;
					}

					/**
					 * Packs input bytes into the word buffer, hashing each
					 * completed block.
					 * 
					 * @param temp
					 *            word buffer
					 * @param input
					 *            bytes to add
					 * @param wordCount
					 *            index of the last input byte to add
					 */
					private static void updateBlock(int[] temp, byte[] input,
							int wordCount) {
						int i, b;
						int w = temp[81];
						int ww = w >> 2;
						int t_w = w & 0x03;

						// words[81] holds the byte position within the 64-byte block: starting at
						// 0, a 5-byte seed (wordCount 4) leaves it at 5.
						temp[81] = ((w + wordCount - 0) + 1) & 0x3F;

						i = 0;

						// If the last call ended partway through a word, that word is finished
						// first, big-endian.
						if (t_w != 0) {
							while (i <= wordCount && t_w < 4) {
								b = ((input[i] & 0xff) << ((3 - t_w) << 3));
								temp[ww] |= b;
								i += 1;
								t_w++;
							}

							if (t_w == 4) {
								ww++;
								if (ww == 16) {
									transformBlock(temp);
									ww = 0;
								}
							} else {
								// all input consumed
								return;
							}
						}

						// Number of whole 4-byte words left. For a 5-byte seed starting at
						// position 0 that is 1, which packs bytes 0 to 3 into words[0].
						int loops = (wordCount - i) + 1 >> 2;

						for (int t = 0; t < loops; t++) {
							temp[ww] = ((input[i] & 0xff) << 24)
									| ((input[i + 1] & 0xff) << 16)
									| ((input[i + 2] & 0xff) << 8)
									| ((input[i + 3] & 0xff));
							i += 4;
							ww++;
							if (ww >= 16) {
								transformBlock(temp);
								ww = 0;
							}
						}

						// The last 1 to 3 bytes go into the high end of the next word; for that
						// seed, byte 4 becomes words[1] = byte << 24.
						loops = (wordCount - i) + 1;

						if (loops != 0) {
							w = ((input[i] & 0xff) << 24);
							if (loops != 1) {
								w |= ((input[i + 1] & 0xff) << 16);
								if (loops != 2) {
									w |= ((input[i + 2] & 0xff) << 8);
								}
							}
							temp[ww] = w;
						}
					}

					/**
					 * Returns a sequence of pseudo random bytes derived from
					 * the seed.
					 * 
					 * @param seed
					 *            the byte seed to use.
					 * @param length
					 *            the number of bytes to return.
					 */
					static byte[] nextBytes2(byte[] seed, int length) {
						// Uses a new generator on each call, so the output depends only on seed
						// and length, and the same seed always gives the same key bytes.
						Sha1Prng prng = new Sha1Prng();
						if (seed == null) {
							throw new NullPointerException("seed == null");
						}
						if (prng.state == 2) {
							// restore the saved hash state
							System.arraycopy(prng.workspace, 0, prng.words, 82, 5);
						}

						// Marks the generator seeded, so emitDigest ends the block on its first
						// pass.
						prng.state = 1;

						// An empty seed packs nothing, and the digest then covers only the counter
						// block.
						if (seed.length != 0) {
							updateBlock(prng.words, seed, seed.length - 1);
							prng.byteCount += seed.length;
						}
						byte[] answer = new byte[length];
						prng.emitDigest(answer);
						return answer;
					}
				}
				}
		}
	}
}
