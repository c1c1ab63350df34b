/*
 * Lets the user walk folders starting at the external storage root and return the folder currently
 * shown. The config supplies only the title. createIntent and obtainResult wrap the extras that
 * the shared chooser base reads and writes.
 */
package com.evvitor.editor.filechooser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.evvitor.editor.R;

import java.io.File;

/**
 * Walks the folders from the external storage root; the button returns the folder shown through
 * obtainResult.
 */
public class FolderChooserActivity extends ChooserActivity {

	public static Intent createIntent(Context context, FolderChooserConfig config) {
		return new Intent(context, FolderChooserActivity.class).putExtra(EXTRA_CONFIG, config);
	}

	public static FolderChooserResult obtainResult(Intent data) {
		return data.getParcelableExtra(EXTRA_RESULT);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FolderChooserConfig config = getIntent().getParcelableExtra(EXTRA_CONFIG);
		setTitle(config.title);
		View choose = findViewById(R.id.chooseFolder);
		// Only this chooser shows the choose button; file picking works by tapping rows instead.
		choose.setVisibility(View.VISIBLE);
		choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns the folder currently shown, not a tapped row. Tapping a folder row only
				// walks into it.
				pick(folder);
			}
		});
		// The start folder is fixed here, since the config carries no folder.
		showFolder(Environment.getExternalStorageDirectory());
	}

	@Override
	FolderChooserResult result(File picked) {
		// Receives the shown folder from the button, so the path returned is the absolute path of
		// that folder.
		return new FolderChooserResult(picked.getAbsolutePath());
	}
}
