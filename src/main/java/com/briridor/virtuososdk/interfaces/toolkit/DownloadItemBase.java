package com.briridor.virtuososdk.interfaces.toolkit;

import android.os.Parcel;
import android.os.Parcelable;

import com.briridor.virtuososdk.client.IIdentifier;

import java.util.UUID;

/**
 * Base of every item the engine stores: its row id, uuid, type and subtype, and the parcel
 * layout that starts with them. Type 1 is a single-file asset, type 4 a segmented asset, type 5 a feed.
 */
public abstract class DownloadItemBase implements IIdentifier {

    /** Reads the type written first, then rebuilds the item of that type. */
    public static final Parcelable.Creator<IIdentifier> IDENTIFIER_CREATOR = new Parcelable.Creator<IIdentifier>() {
        @Override
        public IIdentifier createFromParcel(Parcel source) {
            int start = source.dataPosition();
            int type = source.readInt();
            source.setDataPosition(start);
            if (type == 5)
                return new VirtuosoFeed(source);
            if (type == 1)
                return new VirtuosoFile(source);
            return new VirtuosoSegmentedFile(source);
        }

        @Override
        public IIdentifier[] newArray(int size) {
            return new IIdentifier[size];
        }
    };

    int id = -1;
    String uuid;
    int type;
    int subContentType;
    /** The authority of the content provider that holds the item. */
    String clientAuthority;

    DownloadItemBase() {
        uuid = UUID.randomUUID().toString();
    }

    DownloadItemBase(int type, int subtype) {
        this();
        this.type = type;
        this.subContentType = subtype;
    }

    @Override
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public int getSubType() {
        return subContentType;
    }

    public String clientProviderAuth() {
        return clientAuthority;
    }

    public void setClientProviderAuth(String authority) {
        this.clientAuthority = authority;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(subContentType);
        dest.writeInt(id);
        writeStringProperty(dest, uuid);
        writeStringProperty(dest, clientAuthority);
    }

    protected void readFromParcel(Parcel in) {
        type = in.readInt();
        subContentType = in.readInt();
        id = in.readInt();
        uuid = readStringProperty(in);
        clientAuthority = readStringProperty(in);
    }

    /** Writes a flag (1 when present) and then the string, so a null string comes back null. */
    public void writeStringProperty(Parcel dest, String value) {
        dest.writeInt(value != null ? 1 : 0);
        if (value != null)
            dest.writeString(value);
    }

    public String readStringProperty(Parcel in) {
        return in.readInt() == 1 ? in.readString() : null;
    }
}
