/*
 * Parcelable holder of the app's consent provider and its settings. consentData crosses a Parcel
 * by Java serialization, so every value inside it must be Serializable.
 */
package com.sollario.configlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * Which consent provider the app uses ("consentType") and that provider's settings ("consentData").
 */
public class ConsentElements implements Parcelable {

    private String consentType;
    /**
     * Arbitrary JSON values. Gson gives numbers as Double and nested objects as maps.
     */
    private HashMap<String, Object> consentData;

    public ConsentElements() {
    }

    @SuppressWarnings("unchecked")
    protected ConsentElements(Parcel in) {
        consentType = in.readString();
        // Unchecked cast; it relies on writeToParcel having written this HashMap in the same
        // position.
        consentData = (HashMap<String, Object>) in.readSerializable();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(consentType);
        dest.writeSerializable(consentData);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ConsentElements> CREATOR = new Creator<ConsentElements>() {
        @Override
        public ConsentElements createFromParcel(Parcel in) {
            return new ConsentElements(in);
        }

        @Override
        public ConsentElements[] newArray(int size) {
            return new ConsentElements[size];
        }
    };

    public String getConsentType() {
        return consentType;
    }

    public HashMap<String, Object> getConsentData() {
        return consentData;
    }
}
