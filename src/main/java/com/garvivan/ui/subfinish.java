/*
 * Shows the purchase-finished screen. Its one button opens MainActivity and finishes this screen,
 * so going back does not return here.
 */
package com.garvivan.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.garvivan.online.takip.tracker.R;

/**
 * Opened after a purchase went through; its button leads back to MainActivity.
 */
public class subfinish extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subfinish);
        Button button = findViewById(R.id.subfinish_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context is the field inherited from BaseActivity and points at this activity.
                startActivity(new Intent(context, MainActivity.class));
                finish();
            }
        });
    }
}
