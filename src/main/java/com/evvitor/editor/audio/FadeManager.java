/*
 * Lets the user choose a fade side, length and curve for an audio job, then runs a Fade through
 * MediaEditor either as a preview or as an edit written to the job. onCreate takes the job from
 * the intent, or looks it up by id, and loads its final file into the editor with the job's temp
 * file as the target. Confirm and Preview each start a fresh FadeTask, which calls applyEffects on
 * a background thread using the radio-selected fields. A successful confirm restores the job from
 * the temp file and returns result 101 with the job. An editor error sets errorOccurred, which
 * blocks that completion step.
 */
package com.evvitor.editor.audio;

import app.lifecycle.hooks.ActivityHooks;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velteria.audio.MediaEditor;
import com.velteria.effects.Fade;
import com.evvitor.editor.MainApplication;
import com.evvitor.editor.R;

import java.io.IOException;
import java.util.Formatter;
import java.util.Locale;

import unnamed.AudioJob;

public class FadeManager extends Activity implements
		com.velteria.audio.MediaEditor.d,
		com.velteria.audio.MediaEditor.e, com.velteria.audio.MediaEditor.h {

	private MainApplication application;
	/**
	 * Static, so it is shared across instances; each task run overwrites it with the formatted
	 * duration.
	 */
	private static String durationText = null;
	/**
	 * Stays -1 until prepare succeeds in onCreate; with -1, formatTime yields "00:00".
	 */
	private static int durationMillis = -1;

	protected int lastPosition = 0;
	protected int currentPosition = 0;

	MediaEditor editor;
	/**
	 * Set only by the error listener and never cleared, so once an error occurs every later task
	 * on this screen skips its completion steps.
	 */
	private boolean errorOccurred;
	private RadioGroup sideGroup;
	private RadioGroup durationGroup;
	private RadioGroup curveGroup;

	/**
	 * From the "hideBackGround" extra; when true the background checkbox is shown and a finished
	 * confirm posts a notification.
	 */
	private boolean hideBackground = false;

	private Button confirmButton, cancelButton, previewButton;
	private CheckBox workingProgressBox;

	/**
	 * The duration radio group always sets fadeInSeconds and fadeOutSeconds together to the same
	 * value (2, 4 or 8).
	 */
	private int fadeInSeconds = 2;
	private int fadeOutSeconds = 2;

	/**
	 * True only while a preview's applyEffects call runs on the background thread.
	 */
	public boolean isPreviewing;

	private FadeSide side = FadeSide.both;

	/**
	 * Decides which lengths reach Fade; the unused side is passed as 0.
	 */
	public enum FadeSide {
		begin, end, both
	}

	private FadeCurve curve = FadeCurve.h;

	// Constant names are passed to Fade via toString()
	enum FadeCurve {
		q, h, t, l, p
	}

	/**
	 * Holds the confirm task as well as the preview task; its previewMode tells them apart.
	 */
	private FadeTask previewTask;
	private int jobId;
	private AudioJob job;
	
	@SuppressLint("NewApi")
	@Override
	public void onBackPressed() {

		// If previewing, then stop the previewing player
		if (null != previewTask) {
			// While a task runs, back resets the editor (a confirm's task is cancelled, so its
			// output is not restored) and sets result 102 but does not close the screen. With no
			// task running, the press closes the screen.
			if (previewTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
				editor.editorReset();
				if (!previewTask.previewMode) {
					previewTask.cancel(true);
				}
				setResult(102);
			} else {
				super.onBackPressed();
			}
		} else {
			super.onBackPressed();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * These are read from the intent only when isEffectPartial is true; otherwise they stay 0.0,
	 * and preview still passes effectDurationTime.
	 */
	private boolean isEffectPartial;
	private double effectStartTime;
	private double effectEndTime;
	private double effectDurationTime;
	private double totalTime;

	/**
	 * Reused by formatTime, which clears it before each call because the formatter appends to it.
	 */
	private StringBuilder timeBuilder;
	private Formatter timeFormatter;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.application = (MainApplication) getApplicationContext();

		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.fademanager);

		editor = new MediaEditor(FadeManager.this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setFinishOnTouchOutside(false);
		}

		timeBuilder = new StringBuilder();
		timeFormatter = new Formatter(timeBuilder, Locale.getDefault());

		curveGroup = (RadioGroup) findViewById(R.id.radioGroup3);

		curveGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {

						// Ids not listed leave the current curve unchanged.
						switch (checkedId) {
						case R.id.fade_radioQuarter:
							curve = FadeCurve.q;
							break;
						case R.id.fade_radioHalf:
							curve = FadeCurve.h;
							break;
						case R.id.fade_radioLinear:
							curve = FadeCurve.t;
							break;
						case R.id.fade_radioLogarithmic:
							curve = FadeCurve.l;
							break;
						case R.id.fade_radioParabola:
							curve = FadeCurve.p;
							break;
						}
					}
				});

		durationGroup = (RadioGroup) findViewById(R.id.radioGroup2);

		durationGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.fade_radio_2s:
							fadeInSeconds = 2;
							fadeOutSeconds = 2;
							break;
						case R.id.fade_radio4s:
							fadeInSeconds = 4;
							fadeOutSeconds = 4;
							break;
						case R.id.fade_radio8s:
							fadeInSeconds = 8;
							fadeOutSeconds = 8;
							break;
						}
					}
				});

		sideGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		sideGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.fade_radioBegin:
							side = FadeSide.begin;
							break;
						case R.id.fade_radioEnd:
							side = FadeSide.end;
							break;
						case R.id.fade_radioBoth:
							side = FadeSide.both;
							break;
						}
					}
				});


        // Requires the launching intent to carry extras; the "id" is used only when no serialized
        // job is supplied.
        jobId = getIntent().getExtras().getInt("id");
        hideBackground = getIntent().getExtras().getBoolean("hideBackGround");
        job = (AudioJob)getIntent().getSerializableExtra("job");
        
        isEffectPartial = getIntent().getBooleanExtra("isEffectPartial", false);
        if (isEffectPartial)
        {
        	effectStartTime = getIntent().getDoubleExtra("effectStartTime", 0);  
        	effectEndTime = getIntent().getDoubleExtra("effectEndTime", 0);  
        	effectDurationTime = getIntent().getDoubleExtra("effectDurationTime", 0);  
        	totalTime = getIntent().getDoubleExtra("totalTime", 0);  
        }
        
        if (job == null)
		    job = AudioJob.getInstance(String.valueOf(jobId), this);

		// Must run before getTempFileposition is read below to set the editor's target path.
		job.createTempFile();

		cancelButton = (Button) findViewById(R.id.btnCancelGain);
		confirmButton = (Button) findViewById(R.id.btnConfirmGain);
		previewButton = (Button) findViewById(R.id.btnPreviewGain);
		workingProgressBox = (CheckBox) findViewById(R.id.checkBoxWorkingProgress);

		// The checkbox only makes sense when the job may finish in the background.
		if (!hideBackground) {
			workingProgressBox.setVisibility(View.GONE);
		}

		editor.setOnErrorListener(new MediaEditor.e() {
			@Override
			public boolean onError(MediaEditor player, int what, String extra) {
				// Only code 70 shows a dialog. Every code is reported as handled.
				// Makes onPostExecute skip restoring the temp file and closing the screen.
				errorOccurred = true;
				if(what == 70)
				{
					// runOnUiThread lets the dialog be built whichever thread calls the listener.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							System.out.println("effects error code 70");
							new AlertDialog.Builder(FadeManager.this)
									.setTitle(getString(R.string.app_name))
									.setIcon(R.mipmap.ic_launcher)
									.setCancelable(false)
									.setMessage(getString(R.string.memory_error_fade))
									.setNeutralButton(R.string.ok,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int which) {
													// The dialog is not cancelable, so this button is
													// the only way out, and it closes the screen.
													finish();
												}
											}).create().show();
						}
					});
				}
				
				return true;
			}
		});
		// The tag tracks the button's state: "playing" is set by onPreExecute in preview mode, and
		// "stop" is set by this handler and by onPostExecute.
		previewButton.setTag("stop");
		previewButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (previewButton.getTag().equals("playing")) {
					editor.editorStop();
					previewButton.setText(R.string.preview);
					previewButton.setTag("stop");
					cancelButton.setEnabled(true);
					confirmButton.setEnabled(true);
					if (null != previewTask) {
						previewTask.cancel(true);
					}
					previewTask = null;
					// Runs once the preview task is cancelled and the field cleared.
					System.gc();
				} else {
					previewTask = new FadeTask();
					previewTask.preExecute(true, (float) effectStartTime);
				}
			}
		});

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (job != null) {
					previewTask = new FadeTask();
					// Provisional result; a finished confirm replaces it with 101, and back during
					// the task replaces it with 102.
					FadeManager.this.setResult(RESULT_OK);
					previewTask.preExecute(false, 0);
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only a running task is cancelled and the editor reset; in every case the screen
				// then closes.
				if (previewTask != null
						&& previewTask.getStatus() == android.os.AsyncTask.Status.RUNNING) {
					previewTask.cancel(true);
					editor.editorReset();
					previewTask = null;
				}
				finish();
			}
		});

		setButtonsEnabled(true);

		// The final file is the source and the temp file is the output, so nothing reaches the
		// final file until restoreFromTempFile runs on confirm.
		String filePath = job.getFinalfileposition().getAbsolutePath();
		String tempFilePath = job.getTempFileposition().getAbsolutePath();
		String tempDirPath = application.tempDirPath;
		
		try {
			editor.setDataSource(filePath);
			editor.prepare();
			editor.setTargetPath(tempFilePath);
			editor.setTempDirPath(tempDirPath);
			durationMillis = editor.getDuration();
		} catch (IllegalStateException e) {
			e.printStackTrace();
			// A failed load closes the screen before durationMillis is set.
			finish();
		} catch (IOException e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * For example, 3,725,000 ms gives 3725 s, so hours 1, minutes 2 and seconds 5, returned as
	 * "1:02:05"; 125,000 ms gives "02:05".
	 */
	private String formatTime(double timeInMilliSeconds) {
		long timeInSeconds = (long) (timeInMilliSeconds / 1000);
		long seconds = timeInSeconds % 60;
		long minutes = timeInSeconds / 60 % 60;
		long hours = timeInSeconds / 3600;
		timeBuilder.setLength(0);
		return hours > 0 ? timeFormatter.format("%d:%02d:%02d", hours,
				minutes, seconds).toString() : timeFormatter.format(
				"%02d:%02d", minutes, seconds).toString();
	}

	private void setButtonsEnabled(boolean flag) {
		cancelButton.setEnabled(flag);
		confirmButton.setEnabled(flag);
		previewButton.setEnabled(flag);
	}

	/**
	 * An AsyncTask can execute only once, so each preview or confirm builds a new instance.
	 */
	class FadeTask extends AsyncTask<Boolean, Integer, Boolean> {

		/**
		 * Boxed and unset until preExecute, so onPreExecute must not run before it.
		 */
		private Boolean previewMode;

		private FadeTask() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
            try {
                // Skipped after an editor error, so the temp file is not restored and the screen
                // stays open.
                if (!errorOccurred && job != null) {
                    if (!previewMode) {
                        Toast.makeText(FadeManager.this,
                                getString(R.string.Fade_Complete), Toast.LENGTH_SHORT).show();

                        // Copies the faded temp output into the job's file before the job is
                        // returned to the caller.
                        job.restoreFromTempFile();
                        job.setWorkingProgress(false);

                        if (hideBackground) {
                            application.showNotification(
                                    getString(R.string.background_job_finished),
                                    getString(R.string.background_job_finished),
                                    getString(R.string.notify_open_app_now),
                                    R.drawable.icon_notify_norm);
                        }

                        Intent intent = new Intent();
                        intent.putExtra("job", job);
                        setResult(101, intent);
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                        finish();
                    } else {
                        previewButton.setText(R.string.preview);
                        previewButton.setTag("stop");
                        cancelButton.setEnabled(true);
                        confirmButton.setEnabled(true);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute() {
			// The confirm path swaps in the loading layout, so the original buttons are no longer
			// on screen but are still disabled through their fields.
			if(!previewMode) {
				setContentView(R.layout.loading_intermediate);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					setFinishOnTouchOutside(false);
				}
				previewButton.setText(R.string.preparing_);
				previewButton.setEnabled(false);
				confirmButton.setEnabled(false);

				// When checked, the job is marked as working and the screen closes at once while
				// the task keeps running; onPostExecute still restores the result and posts the
				// notification.
				if(workingProgressBox.isChecked())
				{
					job.setWorkingProgress(true);
					finish();
				}
			} else {
				cancelButton.setEnabled(false);
				confirmButton.setEnabled(false);
				previewButton.setTag("playing");
				previewButton.setText("Stop");
				previewButton.setEnabled(true);
			}
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Boolean... preset) {
			// The partial form passes the selected range and total time; the whole-file form
			// passes only curve and lengths. For example, side end with 4 s gives Fade(curve, 0,
			// 4).
			if (!previewMode) {
				durationText = formatTime(durationMillis);
				if(isEffectPartial)
				{
					if (side == FadeSide.begin)
					{
						Fade fade = new Fade(curve.toString(), fadeInSeconds, 0, effectStartTime, effectEndTime, durationText, totalTime, previewMode);
						editor.applyEffects(fade);
				    } else if (side == FadeSide.end)
					{
						Fade fade = new Fade(curve.toString(), 0, fadeOutSeconds, effectStartTime, effectEndTime, durationText, totalTime, previewMode);
						editor.applyEffects(fade);
					} else if (side == FadeSide.both)
					{
						Fade fade = new Fade(curve.toString(), fadeInSeconds, fadeOutSeconds, effectStartTime, effectEndTime, durationText, totalTime, previewMode);
						editor.applyEffects(fade);
					}
				} else {
					if (side == FadeSide.begin)
					{
						Fade fade = new Fade(curve.toString(), fadeInSeconds, 0);
						editor.applyEffects(fade);
				    } else if (side == FadeSide.end)
					{
						Fade fade = new Fade(curve.toString(), 0, fadeOutSeconds);
						editor.applyEffects(fade);
					} else if (side == FadeSide.both)
					{
						Fade fade = new Fade(curve.toString(), fadeInSeconds, fadeOutSeconds);
						editor.applyEffects(fade);
					}
				}
			} else {
				// Preview always uses the duration-based constructor, even when isEffectPartial is
				// false, in which case effectDurationTime is 0.0.
				durationText = formatTime(durationMillis);
				isPreviewing = true;
				if (side == FadeSide.begin)
				{
					Fade fade = new Fade(curve.toString(), fadeInSeconds, 0, durationText, effectDurationTime, previewMode);
					editor.applyEffects(fade);
			    } else if (side == FadeSide.end)
				{
					Fade fade = new Fade(curve.toString(), 0, fadeOutSeconds, durationText, effectDurationTime, previewMode);
					editor.applyEffects(fade);
				} else if (side == FadeSide.both)
				{
					Fade fade = new Fade(curve.toString(), fadeInSeconds, fadeOutSeconds, durationText, effectDurationTime, previewMode);
					editor.applyEffects(fade);
				}
				isPreviewing = false;
				lastPosition = currentPosition;

			}
			// Always true; failures surface through errorOccurred rather than the result.
			return true;
		}

		/**
		 * Sets previewMode before execute so onPreExecute and doInBackground read the requested
		 * mode.
		 */
		protected void preExecute(Boolean preview, float previewStartFraction) {
			this.previewMode = preview;
			this.execute(new Boolean[] { preview });
		}
	}

	/**
	 * The error listener set in onCreate is the one this code registers; this implementation
	 * returns false, and the other two callbacks do nothing.
	 */
	@Override
	public boolean onError(MediaEditor editor, int what, String extra) {
		return false;
	}

	@Override
	public void onPrepared(MediaEditor editor) {

	}

	@Override
	public void onCompletion(MediaEditor editor) {

	}

	@Override
	protected void onResume() { super.onResume();
        // A new hooks object is built on each resume and pause, registered with this activity, and
        // then told about the event.
        ActivityHooks hooks = new ActivityHooks(this);
        hooks.register(this);
        hooks.resume(this);
    }

    @Override
    protected void onPause() { super.onPause();
        ActivityHooks hooks = new ActivityHooks(this);
        hooks.register(this);
        hooks.pause(this);
    }
}
