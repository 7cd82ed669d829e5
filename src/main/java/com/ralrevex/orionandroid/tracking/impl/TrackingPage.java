/*
 * Holds the analytics location of the current screen: up to five category levels, a content title
 * and three filters. It also keeps a back stack of snapshots of earlier states. Callers mutate
 * this one live object and then call trackNextPage. That pushes a copy onto the history and
 * reports the page through ILgiTracker only when the copy differs from the top entry.
 * trackPreviousPage pops an entry, copies the new top back into the fields and reports it. The
 * inner CategorySet turns the category fields into an ordered, duplicate-free set, which drives
 * the channel string, the "add" helpers and getLastCategory.
 */
package com.ralrevex.orionandroid.tracking.impl;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ralrevex.orionandroid.extensions.CrashSender;
import com.ralrevex.orionandroid.extensions.common.ISuccess;
import com.ralrevex.orionandroid.extensions.util.StringUtil;
import com.ralrevex.orionandroid.tracking.ILgiTracker;
import com.ralrevex.orionandroid.tracking.getters.IPageFiltersGetter;
import com.ralrevex.orionandroid.tracking.model.IContentTitle;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;

@SuppressWarnings({ "squid:S3740" })
public class TrackingPage {

    String category1;
    String category2;
    String category3;
    String category4;
    String category5;

    String filter1;
    String filter2;
    String filter3;
    String flowName;
    String flowStatus;

    private String contentTitle;
    private String contentTitleName;

    // Each instance owns its own history. Snapshots made by the private copy constructor start
    // with an empty history, because copyFrom copies fields only.
    private PageHistory history = new PageHistory();

    public TrackingPage() {

    }

    private TrackingPage(TrackingPage copyFrom) {
        copyFrom(copyFrom);
    }

    // The three put helpers apply the same test: the value is stored only when StringUtil.isEmpty
    // reports it as not empty, so absent fields never appear as keys.
    static void putIfNotEmpty(Map<String, Object> map, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            map.put(key, value);
        }
    }

    static void putIfNotBlank(Map<String, Object> map, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            map.put(key, value);
        }
    }

    static void putIfHasText(Map<String, Object> map, String key, String value) {
        if (!StringUtil.isEmpty(value)) {
            map.put(key, value);
        }
    }

    @SuppressWarnings({"squid:S2665"})
    private void copyFrom(TrackingPage copyFrom) {
        if (copyFrom == null) {
            return;
        }
        this.category1 = copyFrom.getCategory1();
        this.category2 = copyFrom.getCategory2();
        this.category3 = copyFrom.getCategory3();
        this.category4 = copyFrom.getCategory4();
        this.category5 = copyFrom.getCategory5();

        this.contentTitle = copyFrom.getContentTitle();
        this.contentTitleName = copyFrom.contentTitleName;

        this.filter1 = copyFrom.getFilter1();
        this.filter2 = copyFrom.getFilter2();
        this.filter3 = copyFrom.getFilter3();
    }

    @NonNull
    final String getPath() {
        // Appends the content title as one more path segment. For example, categories "TV" and
        // "Feed" with title "X" give "TV/Feed/X", and without a title the result is just
        // "TV/Feed".
        return TextUtils.isEmpty(contentTitle) ? toPageChannel() : toPageChannel() + "/" + contentTitle;
    }

    public boolean addFeed() {
        // The set only serves to check whether "Feed" is already present at any level. Placement
        // is decided by null tests on the fields, so an empty-string slot counts as occupied.
        CategorySet categorySet = new CategorySet();
        if (categorySet.contains("Feed")) {
            return false;
        }

        // Feed is placed only in levels two to four. It returns false when all three are taken,
        // even if category5 is free.
        if (this.category2 == null) {
            this.category2 = "Feed";
        } else if (this.category3 == null) {
            this.category3 = "Feed";
        } else if (this.category4 == null) {
            this.category4 = "Feed";
        } else {
            return false;
        }

        return true;
    }

    public boolean addPlayer() {
        CategorySet categorySet = new CategorySet();
        if (categorySet.contains("Player")) {
            return false;
        }

        // Unlike addFeed, Player may also go into category5. It returns false only when levels two
        // to five are all non-null.
        if (this.category2 == null) {
            this.category2 = "Player";
        } else if (this.category3 == null) {
            this.category3 = "Player";
        } else if (this.category4 == null) {
            this.category4 = "Player";
        } else if (this.category5 == null) {
            this.category5 = "Player";
        } else {
            return false;
        }

        return true;
    }

    public boolean addTitleCard() {
        CategorySet categorySet = new CategorySet();
        if (categorySet.contains("Titlecard")) {
            return false;
        }

        if (this.category2 == null) {
            this.category2 = "Titlecard";
        } else if (this.category3 == null) {
            this.category3 = "Titlecard";
        } else if (this.category4 == null) {
            this.category4 = "Titlecard";
        } else if (this.category5 == null) {
            this.category5 = "Titlecard";
        } else {
            return false;
        }

        return true;
    }

    public void clear() {
        category1 = null;
        category2 = null;
        category3 = null;
        category4 = null;
        category5 = null;

        contentTitle = null;
        contentTitleName = null;

        filter1 = null;
        filter2 = null;
        filter3 = null;

        history.clear();
    }

    public void clearLastPage() {
        // The top entry stands for the current page, so at least one entry is always kept.
        if (history.size() <= 1) {
            return;
        }

        history.pop();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TrackingPage that = (TrackingPage) o;

        if (category1 != null ? !category1.equals(that.category1) : that.category1 != null) {
            return false;
        }

        if (category2 != null ? !category2.equals(that.category2) : that.category2 != null) {
            return false;
        }

        if (category3 != null ? !category3.equals(that.category3) : that.category3 != null) {
            return false;
        }

        if (category4 != null ? !category4.equals(that.category4) : that.category4 != null) {
            return false;
        }

        if (category5 != null ? !category5.equals(that.category5) : that.category5 != null) {
            return false;
        }

        if (contentTitle != null ? !contentTitle.equals(that.contentTitle) : that.contentTitle != null) {
            return false;
        }

        if (filter1 != null ? !filter1.equals(that.filter1) : that.filter1 != null) {
            return false;
        }
        if (filter2 != null ? !filter2.equals(that.filter2) : that.filter2 != null) {
            return false;
        }

        //noinspection RedundantIfStatement
        if (filter3 != null ? !filter3.equals(that.filter3) : that.filter3 != null) {
            return false;
        }

        return true;
    }

    public String getCategory1() {
        return category1;
    }

    public String getCategory2() {
        return category2;
    }

    public String getCategory3() {
        return category3;
    }

    public String getCategory4() {
        return category4;
    }

    public String getCategory5() {
        return category5;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getFilter1() {
        return filter1;
    }

    public String getFilter2() {
        return filter2;
    }

    public String getFilter3() {
        return filter3;
    }

    public String getLastCategory() {
        // CategorySet already skips empty values, so this returns the deepest present category.
        // For example, "Home", null, "Feed" gives "Feed". It returns null when no category is set.
        CategorySet categories = new CategorySet();
        String[] elements = categories.toArray(new String[categories.size()]);
        //noinspection ForLoopReplaceableByForEach
        for (int i = categories.size() - 1; i >= 0; i--) {
            if (!TextUtils.isEmpty(elements[i])) {
                return elements[i];
            }
        }

        return null;
    }

    public void handleContentTitle(IContentTitle iContentTitle) {
        if (iContentTitle == null) {
            return;
        }

        // The toString form becomes the path and equality key, while getTitle is kept only as the
        // display name.
        contentTitle = iContentTitle.toString();
        contentTitleName = iContentTitle.getTitle();
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals, so pages that are equal always hash alike.
        int result = category1 != null ? category1.hashCode() : 0;
        result = 31 * result + (category2 != null ? category2.hashCode() : 0);
        result = 31 * result + (category3 != null ? category3.hashCode() : 0);
        result = 31 * result + (category4 != null ? category4.hashCode() : 0);
        result = 31 * result + (category5 != null ? category5.hashCode() : 0);
        result = 31 * result + (contentTitle != null ? contentTitle.hashCode() : 0);
        result = 31 * result + (filter1 != null ? filter1.hashCode() : 0);
        result = 31 * result + (filter2 != null ? filter2.hashCode() : 0);
        result = 31 * result + (filter3 != null ? filter3.hashCode() : 0);
        return result;
    }

    public void setCategory1(String category1) {
        this.category1 = category1;
    }

    public void setCategory2(String category2) {
        this.category2 = category2;
    }

    public void setCategory3(String category3) {
        this.category3 = category3;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public void setFilter1(String filter1) {
        this.filter1 = filter1;
    }

    public void setFilter2(String filter2) {
        this.filter2 = filter2;
    }

    public void setFilter3(String filter3) {
        this.filter3 = filter3;
    }

    public void setFiltersFrom(IPageFiltersGetter filtersProvider) {
        // Overwrites all three filters, including with null when the provider returns null for
        // one.
        filter1 = filtersProvider.getFilter1();
        filter2 = filtersProvider.getFilter2();
        filter3 = filtersProvider.getFilter3();
    }

    public void setFlowName(String flowName) {
        this.flowName = flowName;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }

    @NonNull
    public String toPageChannel() {
        // Without a first-level category the channel is empty, even when deeper categories are
        // set.
        if (TextUtils.isEmpty(category1)) {
            return "";
        }

        CategorySet categorySet = new CategorySet();
        return categorySet.toString();
    }

    @Override
    public String toString() {
        // The prefix is glued to category1, so the first segment reads "TrackingPage : " followed
        // by that category.
        return StringUtil.joinAll("/",
                "TrackingPage : " + category1,
                category2,
                category3,
                category4,
                category5,
                contentTitle,
                filter1,
                filter2,
                filter3);
    }

    public void trackNextPage() {
        // Pushes a copy so that later changes to this live object cannot alter the stored entry.
        TrackingPage page = new TrackingPage(this);

        history.pushAndNotify(page, new ISuccess<Boolean>() {
            @Override
            public void success(Boolean data) {
                // The callback runs synchronously from pushAndNotify. A repeat of the current top
                // gives false, and then nothing is reported.
                if (Boolean.TRUE.equals(data)) {
                    ILgiTracker.Impl.get().trackPage(TrackingPage.this);
                }
            }
        });
    }

    @SuppressWarnings({ "squid:S1067", "PMD.NPathComplexity" })
    public void trackPreviousPage() {
        // With one entry or none there is no earlier page to return to, so nothing is restored or
        // reported.
        if (history.size() <= 1) {
            return;
        }

        history.pop();
        copyFrom(history.peekPage());

        // Matches a section's root screen: "Home" with no second level, or one of the other four
        // sections with exactly two levels set. For example, "TV"/"Guide" matches, but
        // "TV"/"Guide"/"Player" does not.
        boolean homeBased = ("Home".equals(getCategory1()) && TextUtils.isEmpty(getCategory2()))
                || ("TV".equals(getCategory1()) && !TextUtils.isEmpty(getCategory2()) && TextUtils.isEmpty(getCategory3()))
                || ("Movies & Series".equals(getCategory1()) && !TextUtils.isEmpty(getCategory2()) && TextUtils.isEmpty(getCategory3()))
                || ("My Videos".equals(getCategory1()) && !TextUtils.isEmpty(getCategory2()) && TextUtils.isEmpty(getCategory3()))
                || ("Settings".equals(getCategory1()) && !TextUtils.isEmpty(getCategory2()) && TextUtils.isEmpty(getCategory3()));
        if (homeBased) {
            // Resets the history to this root page alone, so a later back step from here stops at
            // the guard above.
            history.clear();
            history.pushIfNew(new TrackingPage(this));
        }

        // The restored page is reported whether or not the history was reset.
        ILgiTracker.Impl.get().trackPage(this);
    }

    final class CategorySet extends LinkedHashSet<String> {

        /**
         * Collects the non-empty categories of the enclosing page, in order.
         */
        CategorySet() {
            // Five is the initial capacity, matching the number of category fields.
            super(5);

            // Empty categories are skipped and later ones are still added. A duplicate throws from
            // addCategory, so the set keeps only the categories before it and the page text is
            // logged through CrashSender. For example, "TV","Feed","TV" yields {TV, Feed}.
            try {
                addCategory(category1);
                addCategory(category2);
                addCategory(category3);
                addCategory(category4);
                addCategory(category5);
            } catch (Exception e) {
                String pageInfo = TrackingPage.this.toString();
                CrashSender.log(pageInfo);
            }
        }

        private static String categoryAt(String[] array, int index) {
            String result = null;
            // Returns null for positions past the end of the array, which clears the trailing
            // fields after a removal.
            if (array.length - 1 >= index) {
                result = array[index];
            }

            return result;
        }

        private boolean addCategory(String category) {
            if (TextUtils.isEmpty(category)) {
                return false;
            }

            // LinkedHashSet.add returns false for a value already present, and that case is turned
            // into an exception.
            if (!super.add(category)) {
                throw new IllegalArgumentException("Categories channel couldn't contain duplicates in categories");
            }

            return true;
        }

        @Override
        public final boolean add(String category) {
            return addCategory(category);
        }

        @Override
        public final boolean remove(Object o) {
            // After a removal the remaining categories are written back in order, so gaps close.
            // For example, removing "Feed" from Home/Feed/Player sets category1 "Home", category2
            // "Player" and category3 to null.
            boolean wasRemoved = super.remove(o);
            if (wasRemoved) {
                String[] array = toArray(new String[size()]);

                category1 = categoryAt(array, 0);
                category2 = categoryAt(array, 1);
                category3 = categoryAt(array, 2);
                category4 = categoryAt(array, 3);
                category5 = categoryAt(array, 4);
            }

            return wasRemoved;
        }

        @Override
        @NonNull
        public final String toString() {
            if (isEmpty()) {
                return "";
            }

            // Ten characters per category is only a starting capacity; the builder grows as
            // needed.
            StringBuilder builder = new StringBuilder(size() * 10);

            for (Iterator<String> iterator = iterator(); iterator.hasNext(); ) {
                String element = iterator.next();
                builder.append(element);

                if (iterator.hasNext()) {
                    builder.append("/");
                }
            }

            return builder.toString();
        }
    }

    final class PageHistory extends PageStack {

        public void pushAndNotify(final TrackingPage trackingPage, final ISuccess<Boolean> callback) {
            // Compares against the current top entry by value; an empty history always accepts the
            // page.
            if (trackingPage.equals(peekPage())) {
                callback.success(false);
            } else {
                super.pushIfNew(trackingPage);
                callback.success(true);
            }
        }
    }

    // push on the deque inserts at the front, so element and peek show the most recent page.
    class PageStack extends LinkedBlockingDeque<TrackingPage> {

        public final TrackingPage peekPage() {

            // An empty stack yields null instead of the exception the deque's element would throw.
            if (isEmpty()) {
                return null;
            }

            return super.element();
        }

        public final void pushIfNew(TrackingPage clone) {
            if (clone != null && !clone.equals(peekPage())) {
                // This calls the deque's push directly, because the overridden push below calls
                // back into this method.
                super.push(clone);
            }
        }

        @Override
        public TrackingPage element() {
            return peekPage();
        }

        @Override
        public void push(TrackingPage page) {
            pushIfNew(page);
        }
    }

}
