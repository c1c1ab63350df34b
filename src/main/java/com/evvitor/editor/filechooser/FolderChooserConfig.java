/*
 * Carries the folder chooser's title through an intent as a parcel holding one string.
 */
package com.evvitor.editor.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable container for settings of FolderChooser
 */
public class FolderChooserConfig implements Parcelable {

	/**
	 * Title of the chooser
	 */
	public String title;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The parcel holds only the title; createFromParcel must read exactly what is written
		// here, in the same order.
		dest.writeString(title);
	}

	public static final Parcelable.Creator<FolderChooserConfig> CREATOR = new Parcelable.Creator<FolderChooserConfig>() {

		@Override
		public FolderChooserConfig[] newArray(int size) {
			return new FolderChooserConfig[size];
		}

		@Override
		public FolderChooserConfig createFromParcel(Parcel in) {
			// Uses the implicit no-argument constructor, then reads the single string back into
			// title.
			FolderChooserConfig ret = new FolderChooserConfig();
			ret.title = in.readString();
			return ret;
		}
	};
}
