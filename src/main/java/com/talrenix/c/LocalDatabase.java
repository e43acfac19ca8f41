/*
 * Keeps favorite catalog items and downloaded-file records in a local SQLite database with two
 * tables. Most public methods open a writable connection through DbHelper, run one insert, query
 * or delete, and close it, so the shared db field lasts about one call. Reads follow
 * AppConfig.kidsMode by adding a block = 0 condition, and loadDownloads also deletes rows whose
 * local file no longer exists. Raising the schema version makes onUpgrade drop both tables, so
 * stored favorites and downloads are lost.
 */
package com.talrenix.c;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.talrenix.config.AppConfig;
import com.talrenix.model.CatalogItem;
import com.talrenix.model.DownloadItem;
import com.talrenix.util.ScreenUtils;

import java.util.ArrayList;

public final class LocalDatabase {

	private String logTag = "MyDataBase";
	private final Context context;
	private DbHelper helper;

	/**
	 * Reassigned by openDatabase on each call; removeDownloadSilently relies on it being open
	 * already.
	 */
	private SQLiteDatabase db;

	private ArrayList<CatalogItem> favorites;
	/**
	 * loadFavorites appends the type right after the equals sign, so the type text must be a form
	 * SQL accepts there, such as a number.
	 */
	String favoriteQuery = "select * from favorite  WHERE type =";
	
	private ArrayList<DownloadItem> downloads;
	
	public LocalDatabase(Context ctx) {
		this.context = ctx;
		helper = new DbHelper(this.context, "db_name.db");
	}

	private void openDatabase(){
		db = helper.getWritableDatabase();
	}
	
	final class DbHelper extends SQLiteOpenHelper {

		public DbHelper(Context ctx, String name) {
			// Schema version 2; any higher number runs onUpgrade.
			super(ctx, name, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase _db) {
			// favorite has no key or unique constraint, so saving an item twice stores two rows;
			// isFavorite only checks count > 0 and removeFavorite deletes every copy.
			_db.execSQL("create table favorite (id text, name text, image text, optionview text, block text, type text );");
			// download gets an autoincrement integer id, which loadDownloads reads back as text
			// for deletion and for the item.
			_db.execSQL("create table download (id INTEGER PRIMARY KEY  AUTOINCREMENT, name text, name_esp text, image text, locallink text, block text, status text );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase _db, int _oldVersion, int _newVersion) {
			_db.execSQL("DROP TABLE IF EXISTS favorite");
			_db.execSQL("DROP TABLE IF EXISTS download");
			onCreate(_db);
		}
	}

	public final void saveFavorite(CatalogItem item) {
		try {
			openDatabase();
			ContentValues values = new ContentValues();
			values.put("id", item.getId());
			values.put("name", item.getName());
			values.put("image", item.getImage());
			values.put("optionview", item.getOptionView());
			values.put("block", item.getBlock());
			values.put("type", item.getType());
			db.insert("favorite", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}
	
	public final void saveDownload(CatalogItem item, String locallink, String nameEsp) {
		try {
			openDatabase();
			ContentValues values = new ContentValues();
			values.put("name", item.getName());
			values.put("name_esp", nameEsp);
			values.put("image", item.getImage());
			values.put("locallink", locallink);
			values.put("block", item.getBlock());
			// status holds the type of the catalog item, so loadDownloads(type) finds the
			// downloads saved for items of that type.
			values.put("status", item.getType());
			db.insert("download", null, values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		db.close();
	}


	public final ArrayList<DownloadItem> loadDownloads(String type) {
		downloads = new ArrayList<DownloadItem>();
		try {
			openDatabase();
			String sql = "select * from download  WHERE status = ?";
			// With kidsMode 1 only rows whose block is 0 are returned.
			if(AppConfig.kidsMode == 1){
				sql += " AND block = 0";
	    	}
			// Here type is bound as a parameter, unlike loadFavorites, which joins it into the SQL
			// text.
			Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(type) });
	        if(cursor.moveToFirst()){
	        	do{
	        		String link = cursor.getString(cursor.getColumnIndexOrThrow("locallink"));
	        		String downloadId = cursor.getString(cursor.getColumnIndexOrThrow("id"));
	        		
	        		// Entries whose local file is gone are dropped from the table
	        		if(!ScreenUtils.isLocalFile(link)){
	        			// Deletes through the same open connection while the cursor is still being
	        			// read.
	        			this.removeDownloadSilently(downloadId);
	        		}else{
	        			DownloadItem dItem = new DownloadItem();
	        			dItem.id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
	        			dItem.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
	        			dItem.nameEsp = cursor.getString(cursor.getColumnIndexOrThrow("name_esp"));
	        			dItem.localLink = cursor.getString(cursor.getColumnIndexOrThrow("locallink"));
	        			downloads.add(dItem);
	        		}
	        	} while(cursor.moveToNext());
	        	// The list is returned whenever at least one row matched, even if every row was
	        	// pruned and the list is empty; with no matching rows, or on an error, the method
	        	// returns null.
	        	cursor.close();
	        	db.close();
	        	return downloads;
	        }
	        cursor.close();
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
		db.close();
        return null;
	}
	
	/**
	 * Returns the number of deleted rows, 0 when none matched, or -1 when opening or deleting
	 * threw.
	 */
	public final int removeFavorite(String itemid) {
    	int status = -1;
        try {
			openDatabase();
        	status = db.delete("favorite", "id = ?", new String[] { String.valueOf(itemid) });
		} catch (Exception e) {
			e.printStackTrace();
			db.close();
		}
        return status;
    }
	
	/**
	 * Called from inside the cursor loop of loadDownloads, so it expects db to be open and neither
	 * opens nor closes it.
	 */
	private int removeDownloadSilently(String itemid) {
    	int status = -1;
        try {
        	status = db.delete("download", "id = ?", new String[] { String.valueOf(itemid) });
		} catch (Exception e) {
			e.printStackTrace();
		}
        return status;
    }
	
	/**
	 * Returns the deleted row count, or -1 if opening or deleting threw.
	 */
	public final int removeDownload(String itemid) {
    	int status = -1;
        try {
        	openDatabase();
        	status = db.delete("download", "id = ?", new String[] { String.valueOf(itemid) });
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
			db.close();
		}
        return status;
    }
	
	public final boolean isFavorite(String itemId) {
    	// Any error leaves count at 0, so a failed lookup reports the item as not a favorite.
    	int count = 0;
        try {
        	openDatabase();
        	Cursor cursor = db.query("favorite", null, "id = ?", new String[] { String.valueOf(itemId) }, null, null, null);
	        count = cursor.getCount();
	        cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
        db.close();
        return count > 0;
	}
	
	public final ArrayList<CatalogItem> loadFavorites(String type) {
		favorites = new ArrayList<CatalogItem>();
		try {
			openDatabase();
	    	// With type 1 and kidsMode 1 the query becomes "select * from favorite  WHERE type =1
	    	// AND block = 0".
	    	String sql = favoriteQuery + type;
	    	if(AppConfig.kidsMode == 1){
	    		sql = sql + " AND block = 0";
	    	}
	        Cursor cursor = db.rawQuery(sql, null);
	        // Same result rule as loadDownloads: a list when at least one row matched, otherwise
	        // null.
	        if(cursor.moveToFirst()){
	        	do{
	        		CatalogItem item = new CatalogItem();
	        		
        			item.setId(cursor.getString(cursor.getColumnIndexOrThrow("id")));
        			item.setName(cursor.getString(cursor.getColumnIndexOrThrow("name")));
        			item.setImage(cursor.getString(cursor.getColumnIndexOrThrow("image")));
        			item.setOptionView(cursor.getString(cursor.getColumnIndexOrThrow("optionview")));
        			item.setBlock(cursor.getString(cursor.getColumnIndexOrThrow("block")));
        			item.setType(cursor.getString(cursor.getColumnIndexOrThrow("type")));
        			favorites.add(item);
	        	} while(cursor.moveToNext());
	        	cursor.close();
	        	db.close();
	        	return favorites;
	        }else{
	        	cursor.close();
	        	db.close();
	        }
		} catch (Exception e) {
			db.close();
			e.printStackTrace();
		}
        return null;
	}
	
}
