/*
 * Lists the formats stored with support for conversion as multiple-choice rows. Each row is ticked
 * from the format's prefForConversion. A tap saves the row's new tick state back through the
 * formats DAO. The formats list and the adapter rows are built in the same order, so a list
 * position indexes both.
 */
package com.evvitor.editor;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvitor.editor.db.Formats;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The formats that support conversion (opened with showConversionFormats); a ticked format is
 * offered in the convert list (prefForConversion).
 */
public class FormatsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        final ListView list = (ListView) findViewById(R.id.list);
        final Dao<Formats, Integer> dao;
        final List<Formats> formats;
        try {
            dao = ((MainApplication) getApplication()).getDh().getFormatsDao();
            // Only rows whose support-conversion field is true are loaded.
            formats = dao.queryForEq(Formats.FIELD_SUPPORT_CONVERSION, true);
        } catch (SQLException e) {
            // If the DAO or the query fails, the method returns before any adapter is set, so the
            // list stays empty.
            e.printStackTrace();
            return;
        }
        List<String> names = new ArrayList<String>();
        for (Formats f : formats) {
            // Each row reads "extension - details".
            names.add(f.extension + " - " + f.details);
        }
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Position i in the adapter matches formats.get(i), because names was filled in the same
        // loop order.
        for (int i = 0; i < formats.size(); i++) {
            list.setItemChecked(i, formats.get(i).prefForConversion);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Formats format = formats.get(position);
                // In CHOICE_MODE_MULTIPLE the ListView toggles the check before calling this
                // listener, so isItemChecked already gives the new state.
                format.prefForConversion = list.isItemChecked(position);
                try {
                    // If this update fails, the error is only printed: the tick and the in-memory
                    // flag stay changed even though the row is not.
                    dao.update(format);
                } catch (SQLException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
