package unnamed;

import android.content.Context;

import com.velteria.audio.MediaEditor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Mixes or merges recordings in the background into a new one. */
public class MixJobQueue {

	private final Context context;

	public MixJobQueue(Context context) {
		this.context = context;
	}

	/**
	 * A new output job, in the format of the first source and in progress, written from the
	 * sources played together ("Mix": the length of the longest) or one after another ("Merge").
	 */
	public void addItem(MixRequest request) {
		final List<String> paths = new ArrayList<String>();
		long size = 0;
		for (AudioJob source : request.sources) {
			paths.add(source.getFinalfileposition().getAbsolutePath());
			size += source.getSize();
		}
		final boolean mix = "Mix".equals(request.operation);
		AudioJob output = new AudioJob(context, request.sources.get(0).getExtension());
		output.saveToDatabase(null);
		// Listed, in progress with its sources' size, while it is written.
		output.setSize(size);
		output.setWorkingProgress(true);
		final MediaEditor editor = new MediaEditor(context);
		new FileRecorder(context).write(output, editor, new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return mix ? editor.mix(paths) : editor.merge(paths);
			}
		});
	}
}
