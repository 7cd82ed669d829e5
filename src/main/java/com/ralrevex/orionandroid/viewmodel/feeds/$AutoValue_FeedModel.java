/*
 * An immutable value holder for one feed: a list of feed items, an id, a title, an order position,
 * an expandable flag and a default sorting name. The constructor rejects null for the four
 * reference properties. Equality, hashing and toString all use the same six properties, and equals
 * reads the other object through its getters. The nested Builder collects the properties one
 * setter call at a time, and build() refuses to create an AutoValue_FeedModel until every property
 * has been set.
 */
package com.ralrevex.orionandroid.viewmodel.feeds;

import com.ralrevex.orionandroid.model.feeds.IFeedModel;

import java.util.List;

abstract class $AutoValue_FeedModel extends FeedModel {
  private final List<IFeedModel.IFeedItem> feedItems;
  private final String id;
  private final String title;
  private final int orderPosition;
  private final boolean isExpandable;
  private final String defaultSorting;

  $AutoValue_FeedModel(
      List<IFeedModel.IFeedItem> feedItems,
      String id,
      String title,
      int orderPosition,
      boolean isExpandable,
      String defaultSorting) {
    // The four reference properties fail fast on null, so getters, equals and hashCode can use
    // them without null checks; orderPosition and isExpandable are primitives and need no check.
    if (feedItems == null) {
      throw new NullPointerException("Null feedItems");
    }
    this.feedItems = feedItems;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (title == null) {
      throw new NullPointerException("Null title");
    }
    this.title = title;
    this.orderPosition = orderPosition;
    this.isExpandable = isExpandable;
    if (defaultSorting == null) {
      throw new NullPointerException("Null defaultSorting");
    }
    this.defaultSorting = defaultSorting;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // The other side is read through its getters, so any FeedModel subclass with equal values
    // compares equal; feedItems uses List.equals, so element order matters.
    if (o instanceof FeedModel) {
      FeedModel that = (FeedModel) o;
      return this.feedItems.equals(that.getFeedItems())
          && this.id.equals(that.getId())
          && this.title.equals(that.getTitle())
          && this.orderPosition == that.getOrderPosition()
          && this.isExpandable == that.getIsExpandable()
          && this.defaultSorting.equals(that.getDefaultSorting());
    }
    return false;
  }

  @Override
  public String getDefaultSorting() {
    return defaultSorting;
  }

  @Override
  public List<IFeedModel.IFeedItem> getFeedItems() {
    return feedItems;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public boolean getIsExpandable() {
    return isExpandable;
  }

  @Override
  public int getOrderPosition() {
    return orderPosition;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each property in turn, multiplies by 1000003 and then XORs in that
    // property's hash; the boolean contributes 1231 or 1237, matching Boolean.hashCode, and the
    // int is XORed in directly.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= feedItems.hashCode();
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= title.hashCode();
    h$ *= 1000003;
    h$ ^= orderPosition;
    h$ *= 1000003;
    h$ ^= isExpandable ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= defaultSorting.hashCode();
    return h$;
  }

  @Override
  public String toString() {
    // Embeds the feed item list's own toString, so output grows with the number of items.
    return "FeedModel{"
        + "feedItems=" + feedItems + ", "
        + "id=" + id + ", "
        + "title=" + title + ", "
        + "orderPosition=" + orderPosition + ", "
        + "isExpandable=" + isExpandable + ", "
        + "defaultSorting=" + defaultSorting
        + "}";
  }

  /**
   * Primitive properties are held boxed so that null can mean "never set", which lets build()
   * report an orderPosition or isExpandable that was never supplied.
   */
  static final class Builder extends FeedModel.Builder {
    private List<IFeedModel.IFeedItem> feedItems;
    private String id;
    private String title;
    private Integer orderPosition;
    private Boolean isExpandable;
    private String defaultSorting;
    Builder() {
    }
    @Override
    final FeedModel.Builder setOrderPosition(int orderPosition) {
      this.orderPosition = orderPosition;
      return this;
    }
    @Override
    final FeedModel.Builder setId(String id) {
      // Reference setters reject null at once, so a null can never reach build() through a setter.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    final FeedModel.Builder setFeedItems(List<IFeedModel.IFeedItem> feedItems) {
      if (feedItems == null) {
        throw new NullPointerException("Null feedItems");
      }
      this.feedItems = feedItems;
      return this;
    }

    @Override
    final FeedModel.Builder setIsExpandable(boolean isExpandable) {
      this.isExpandable = isExpandable;
      return this;
    }
    @Override
    final FeedModel build() {
      // Collects the name of each unset property, so one exception lists them all; for example, if
      // only title and isExpandable are unset the message reads "Missing required properties:
      // title isExpandable".
      String missing = "";
      if (this.feedItems == null) {
        missing += " feedItems";
      }
      if (this.id == null) {
        missing += " id";
      }
      if (this.title == null) {
        missing += " title";
      }
      if (this.orderPosition == null) {
        missing += " orderPosition";
      }
      if (this.isExpandable == null) {
        missing += " isExpandable";
      }
      if (this.defaultSorting == null) {
        missing += " defaultSorting";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // Unboxing orderPosition and isExpandable is only reached after the missing check has
      // confirmed that neither is null.
      return new AutoValue_FeedModel(
          this.feedItems,
          this.id,
          this.title,
          this.orderPosition,
          this.isExpandable,
          this.defaultSorting);
    }
    @Override
    final FeedModel.Builder setTitle(String title) {
      if (title == null) {
        throw new NullPointerException("Null title");
      }
      this.title = title;
      return this;
    }
    @Override
    final FeedModel.Builder setDefaultSorting(String defaultSorting) {
      if (defaultSorting == null) {
        throw new NullPointerException("Null defaultSorting");
      }
      this.defaultSorting = defaultSorting;
      return this;
    }
  }
}
