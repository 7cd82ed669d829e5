/*
 * Builds shareable web links for channels, listings and on-demand items and sends them through the
 * system share chooser. Each link method turns the CQ5 share URL into a template ending in "%s"
 * and puts in a page path that holds its own placeholders. It then fills those with IDs and, for
 * TV pages, the session location ID. Missing IDs fall back to a fixed portal address, and
 * getLinearLink and getVodLink pick the more specific link when all IDs are present.
 */
package com.ralrevex.orionandroid.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;

public final class ShareUtils {

    private ShareUtils() {
    }

    @NonNull
    private static String getShareUrlTemplate() {
        // For a share URL "base" the template becomes "base/%s", "base/" becomes "base/%s", and an
        // empty URL becomes just "%s", so one slash separates the base from the page path.
        String template = HorizonConfig.getInstance().getCq5().getShareUrl();

        if (StringUtil.isEmpty(template)) {
            template = "%s";
        } else if (StringUtil.isEquals(String.valueOf(template.charAt(template.length() - 1)), "/")) {
            template += "%s";
        } else {
            template += "/%s";
        }

        return template;
    }

    private static String encodeTilde(String url) {
        // Only the tilde is percent-encoded; other characters in IDs pass through unchanged.
        return url.replace("~", "%7E");
    }

    public static String getChannelLink(String stationId) {
        if (TextUtils.isEmpty(stationId)) {
            return "https://www.tv-portal.example";
        }
        String channelPageUrl = "watchtv/station/%s/location/%s";
        String locationId = HorizonConfig.getInstance().getSession().getLocationId();
        // The first format inserts the page path and yields a second format string. For example,
        // "base/watchtv/station/%s/location/%s" becomes "base/watchtv/station/s1/location/L1" for
        // station s1 and location L1.
        String resultUrl = String.format(getShareUrlTemplate(), channelPageUrl);
        return encodeTilde(String.format(resultUrl, stationId, locationId));
    }

    public static String getLinearLink(String stationId, String programId, String listingId) {
        // If any ID is missing, this falls back to the channel link, which returns the fixed
        // address when the station ID is also empty.
        return (TextUtils.isEmpty(stationId) || TextUtils.isEmpty(programId) || TextUtils.isEmpty(listingId))
                ? getChannelLink(stationId) : getListingLink(stationId, programId, listingId);
    }

    public static String getListingLink(String stationId, String programId, String listingId) {
        if (TextUtils.isEmpty(stationId) || TextUtils.isEmpty(programId) || TextUtils.isEmpty(listingId)) {
            return "https://www.tv-portal.example";
        }
        String channelPageUrl = "watchtv/station/%s/program/%s/listing/%s/location/%s";
        String locationId = HorizonConfig.getInstance().getSession().getLocationId();
        String resultUrl = String.format(getShareUrlTemplate(), channelPageUrl);
        return encodeTilde(String.format(resultUrl, stationId, programId, listingId, locationId));
    }

    public static String getMediaGroupLink(String mediaGroupId) {
        if (TextUtils.isEmpty(mediaGroupId)) {
            return "https://www.tv-portal.example";
        }
        String mediaGroupPage = "ondemand/group/%s";
        String resultUrl = String.format(getShareUrlTemplate(), mediaGroupPage);
        return String.format(resultUrl, mediaGroupId);
    }

    public static String getMediaItemLink(String mediaGroupId, String mediaItemId) {
        if (TextUtils.isEmpty(mediaGroupId) || TextUtils.isEmpty(mediaItemId)) {
            return "https://www.tv-portal.example";
        }
        String mediaItemPage = "ondemand/group/%s/item/%s";
        String resultUrl = String.format(getShareUrlTemplate(), mediaItemPage);
        return encodeTilde(String.format(resultUrl, mediaGroupId, mediaItemId));
    }

    public static String getShowMediaItemLink(String showId, String seasonNumber, String episodeNumber) {
        if (TextUtils.isEmpty(showId) || TextUtils.isEmpty(seasonNumber) || TextUtils.isEmpty(episodeNumber)) {
            return "https://www.tv-portal.example";
        }
        String mediaItemPage = "ondemand/show/%s/season/%s/episode/%s";
        String resultUrl = String.format(getShareUrlTemplate(), mediaItemPage);
        return encodeTilde(String.format(resultUrl, showId, seasonNumber, episodeNumber));
    }

    public static String getVodLink(String mediaGroupId, String mediaItemId) {
        // A missing item ID gives the group link, and a missing group ID ends at the fixed
        // address.
        return (TextUtils.isEmpty(mediaGroupId) || TextUtils.isEmpty(mediaItemId))
                ? getMediaGroupLink(mediaGroupId) : getMediaItemLink(mediaGroupId, mediaItemId);
    }

    public static void shareText(Context context, String title, String link) {
        if (context == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(link)) {
            return;
        }

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, link);

        Intent openInChooser = Intent.createChooser(sharingIntent, title);
        // NEW_TASK lets a non-activity context, such as the application context, start the
        // chooser.
        openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(openInChooser);
    }
}
