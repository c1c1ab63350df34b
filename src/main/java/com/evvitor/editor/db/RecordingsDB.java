/*
 * RecordingsDB keeps one row per recorded audio file in recording_table through DBManager's reader
 * and writer handles. Rows are matched by uri for renaming and deletion and by filename for uri
 * lookup, and the read methods return summaries such as the count, total playing time or first
 * row. The stored Context is needed only to create MediaPlayer instances when lengths are summed.
 * After close releases both handles, no other method can use the database.
 */
package com.evvitor.editor.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;

public class RecordingsDB extends DBManager {
	private Context mContext;
	
    /**
     * getLastRecording reads columns by these ordinals, so the table's column order must match
     * this order: FILENAME at index 1, URI at 2, up to TIMESTAMP at 11.
     */
    public static enum field { ID, FILENAME, URI, EXTENSION,DURATION, SIZE, SAMPLERATE, PCM, CHANNEL, BITRATE, PREFERRED, TIMESTAMP }
    
    public RecordingsDB(Context context){
        super(context);
        tableName = "recording_table";
        mContext = context;
    }
    
    /**
     * preferred always starts at 0, and timestamp is stored as the given text, so getAll(limit)
     * orders by time only if that text sorts lexically in time order.
     */
    public void insert(long recording_id, String filename, String uri, int extension, int duration, long size, String sampleRate, String pcm,
			String bitrate, String channel, String dateTime) {
    	
        ContentValues cVal = new ContentValues();
        cVal.put("recording_id", recording_id);
        cVal.put("filename", filename);
        cVal.put("uri", uri);
        cVal.put("extension", extension);
        cVal.put("duration", duration);
        cVal.put("size", size);
        cVal.put("sampleRate", sampleRate);
		cVal.put("pcm", pcm);
		cVal.put("bitrate", bitrate);
		cVal.put("channel", channel);
        cVal.put("preferred",0);
        cVal.put("timestamp", dateTime);
        dbWriter.insert(tableName, null, cVal);
    }
    
    /**
     * Renames every row whose uri matches; the file on disk is left unchanged.
     */
    public void update(String filename, String uri) {
        ContentValues cVal = new ContentValues();
        cVal.put("filename", filename);
        String where = "uri = ?";
        dbWriter.update(tableName, cVal, where, new String[]{uri});
    }   
    
    /**
     * The uri is used as a file path. If File.delete returns false, for example because the file
     * is already gone, the row stays and false is returned.
     */
    public boolean delete(String uri) {
    	boolean deleted = false;
        File file  = new File(uri);
        //remove the file from the SD card
        deleted = file.delete();
        
        //remove the data from the database only the file was deleted!
        if(deleted){
            String whereArgs[] = {uri}; 
            dbWriter.delete(tableName, "uri = ?" , whereArgs);
        }
        return deleted;
    }
    
    //returns last record inserted in the database 
    public HashMap<String, String> getLastRecording(){
    	Cursor cursor = getAll();
    	HashMap<String, String> lastrecording = new HashMap<String, String> ();
    	// With no rows the map is returned empty.
    	if(cursor.moveToFirst() && cursor != null) {
    		lastrecording.put("filename", cursor.getString(field.FILENAME.ordinal()));
    		lastrecording.put("uri",      cursor.getString(field.URI.ordinal()));
    		// extension and size are read as numbers and then turned back into strings.
    		lastrecording.put("extension", Integer.toString((cursor.getInt(field.EXTENSION.ordinal()))));
    		lastrecording.put("duration",  cursor.getString(field.DURATION.ordinal()));
      		lastrecording.put("size", Long.toString((cursor.getLong(field.SIZE.ordinal()))));
    		lastrecording.put("timestamp", cursor.getString(field.TIMESTAMP.ordinal()));
    	}
    	//close the cursor
    	cursor.close();
    	return lastrecording;
    }
    
    //returns total recordings
    public int getTotalCount(){ 
  		// Counts all rows returned by getAll; the cursor is closed before returning.
  		Cursor count = getAll();
  		int total = count.getCount();
  		count.close();
  		return total;
  	}
    
    //returns lenght of all recording
    public long getTotalLenght(){ 
    	// Adds up the MediaPlayer durations, in milliseconds, of every recorded uri that a player
    	// opens; a missing or unreadable file adds nothing. Each player
    	// is released before the next one is created, so only one is held at a time.
    	Cursor cursor = getAll();
    	MediaPlayer mPlayer = null;
    	long lenght = 0;
    	while(cursor.moveToNext())
		{
    		if (mPlayer != null) {
    			mPlayer.release();
    		}
    		mPlayer = MediaPlayer.create(mContext, Uri.parse(cursor.getString(cursor.getColumnIndex("uri"))));
    		if (mPlayer != null) {
    			lenght += mPlayer.getDuration();
    		}
		}
		cursor.close();
		if (mPlayer != null) {
			mPlayer.release();
		}
    	return lenght;
    }
    
    /**
     * When several rows share the filename, the first row the query returns supplies the uri.
     */
    public Uri getUriFromFilename(String filename)
    {
    	String selectQuery = "SELECT * FROM " + tableName + " WHERE filename = ?";
    	Cursor c = dbWriter.rawQuery(selectQuery, new String[]{filename});
    	c.moveToFirst();
    	Uri uri = Uri.parse(c.getString(c.getColumnIndex("uri")));
    	c.close();
    	return uri;
    }
    
    
    /**
     * The int limit is joined into the SQL text; LIMIT 0 returns no rows, and a negative limit
     * means no bound in SQLite.
     */
    public Cursor getAll(int limit) {
    	String selectQuery = "SELECT * FROM " + tableName + " ORDER BY timestamp DESC LIMIT " + limit;
        return dbReader.rawQuery(selectQuery, null);
    }	
    
	@Override
	public void close(){
    	dbWriter.close();
    	dbReader.close();
	}
}
