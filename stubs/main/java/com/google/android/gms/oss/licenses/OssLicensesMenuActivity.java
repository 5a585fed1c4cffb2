// Stand-in for play-services-oss-licenses' licences screen (the library is not served here). It lists the libraries the
// app ships with their licence and its URL, one row each, from the data file licences.txt next to this class on the
// class path (stubs/main/resources; lines "library | licence | URL", "#" starts a comment).
package com.google.android.gms.oss.licenses;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OssLicensesMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Open source licences");
        final List<Map<String, String>> rows = new ArrayList<>();
        // play-services-oss-licenses builds its list from plugin-generated raw resources and opens
        // a detail screen per entry; this stub reads licences.txt from the class path and has no
        // detail screen.
        try (BufferedReader in = new BufferedReader(new InputStreamReader(
                OssLicensesMenuActivity.class.getResourceAsStream("licences.txt"), StandardCharsets.UTF_8))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.isBlank() || line.startsWith("#")) continue;
                final String[] parts = line.split("\\s*\\|\\s*", 3);
                rows.add(Map.of("library", parts[0], "licence", parts[1] + "\n" + parts[2]));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final ListView list = new ListView(this);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] {"library", "licence"}, new int[] {android.R.id.text1, android.R.id.text2}));
        setContentView(list);
    }
}
