package com.briridor.virtuososdk.interfaces.toolkit;

/**
 * An alternative rendition (EXT-X-MEDIA) of a root manifest, as its row of the manifest table keeps it.
 */
final class HlsMediaInfo {

    private final String lineWithUriTag;
    private final String language;
    private final int manifestType;
    private final String subFolder;

    HlsMediaInfo(String lineWithUriTag, String language, int manifestType, String subFolder) {
        this.lineWithUriTag = lineWithUriTag;
        this.language = language;
        this.manifestType = manifestType;
        this.subFolder = subFolder;
    }

    /** The manifest line, with its URI attribute. */
    final String getLineWithUriTag() {
        return lineWithUriTag;
    }

    final String getLanguage() {
        return language;
    }

    final int getManifestType() {
        return manifestType;
    }

    /** The folder, under the asset's folder, that holds the rendition's segments. */
    final String getSubFolder() {
        return subFolder;
    }
}
