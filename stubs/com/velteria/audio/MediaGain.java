// Replacement for the outside audio engine's gain tool: only the audio file check, asked of SoX.
package com.velteria.audio;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class MediaGain {

	private final Context context;

	public MediaGain(Context context) {
		this.context = context;
	}

	/** True when the engine reads the file as audio. */
	public boolean checkIfAudioFile(File file) {
		try {
			MediaEditor editor = new MediaEditor(context);
			editor.setDataSource(file.getPath());
			editor.prepare();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
