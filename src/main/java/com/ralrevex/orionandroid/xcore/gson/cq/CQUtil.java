/*
 * Static helpers that search a CQ content tree of pages, layouts and feeds. Deep-link lookup
 * starts with generateMap. It flattens permitted pages, and the permitted layouts of generic
 * pages, into an insertion-ordered map keyed by deep link and universal links. findDeeplinkByPath
 * then scores those keys against a path. findLayoutByCondition walks pages in order under the
 * permission manager and returns the first page and layout pair that a caller's ILayoutMatcher
 * accepts. The remaining helpers resolve display names and test whether a menu holds a section
 * with a given deep link.
 */
package com.ralrevex.orionandroid.xcore.gson.cq;

import android.content.Context;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import by.istin.android.xcore.utils.UriUtils;

import com.ralrevex.orionandroid.componentprovider.permission.IPermissionManager;
import com.ralrevex.orionandroid.extensions.common.Predicate;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.model.cq.CQ;
import com.ralrevex.orionandroid.model.cq.CommonFeed;
import com.ralrevex.orionandroid.model.cq.DeepLink;
import com.ralrevex.orionandroid.model.cq.JcrContent;
import com.ralrevex.orionandroid.model.cq.Layout;
import com.ralrevex.orionandroid.model.cq.LayoutWrapper;
import com.ralrevex.orionandroid.model.cq.Name;
import com.ralrevex.orionandroid.model.cq.Page;
import com.ralrevex.orionandroid.model.permission.IPermission;
import com.ralrevex.orionandroid.viewmodel.menu.IMenuModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CQUtil {
    private static final char SLASH = '/';

    /**
     * Scores the key of each entry whose value pPredicate accepts and whose key is non-empty,
     * using UriUtils.bestUriMatching. A score of 0 means no match, and since the best score starts
     * at 0, only positive scores are kept. Only entries at the highest score seen are collected:
     * scores 2, 3, 3 in map order leave the two entries scored 3. Picking among those ties is left
     * to UriUtils.findShortestPath with holder, which gets an empty list when nothing scored.
     */
    @Nullable
    public static <T> T findDeeplinkByPath(Map<String, T> pMap, String pLink, Predicate<T> pPredicate, UriUtils.LinksHolder<T> holder) {
        // The wanted path is compared in slash-prefixed form, so "tvguide" is scored as
        // "/tvguide".
        String preferenceLink = fixFirstSlash(pLink);
        List<T> listShorThree = new ArrayList<>();
        int biggestPriority = 0;
        for (Map.Entry<String, T> entry : pMap.entrySet()) {
            T currentLink = entry.getValue();
            if (pPredicate.apply(currentLink)) {
                String pageLink = entry.getKey();
                if (!StringUtil.isEmpty(pageLink)) {
                    int priority = UriUtils.bestUriMatching(preferenceLink, pageLink);
                    if (priority != 0) {
                        if (priority > biggestPriority) {
                            // A strictly higher score discards every earlier candidate before this
                            // one is recorded.
                            listShorThree.clear();
                            listShorThree.add(entry.getValue());
                            biggestPriority = priority;
                        } else if (priority == biggestPriority) {
                            listShorThree.add(entry.getValue());
                        }
                    }
                }

            }
        }
        return UriUtils.findShortestPath(listShorThree, holder);
    }

    /**
     * Find layout on page
     *
     * @param pPage      page
     * @param pLayoutIds layout type you want to find
     * @return layout
     */
    @Nullable
    public static Layout findLayoutAtPage(Page pPage, String pLayoutIds) {
        if (pLayoutIds == null) {
            return null;
        }
        // Returns the first non-null layout whose type equals pLayoutIds exactly. A null page, a
        // null or empty layout list, or no match all give null.
        if (pPage != null) {
            List<Layout> layouts = pPage.getLayouts();
            if (layouts != null && !layouts.isEmpty()) {
                for (Layout layout : layouts) {
                    if (layout != null && pLayoutIds.equals(layout.getLayoutType())) {
                        return layout;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Pages are visited in list order and layouts in page order. The first pair the matcher
     * accepts is returned wrapped, so an earlier page always wins over a later one.
     */
    @Nullable
    public static LayoutWrapper findLayoutByCondition(CQ pCQ, ILayoutMatcher pLayoutMatcher) {
        if (pCQ == null) {
            return null;
        }
        JcrContent jcrContent = pCQ.getJcrContent();
        if (jcrContent == null) {
            return null;
        }

        List<Page> pages = jcrContent.getPages();
        if (pages == null || pages.isEmpty()) {
            return null;
        }
        for (Page page : pages) {
            // A page denied by the permission manager is skipped together with all of its layouts.
            if (!IPermissionManager.Impl.get().checkPermissions(page)) {
                continue;
            }
            List<Layout> layouts = page.getLayouts();
            // Only a page with no layouts is offered with a null layout. A page whose layouts are
            // all denied is never offered to the matcher.
            if (layouts == null || layouts.isEmpty()) {
                if (pLayoutMatcher.match(page, null)) {
                    return new LayoutWrapper(null, page);
                }
            } else {
                for (Layout layout : layouts) {
                    if (!IPermissionManager.Impl.get().checkPermissions(layout)) {
                        continue;
                    }
                    if (pLayoutMatcher.match(page, layout)) {
                        return new LayoutWrapper(layout, page);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Linear search comparing each feed's id with pFeedId by equals. The first equal feed is
     * returned, otherwise null.
     */
    @Nullable
    public static <T extends CommonFeed> T findSpecificFeed(Iterable<T> pFeeds, String pFeedId) {
        for (T feed : pFeeds) {
            if (feed.getId().equals(pFeedId)) {
                return feed;
            }
        }
        final StringBuilder builder = new StringBuilder();
        builder.append("feed: ");
        builder.append(pFeedId);
        builder.append(" wasn't found");
        return null;
    }

    /**
     * Prepends '/' when it is missing, so "ondemand" becomes "/ondemand". A null string is
     * returned as is.
     */
    private static String fixFirstSlash(String pString) {
        if (pString != null && pString.charAt(0) != SLASH) {
            return SLASH + pString;
        }
        return pString;
    }

    /**
     * Builds the lookup map for findDeeplinkByPath. Each page passing pPermissionPredicate is
     * added first; then, only for pages of type "generic", each permitted layout is added wrapped
     * with its page. The LinkedHashMap keeps first-insertion order, but a later put with the same
     * key replaces the value, so a layout sharing its page's link ends up mapped to the layout
     * wrapper.
     */
    @VisibleForTesting
    public static Map<String, DeepLink> generateMap(List<Page> pList, Predicate<IPermission> pPermissionPredicate) {
        final LinkedHashMap<String, DeepLink> deepLinkMap = new LinkedHashMap<>();
        for (Page page : pList) {
            if (pPermissionPredicate.apply(page)) {
                putDeeplinkToMap(deepLinkMap, page);
                List<Layout> layoutList = page.getLayouts();

                if (layoutList != null && "generic".equals(page.getPageType())) {
                    for (Layout layout : layoutList) {
                        if (pPermissionPredicate.apply(layout)) {
                            putDeeplinkToMap(deepLinkMap, new LayoutWrapper(layout, page));
                        }
                    }
                }
            }
        }
        return deepLinkMap;
    }

    /**
     * Prefers the string resource named by nameKey. An absent key, or a lookup that yields null or
     * empty, falls back to the plain name, which may itself be null.
     */
    @Nullable
    public static String getName(Context pContext, Name name) {
        String nameKey = name.getNameKey();
        String stringName;
        if (nameKey == null || nameKey.isEmpty()) {
            stringName = name.getName();
        } else {
            stringName = StringUtil.getStringResourceOrNull(nameKey, pContext);
            if (stringName == null || stringName.isEmpty()) {
                stringName = name.getName();
            }
        }
        return stringName;
    }

    /**
     * Returns the page name, or the page id when the name is empty.
     */
    public static String getPageOmnitureName(Page pPage) {
        String name = pPage.getName();
        if (StringUtil.isEmpty(name)) {
            name = pPage.getId();
        }
        return name;
    }

    /**
     * Returns true as soon as the matcher accepts one menu item's page with pDeepLink. A null or
     * empty menu list gives false.
     */
    private static boolean hasSectionByDeepLink(List<IMenuModel.IMenuItem> pList, String pDeepLink, IDeepLinkMatcher pDeepLinkMatcher) {
        if (pList == null || pList.isEmpty()) {
            return false;
        }

        for (IMenuModel.IMenuItem item : pList) {
            if (pDeepLinkMatcher.match(item.getPage(), pDeepLink)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Matches when any layout of a menu item's page has exactly this deep link; a page without
     * layouts never matches. The page is dereferenced without a null check.
     */
    public static boolean hasSectionByLayoutDeepLink(final String pLayoutDeepLink, List<IMenuModel.IMenuItem> pList) {
        return hasSectionByDeepLink(pList, pLayoutDeepLink, new IDeepLinkMatcher() {
            @Override
            public boolean match(Page pPage, String pDeepLink) {
                if (pPage.getLayouts() == null) {
                    return false;
                }
                for (Layout layout : pPage.getLayouts()) {
                    if (layout != null && pDeepLink.equals(layout.getDeepLink())) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Matches a menu item whose own page deep link equals pDeepLink exactly; items without a page
     * never match.
     */
    public static boolean hasSectionByPageDeepLink(final String pDeepLink, List<IMenuModel.IMenuItem> pList) {
        return hasSectionByDeepLink(pList, pDeepLink, new IDeepLinkMatcher() {
            @Override
            public boolean match(Page pPage, String pDeepLink) {
                return pPage != null && pDeepLink.equals(pPage.getDeepLink());
            }
        });
    }


    /**
     * Registers the object under its primary deep link when that is non-empty. It is also
     * registered under each universal link with a trailing ".html" removed, so "/movies/top.html"
     * becomes the key "/movies/top". All keys map to the same object, and a key already in the map
     * is overwritten.
     */
    private static void putDeeplinkToMap(Map<String, DeepLink> pMap, DeepLink pDeepLink) {
        DeepLink deepLink = pDeepLink;
        String deepLinkStringKey = deepLink.getDeepLink();
        if (!StringUtil.isEmpty(deepLinkStringKey)) {
            pMap.put(deepLinkStringKey, deepLink);
        }

        List<String> universalLinks = deepLink.getUniversalLinks();
        if (universalLinks != null && !universalLinks.isEmpty()) {
            for (String link : universalLinks) {
                pMap.put(removeLastHtml(link), deepLink);
            }
        }
    }

    /**
     * Only a final ".html" is stripped: "a.html.html" becomes "a.html", and "a.htm" stays
     * unchanged.
     */
    private static String removeLastHtml(@Nullable String pString) {
        return pString == null ? null : pString.replaceFirst("\\.html$", "");
    }

    /**
     * Receives a null layout only for a page that has no layouts, as findLayoutByCondition calls
     * it.
     */
    public interface ILayoutMatcher {
        boolean match(Page pPage, @Nullable Layout pLayout);
    }

    /**
     * Called with each menu item's page, which may be null, and the deep link being looked for.
     */
    public interface IDeepLinkMatcher {
        boolean match(Page pPage, String pString);
    }
}
