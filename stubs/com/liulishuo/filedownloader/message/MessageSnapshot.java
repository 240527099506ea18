/*
 * Stand-in for FileDownloader's MessageSnapshot (com.liulishuo.filedownloader, not served): a
 * download's id and status, written to and read from a Parcel.
 */
package com.liulishuo.filedownloader.message;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageSnapshot implements Parcelable {
    public final int id;
    public final byte status;

    public MessageSnapshot(int id, byte status) {
        this.id = id;
        this.status = status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeByte(status);
    }

    public static final Creator<MessageSnapshot> CREATOR = new Creator<MessageSnapshot>() {
        @Override
        public MessageSnapshot createFromParcel(Parcel source) {
            return new MessageSnapshot(source.readInt(), source.readByte());
        }

        @Override
        public MessageSnapshot[] newArray(int size) {
            return new MessageSnapshot[size];
        }
    };
}
