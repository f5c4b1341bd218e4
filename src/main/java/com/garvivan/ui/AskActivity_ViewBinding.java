package com.garvivan.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.garvivan.online.takip.tracker.R;

/**
 * Binds textTitle and textContent to R.id.text_title and R.id.text_content. The quoted field names
 * label each lookup.
 */
public class AskActivity_ViewBinding implements Unbinder {
  public AskActivity_ViewBinding(AskActivity askActivity, View view) {
    askActivity.textTitle = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_title, "field 'textTitle'", TextView.class);
    askActivity.textContent = butterknife.internal.Utils.findRequiredViewAsType(view, R.id.text_content, "field 'textContent'", TextView.class);
  }

  @Override
  public void unbind() {
  }
}
