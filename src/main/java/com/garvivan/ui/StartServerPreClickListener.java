package com.garvivan.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The dialog buttons of StartServerPre. Code 0: the version dialog (store page),
 * 1: the no-internet dialog (start again).
 */
public class StartServerPreClickListener implements View.OnClickListener {
    private final StartServerPre startServerPre;
    private final int code;

    public StartServerPreClickListener(StartServerPre startServerPre, int code) {
        this.startServerPre = startServerPre;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        Context context = StartServerPre.getContext(startServerPre);
        if (code == 0) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + context.getPackageName())));
        } else {
            context.startActivity(new Intent(context, StartServerPre.class));
            startServerPre.finish();
        }
    }
}
