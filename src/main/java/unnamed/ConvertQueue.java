package unnamed;

import android.content.Context;

import com.velteria.audio.MediaEditor;

import java.io.FileNotFoundException;
import java.util.concurrent.Callable;

/** Converts recordings in the background, each into its task's output job. */
public class ConvertQueue {

	private final Context context;

	public ConvertQueue(Context context) {
		this.context = context;
	}

	/**
	 * Queues the conversion of the task's job into its output job, whose file has the format's
	 * extension. A missing source file is refused, and the output job removed.
	 */
	public void addToQueue(ConversionTask task) throws FileNotFoundException {
		final MediaEditor editor = new MediaEditor(context);
		try {
			editor.setDataSource(task.job.getFinalfileposition().getAbsolutePath());
		} catch (FileNotFoundException e) {
			task.output.setWorkingProgress(false);
			task.output.destroy();
			throw e;
		}
		// Listed, in progress with its source's size, while it is written.
		task.output.setSize(task.job.getSize());
		task.output.setWorkingProgress(true);
		new FileRecorder(context).write(task.output, editor, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return editor.convert();
			}
		});
	}
}
