package com.ralrolor.mobihelp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralrolor.mobihelp.R;
import com.ralrolor.mobihelp.service.MobihelpService;

import unnamed.MessageStore;
import unnamed.MobihelpUtils;
import unnamed.Request;

/**
 * A new ticket: empty text is refused; otherwise the request goes to MobihelpService, which sends
 * it and keeps the ticket.
 */
public class FeedbackActivity extends BaseActionBarActivity {
    private EditText text;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobihelp_activity_feedback);
        MobihelpUtils.setActivityTitle(this, R.string.mobihelp_activity_title_feedback);
        MobihelpUtils.setupActionBar(this);
        text = (EditText) findViewById(R.id.mobihelp_feedback_text);
        findViewById(R.id.mobihelp_feedback_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String description = text.getText().toString().trim();
        if (description.isEmpty()) {
            text.setError(getString(R.string.mobihelp_feedback_empty));
            return;
        }
        startService(new Intent(this, MobihelpService.class)
                .putExtra("MobihelpServiceRequest", MessageStore.putObject(new Request(description))));
        finish();
    }
}
