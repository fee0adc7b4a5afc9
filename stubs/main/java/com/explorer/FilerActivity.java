// Stand-in for the file picker library's FilerActivity: a small working folder picker.
// Extras: "rootDir" (the folder it opens at and may not leave), "mode" (kept, not used by a
// folder choice). A tap on a folder enters it, ".." goes up, "Select" returns the shown folder as
// "path" with RESULT_OK; Back cancels.
package com.explorer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilerActivity extends Activity {

    public File root;
    public File current;
    public TextView pathView;
    public ListView listView;
    public final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String rootDir = getIntent().getStringExtra("rootDir");
        root = new File(rootDir != null ? rootDir : "/");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        pathView = new TextView(this);
        Button select = new Button(this);
        select.setText("Select");
        select.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().putExtra("path", current.getAbsolutePath()));
                finish();
            }
        });
        listView = new ListView(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = names.get(position);
                show("..".equals(name) ? current.getParentFile() : new File(current, name));
            }
        });
        layout.addView(pathView);
        layout.addView(select);
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(layout);
        show(root);
    }

    /** Shows the folders inside dir, with ".." first unless dir is the root. */
    public void show(File dir) {
        current = dir;
        pathView.setText(dir.getAbsolutePath());
        names.clear();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    names.add(f.getName());
                }
            }
        }
        Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
        if (!dir.equals(root)) {
            names.add(0, "..");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }
}
