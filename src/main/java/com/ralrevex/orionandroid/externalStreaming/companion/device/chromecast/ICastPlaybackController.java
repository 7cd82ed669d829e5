/*
 * Contract for preparing a cast playback item from an id, a type and a start position, and for
 * refreshing it. Outcomes are reported through IListener callbacks, and the current item and
 * details model can be read afterwards.
 */
package com.ralrevex.orionandroid.externalStreaming.companion.device.chromecast;

import com.ralrevex.orionandroid.interfaces.titlecard.ITitleCardDetailsModel;
import com.ralrevex.orionandroid.ui.playernew.IPlayerError;
import com.ralrevex.orionandroid.viewmodel.titlecard.playback.IPlaybackItem;

interface ICastPlaybackController {
	
	interface IListener {
		
		void onPlaybackPrepared(IPlaybackItem playbackItem, ITitleCardDetailsModel detailsModel, long position);
		
		void onPlaybackRefreshed(IPlaybackItem playbackItem, ITitleCardDetailsModel detailsModel);

		void onPlaybackPrepareFailed(IPlayerError playerError);
	}

	void release();
	
	void addListener(IListener listener);
	
	void preparePlayback(String itemId, int type, long position);
	
	IPlaybackItem getPlaybackItem();
	
	ITitleCardDetailsModel getDetailsModel();

	void refresh();
}
