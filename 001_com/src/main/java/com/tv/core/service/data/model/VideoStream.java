/*
 * Describes one playable stream with an id, title, URL, definition label, custom type and three
 * status flags. It can be passed between Android components as a Parcelable and also through Java
 * serialization. The Parcelable path writes only the URL, definition and id, and the Parcel
 * constructor and CREATOR rebuild an object from those three values in the same order.
 */
package com.tv.core.service.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 播放资源实体类
 */
public class VideoStream implements Parcelable,Serializable {
    private int customStreamType;
    private String title;
    private String url;
    private String definition;
    private String id;
    /**
     * A new stream starts valid, not limited and not local until a setter changes these flags.
     */
    private boolean isValid = true;
    private boolean isLimited = false;
    private boolean isLocalStream = false;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public VideoStream() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean valid) {
        isValid = valid;
    }

    public int getCustomStreamType() {
        return customStreamType;
    }

    public void setCustomStreamType(int customStreamType) {
        this.customStreamType = customStreamType;
    }

    /**
     * Returns 0 because nothing written to the Parcel is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }


    /**
     * Writes url, definition and id in this order. The Parcel constructor reads them back
     * positionally, so both methods must change together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.definition);
        dest.writeString(this.id);
    }

    /**
     * Fields that are not read here keep their declared defaults: title and customStreamType null
     * and 0, isValid true, and isLimited and isLocalStream false.
     */
    public VideoStream(Parcel parcel) {
        this.url = parcel.readString();
        this.definition = parcel.readString();
        this.id = parcel.readString();
    }

    public boolean isLimited() {
        return isLimited;
    }

    public void setLimited(boolean limited) {
        isLimited = limited;
    }

    public boolean isLocalStream() {
        return isLocalStream;
    }

    public void setLocalStream(boolean localStream) {
        isLocalStream = localStream;
    }

    /**
     * Android looks up a public static field named exactly CREATOR to unparcel this type, so the
     * name must stay.
     */
    public static final Creator<VideoStream> CREATOR = new Creator<VideoStream>() {
        @Override
        public VideoStream createFromParcel(Parcel parcel) {
            return new VideoStream(parcel);
        }

        @Override
        public VideoStream[] newArray(int i) {
            return new VideoStream[i];
        }
    };
}
