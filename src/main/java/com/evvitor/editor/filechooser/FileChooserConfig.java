package com.evvitor.editor.filechooser;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 
 * Parcelable container for settings of FileChooser
 * 
 * 
 */
public class FileChooserConfig implements Parcelable {
	public static final String TAG = FileChooserConfig.class.getSimpleName();

	public static enum ChooserMode {
		Open, Save
	};

	/**
	 * default constructor
	 */
	public FileChooserConfig() {
	}

	/**
	 * mode , can be Open or Save
	 */
	public ChooserMode mode;
	/**
	 * pattern of the names of the files listed
	 */
	public String filePattern;
	/**
	 * Title of dialog
	 */
	public String title;
	/**
	 * folder shown first
	 */
	public String folder;
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// mode must be set before parcelling. It is written as its ordinal, so reordering
		// ChooserMode changes the meaning of stored parcels.
		dest.writeInt(mode.ordinal());
		dest.writeString(filePattern);
		dest.writeString(title);
		dest.writeString(folder);
	}
	
	/**
	 * parcelable CREATOR
	 */
	public static final Parcelable.Creator<FileChooserConfig> CREATOR = new Parcelable.Creator<FileChooserConfig>() {

		@Override
		public FileChooserConfig[] newArray(int size) {
			return new FileChooserConfig[size];
		}

		@Override
		public FileChooserConfig createFromParcel(Parcel in) {
			FileChooserConfig ret = new FileChooserConfig();
			// Reads must follow the write order: mode, filePattern, title, folder.
			int mmode = in.readInt();
			// An ordinal outside the enum's range falls back to Open.
			if (mmode < 0 || mmode >= ChooserMode.values().length)
			{
				ret.mode = ChooserMode.Open;
			} else {
				ret.mode = ChooserMode.values()[mmode];
			}
			ret.filePattern = in.readString();
			ret.title = in.readString();
			ret.folder = in.readString();
			return ret;
		}
	};
}
