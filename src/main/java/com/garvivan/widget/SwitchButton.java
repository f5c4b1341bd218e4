/*
 * A two-image toggle view: it inflates a layout holding an open image and a closed image, and
 * shows one image while hiding the other to display its state. XML attributes can replace either
 * drawable and can start it closed. The only state is the open image's visibility, which isOpen
 * reads directly.
 */
package com.garvivan.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.garvivan.R;

public class SwitchButton extends FrameLayout {

    private ImageView openImage;
    private ImageView closeImage;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The array is recycled once the open and closed drawables and the start state are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrs);
        Drawable openDrawable = a.getDrawable(R.styleable.attrs_switchOpen);
        Drawable closedDrawable = a.getDrawable(R.styleable.attrs_switchClosed);
        int defaultState = a.getInt(R.styleable.attrs_switchState, 0);
        a.recycle();

        LayoutInflater mInflater = LayoutInflater.from(context);
        // The layout and its view IDs come from a different R class than the styleable attributes
        // above.
        mInflater.inflate(com.garvivan.online.takip.tracker.R.layout.widget_switch_button, this);

        openImage = findViewById(com.garvivan.online.takip.tracker.R.id.iv_switch_open);
        closeImage = findViewById(com.garvivan.online.takip.tracker.R.id.iv_switch_close);

        if (openDrawable != null) {
            openImage.setImageDrawable(openDrawable);
        }

        if (closedDrawable != null) {
            closeImage.setImageDrawable(closedDrawable);
        }

        // Only state 1 calls showClosed. Any other value keeps the visibilities set in the
        // inflated layout.
        if (defaultState == 1) {
            showClosed();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden image's space in the frame, so the view's size
     * does not change when toggled.
     */
    public void showClosed() {
        openImage.setVisibility(View.INVISIBLE);
        closeImage.setVisibility(View.VISIBLE);
    }

    public boolean isOpen() {
        return openImage.getVisibility() == View.VISIBLE;
    }

    public void showOpen() {
        openImage.setVisibility(View.VISIBLE);
        closeImage.setVisibility(View.INVISIBLE);
    }
}
