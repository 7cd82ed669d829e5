/*
 * Holds an ordered list of saved items plus an orderPosition and makes them parcelable. The parcel
 * constructor must read the same fields in the same order that writeToParcel writes them: the item
 * list first, then the int.
 */
package com.ralrevex.orionandroid.viewmodel.yourstuff;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.model.yourstuff.ISavedModel;

import java.util.ArrayList;
import java.util.List;

public class SavedModel implements ISavedModel {
    public static final Parcelable.Creator<SavedModel> CREATOR = new Parcelable.Creator<SavedModel>() {
        @Override
        public SavedModel createFromParcel(Parcel parcel) {
            return new SavedModel(parcel);
        }

        @Override
        public SavedModel[] newArray(int i) {
            return new SavedModel[i];
        }
    };
    private final List<ISavedItem> items;
    private final int orderPosition;

    public SavedModel(int orderPosition, List<ISavedItem> items) {
        this.orderPosition = orderPosition;
        // The list passed in is copied, so later changes to the caller's list don't reach this
        // model, but getItems returns this internal list itself.
        this.items = new ArrayList<>(items);
    }

    protected SavedModel(Parcel parcel) {
        items = new ArrayList<>();
        // Items are restored through ISavedItem's class loader, and readList can only rebuild
        // elements that writeList could write.
        parcel.readList(items, ISavedItem.class.getClassLoader());
        orderPosition = parcel.readInt();
    }

    @Override
    public int getOrderPosition() {
        return orderPosition;
    }

    @Override
    public List<ISavedItem> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Any field added here must be read at the same point in the parcel constructor.
        parcel.writeList(items);
        parcel.writeInt(orderPosition);
    }
}
