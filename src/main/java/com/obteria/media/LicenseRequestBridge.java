/*
 * Offers each license-acquisition request to the app's ActiveCloakSendUrlRequestListener first.
 * Only when the listener returns false does it pass keyCount, url, contentId and response to the
 * manager's nativeApi.writeBlob. An ActiveCloakException from that call reaches the caller.
 */
package com.obteria.media;

class LicenseRequestBridge extends UrlRequestHandler
{

	final ActiveCloakContentManager manager;

	final ActiveCloakSendUrlRequestListener listener;

	LicenseRequestBridge(ActiveCloakContentManager manager, ActiveCloakSendUrlRequestListener listener)
	{
		this.manager = manager;
		this.listener = listener;
	}

	@Override
	void handleRequest(long keyCount, Object urlData, String url, String contentId, byte[] response) throws ActiveCloakException
	{
		boolean handled = listener.sendUrlRequest(ActiveCloakSendUrlRequestReason.LicenseAcquisition, url, contentId, response);

		if (!handled)
		{
			try
			{
				// url fills writeBlob's streamUrl slot and contentId fills its uuidStr slot.
				manager.nativeApi.writeBlob(keyCount, url, contentId, response);
			}
			catch (ActiveCloakException e)
			{
				throw e;
			}
		}
	}
}
