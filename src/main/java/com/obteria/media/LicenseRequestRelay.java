/*
 * Gives the app's listener the first chance to send a license-acquisition request and falls back
 * to nativeApi.writeBlob when the listener returns false. An ActiveCloakException from writeBlob
 * propagates.
 */
package com.obteria.media;

class LicenseRequestRelay extends UrlRequestHandler
{

	final ActiveCloakContentManager manager;

	final ActiveCloakSendUrlRequestListener listener;

	LicenseRequestRelay(ActiveCloakContentManager manager, ActiveCloakSendUrlRequestListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	/**
	 * The third and fourth parameters are named contentId and url but are forwarded in the order
	 * received, so writeBlob gets the third as streamUrl and the fourth as uuidStr.
	 */
	@Override
	void handleRequest(long keyCount, Object mgr, String contentId, String url, byte[] response) throws ActiveCloakException
	{
		boolean handled = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, contentId, url, response);

		if (!handled)
		{
			try
			{
				manager.nativeApi.writeBlob(keyCount, contentId, url, response);
			}
			catch (ActiveCloakException e)
			{
				throw e;
			}
		}
	}
}
