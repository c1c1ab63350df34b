package fileutil;

import java.io.File;

public class FileSizeUtil {

	/** The size of the file in bytes; 0 when it does not exist. */
	public static long sizeOf(File file) {
		return file.length();
	}
}
