// Replacement for the outside audio engine's player: only the formats it reads, asked of SoX.
package com.velteria.audio;

import android.content.Context;

import java.io.IOException;

public class MediaPlayer {

	public MediaPlayer(Context context) {
	}

	/** The extensions the engine reads (".wav", ...); none when SoX can't be run. */
	public String[] getAllSupportedFormats() {
		try {
			for (String line : MediaEditor.run(null, "sox", "-h").split("\n")) {
				if (line.startsWith("AUDIO FILE FORMATS:")) {
					return line.substring(line.indexOf(':') + 1).trim().replaceAll("(\\S+)", ".$1").split(" ");
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new String[0];
	}
}
