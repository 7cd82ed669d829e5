package com.briridor.virtuososdk.exceptions;

/**
 * Thrown when an asset could not be created from its manifest.
 */
public class AssetCreationFailedException extends Exception
{
	private static final long serialVersionUID = 1L;

	/** The uuid of the asset that failed. */
	private final String uuid;

	public AssetCreationFailedException(String uuid, String reason) {
		super(reason + " (asset " + uuid + ")");
		this.uuid = uuid;
	}

	public String getUuid() {
		return uuid;
	}
}
