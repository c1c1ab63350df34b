// Replacement for the outside audio engine's editor: the audio work is handed to SoX (sox, soxi).
// A preview plays through a plain stand-in for the audio device, which runs for the length of
// the audio and can be stopped.
package com.velteria.audio;

import android.content.Context;

import com.velteria.effects.Fade;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MediaEditor {

	public interface d {
		void onPrepared(MediaEditor editor);
	}

	public interface e {
		boolean onError(MediaEditor editor, int what, String extra);
	}

	public interface h {
		void onCompletion(MediaEditor editor);
	}

	/** Error codes given to the error listener: 70 when storage runs out. */
	public static final int ERROR_UNKNOWN = 1;
	public static final int ERROR_NO_SPACE = 70;

	private e errorListener;
	private String source, target, tempDir;
	private int duration, sampleRate, channels, bitrate, precision;
	private volatile boolean stopped;
	private volatile Process process;
	private volatile CountDownLatch device;

	public MediaEditor(Context context) {
		tempDir = context.getCacheDir().getAbsolutePath();
	}

	public void setOnErrorListener(e listener) {
		errorListener = listener;
	}

	public void setDataSource(String path) throws IOException {
		if (!new File(path).isFile()) {
			throw new FileNotFoundException(path);
		}
		source = path;
	}

	/** Reads the source's audio information; IOException when the engine can't read it. */
	public void prepare() throws IOException {
		String info = run(null, "soxi", source);
		sampleRate = (int) number(field(info, "Sample Rate"));
		channels = (int) number(field(info, "Channels"));
		precision = (int) number(field(info, "Precision"));
		String length = field(info, "Duration");
		duration = sampleRate == 0 ? 0
				: (int) (number(length.substring(length.indexOf('=') + 1)) * 1000 / sampleRate);
		String rate = field(info, "Bit Rate");
		bitrate = (int) Math.round(number(rate) * (rate.endsWith("M") ? 1000 : rate.endsWith("k") ? 1 : 0.001));
	}

	public void setTargetPath(String path) {
		target = path;
	}

	public void setTempDirPath(String path) {
		tempDir = path;
	}

	/** Milliseconds. */
	public int getDuration() {
		return duration;
	}

	public int getSampleRate() {
		return sampleRate;
	}

	public int getChannels() {
		return channels;
	}

	/** Kilobits per second. */
	public int getBitrate() {
		return bitrate;
	}

	/** Bits per sample. */
	public int getPrecision() {
		return precision;
	}

	/**
	 * Writes the source with the fade to the target; a preview plays it instead. A selection is
	 * cut out, faded alone and put back between the audio before and after it.
	 */
	public void applyEffects(Fade fade) {
		stopped = false;
		String in = String.valueOf(fade.fadeIn), out = String.valueOf(fade.fadeOut);
		File before = null, selection = null, after = null;
		try {
			if (fade.preview) {
				selection = tempFile();
				String stop = fade.length > 0 ? seconds(fade.length) : fade.stop;
				if (sox(source, selection.getPath(), "fade", fade.curve, in, stop, out)) {
					play(selection);
				}
			} else if (fade.from < 0) {
				sox(source, target, "fade", fade.curve, in, "0", out);
			} else {
				String from = seconds(Math.min(fade.from, fade.to)), to = seconds(Math.max(fade.from, fade.to));
				before = tempFile();
				selection = tempFile();
				after = tempFile();
				if (piece(source, before, "trim", "0", from)
						&& piece(source, selection, "trim", from, "=" + to, "fade", fade.curve, in, "0", out)
						&& piece(source, after, "trim", to)) {
					sox(before.getPath(), selection.getPath(), after.getPath(), target);
				}
			}
		} catch (IOException ex) {
			error(ex);
		}
		delete(before, selection, after);
	}

	/** Writes the source to the target in the format of the target's extension. */
	public boolean convert() {
		stopped = false;
		return sox(source, target);
	}

	/** Writes the sources played together to the target: the length of the longest. */
	public boolean mix(List<String> sources) {
		return combine(sources, "-m");
	}

	/** Writes the sources one after another to the target. */
	public boolean merge(List<String> sources) {
		return combine(sources);
	}

	/** The sources are first brought to the first one's sample rate and channels. */
	private boolean combine(List<String> sources, String... how) {
		stopped = false;
		List<File> pieces = new ArrayList<File>();
		List<String> args = new ArrayList<String>(Arrays.asList(how));
		boolean done = true;
		try {
			setDataSource(sources.get(0));
			prepare();
			for (String path : sources) {
				File piece = tempFile();
				pieces.add(piece);
				args.add(piece.getPath());
				done = done && piece(path, piece, "rate", String.valueOf(sampleRate), "channels", String.valueOf(channels));
			}
			args.add(target);
			done = done && sox(args.toArray(new String[0]));
		} catch (IOException ex) {
			error(ex);
			done = false;
		}
		delete(pieces.toArray(new File[0]));
		return done;
	}

	/** Stops the work running and the playing preview. */
	public void editorStop() {
		stopped = true;
		Process p = process;
		if (p != null) {
			p.destroy();
		}
		CountDownLatch playing = device;
		if (playing != null) {
			playing.countDown();
		}
	}

	/** Back to idle: whatever runs is stopped. */
	public void editorReset() {
		editorStop();
	}

	/** The stand-in for the audio device: it plays for the audio's length, or until stopped. */
	private void play(File audio) {
		device = new CountDownLatch(1);
		try {
			long millis = (long) (Double.parseDouble(run(null, "soxi", "-D", audio.getPath()).trim()) * 1000);
			if (!stopped) {
				device.await(millis, TimeUnit.MILLISECONDS);
			}
		} catch (IOException ex) {
			error(ex);
		} catch (InterruptedException ex) {
			stopped = true;
		}
		device = null;
	}

	/** Audio of the file as PCM of the source's precision, for joining. */
	private boolean piece(String file, File piece, String... effects) {
		List<String> args = new ArrayList<String>(Arrays.asList(file));
		if (precision > 0) {
			args.addAll(Arrays.asList("-b", String.valueOf(precision)));
		}
		args.add(piece.getPath());
		args.addAll(Arrays.asList(effects));
		return sox(args.toArray(new String[0]));
	}

	/** Runs sox; false when it failed, with the error reported, or was stopped. */
	private boolean sox(String... args) {
		if (stopped) {
			return false;
		}
		String[] command = new String[args.length + 1];
		command[0] = "sox";
		System.arraycopy(args, 0, command, 1, args.length);
		try {
			run(this, command);
			return !stopped;
		} catch (IOException ex) {
			error(ex);
			return false;
		} finally {
			process = null;
		}
	}

	/** Runs an engine program and gives back what it printed; IOException when it fails. */
	static String run(MediaEditor owner, String... command) throws IOException {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		if (owner != null) {
			owner.process = p;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		p.getInputStream().transferTo(out);
		try {
			p.waitFor();
		} catch (InterruptedException ex) {
			p.destroy();
			throw new InterruptedIOException();
		}
		String text = out.toString();
		// sox may exit with 0 after a failed write, so its FAIL line counts too
		if (p.exitValue() != 0 || text.contains(" FAIL ")) {
			throw new IOException(text.trim());
		}
		return text;
	}

	private void error(IOException ex) {
		String message = String.valueOf(ex.getMessage());
		if (!stopped && errorListener != null) {
			errorListener.onError(this, message.contains("No space left on device") ? ERROR_NO_SPACE : ERROR_UNKNOWN, message);
		}
	}

	private File tempFile() throws IOException {
		return File.createTempFile("editor", ".wav", new File(tempDir));
	}

	private static void delete(File... files) {
		for (File f : files) {
			if (f != null) {
				f.delete();
			}
		}
	}

	private static String seconds(double seconds) {
		return String.format(Locale.US, "%.3f", seconds);
	}

	private static String field(String info, String name) {
		Matcher m = Pattern.compile("^" + name + "\\s*: (.*)$", Pattern.MULTILINE).matcher(info);
		return m.find() ? m.group(1).trim() : "";
	}

	private static double number(String text) {
		Matcher m = Pattern.compile("[0-9]+(\\.[0-9]+)?").matcher(text);
		return m.find() ? Double.parseDouble(m.group()) : 0;
	}
}
