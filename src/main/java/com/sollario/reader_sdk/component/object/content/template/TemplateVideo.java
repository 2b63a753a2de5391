/*
 * Adds video fields to the shared media fields of TemplateMedia and lets the whole object travel
 * through an Android Parcel. writeToParcel writes the five inherited values, then the six video
 * strings, then the crops; the Parcel constructor, reached through CREATOR, reads them back in
 * exactly that order, since a Parcel carries no field names.
 */
package com.sollario.reader_sdk.component.object.content.template;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A video of a template article. Parcelable, so that a player screen can be handed one.
 */
public class TemplateVideo extends TemplateMedia implements Parcelable {

	protected String mVideoId;
	protected String mVideoUrl;
	protected String mVideoImageUrl;
	protected String mVideoImageUrlSmall;
	protected String mVideoCaption;
	protected String mVideoType;
	protected TemplateImageCrops mCrops;

	public TemplateVideo() {
	}

	/**
	 * Reads must mirror writeToParcel one for one; adding a field on one side only shifts every
	 * later value into the wrong field.
	 */
	protected TemplateVideo(Parcel in) {
		setId(in.readString());
		setUrl(in.readString());
		setCaption(in.readString());
		setCredit(in.readString());
		// The lead-asset flag travels as an int, 1 for true and 0 for false; any non-zero value
		// reads back as true.
		setIsLeadAsset(in.readInt() != 0);
		mVideoId = in.readString();
		mVideoUrl = in.readString();
		mVideoImageUrl = in.readString();
		mVideoImageUrlSmall = in.readString();
		mVideoCaption = in.readString();
		mVideoType = in.readString();
		// Crops go through Java serialization, so TemplateImageCrops must stay Serializable; a
		// null written by writeSerializable reads back as null.
		mCrops = (TemplateImageCrops) in.readSerializable();
	}

	public static final Creator<TemplateVideo> CREATOR = new Creator<TemplateVideo>() {
		@Override
		public TemplateVideo createFromParcel(Parcel in) {
			return new TemplateVideo(in);
		}

		@Override
		public TemplateVideo[] newArray(int size) {
			return new TemplateVideo[size];
		}
	};

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getId());
		dest.writeString(getUrl());
		dest.writeString(getCaption());
		dest.writeString(getCredit());
		dest.writeInt(isLeadAsset() ? 1 : 0);
		dest.writeString(mVideoId);
		dest.writeString(mVideoUrl);
		dest.writeString(mVideoImageUrl);
		dest.writeString(mVideoImageUrlSmall);
		dest.writeString(mVideoCaption);
		dest.writeString(mVideoType);
		dest.writeSerializable(mCrops);
	}

	public String getVideoId() {
		return mVideoId;
	}

	public void setVideoId(String videoId) {
		mVideoId = videoId;
	}

	public String getVideoUrl() {
		return mVideoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		mVideoUrl = videoUrl;
	}

	public String getVideoImageUrl() {
		return mVideoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		mVideoImageUrl = videoImageUrl;
	}

	public String getVideoImageUrlSmall() {
		return mVideoImageUrlSmall;
	}

	public void setVideoImageUrlSmall(String videoImageUrlSmall) {
		mVideoImageUrlSmall = videoImageUrlSmall;
	}

	public String getVideoCaption() {
		return mVideoCaption;
	}

	public void setVideoCaption(String videoCaption) {
		mVideoCaption = videoCaption;
	}

	public String getVideoType() {
		return mVideoType;
	}

	public void setVideoType(String videoType) {
		mVideoType = videoType;
	}

	public TemplateImageCrops getCrops() {
		return mCrops;
	}

	public void setCrops(TemplateImageCrops crops) {
		mCrops = crops;
	}
}
