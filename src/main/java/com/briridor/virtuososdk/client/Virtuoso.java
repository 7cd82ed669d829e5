package com.briridor.virtuososdk.client;

import android.content.Context;

import com.briridor.VirtuosoSDK;
import com.briridor.virtuoso.net.security.client.IKeyStore;
import com.briridor.virtuososdk.interfaces.toolkit.VirtuosoContentBox;
import com.briridor.virtuososdk.utility.CommonUtil;

import java.net.URL;
import java.security.KeyStoreException;

/**
 * The main Virtuoso class where the developer will find essential methods.
 *
 */
public class Virtuoso {

    /**
     * Set by the constructor, which either assigns it or throws, so every method below
     * dereferences it without a null check.
     */
    private VirtuosoContentBox contentBox = null;
    private static boolean initialized = false;

    /**
     * Virtuoso constructor.
     *
     * @param context The Android {@link Context} on which the service runs.
     */
    public Virtuoso(Context context) {
        // A null context is rejected before any SDK state is touched. Version info is set up from
        // the given context first. After that only the application context is kept, so an Activity
        // passed in is not held beyond its life.
        if(context != null) {
            com.briridor.VirtuosoSDK.initVersionInfo(context);
        	CommonUtil.setApplicationContext(context.getApplicationContext());
        	contentBox = new VirtuosoContentBox(context.getApplicationContext());
        }
        else {
        	throw new IllegalArgumentException("Context is invalid");
        }
    }
    
    /**
     * Typed as Object, so subclasses must cast to reach the content box API.
     */
    protected Object getContentBox() {
    	return contentBox;
    }
    
    /**
     * Add the given asset to the position specified in the suggested feed.
     *
     * @param position the position in the suggested feed to add the asset
     * @param assetUuid the UUID of the asset
     */
    public void addAssetToFeed(int position, String assetUuid) {
    	// The content box takes the UUID first and the position second, the reverse of this
    	// method's order.
    	contentBox.registerItem(assetUuid, position);
    }
    
    /**
     *
     * This adds an observer to the system that will be called when asset events
     * occur.
     */
    public void addObserver(Observers.IObserver observer) {
    	contentBox.addObserver(observer);
    }

    public long getAllowableStorageRemaining() {
        // The cast turns the content box's numeric result into a long; a floating-point value
        // loses its fraction, truncating toward zero.
        return (long) contentBox.allowableStorageRemaining();
    }
    /**
     * The entry point to an asset manager, which allows for a granularity of control.
     *
     * @return the IAssetManager mapped to this sdk instance
     */
    public IAssetManager getAssetManager() {
    	return contentBox.getAssetManager();
    }
    /**
     * For interaction with the Backplane:
     * @return the IBackplane object
     */
    public IBackplane getBackplane() {
        return contentBox.getBackplane();
    }
    /**
     * Gets the {@code canDelete} property of a subscription.
     *
     * @param url the subscription URL
     * @return the {@code canDelete} property of the subscription
     */
    public boolean getFeedCanDelete(String url) {
    	return contentBox.getFeedCanDelete(url);
    }
    
    /**
     * Gets the {@code downloadInSequence} property of a subscription.
     *
     * @param url the subscription URL
     * @return the {@code downloadInSequence} property of the subscription
     */
    public boolean getFeedDownloadInSequence(String url) {
    	return contentBox.getFeedDownloadInSequence(url);
    } 
    
    /**
     * Returns the maximum number of playable asset to store for a subscription
     *
     * @param url The subscription URL
     * @return the maximum number of playable assets to store for a subscription.
     */
    public int getFeedMaxAssets(String url) {
    	 return contentBox.getFeedMaxItems(url);
    }
    
    /**
     * Returns the {@code maxBitRate} property of a subscription.
     *
     * @param url the subscription URL
     * @return the maximum bit rate of the subscription
     */
    public int getFeedMaxBitRate(String url) {
    	return contentBox.getFeedMaxBitRate(url);
    }  
    
    /**
     * Retrieves the {@link IKeyStore} of the SDK.
     *
     * @return the key store.
     * @throws KeyStoreException if the backend keystore is not ready or not accessible.
     */
    public IKeyStore getKeyStore() throws KeyStoreException {
    	// A KeyStoreException from the content box reaches the caller unchanged.
    	return contentBox.keyStore();
    }
    
	/**
     * Returns the IService object.
     *
     * @return the IService object
     *
     * @see IService
     */
    public IService getService() {
        return contentBox.getService();
    }
    
    /**
     * Returns the {@link ISettings} object to view and edit basic properties of the Toolkit interaction.
     *
     * @return the {@link ISettings}
     */
    public ISettings getSettings() {
        return contentBox.getSettings();
    }
    
    /**
     * Returns the total storage used in bytes.
     *
     * @return the total storage used.
     */
    public long getStorageUsed() {
        // Same narrowing cast as getAllowableStorageRemaining.
        return (long) contentBox.storageUsed();
    }
    
    /**
     * Fire a manual refresh for all subscriptions.
     */
    public void getSubscriptions() {
    	// Despite its name this returns nothing; it only triggers the refresh.
    	contentBox.subscriptions();
    }
    
    /**
     * Returns the total cellular data quota utilization in bytes.
     *
     * @return the total quota of cellular data utilized.
     */
    public long getUtilizedCellularDataQuota() {
        // Same narrowing cast as getAllowableStorageRemaining.
        return (long) contentBox.utilizedCellularDataQuota();
    }
    
    /**
     * Returns <code>true</code> or <code>false</code> depending on if the cellular data quota is ok.
     */
    public boolean isCellularDataQuotaOK() {
        return contentBox.cellularDataQuotaOK();
    }

    /**
     * Returns <code>true</code> or <code>false</code> depending on if the disk is ok.
     */
    public boolean isDiskStatusOK() {
        return contentBox.diskStatusOK();
    }
    
    /**
     * Returns <code>true</code> or <code>false</code> depending on if the download
     * limit is ok.
     */
    public boolean isDownloadLimitOK() {
        return contentBox.downloadLimitOK();
    }
    
    /**
     * Returns <code>true</code> or <code>false</code> depending on if the network
     * is ok.
     */
    public boolean isNetworkStatusOK() {
        return contentBox.networkStatusOK();
    }
    
    /**
     * Returns <code>true</code> or <code>false</code> depending on if the power is
     * ok.
     */
    public boolean isPowerStatusOK() {
        return contentBox.powerStatusOK();
    }

    /**
     * Pause the Virtuoso SDK.
     */
    public void onPause() {
        contentBox.onPause();
    }
    
    /**
     * Resume the Virtuoso SDK.
     */
    public void onResume() {
        contentBox.onResume();
    }
    
    /**
    *
    * This removes the given observer for notifications.
    */
   public void removeObserver(Observers.IObserver observer) {
	   contentBox.removeObserver(observer);
   }

    /**
     * Sets the canDelete property of a subscription.
     *
     * @param url the subscription URL
     */
    public void setFeedCanDelete(String url, boolean canDelete) {
    	contentBox.setFeedCanDelete(url, canDelete);
    }
    
    /**
     * Sets the downloadInSequence property of a subscription.
     *
     * @param url the subscription URL
     */
    public void setFeedDownloadInSequence(String url, boolean downloadInSequence) {
    	contentBox.setFeedDownloadInSequence(url, downloadInSequence);
    }
    
    /**
     * Sets the maximum number of playable assets to store for a subscription.
     *
     * @param url The subscription URL
     * @param maxAssets The maximum number of playable assets to store for a
     *            subscription.
     */
    public void setFeedMaxAssets(String url, int maxAssets) {
    	contentBox.setFeedMaxItems(url, maxAssets);
    }
    
    /**
     * Sets the maximum bit rate for a subscription
     *
     * @param url The subscription URL
     * @param maxBitRate The maximum bit rate for this subscription url
     */
    public void setFeedMaxBitRate(String url, int maxBitRate) {
    	contentBox.setFeedMaxBitRate(url, maxBitRate);
    }
    
    /**
     * Initialize the Virtuoso environment with the Backplane.
     *
     * @param baseBackplaneURL - base URL of backplane
     * @param deviceID - device id
     * @param lockID - lock id
     * @param clientID - client id
     * @param deviceKey - device key
     * @param delegate {@link IPushRegistrationObserver}
     */
    public void startup(URL baseBackplaneURL, String deviceID, String lockID, String clientID, String deviceKey, IPushRegistrationObserver delegate) {
        // All credentials and the delegate pass through unchanged; this class does not check any
        // of them.
        contentBox.startupWithBackplane(baseBackplaneURL, deviceID, lockID, clientID, deviceKey, delegate);
    }

    
    /**
     * Sign up for a new subscription to a feed.
     *
     * @param url the subscription URL
     */
    public void subscribe(String url) {
    	// Defaults passed on every call: the largest int as the asset count, deletion on, bitrate
    	// -1, in-order downloads on. The final argument is the same "unknown" used by the other
    	// overload.
    	contentBox.subscribe(url, Integer.MAX_VALUE, true, -1, true, "unknown");
    }
    
    
    /**
    * Manually create a subscription to feed.
    *
    * @param url the subscription URL
    * @param allowedAssets the number of assets to allow in this subscription
    * @param enableDelete enables deletion of played assets in this subscription
    * @param bitrate the maximum bitrate to allow assets to download with in this subscription
    * @param makeInOrder force serial ordering of downloads for this subscription
    */
   public void subscribe(String url, int allowedAssets, boolean enableDelete, int bitrate, boolean makeInOrder) {
	   // The final argument is fixed to "unknown"; callers cannot set it through this class.
	   contentBox.subscribe(url, allowedAssets, enableDelete, bitrate, makeInOrder, "unknown");
   }

    /**
     * Remove the given subscription.
     *
     * @param url the subscription URL
     */
    public void unsubscribe(String url) {
    	contentBox.unsubscribe(url);
    }

}
