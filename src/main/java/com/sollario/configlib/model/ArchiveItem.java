/*
 * Parcelable holder for one archive entry, with read-only getters. The Parcel constructor reads
 * the fields in exactly the order writeToParcel writes them, so a new field must go in the same
 * position in both or every later field is read wrongly.
 */
package com.sollario.configlib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One publication of an {@link Archive}.
 */
public class ArchiveItem implements Parcelable {

    private String guid;
    private String applicationGUID;
    private String name;
    private String type;
    private String logo;
    /**
     * Boolean objects, so a value never set stays null rather than false.
     */
    private Boolean datepicker;
    private Boolean isThumbnailFlexible;
    /**
     * islocked and isLocked are separate fields that Gson fills from their own spellings of the
     * key. isLocked() returns only the camel-case one, getIslocked() only the other.
     */
    private Boolean islocked;
    private Boolean isLocked;

    public ArchiveItem() {
    }

    protected ArchiveItem(Parcel in) {
        guid = in.readString();
        applicationGUID = in.readString();
        name = in.readString();
        type = in.readString();
        logo = in.readString();
        // readValue with a Boolean class loader restores null as well as true or false, mirroring
        // writeValue.
        datepicker = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isThumbnailFlexible = (Boolean) in.readValue(Boolean.class.getClassLoader());
        islocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
        isLocked = (Boolean) in.readValue(Boolean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(guid);
        dest.writeString(applicationGUID);
        dest.writeString(name);
        dest.writeString(type);
        dest.writeString(logo);
        dest.writeValue(datepicker);
        dest.writeValue(isThumbnailFlexible);
        dest.writeValue(islocked);
        dest.writeValue(isLocked);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by the Parcelable framework to rebuild items and arrays of items.
     */
    public static final Creator<ArchiveItem> CREATOR = new Creator<ArchiveItem>() {
        @Override
        public ArchiveItem createFromParcel(Parcel in) {
            return new ArchiveItem(in);
        }

        @Override
        public ArchiveItem[] newArray(int size) {
            return new ArchiveItem[size];
        }
    };

    public String getGuid() {
        return guid;
    }

    public String getApplicationGUID() {
        return applicationGUID;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getLogo() {
        return logo;
    }

    public Boolean getDatepicker() {
        return datepicker;
    }

    public Boolean getIsThumbnailFlexible() {
        return isThumbnailFlexible;
    }

    public Boolean getIslocked() {
        return islocked;
    }

    public Boolean isLocked() {
        return isLocked;
    }
}
