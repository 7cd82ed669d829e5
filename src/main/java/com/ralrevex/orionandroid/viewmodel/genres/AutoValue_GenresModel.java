/*
 * Adds Android Parcelable support to the genres model so it can travel through a Parcel.
 * writeToParcel writes the list and then the order position, and CREATOR reads them back in that
 * same order, which must stay matched.
 */
package com.ralrevex.orionandroid.viewmodel.genres;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralrevex.orionandroid.model.genres.IGenresModel;

import java.util.List;

final class AutoValue_GenresModel
  extends $AutoValue_GenresModel
{
  public static final Parcelable.Creator<AutoValue_GenresModel> CREATOR = new Parcelable.Creator<AutoValue_GenresModel>() {
    public AutoValue_GenresModel createFromParcel(Parcel parcel) {
      // Arguments are evaluated left to right, so the list is read before the int, mirroring
      // writeToParcel.
      return new AutoValue_GenresModel(parcel.readArrayList(GenresModel.class.getClassLoader()), parcel.readInt());
    }
    
    public AutoValue_GenresModel[] newArray(int size) {
      return new AutoValue_GenresModel[size];
    }
  };
  
  AutoValue_GenresModel(List<IGenresModel.IGenreItem> genreItems, int orderPosition) {
    super(genreItems, orderPosition);
  }
  
  public final int describeContents() {
    return 0;
  }
  
  public final void writeToParcel(Parcel dest, int flags) {
    dest.writeList(this.getGenreItems());
    dest.writeInt(this.getOrderPosition());
  }
}
