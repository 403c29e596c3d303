/*
 * Displays the legal notice string as the activity's whole content, built in code with no layout
 * file.
 */
package com.alnenex.apps.android.leogal.adapter.presentation.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.alnenex.apps.android.leogal.R;

/**
 * Shows the legal notice, opened from the TourManager drawer.
 */
public class LegalNoticeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setText(R.string.legal_notice_text);
        // The bare TextView becomes the only child of android.R.id.content, which is where
        // DrawerScreensTest reads the text back.
        setContentView(textView);
    }
}
