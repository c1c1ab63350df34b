package com.evvitor.voicetotext;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.evvitor.editor.R;

import unnamed.AudioJob;

/**
 * The voice text of the recording of the extra "id".
 */
public class VoiceToTextViewer extends AppCompatActivity {

    /**
     * 1 when the recordings list must reload on return; the list sets it back to 0.
     */
    public static int refreshFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.voice_text_viewer);
        AudioJob job = AudioJob.getInstance(getIntent().getStringExtra("id"), this);
        setTitle(job.getName());
        ((TextView) findViewById(R.id.voiceText)).setText(job.getVoiceToText());
    }
}
