/*
 * Carries the chosen folder's absolute path back in the result intent, parcelled as a single
 * string.
 */
package com.evvitor.editor.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of FolderChooserActivity: the chosen folder
 */
public class FolderChooserResult implements Parcelable {

	/**
	 * full path of the chosen folder
	 */
	public String path;

	public FolderChooserResult(String path) {
		this.path = path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// One string is written, and createFromParcel reads that one string back.
		dest.writeString(path);
	}

	public static final Parcelable.Creator<FolderChooserResult> CREATOR = new Parcelable.Creator<FolderChooserResult>() {

		@Override
		public FolderChooserResult[] newArray(int size) {
			return new FolderChooserResult[size];
		}

		@Override
		public FolderChooserResult createFromParcel(Parcel in) {
			// A null path survives the round trip, since Parcel strings may be null.
			return new FolderChooserResult(in.readString());
		}
	};
}
