package com.briridor.virtuososdk.interfaces.toolkit;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;

import com.briridor.virtuososdk.internal.interfaces.IFeed;

/**
 * Represents details about a feed and its content assets.
 */
public class VirtuosoFeed extends DownloadItemBase implements IFeed
{ 
	int maxItems;
	int maxBitRate;
	int autoDelete;
	int pendingItems;
	long creationTime;
	long updateTime;
	String feedType;
    boolean autoDeleteAfterDownload;
    boolean downloadInSequence;
	
	VirtuosoFeed(Cursor cur)
	{
		this();
		loadFromCursor(cur);
	}
	
	public VirtuosoFeed()
	{
		super(5,5);
		creationTime = System.currentTimeMillis()/1000;
		updateTime = creationTime;
		maxItems = Integer.MAX_VALUE;
		maxBitRate = 1;
		autoDelete = 1;
		pendingItems = 0;
		setAutoDeleteAfterDownload(true);
		setDownloadInSequence(true);
	}

    
    /**
     * Allows you to create a VirtuosoFeed object with a custom feed uuid
     * 
     * This is mostly useful in cases where you might want to create a feed ad hoc
     * to download a set of files to the same feed.
     * 
     * @param uuid - the uuid for the feed.
     */
    public VirtuosoFeed(String uuid)
    {
        this();
        this.uuid = uuid;
    }
    
    /**
     * Parcel constructor
     * 
     * @param in - parcel
     */
	public VirtuosoFeed(Parcel in) {
		readFromParcel(in);
	}
	
	final void loadFromCursor(Cursor cur)
	{
		id = cur.getInt(cur.getColumnIndex("_id"));
		creationTime = cur.getLong(cur.getColumnIndex("creationTime"));
		updateTime = cur.getLong(cur.getColumnIndex("udpateTime"));
		maxBitRate = cur.getInt(cur.getColumnIndex("bitRate"));
		maxItems = cur.getInt(cur.getColumnIndex("maxItems"));
		autoDelete = cur.getInt(cur.getColumnIndex("deleteItems"));
		pendingItems = cur.getInt(cur.getColumnIndex("pendingItems"));
		uuid = cur.getString(cur.getColumnIndex("feedUuid"));
		feedType = cur.getString(cur.getColumnIndex("feedType"));
        setAutoDeleteAfterDownload(cur.getInt(cur.getColumnIndex("deleteItemsAfter")) == 1);
        setDownloadInSequence(cur.getInt(cur.getColumnIndex("downloadSequentially")) == 1);
	}
	/**
	 * Return a ContentValues object
	 * 
	 * @return the value object
	 */
	public ContentValues getContentValues()
	{
		ContentValues values = new ContentValues();
		
		values.put("creationTime", creationTime);
		values.put("udpateTime", updateTime);
		values.put("deleteItems", autoDelete);
		values.put("bitRate", maxBitRate);
		values.put("maxItems", maxItems);
		values.put("pendingItems", pendingItems);
		values.put("feedUuid", uuid);
		values.put("feedType", feedType);
        values.put("deleteItemsAfter", (autoDeleteAfterDownload)?1:0);
        values.put("downloadSequentially", (downloadInSequence)?1:0);
		return values;
	}
	/**
	 * Get the time this feed was created
	 *
	 * @return the creation time
	 */
	@Override
	public long getCreationTime() {
		return creationTime;
	}
	/**
	 * Is this feed flagged as being downloaded in sequence
	 *
	 * @return true if the feed is downloaded in sequence
	 */
	@Override
	public boolean getDownloadInSequence() {
		return downloadInSequence;
	}
	/**
	 * Get the type of the Virtuoso feed
	 *
	 * @return the type
	 */
	@Override
	public String getFeedType() {
		return feedType;
	}
	/**
	 * Determine whether there are incomplete downloads for this feed.  
	 *
	 * @return true if there are incomplete downloads
	 */
	@Override
	public boolean getHasPendingItems() {
		return pendingItems>0;
	}
	/**
	 * Get the configured maximum bit rate for downloads associated to this feed  
	 *
	 * @return the maximum bitrate supported
	 */
	@Override
	public int getMaxBitRate() {
		return maxBitRate;
	}
	/**
	 * Get the maximum number files of the feed that should retained on your device  
	 *
	 * @return the maximum number of items
	 */
	@Override
	public int getMaxItems() {
		return maxItems;
	}
	/**
	 * Get the last modified time for this feed  
	 *
	 * @return the number of seconds
	 */
	@Override
	public long getUpdateTime() {
		return updateTime;
	}
	@Override
	public boolean isNew()
	{
		return id<=0;
	}
	/**
	 * Whether files related to this feed are automatically deleted
	 *
	 * @return true if auto delete is on
	 */
	@Override
	public boolean getAutoDelete()
	{
		return autoDelete > 0;
	}
	/**
	 * Set whether or not files related to this feed are automatically deleted 
	 *
	 * @param delete true or false
	 */
	@Override
	public void setAutoDelete(boolean delete) 
	{
		autoDelete = (delete) ? 1 : 0;
	}
	
    /**
     * If auto delete is on, should assets be deleted after being downloaded
     * 
     * Defaults to true.
     * 
     * @param delete  true or false
     */
    public void setAutoDeleteAfterDownload(boolean delete)
    {
        autoDeleteAfterDownload = delete;
    }

    /**
     * If auto delete is on, should assets be deleted after being downloaded
     * 
     * Defaults to true.
     * 
     * @return  true or false
     */
    public boolean getAutoDeleteAfter()
    {
        return autoDeleteAfterDownload;
    }
    
    /**
     * The inverse of {@link #getAutoDeleteAfter()}
     * 
     * @return  true or false
     */
    public boolean getAutoDeletePrior()
    {
        return !autoDeleteAfterDownload;
    }

	/**
	 * Set whether items for this feed will be downloaded in sequence.
	 *
	 * @param inOrder true or false
	 */
	@Override
	public void setDownloadInSequence(boolean inOrder) {
		downloadInSequence = inOrder;
	}
	/**
	 * Set an arbitrary identifier to associate the assets and feed with your own feed type identifiers
	 *
	 * @param aType the feed type
	 */
	@Override
	public void setFeedType(String aType) {
		feedType = aType;
	}
	/**
	 * Mark private member to indicate if feed has pending downloads.
	 *
	 * @param hasPendingItems indication
	 */
	@Override
	public void setHasPendingItems(boolean hasPendingItems) 
	{
		pendingItems = (hasPendingItems) ? 1 : 0;
	}
	/**
	 * Set the maximum bit rate for downloads for the feed.
	 * 
	 * @param rate the rate
	 */
	@Override
	public void setMaxBitRate(int rate) {
		maxBitRate = rate;
	}
	/**
	 * Set the maximum number of items of the feed that should be retained on your device.
	 * A value of zero or less means no limit.
	 * 
	 * @param qty the item limit
	 */
	@Override
	public void setMaxItems(int qty)
	{
		maxItems = (qty<=0)?Integer.MAX_VALUE:qty;
	}
	/**
	 * Set this feed as updated
	 */
	public void setUpdated()
	{
		updateTime = System.currentTimeMillis()/1000;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest,flags);
		dest.writeLong(creationTime);
		dest.writeLong(updateTime);
		dest.writeInt(maxItems);
		dest.writeInt(maxBitRate);
		dest.writeInt(autoDelete);
		dest.writeInt(pendingItems);
		writeStringProperty(dest,feedType);
        dest.writeInt(autoDeleteAfterDownload?1:0);
        dest.writeInt(downloadInSequence?1:0);
	}
	
	@Override
	protected void readFromParcel(Parcel in)
	{
		super.readFromParcel(in);
		creationTime = in.readLong();
		updateTime = in.readLong();
		maxItems = in.readInt();
		maxBitRate = in.readInt();
		autoDelete = in.readInt();
		pendingItems = in.readInt();
		feedType = readStringProperty(in);
        setAutoDeleteAfterDownload(in.readInt()==1);
        setDownloadInSequence(in.readInt()==1);
	}
}
