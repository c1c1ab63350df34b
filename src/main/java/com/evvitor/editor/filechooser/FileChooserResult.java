package com.evvitor.editor.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable result of FileChooserActivity: the picked file and the folder it is in
 */
public class FileChooserResult implements Parcelable {

	/**
	 * folder of the picked file
	 */
	public String folder;
	/**
	 * full path of the picked file
	 */
	public String filePath;

	public FileChooserResult(String folder, String filePath) {
		this.folder = folder;
		this.filePath = filePath;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(folder);
		dest.writeString(filePath);
	}

	public static final Parcelable.Creator<FileChooserResult> CREATOR = new Parcelable.Creator<FileChooserResult>() {

		@Override
		public FileChooserResult[] newArray(int size) {
			return new FileChooserResult[size];
		}

		@Override
		public FileChooserResult createFromParcel(Parcel in) {
			return new FileChooserResult(in.readString(), in.readString());
		}
	};
}
