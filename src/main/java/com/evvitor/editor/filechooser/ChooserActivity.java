package com.evvitor.editor.filechooser;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvitor.editor.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

/**
 * What the file and folder choosers share: a folder shown as ".." for its parent, its subfolders
 * to walk into and the files whose names match filePattern; a picked file goes to pick.
 */
abstract class ChooserActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
	static final String EXTRA_CONFIG = "config";
	static final String EXTRA_RESULT = "result";
	private static final String PARENT = "..";

	/**
	 * folder shown
	 */
	File folder;
	/**
	 * names of the files listed; null lists no file
	 */
	Pattern filePattern;
	private ListView list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.file_chooser);
		list = (ListView) findViewById(R.id.list);
		list.setOnItemClickListener(this);
	}

	void showFolder(File dir) {
		folder = dir;
		((TextView) findViewById(R.id.folder)).setText(dir.getAbsolutePath());
		List<String> names = new ArrayList<String>();
		if (dir.getParentFile() != null) {
			names.add(PARENT);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory()) {
					names.add(f.getName() + "/");
				}
			}
			for (File f : files) {
				if (f.isFile() && filePattern != null && filePattern.matcher(f.getName()).matches()) {
					names.add(f.getName());
				}
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		File picked = PARENT.equals(name) ? folder.getParentFile() : new File(folder, name);
		if (picked.isDirectory()) {
			showFolder(picked);
		} else {
			pick(picked);
		}
	}

	/**
	 * Returns the pick as the result, and closes.
	 */
	void pick(File file) {
		setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result(file)));
		finish();
	}

	abstract Parcelable result(File picked);
}
