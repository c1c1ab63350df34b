package com.ralrolor.mobihelp.activity;

import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The help-desk screens: an action bar whose home button closes the screen.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
