/*
 * Wraps a database cursor so callers see columns in the order of a given projection, while every
 * read is translated to the wrapped cursor's own column position. The constructor makes one pass
 * over the wrapped cursor's columns to build a per-position index table, a name lookup map, and a
 * set of mappers for columns that need special handling. Some values are derived rather than read
 * directly: the size and fraction-complete values depend on a status taken from the contentType
 * column, and the playlist column is turned into a generated URL. Because getWindow returns no
 * window, cross-process readers fill windows through fillWindow, which reads each row through the
 * same overridden getters.
 */
package com.briridor.virtuososdk.database.impl.provider;

import android.annotation.SuppressLint;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.text.TextUtils;

import com.briridor.virtuososdk.manager.PermissionManager;
import com.briridor.virtuososdk.utility.CommonUtil;
import com.briridor.virtuososdk.utility.logger.CnCLogger;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class AssetCursorWrapper extends CursorWrapper implements CrossProcessCursor {

	/**
	 * Base URL handed to CommonUtil.createPlaylistFile when the playlist column is read.
	 */
	protected final String baseUrl;
	/**
	 * For each projection position, slot [i][0] holds the wrapped cursor's column index for that
	 * name, and it is filled only for projection names that the wrapped cursor also has.
	 */
	protected final int mappedColumnIndexes[][];
	/**
	 * Keyed by the wrapped cursor's column names. Each entry's mapped index is the projection
	 * position, or -1 when the name is not in the projection, and getColumnIndex returns that
	 * value unchanged.
	 */
	protected final Map<String, ColumnMapper> columnMappers;
	protected final String[] projection;
	
	/**
	 * Mappers for columns used in derived values. Each starts at (-1, -1) and keeps those values
	 * when the wrapped cursor lacks the column. Unlike the map entries, most of them fall back to
	 * the cursor index as their mapped index when the column is not projected.
	 */
	protected final ColumnMapper filePathMapper;
	protected final ColumnMapper expiryAfterDownloadMapper;
	protected final ColumnMapper expiryAfterPlayMapper;
	protected final ColumnMapper startWindowMapper;
	protected final ColumnMapper endWindowMapper;
	protected final ColumnMapper firstPlayTimeMapper;
	protected final ColumnMapper completeTimeMapper;
	protected final ColumnMapper contentTypeMapper;
	protected final ColumnMapper playlistMapper;
	protected final ColumnMapper assetUrlMapper;
	protected final ColumnMapper currentSizeMapper;
	protected final ColumnMapper unusedMapper;
	protected final ColumnMapper hlsFragmentCompletedCountMapper;
	protected final ColumnMapper expectedSizeMapper;
	protected final ColumnMapper hlsFragmentCountMapper;
	protected final ColumnMapper errorTypeMapper;
	protected final ColumnMapper audioBitrateMapper;
	protected final ColumnMapper uuidMapper;
	protected final  ColumnMapper subContentTypeMapper;
	protected final ColumnMapper activePercentOfDownloadsMapper;
	protected final ColumnMapper contentLengthMapper;
	protected final ColumnMapper assetDownloadLimitMapper;
	
	/**
	 * Builds a new array on every call, so a caller may change its copy without affecting other
	 * callers.
	 */
	public final static String[] CLIENT_FULL_PROJECTION(){
		return new String[] {
				"_id",
				"contentType",
				"uuid",
				"assetUrl",
				"assetId",
				"contentLength",
				"mimeType",
				"creationTime",
				"modifyTime",
				"completeTime",
				"httpStatusCode",		
				"hlsFragmentCount",
				"hlsFragmentCompletedCount",
				"bitrate",
				"targetDuration",
				"filePath",
				"playlist",
				"errorType",		
				"errorCount",		
				"autoCreated",
				"subscribed",
				"feedUuid",
				"hlsdownloadEncryptionKeys",
				"queuePosition",
				"eap",
				"ead",
				"description",
				"startWindow",
				"endWindow",
				"firstPlayTime",
				"customHeaders",
				"currentSize",
				"expectedSize",
				"subContentType",
				"unsupportedProtection",
				"protected",
				"hasAllLicenses",
				"protectionUuid",
				"durationSeconds",
				"downloadPermissionResponse",
				"activePercentOfDownloads",
				"assetDownloadLimit",
		};
	}

	public AssetCursorWrapper(Cursor cursor, String baseUrl, String[] projection){
		super(cursor);
		this.baseUrl = baseUrl;
		columnMappers = new HashMap<String, ColumnMapper>();
		
		mappedColumnIndexes = new int[projection.length][1]; 
		this.projection = projection;
		filePathMapper = new ColumnMapper(-1, -1);
		expiryAfterDownloadMapper = new ColumnMapper(-1, -1);
		expiryAfterPlayMapper = new ColumnMapper(-1, -1);
		startWindowMapper = new ColumnMapper(-1, -1);
		endWindowMapper = new ColumnMapper(-1, -1);
		firstPlayTimeMapper = new ColumnMapper(-1, -1);
		completeTimeMapper = new ColumnMapper(-1, -1);
		contentTypeMapper = new ColumnMapper(-1, -1);
		playlistMapper = new ColumnMapper(-1, -1);
		assetUrlMapper = new ColumnMapper(-1, -1);
		currentSizeMapper = new ColumnMapper(-1, -1);
		unusedMapper = new ColumnMapper(-1, -1);
		hlsFragmentCompletedCountMapper = new ColumnMapper(-1, -1);
		expectedSizeMapper = new ColumnMapper(-1, -1);
		hlsFragmentCountMapper = new ColumnMapper(-1, -1);
		errorTypeMapper = new ColumnMapper(-1, -1);
		audioBitrateMapper = new ColumnMapper(-1, -1);
		uuidMapper = new ColumnMapper(-1, -1);
		subContentTypeMapper = new ColumnMapper(-1, -1);
		activePercentOfDownloadsMapper = new ColumnMapper(-1, -1);
		contentLengthMapper = new ColumnMapper(-1, -1);
		assetDownloadLimitMapper = new ColumnMapper(-1, -1);
		
		// indexOf gives the first position of a name, so a name repeated in the projection maps
		// only at its first occurrence.
		List<String> projectionColumns = Arrays.asList(projection);
		for(String col : cursor.getColumnNames()){
			int projectedColumnIndex = projectionColumns.indexOf(col);
			int actualColumnIndex = cursor.getColumnIndex(col);
			columnMappers.put(col, new ColumnMapper(projectedColumnIndex, actualColumnIndex));
			// Columns not in the projection still get a map entry, but no slot in the index table.
			if(projectedColumnIndex >= 0){
				mappedColumnIndexes[projectedColumnIndex][0] = actualColumnIndex;
			}
			
			if(col.equals("filePath")){
				filePathMapper.actualIndex = actualColumnIndex;
				// Example: with filePath at cursor index 7 and projection position 2, the mapper
				// holds actual 7 and mapped 2. If filePath were not projected, mapped would also
				// be 7.
				filePathMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("ead")){
				expiryAfterDownloadMapper.actualIndex = actualColumnIndex;
				expiryAfterDownloadMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("eap")){
				expiryAfterPlayMapper.actualIndex = actualColumnIndex;
				expiryAfterPlayMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("startWindow")){
				startWindowMapper.actualIndex = actualColumnIndex;
				startWindowMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("endWindow")){
				endWindowMapper.actualIndex = actualColumnIndex;
				endWindowMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("firstPlayTime")){
				firstPlayTimeMapper.actualIndex = actualColumnIndex;
				firstPlayTimeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("completeTime")){
				completeTimeMapper.actualIndex = actualColumnIndex;
				completeTimeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("contentType")){
				contentTypeMapper.actualIndex = actualColumnIndex;
				contentTypeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("playlist")){
				playlistMapper.actualIndex = actualColumnIndex;
				// Here the mapped index stays -1 when playlist is not projected, so the playlist
				// rewrite in getString applies only to a projected playlist column.
				playlistMapper.mappedIndex = projectedColumnIndex;
			} else if(col.equals("assetUrl")){
				assetUrlMapper.actualIndex = actualColumnIndex;
				assetUrlMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if ( col.equals("uuid")) {
				uuidMapper.actualIndex = actualColumnIndex;
				uuidMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if (col.equals("audio_bitrate")) {
				audioBitrateMapper.actualIndex = actualColumnIndex;
				audioBitrateMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if(col.equals("currentSize")){
				currentSizeMapper.actualIndex = actualColumnIndex;
				currentSizeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;	
			} else if(col.equals("expectedSize")){
				expectedSizeMapper.actualIndex = actualColumnIndex;
				expectedSizeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;	
			} else if(col.equals("hlsFragmentCompletedCount")){
				hlsFragmentCompletedCountMapper.actualIndex = actualColumnIndex;
				hlsFragmentCompletedCountMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;	
			} else if(col.equals("hlsFragmentCount")){
				hlsFragmentCountMapper.actualIndex = actualColumnIndex;
				hlsFragmentCountMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;	
			} else if(col.equals("errorType")){
				errorTypeMapper.actualIndex = actualColumnIndex;
				errorTypeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if ( col.equals("subContentType")) { 
				subContentTypeMapper.actualIndex = actualColumnIndex;
				subContentTypeMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if (col.equals("activePercentOfDownloads")) {
				activePercentOfDownloadsMapper.actualIndex = actualColumnIndex;
				activePercentOfDownloadsMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if (col.equals("contentLength")) {
				contentLengthMapper.actualIndex = actualColumnIndex;
				contentLengthMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			} else if (col.equals("assetDownloadLimit")) {
				assetDownloadLimitMapper.actualIndex = actualColumnIndex;
				assetDownloadLimitMapper.mappedIndex = projectedColumnIndex == -1 ? actualColumnIndex : projectedColumnIndex;
			}
		}
	}
	
	@Override
	public void fillWindow(int window, CursorWindow cw) {
		// window is the first row to copy. A value equal to getCount passes this check and then
		// copies no rows, because moveToNext fails at once.
		if(window < 0 || window > getCount()) {
            return;
        }
        // The reference taken here is released in the finally block, which keeps the window's
        // count balanced even on the early return from the catch.
        cw.acquireReference();
        try {
            // Positioning one row before the start lets the moveToNext loop land on the start row
            // first. For window 0 this is position -1, before the first row.
            moveToPosition(window - 1);

            cw.clear();
            cw.setStartPosition(window);
            int columnNum = getColumnCount();
            cw.setNumColumns(columnNum);
            // Rows are copied until the cursor runs out or allocRow reports that the window is
            // full.
            while (moveToNext() && cw.allocRow()) {
                for (int i = 0; i < columnNum; i++) {
                    // Calls the overridden getString, so the projected index is translated and the
                    // playlist column is stored as its generated URL.
                    String field = getString(i);
                    // The status used for the fraction is read from the contentType column of the
                    // current row.
                    if(activePercentOfDownloadsMapper.mappedIndex == i){
                        CnCLogger.Log.d("Fraction complete requested as string");
                        // The stored value is replaced by the computed fraction. String.format
                        // with %f gives six decimals with a decimal point, e.g. 0.25 becomes
                        // "0.250000".
                        field = String.format(Locale.US, "%f", new Object[]{computeFractionComplete(super.getInt(contentTypeMapper.actualIndex))});
                    }
                    // A failed put frees the partial row and stops filling that row's remaining
                    // columns.
                    if (field != null) {
                        if (!cw.putString(field, getPosition(), i)) {
                            cw.freeLastRow();
                            break;
                        }
                    } else {
                        if (!cw.putNull(getPosition(), i)) {
                            cw.freeLastRow();
                            break;
                        }
                    }
                }
            }
        } catch(IllegalStateException e) {
            // Couldn't re-position the cursor or something else went wrong i.e. cursor has been closed or moved
            return;
        } finally{
            cw.releaseReference();
        }
	}

	@Override
	public CursorWindow getWindow() {
		// Returning no window means a cross-process reader cannot take a ready window from this
		// cursor and has to fill one through fillWindow.
		return null;
	}

	@Override
	public byte[] getBlob(int columnIndex) {
		// Each positional getter passes the projected index through getActualColumnIndex before
		// delegating to the wrapped cursor.
		return super.getBlob(getActualColumnIndex(columnIndex));
	}

	@Override
	public int getColumnCount() {
		// Reports the projection's size, not the wrapped cursor's, so the positions callers see
		// run from 0 to projection.length - 1.
		return projection.length;
	}

	@Override
	public int getColumnIndex(String columnName) {
		// A name that is in the wrapped cursor but not in the projection returns -1, and so does a
		// name the wrapped cursor lacks.
		return findColumnIndex(columnName);
	}

	@Override
	public int getColumnIndexOrThrow(String columnName)
			throws IllegalArgumentException {
		int index = getColumnIndex(columnName);
		if(index == -1){
			throw new IllegalArgumentException("Invalid Column " + columnName );
		}
		return index;
	}

	@Override
	public String getColumnName(int columnIndex) {
		// Out-of-range positions give null rather than an exception.
		if(columnIndex >= 0 && columnIndex < projection.length){
			return projection[columnIndex];
		} else {
			return null;
		}
	}

	@Override
	public String[] getColumnNames() {
		// Returns the same array that was passed to the constructor, so a caller's changes to it
		// change the names reported here.
		return projection;
	}

	@Override
	public double getDouble(int columnIndex) {
		// The current size goes through getLong, so its status-dependent reading applies here too.
		if(columnIndex == currentSizeMapper.mappedIndex){
			return getLong(columnIndex);
		} else if(columnIndex == activePercentOfDownloadsMapper.mappedIndex){
			// computeFractionComplete is generic, and this Float cast chooses its result type,
			// which is then widened to double.
			return (Float) computeFractionComplete(super.getInt(contentTypeMapper.actualIndex));
		} else {
			return super.getDouble(getActualColumnIndex(columnIndex));
		}
	}

	@Override
	public float getFloat(int columnIndex) {
		if(columnIndex == currentSizeMapper.mappedIndex){
			return getLong(columnIndex);
		} else if(columnIndex == activePercentOfDownloadsMapper.mappedIndex){
			return computeFractionComplete(super.getInt(contentTypeMapper.actualIndex));
		} else {
			return super.getFloat(getActualColumnIndex(columnIndex));
		}
	}

	@Override
	public int getInt(int columnIndex) {
		if(columnIndex == currentSizeMapper.mappedIndex){
			// The int cast keeps only the low 32 bits, so a size above Integer.MAX_VALUE does not
			// keep its value.
			return (int)getLong(columnIndex);
		} else {
			return super.getInt(getActualColumnIndex(columnIndex));
		}
	}

	@Override
	public long getLong(int columnIndex) {
		// Reads the status from the contentType column of the current row on every call, then
		// hands off to the two-argument form.
		return getLong(columnIndex, super.getInt(contentTypeMapper.actualIndex));
	}

	/**
	 * Also called directly by computeFractionComplete, which already has the status. Cases not
	 * handled below fall through to a plain read of the translated column.
	 */
	public long getLong(int columnIndex, int downloadStatus) {
		long val;
		if(columnIndex == currentSizeMapper.mappedIndex){
			// For status 1 or 4 the stored current size is returned. Any other status reaches the
			// plain read at the end of the method.
			if(downloadStatus == 1) {
				val = super.getLong(currentSizeMapper.actualIndex);
                CnCLogger.Log.i("Not downloading using current value: %s", val);
                return val;
            } else if(downloadStatus == 4) {
				val = super.getLong(currentSizeMapper.actualIndex);
                CnCLogger.Log.i("Returning current size based on database val from downloader: %s", val);
                return val;
            }

        } else if(columnIndex == expectedSizeMapper.mappedIndex){
            if (downloadStatus == 4) {
                // estimate the expected size from the fragments completed so far
                final long currentSize = getLong(currentSizeMapper.mappedIndex);
                final long hlsFragmentsCountCompleted = super.getLong(hlsFragmentCompletedCountMapper.actualIndex);
                final long hlsFragmentsCount = super.getLong(hlsFragmentCountMapper.actualIndex);
                final long expectedSize;
                if (hlsFragmentsCountCompleted > 0) {
                    // Scales the size so far by total fragments over completed fragments. For
                    // example, 30,000,000 bytes after 3 of 10 fragments gives 30,000,000 / 3 * 10
                    // = 100,000,000. The division is done in double so the result keeps its
                    // precision before truncation.
                    expectedSize = (long) (currentSize / (double) hlsFragmentsCountCompleted * (double) hlsFragmentsCount);
                } else {
                    // With no fragment completed yet the estimate is 0, which the fallback below
                    // replaces with the stored value when that value is positive.
                    expectedSize = 0;
                }
                val = expectedSize;
                CnCLogger.Log.i("Returning expected size based on database calculations: %s", val);
                // fall back to the stored value if no positive estimate could be made
                if (val <= 0) {
                    long stored = super.getLong(getActualColumnIndex(columnIndex));
                    if (stored > 0) {
                        return stored;
                    }
                }
                return val;
            }
        } else if(columnIndex == activePercentOfDownloadsMapper.mappedIndex){
            // The raw long is returned unconverted, and computeFractionComplete reinterprets its
            // bits as a double.
            val = super.getLong(activePercentOfDownloadsMapper.actualIndex);
            CnCLogger.Log.d("Fraction Complete actual value: %s", val);
            return val;
        }
		return super.getLong(getActualColumnIndex(columnIndex));
	}

	@Override
	public short getShort(int columnIndex) {
		if(columnIndex == currentSizeMapper.mappedIndex){
			// The short cast keeps only the low 16 bits of the size.
			return (short)getLong(columnIndex);
		} else {
			return super.getShort(getActualColumnIndex(columnIndex));
		}
	}

	@Override
	public String getString(int columnIndex) {
		// The stored value is read first, and for the playlist column it becomes the input passed
		// to createPlaylistFile.
		String src = super.getString(getActualColumnIndex(columnIndex));
		if(playlistMapper.mappedIndex == columnIndex){
			CnCLogger.Log.d("Getting playlist for file: " + src );
			// Despite the local name, this value comes from the subContentType column. A value of
			// 4 chooses between types 6 and 7 by audio bitrate, and any other value is passed on
			// as the type.
			int contentType = super.getInt(subContentTypeMapper.actualIndex);
			long audio_bitrate = super.getLong(audioBitrateMapper.actualIndex);
			String assetId = super.getString(uuidMapper.actualIndex);
			CnCLogger.Log.d("Asset Id is: " + assetId + " and audio bitrate for file is: " + audio_bitrate);
			if(contentType == 4)
				// a positive audio bitrate selects the audio playlist type
				if(audio_bitrate <= 0)
					src = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), src, this.baseUrl, assetId, 6);
				else
					src = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), src, this.baseUrl, assetId, 7);
			else
				src = CommonUtil.createPlaylistFile(CommonUtil.getProxy(), src, this.baseUrl, assetId, contentType);
			CnCLogger.Log.d(this.getClass().getName(), "Generated dynamic manifest URL: " + src );

		}
			
		return src;
	}

	@Override
	public boolean isNull(int columnIndex) {
		return super.isNull(getActualColumnIndex(columnIndex));
	}

	@Override
	public boolean onMove(int oldPosition, int newPosition) {
		// Accepts every move without extra work, so no move is ever refused here.
		return true;
	}
	
	protected int findColumnIndex(String columnName){
		ColumnMapper mapper = columnMappers.get(columnName);
		// Returns the map entry's mapped index, so the special mappers' fallback to a cursor index
		// never shows up in column lookups.
		return  mapper == null ? -1 : mapper.mappedIndex;
	}
	
	protected boolean isFileAvailable(int columnIndex){
		// Bounds are checked against the wrapped cursor's column count.
		if(columnIndex == -1 || columnIndex >= super.getColumnCount()){
			return false;
		}
		// Only the file path and playlist columns go through the expiry window and file checks.
		// Any other valid index counts as available.
		if(columnIndex != filePathMapper.mappedIndex && columnIndex != playlistMapper.mappedIndex){
			return true;
		}
		long completeTime = super.getLong(completeTimeMapper.actualIndex);
		// PermissionManager combines the expiry after download, expiry after play, end of window,
		// completion time and first play time into one expiry time e.
		long e = PermissionManager.effectiveExpiry(super.getLong(expiryAfterDownloadMapper.actualIndex), 
				super.getLong(expiryAfterPlayMapper.actualIndex), 
				super.getLong(endWindowMapper.actualIndex), 
				completeTime,
				super.getLong(firstPlayTimeMapper.actualIndex));
		
    	// The current time is taken in whole seconds and compared directly with s and e.
    	long n = System.currentTimeMillis() / 1000;
    	long s = super.getLong(startWindowMapper.actualIndex);
    	
    	// A file is available only while s <= n < e. For example, s = 1000 and e = 2000 make it
    	// available for n = 1000 through 1999, but not at 2000.
    	if(s > n || e <= n ) {
			CnCLogger.Log.i("File outside of window e: %s, n: %s, s: %s", e, n, s);
    		return false;
    	}
    	
    	if(columnIndex == filePathMapper.mappedIndex){
			// the file path is only available if the file exists
			boolean fileExists = true;
			String fpName = super.getString(filePathMapper.actualIndex);
			// An empty or null path skips the existence check and counts as available.
			if (!TextUtils.isEmpty(fpName)) {
				File fp = new File( fpName );
				fileExists = fp.exists();
			} 
			return fileExists;
		}
		
		return true;
	}
	
	/**
	 * Computes the fraction complete for the current row
	 * @return the fraction complete as a Float
	 */
	@SuppressWarnings("unchecked")
	private <T> T computeFractionComplete(int downloadStatus){
		Float value = 0f;
		int status = downloadStatus;
		// Status 1 divides the current size by a limit. For example, 25,000,000 bytes of an
		// expected 100,000,000 gives 0.25. A non-positive expected size falls back to
		// contentLength, and if that is also non-positive the result stays 0.
		if(status == 1){
			// Use expected size if known and constrained, otherwise use content length
			float constraintValue = super.getLong(expectedSizeMapper.actualIndex);
			if(constraintValue <= 0){
				constraintValue = super.getLong(contentLengthMapper.actualIndex);
			}
				
			if(constraintValue > 0){
				value = super.getLong(currentSizeMapper.actualIndex) / constraintValue;
			}
		} else if(status == 4){
			// Status 4 uses the stored activePercentOfDownloads value only when the wrapped cursor
			// has that column. The long holds raw double bits, which AtomicDouble turns back into
			// a number. Any other status gives 0.
			if(activePercentOfDownloadsMapper.getActual() >= 0){
				CommonUtil.AtomicDouble fraction = new CommonUtil.AtomicDouble();
				fraction.setRawLongBits(getLong(activePercentOfDownloadsMapper.mappedIndex, status));
				value = fraction.floatValue();
			}
		}
		// The unchecked cast leaves the choice of type to callers, and the callers shown here take
		// the result as a Float.
		return (T) value;
	}
	
	protected int getActualColumnIndex(int columnIndex){
		// An index outside the projection's range throws ArrayIndexOutOfBoundsException.
		return mappedColumnIndexes[columnIndex][0];
	}
	
	

	/**
	 * Pairs a column's index in the wrapped cursor with the position callers see. The constructor
	 * takes the projection index first, which is the opposite of the field order.
	 */
	protected final class ColumnMapper {
		private int actualIndex;
		private int mappedIndex;
		
		public ColumnMapper(int projectionIndex, int cursorIndex){
			this.actualIndex = cursorIndex;
			this.mappedIndex = projectionIndex;
		}
		
		public final int getActual(){
			return actualIndex;
		}
		
		public final int getMapped(){
			return mappedIndex;
		}
		
		
		
	}
	
}
