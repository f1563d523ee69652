/*
 * Stand-in pages for the routes the code opens. The real pages belong to the larger app or to
 * hosts this machine lacks (a mini-program host, sign-in); each stand-in shows its path and
 * every extra it received.
 */
package com.dramerex.stubs.pages;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class StubPageActivity extends Activity {
    protected LinearLayout content;

    protected abstract String path();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        addText("stand-in page " + path());
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                addText(key + " = " + describe(extras.get(key)));
            }
        }
        setContentView(content);
    }

    protected void addText(String text) {
        TextView view = new TextView(this);
        view.setText(text);
        content.addView(view);
    }

    /** Values by their fields, so that attribution beans show what they carry. */
    private static String describe(Object value) {
        return value == null || value.getClass().getName().startsWith("java.")
                ? String.valueOf(value) : new com.google.gson.Gson().toJson(value);
    }
}
