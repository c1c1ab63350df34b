// Replacement for the outside audio engine's fade effect: it only holds SoX's fade arguments
// (curve q, h, t, l or p, lengths in seconds, stop position "mm:ss"), which MediaEditor hands to
// SoX.
package com.velteria.effects;

public class Fade {

	public final String curve;
	public final int fadeIn;
	public final int fadeOut;
	/** The selection, in seconds, in either order; both -1 for the whole file. */
	public final double from, to;
	/** Where the fade-out ends ("mm:ss"); "0" is the end of the audio. */
	public final String stop;
	/** Seconds of audio a preview plays; 0 plays up to the stop position. */
	public double length;
	public final boolean preview;

	public Fade(String curve, int fadeIn, int fadeOut) {
		this(curve, fadeIn, fadeOut, -1, -1, "0", 0, false);
	}

	public Fade(String curve, int fadeIn, int fadeOut, String stop, double length, boolean preview) {
		this(curve, fadeIn, fadeOut, -1, -1, stop, 0, preview);
		this.length = length;
	}

	/** A fade within the selection from..to; the file's total time is not needed. */
	public Fade(String curve, int fadeIn, int fadeOut, double from, double to, String stop,
			double totalTime, boolean preview) {
		this.curve = curve;
		this.fadeIn = fadeIn;
		this.fadeOut = fadeOut;
		this.from = from;
		this.to = to;
		this.stop = stop;
		this.preview = preview;
	}
}
