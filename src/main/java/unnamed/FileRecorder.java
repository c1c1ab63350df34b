package unnamed;

import android.content.Context;

import com.evvitor.editor.MainApplication;
import com.evvitor.editor.R;
import com.velteria.audio.MediaEditor;
import com.velteria.audio.SampleMediaVTTSecured.ConversionStatus;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The background work writing files (conversions, mixes, merges), one at a time: the status of
 * the work writing a file, by its path, and stopping it. The queues run their work through it.
 */
public class FileRecorder {

	private static final ExecutorService worker = Executors.newSingleThreadExecutor();
	/** The engines of the works queued or running, by the path they write. */
	private static final Map<String, MediaEditor> works = new ConcurrentHashMap<String, MediaEditor>();
	private static final Set<String> running = ConcurrentHashMap.newKeySet();

	private final MainApplication app;

	public FileRecorder(Context context) {
		app = (MainApplication) context.getApplicationContext();
	}

	/** A ConversionStatus ordinal: INTIALIZE while queued, INPROGRESS while running, else UNKNOWN. */
	public int getFileStatus(String path) {
		ConversionStatus status = running.contains(path) ? ConversionStatus.INPROGRESS
				: works.containsKey(path) ? ConversionStatus.INTIALIZE : ConversionStatus.UNKNOWN;
		return status.ordinal();
	}

	/** Stops the work writing the file, whether it runs or waits. */
	public void Stop(String path) {
		MediaEditor editor = works.remove(path);
		running.remove(path);
		if (editor != null) {
			editor.editorStop();
		}
	}

	/**
	 * Queues the work that writes the output job's file with the editor. Done, the job is saved
	 * with its audio information, its working flag cleared and a notification posted; failed or
	 * stopped, the job is removed.
	 */
	void write(final AudioJob output, final MediaEditor editor, final Callable<Boolean> work) {
		final String path = output.getFinalfileposition().getAbsolutePath();
		editor.setTargetPath(path);
		editor.setTempDirPath(app.tempDirPath);
		works.put(path, editor);
		worker.execute(new Runnable() {
			@Override
			public void run() {
				boolean done = false;
				if (works.get(path) == editor) {
					running.add(path);
					try {
						done = work.call();
					} catch (Exception e) {
						e.printStackTrace();
					}
					running.remove(path);
				}
				done = works.remove(path) == editor && done;
				if (done) {
					output.saveToDatabase(output.get_id());
				}
				output.setWorkingProgress(false);
				if (done) {
					app.showNotification(app.getString(R.string.background_job_finished),
							app.getString(R.string.background_job_finished),
							app.getString(R.string.notify_open_app_now), R.drawable.icon_notify_norm);
				} else {
					output.destroy();
				}
			}
		});
	}
}
