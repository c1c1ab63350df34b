package com.evvitor.editor.filechooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.util.regex.Pattern;

/**
 * Lists the config's folder: its subfolders to walk into and the files whose
 * names match the config's file pattern. The picked file comes back through obtainResult.
 */
public class FileChooserActivity extends ChooserActivity {

	public static Intent createIntent(Context context, FileChooserConfig config) {
		return new Intent(context, FileChooserActivity.class).putExtra(EXTRA_CONFIG, config);
	}

	public static FileChooserResult obtainResult(Intent data) {
		return data.getParcelableExtra(EXTRA_RESULT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FileChooserConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
		setTitle(config.title);
		filePattern = Pattern.compile(config.filePattern);
		showFolder(new File(config.folder));
	}

	@Override
	FileChooserResult result(File picked) {
		return new FileChooserResult(folder.getAbsolutePath(), picked.getAbsolutePath());
	}
}
