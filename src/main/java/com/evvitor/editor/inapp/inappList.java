/*
 * Lists the in-app items named in a string array and starts a billing purchase for the item
 * tapped. A row's position selects both its label and its item id from SKUS, so the two must stay
 * in the same order. When the billing call refuses, a toast tells the user.
 */
package com.evvitor.editor.inapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.evvitor.editor.R;

/**
 * The four in-app items; tapping one asks the billing service to buy it.
 */
public class inappList extends AppCompatActivity {

    /**
     * Index i must name the same item as row i of R.array.inapp_items; a longer array would index
     * past the end of this table.
     */
    private static final int[] SKUS = {R.string.inapp_voicetotext_sku, R.string.inapp_encryption_sku,
            R.string.inapp_backup_sku, R.string.inapp_mix_sku};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plain_list);
        ListView items = (ListView) findViewById(R.id.list);
        items.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.inapp_items)));
        items.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is mapped to its item id string, for example row 2 to
                // inapp_backup_sku. A false return only shows the refusal toast.
                if (!Billing.purchase(getString(SKUS[position]))) {
                    Toast.makeText(inappList.this, R.string.purchase_refused, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
