package com.evvitor.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import unnamed.AudioJob;

/**
 * The editor screen. Opened from the list (app.editFromList), it shows the recording of
 * app.editJobId.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Name of the recording chosen as background track; "" while none is.
     */
    public static String backgroundTrackName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainApplication app = (MainApplication) getApplication();
        if (app.editFromList) {
            AudioJob job = AudioJob.getInstance(app.editJobId, this);
            if (job != null) {
                ((TextView) findViewById(R.id.editName)).setText(job.getName());
                ((TextView) findViewById(R.id.editFile)).setText(job.getFinalfileposition().getAbsolutePath());
            }
        }
    }
}
