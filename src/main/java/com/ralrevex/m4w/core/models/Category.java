/*
 * Holds a category record that is mapped three ways. Gson fills it from JSON keys, ORMLite stores
 * it in the category table keyed by categoryId, and Parcelable carries it between Android
 * components. The private Parcel constructor must read fields in exactly the order writeToParcel
 * writes them. Equality and hashing both use categoryId alone.
 */
package com.ralrevex.m4w.core.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "category")
public class Category implements ICategoryModel {

    /**
     * Primary key of the category table, and the only field that equals and hashCode compare.
     */
    @Expose
    @SerializedName("category_id")
    @DatabaseField(id = true)
    private String categoryId;

    @Expose
    @SerializedName("date_created")
    @DatabaseField
    private String dateCreated;

    @Expose
    @SerializedName("has_children")
    @DatabaseField
    private Boolean hasChildren;

    @Expose
    @SerializedName("image_url")
    @DatabaseField
    private String imageUrl;

    @Expose
    @SerializedName("last_updated")
    @DatabaseField
    private String lastUpdated;

    @Expose
    @SerializedName("title")
    @DatabaseField
    private String title;

    @Expose
    @SerializedName("web_link")
    @DatabaseField
    private String webLink;

    /**
     * No-argument constructor, used by ORMLite when it builds rows read from the table.
     */
    public Category() {
    }

    /**
     * Reads the seven fields in writeToParcel's order. Reordering one side without the other
     * shifts every later string into the wrong field.
     */
    private Category(Parcel in) {
        categoryId = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        webLink = in.readString();
        dateCreated = in.readString();
        lastUpdated = in.readString();
        // The flag comes back as plain true or false. A null hasChildren was written as 0, so it
        // returns as false, never null.
        hasChildren = in.readInt() == 1;
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        Category category = (Category) o;
        return getCategoryId().equals(category.getCategoryId());
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0. Otherwise this is the string hash of categoryId, which keeps
        // hashing consistent with equals comparing ids.
        return categoryId == null ? 0 : categoryId.hashCode();
    }

    @Override
    public String getCategoryId() {
        return categoryId;
    }

    @Override
    public String getDateCreated() {
        return dateCreated;
    }

    @Override
    public Boolean getHasChildren() {
        return hasChildren;
    }

    @Override
    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public String getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getWebLink() {
        return webLink;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setHasChildren(Boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(categoryId);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(webLink);
        dest.writeString(dateCreated);
        dest.writeString(lastUpdated);
        // Boolean.TRUE.equals accepts a null field: null and false both write 0, and only true
        // writes 1.
        dest.writeInt(Boolean.TRUE.equals(hasChildren) ? 1 : 0);
    }
}
