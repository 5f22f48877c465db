/*
 * Shows one centred help text from R.string.scan_help_text as the whole screen, with no layout
 * file.
 */
package com.talrobex;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

/**
 * How to scan: one line of help.
 */
public class ScanHelpActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, 40 on each side.
        text.setPadding(40, 40, 40, 40);
        text.setText(R.string.scan_help_text);
        setContentView(text);
    }
}
