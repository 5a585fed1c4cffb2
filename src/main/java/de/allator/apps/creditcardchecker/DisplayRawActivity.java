/*
 * Lists the ResultItem entries passed in the "displayData" extra and wires the export button to a
 * ReceiptClickHandler for the same list. The list is read and the adapter rebuilt on every
 * onStart. On Android 13 and later the extra is read through IntentExtras; on older versions,
 * through getSerializableExtra.
 */
package de.allator.apps.creditcardchecker;

import app.creditcard.IntentExtras;
import app.creditcard.ReceiptClickHandler;
import app.creditcard.ResultItem;
import app.creditcard.ResultListAdapter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

/**
 * Display raw results of transaction.
 */
public class DisplayRawActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_displayraw);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        final Intent intent = getIntent();
        final List<ResultItem> displayData;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //noinspection unchecked
            displayData = (List<ResultItem>) IntentExtras.getDisplayData(intent);
        } else {
            //noinspection unchecked
            displayData = (List<ResultItem>) intent.getSerializableExtra("displayData");
        }

        // Without the extra, the list stays empty and the export button gets no listener.
        if (displayData != null ) {
            final ResultListAdapter adapter = new ResultListAdapter(this, displayData);
            final ListView listView = findViewById(R.id.listView);
            listView.setAdapter(adapter);
            findViewById(R.id.button_exporttofile).setOnClickListener(new ReceiptClickHandler(this, displayData, 0));
        }
    }
}
