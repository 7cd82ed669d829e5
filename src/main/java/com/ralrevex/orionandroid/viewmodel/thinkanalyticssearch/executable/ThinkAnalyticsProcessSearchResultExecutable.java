/*
 * Converts one search response into the view model used to show a search result. Text fields are
 * normalised to empty strings. Series numbers can be blanked or zeroed when they exceed a
 * configured threshold. Availability times are parsed from ISO 8601 strings, with -1 for unknown.
 * The content source code then decides whether the item counts as live, where its thumbnail comes
 * from, and whether a station lookup and entitlement check run. A null response yields a model
 * built with no fields set.
 */
package com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.executable;

import com.google.gson.internal.bind.util.ISO8601Utils;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.componentprovider.servertime.IServerTime;
import com.ralrevex.orionandroid.executors.BaseExecutable;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.horizonconfig.HorizonConfig;
import com.ralrevex.orionandroid.utils.DateFormatUtils;
import com.ralrevex.orionandroid.viewmodel.formatter.availability.AvailabilityFormatter;
import com.ralrevex.orionandroid.viewmodel.recording.ndvr.RecordingState;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.IThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.thinkanalyticssearch.model.ThinkAnalyticsSearchResultModel;
import com.ralrevex.orionandroid.viewmodel.titlecard.ITitleCardViewModelFactory;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChannelLogoByStationServiceIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.ChannelStreamByStationServiceIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.details.StationIdByStationServiceIdExecutable;
import com.ralrevex.orionandroid.viewmodel.titlecard.entitlements.IEntitlementsModel;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ProductEntry;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.SeriesEntry;
import com.ralrevex.orionandroid.xcore.gson.thinkanalyticssearch.ThinkAnalyticsSearchResponse;

import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

public class ThinkAnalyticsProcessSearchResultExecutable extends BaseExecutable<IThinkAnalyticsSearchResultModel> {


    /**
     * Returns "" for zero and for any text that does not parse as an int, including null. Other
     * values come back as the original string, so "05" stays "05".
     */
    private static String emptyIfZero(String string) {
        try {
            int value = Integer.parseInt(string);
            return (value == 0) ? "" : string;
        } catch (NumberFormatException ignored) {
            return "";
        }
    }

    /**
     * Blanks values strictly greater than the threshold. With threshold 100, "150" becomes ""
     * while "100" is kept, and unparseable text also becomes "".
     */
    private static String emptyIfBelowThreshold(String string, int threshold) {
        try {
            int value = Integer.parseInt(string);
            return (threshold < value) ? "" : string;
        } catch (NumberFormatException ignored) {
            return "";
        }
    }

    /**
     * Maps any text that does not parse as an int, including null, to 0.
     */
    private static int parseIntOrZero(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
    }

    /**
     * With threshold 50, "60" gives 0, "50" gives 50 and "x" gives 0.
     */
    private static int parseIntOrZeroBelowThreshold(String value, int threshold) {
        int valueInt;
        try {
            valueInt = Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return 0;
        }
        return (threshold < valueInt) ? 0 : valueInt;
    }

    /**
     * Returns null rather than 0 on bad input, so callers can tell a missing content source from a
     * real code.
     */
    private static Integer parseIntOrNull(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ignored) {
            return null;
        }
    }

    /**
     * Resolved through Koin on first getValue, which supplies the placeholder title used for adult
     * items.
     */
    private final Lazy<IResourceDependencies> resourceDependencies = KoinJavaComponent.inject(IResourceDependencies.class);
    private final ThinkAnalyticsSearchResponse searchResponse;
    /**
     * Built per instance in the constructor and holds only EUR and USD. Any other code falls
     * through getCurrencySymbol unchanged.
     */
    private final Map<String, String> currencySymbols;

    public ThinkAnalyticsProcessSearchResultExecutable(ThinkAnalyticsSearchResponse searchResponse) {
        this.searchResponse = searchResponse;
        Map<String, String> currencySymbols = new HashMap<>();
        currencySymbols.put("EUR", "\u20ac");
        currencySymbols.put("USD", "$");
        this.currencySymbols = currencySymbols;
    }

    @Override
    public IThinkAnalyticsSearchResultModel execute() throws Exception {
        // Without a response every builder field keeps its default value.
        if (this.searchResponse != null) {
            SeriesEntry seriesEntry = this.searchResponse.getSeries();
            ProductEntry productEntry = this.searchResponse.getProduct();
            Integer contentSource = parseIntOrNull(this.searchResponse.getContentSource());
            long currentTime = IServerTime.Impl.get().getServerTime();
            HorizonConfig config = HorizonConfig.getInstance();
            // -1 means the availability time is unknown. It also keeps isLive false, because -1 is
            // never at or after a positive server time.
            long startTime = -1;
            long endTime = -1;

            String name = this.resourceDependencies.getValue().getAdultProgram();
            String channelName = this.searchResponse.getName();

            // Adult items always show the placeholder title. Others show the response name, or ""
            // when it is empty. channelName briefly holds that name before it is reused for the
            // channel name below.
            name = this.searchResponse.isAdult()
                    ? name
                    : StringUtil.isNotEmpty(channelName)
                    ? channelName : "";

            if (!StringUtil.isEmpty(this.searchResponse.getChannelName())) {
                channelName = this.searchResponse.getChannelName();
            } else {
                channelName = "";
            }
            // The threshold may be null, in which case series numbers pass through without any
            // cap.
            Integer episodeNumberThreshold = config.getCq5().getEpisodeNumberThreshold();
            String episodeNumber = "";
            String seasonNumber = "";
            int numberOfEpisodeTitles = 0;
            int seasonCount = 0;
            if (seriesEntry != null) {
                if (episodeNumberThreshold != null) {
                    // The threshold check runs first, then the zero check. With threshold 100,
                    // episode 250 becomes "", episode 0 becomes "" and episode 7 stays "7".
                    episodeNumber = emptyIfZero(emptyIfBelowThreshold(String.valueOf(seriesEntry.getEpisodeNumber()), episodeNumberThreshold));
                    numberOfEpisodeTitles = parseIntOrZeroBelowThreshold(seriesEntry.getNumberOfEpisodeTitles(), episodeNumberThreshold);
                    seasonCount = parseIntOrZeroBelowThreshold(seriesEntry.getSeasonCount(), episodeNumberThreshold);
                    seasonNumber = emptyIfZero(emptyIfBelowThreshold(String.valueOf(seriesEntry.getSeasonNumber()), episodeNumberThreshold));
                } else {
                    episodeNumber = emptyIfZero(String.valueOf(seriesEntry.getEpisodeNumber()));
                    numberOfEpisodeTitles = parseIntOrZero(seriesEntry.getNumberOfEpisodeTitles());
                    seasonCount = parseIntOrZero(seriesEntry.getSeasonCount());
                    seasonNumber = emptyIfZero(String.valueOf(seriesEntry.getSeasonNumber()));
                }
            }
            // parentSeriesId can still be null if the series entry returns null, so it is
            // defaulted to "" when the model is built.
            String parentSeriesId = seriesEntry != null ? seriesEntry.getParentSeriesId() : "";
            String seriesId = seriesEntry != null ? seriesEntry.getSeriesId() : "";
            String seriesType = seriesEntry != null && StringUtil.isNotEmpty(seriesEntry.getSeriesType()) ? seriesEntry.getSeriesType() : "";
            String offerPrice = productEntry != null && !StringUtil.isEmpty(productEntry.getOfferPrice()) ? productEntry.getOfferPrice() : "";
            // The end time is parsed only when a start exists. A bad end keeps the parsed start
            // and sets the end to -1, while a bad start resets both to -1.
            if (StringUtil.isNotEmpty(this.searchResponse.getAvailabilityStart())) {
                try {
                    startTime = ISO8601Utils.parse(this.searchResponse.getAvailabilityStart(), new ParsePosition(0)).getTime();
                    try {
                        endTime = ISO8601Utils.parse(this.searchResponse.getAvailabilityEnd(), new ParsePosition(0)).getTime();
                    } catch (ParseException ignored) {
                        endTime = -1;
                    }
                } catch (ParseException ignored) {
                    startTime = -1;
                    endTime = -1;
                }
            }
            // Live needs content source 1 or 3 and a server time inside the availability window.
            // With start 1000, end 5000, now 3000 and source 3, the item is live, but with end -1
            // it never is.
            boolean isLive = contentSource != null && (contentSource == 1 || contentSource == 3) && startTime <= currentTime && endTime >= currentTime;
            boolean hasProduct = productEntry != null;
            String entitlementState = productEntry != null && StringUtil.isNotEmpty(productEntry.getEntitlementState())
                    ? productEntry.getEntitlementState() : "";
            String stationId = "";
            String thumbnail;
            String stationServiceId = this.searchResponse.getChannelId();
            boolean isEntitled = true;

            // With no content source, the picture is used as given and the channel ID doubles as
            // the station ID.
            if (contentSource == null) {
                thumbnail = this.searchResponse.getAssociatedPicture();
                stationId = stationServiceId;
            } else {
                switch (contentSource) {
                    case 1:
                        // Only a live item without its own picture falls back to the channel
                        // stream lookup.
                        if (isLive && StringUtil.isEmpty(this.searchResponse.getAssociatedPicture())) {
                            thumbnail = new ChannelStreamByStationServiceIdExecutable(stationServiceId).execute();
                        } else {
                            thumbnail = this.searchResponse.getAssociatedPicture();
                        }
                        break;
                    case 101:
                        // The station ID is looked up from the service ID and becomes "" when the
                        // lookup returns nothing.
                        stationId = new StationIdByStationServiceIdExecutable(stationServiceId).execute();
                        stationId = StringUtil.isNotEmpty(stationId) ? stationId : "";

                        if (StringUtil.isEmpty(this.searchResponse.getAssociatedPicture())) {
                            // Without its own picture, the item uses the channel logo looked up by
                            // service ID.
                            thumbnail = new ChannelLogoByStationServiceIdExecutable(stationServiceId).execute();
                        } else {
                            thumbnail = this.searchResponse.getAssociatedPicture();
                        }

                        // An item is marked not entitled only when a cached entitlements model
                        // exists and says so. Any exception from the lookup leaves isEntitled
                        // true.
                        try {
                            IEntitlementsModel model = ITitleCardViewModelFactory.Imp.newInstance().getCachedStationEntitlementsModel(stationId).execute();
                            if (model != null && !model.isEntitled()) {
                                isEntitled = false;
                            }
                        } catch (Exception ignored) {
                        }
                        break;
                    // Every other code, including 3, keeps the picture as given and stays
                    // entitled.
                    default:
                        isEntitled = true;
                        thumbnail = this.searchResponse.getAssociatedPicture();
                        break;
                }
            }

            // Only the size of the channel list is used, so a missing list counts as zero
            // channels.
            List<?> channels;
            if (this.searchResponse.getChannels() != null) {
                channels = this.searchResponse.getChannels();
            } else {
                channels = new ArrayList<>();
            }


            // The channel name shows only when there is at most one channel and the name is
            // non-empty. The entitlement end, when present, is converted to milliseconds and
            // formatted as rental expiry text. The provider name is always "".
            return ThinkAnalyticsSearchResultModel.builder()
                    .setEventId(this.searchResponse.getEventId())
                    .setContentSource(contentSource)
                    .setName(name)
                    .setStationId(stationId)
                    .setEntitled(isEntitled)
                    .setStationServiceId(stationServiceId)
                    .setChannelName(channelName)
                    .setChannelNameAvailable(channels.size() <= 1 && StringUtil.isNotEmpty(channelName))
                    .setCurrency(productEntry != null ? getCurrencySymbol(productEntry.getCurrency()) : "")
                    .setAssociatedPicture(thumbnail)
                    .setAvailabilityStart(startTime)
                    .setAvailabilityEnd(endTime)
                    .setDurationInSeconds(this.searchResponse.getDurationInSeconds())
                    .setEpisodeNumber(episodeNumber)
                    .setNumberOfEpisodes(numberOfEpisodeTitles)
                    .setSeasonCount(seasonCount)
                    .setOfferPrice(offerPrice)
                    .setProviderName("")
                    .setCollapseSeries(this.searchResponse.isCollapseSeries())
                    .setRecordingStatus(RecordingState.resolveBy(this.searchResponse.getRecordingState()).getStringKey())
                    .setRentalPeriod(hasProduct ? productEntry.getRentalPeriod() : "")
                    .setReplay(this.searchResponse.isReplay())
                    .setTitleId(this.searchResponse.getTitleId())
                    .setSeriesId(seriesId)
                    .setSeasonNumber(seasonNumber)
                    .setSeriesExists(seriesEntry != null)
                    .setProductEntitlementState(entitlementState)
                    .setProductEntitlementEnd(hasProduct && StringUtil.isNotEmpty(productEntry.getEntitlementEnd())
                            ? new AvailabilityFormatter().getExpirationTextForRented(DateFormatUtils.getMillisecondsByPatternWithTimeZone(productEntry.getEntitlementEnd()).longValue()) : "")
                    .setParentSeriesId(parentSeriesId != null ? parentSeriesId : "")
                    .setSeriesType(seriesType)
                    .setLive(isLive)
                    .build();
        } else {
            // Callers still get a model, not null, when the response is missing.
            return ThinkAnalyticsSearchResultModel.builder().build();
        }
    }

    /**
     * Returns the mapped symbol when one exists, otherwise the code itself. "EUR" gives the euro
     * sign, "GBP" stays "GBP", and null stays null.
     */
    private String getCurrencySymbol(String currency) {
        String symbol = currency;
        String symbolFromHash = this.currencySymbols.get(currency);
        if (StringUtil.isNotEmpty(symbolFromHash)) {
            symbol = symbolFromHash;
        }
        return symbol;
    }
}
