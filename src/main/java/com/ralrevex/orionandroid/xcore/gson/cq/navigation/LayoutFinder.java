/*
 * Locates well-known screens in one CQ tree. Each finder builds an ILayoutMatcher and delegates to
 * CQUtil.findLayoutByCondition. Results therefore obey the permission manager, the first match in
 * content order wins, and a null CQ or empty content gives null. Most finders compare a layout
 * type or deep link with a fixed value. The continue-watching and rented finders also resolve the
 * layout's single feed against the native feeds.
 */
package com.ralrevex.orionandroid.xcore.gson.cq.navigation;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.cq.Feed;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.LayoutWrapper;
import com.ralrevex.orionandroid.model.cq.Native;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.xcore.gson.cq.CQUtil;

import java.util.List;

public class LayoutFinder {
    /**
     * Held for the finder's lifetime. Every search walks it again, and the feed-based matchers
     * read its native feeds directly.
     */
    private final CQ mCQ;

    public LayoutFinder(CQ pCQ) {
        mCQ = pCQ;
    }

    @Nullable
    private LayoutWrapper findByLayoutDeeplink(final String pDeepLink) {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, @Nullable Layout pLayout) {
                return pLayout != null && pDeepLink.equals(pLayout.getDeepLink());
            }
        });
    }

    @Nullable
    private LayoutWrapper findByLayoutType(final @NonNull String pLayoutType) {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, @Nullable Layout pLayout) {
                return pLayout != null && pLayoutType.equals(pLayout.getLayoutType());
            }
        });
    }

    /**
     * Requires a non-null layout, so a page with this deep link but no layouts is never found. For
     * a matching page, its first permitted layout is returned.
     */
    @Nullable
    private LayoutWrapper findByPageDeeplink(final String pDeepLink) {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, Layout pLayout) {
                return pLayout != null && pDeepLink.equals(pPage.getDeepLink());
            }
        });
    }

    /**
     * Matches on page type alone. A "m4web" page without layouts comes back with a null layout,
     * otherwise with its first permitted layout.
     */
    public LayoutWrapper findBestOfWeb() {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, @Nullable Layout pLayout) {
                return "m4web".equals(pPage.getPageType());
            }
        });
    }

    /**
     * Accepts a layout on a "generic" page whose only feed resolves by id to a native feed of type
     * "continue_watching". Layouts with zero feeds or with several feeds are rejected.
     */
    @Nullable
    public LayoutWrapper findContinueWatching() {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, @Nullable Layout pLayout) {
                if (pLayout == null) {
                    return false;
                }

                List<Feed> layoutFeeds = pLayout.getFeeds();
                if (layoutFeeds == null || layoutFeeds.isEmpty() || layoutFeeds.size() > 1) {
                    return false;
                }

                String feedId = layoutFeeds.get(0).getId();
                // getJcrContent() is non-null here, because findLayoutByCondition returns before
                // calling any matcher when it is null.
                Native specificFeed = CQUtil.findSpecificFeed(mCQ.getJcrContent().getFeeds().getNative(), feedId);
                if (specificFeed != null) {
                    String type = specificFeed.getType();
                    return "continue_watching".equals(type)
                            && "generic".equals(pPage.getPageType());
                }
                return false;
            }
        });
    }

    public LayoutWrapper findDownloads() {
        return findByLayoutType("downloads");
    }

    public LayoutWrapper findEPG() {
        return findByLayoutType("epg");
    }

    /**
     * The home screen is the first permitted layout whose layout type is "generic". This is
     * separate from the page type of the same name.
     */
    public LayoutWrapper findHome() {
        return findByLayoutType("generic");
    }

    public LayoutWrapper findOnDemandByDeepLink() {
        return findByPageDeeplink("/ondemand");
    }

    /**
     * Find by layout type
     */
    @Nullable
    public LayoutWrapper findProvidersOverview() {
        return findByLayoutType("vod_providers");
    }

    public LayoutWrapper findRecordings() {
        return findByLayoutType("recordings");
    }

    /**
     * Same rule as findContinueWatching, except the single feed must resolve to a native feed of
     * type "rented".
     */
    public LayoutWrapper findRented() {
        return CQUtil.findLayoutByCondition(mCQ, new CQUtil.ILayoutMatcher() {
            @Override
            public boolean match(Page pPage, @Nullable Layout pLayout) {
                if (pLayout == null) {
                    return false;
                }
                List<Feed> feeds = pLayout.getFeeds();
                if (feeds == null || feeds.isEmpty() || feeds.size() > 1) {
                    return false;
                }

                Native specificFeed = CQUtil.findSpecificFeed(mCQ.getJcrContent().getFeeds().getNative(), feeds
                        .get(0).getId());
                return specificFeed != null && "rented".equals(specificFeed.getType()) && "generic".equals(pPage.getPageType());
            }
        });
    }

    /**
     * Compares the layout's own deep link, unlike findOnDemandByDeepLink, which compares the
     * page's deep link.
     */
    public LayoutWrapper findTvGuideByDeepLink() {
        return findByLayoutDeeplink("/tvguide");
    }

    public LayoutWrapper findWatchlist() {
        return findByLayoutType("watchlist");
    }

}
