/*
 * Builds the header in code as a horizontal row of back, search, title and close, with the title
 * taking the leftover width. Taps on each icon go to the listener set by setConfiguration and are
 * ignored until one is set. setConfiguration picks back and close from the menu type, while search
 * starts hidden and only showMenuIcon shows it; showMenuIcon and hideCloseImage can change the
 * icons afterwards.
 */
package com.rensatec.pagosbancomer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rensatec.pagosbancomer.R;

/**
 * A screen's header bar: back and search icons, the title, and a close icon. Which icons show
 * depends on the menu type; taps go to the listener.
 */
public class HeaderComponent extends LinearLayout {

    /** Receives the header's taps. */
    public interface OnHeaderComponentClickListener {
        void onBackImageClick();

        void onSearchImageClick();

        void onCloseImageClick();
    }

    /** Menu types: 0 only back, 1 back and close, 2 only close. */
    private static final int MENU_BACK = 0;
    private static final int MENU_CLOSE = 2;

    private final ImageView backImage;
    private final ImageView searchImage;
    private final TextView titleText;
    private final ImageView closeImage;
    private OnHeaderComponentClickListener listener;

    public HeaderComponent(Context context) {
        this(context, null);
    }

    public HeaderComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.actionbar_bg);
        backImage = icon(context, R.drawable.ic_pagos_back, "Atrás");
        searchImage = icon(context, R.drawable.ic_pagos_search, "Buscar");
        titleText = new TextView(context);
        titleText.setGravity(Gravity.CENTER);
        closeImage = icon(context, R.drawable.ic_pagos_close, "Cerrar");
        addView(backImage);
        addView(searchImage);
        // Width 0 with weight 1 gives the title all the space the icons leave, centered there.
        addView(titleText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(closeImage);
        backImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onBackImageClick();
            }
        });
        searchImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSearchImageClick();
            }
        });
        closeImage.setOnClickListener(v -> {
            if (listener != null) {
                listener.onCloseImageClick();
            }
        });
        searchImage.setVisibility(GONE);
    }

    private static ImageView icon(Context context, int drawable, String description) {
        ImageView image = new ImageView(context);
        image.setImageResource(drawable);
        image.setContentDescription(description);
        return image;
    }

    /**
     * Back hides only for type 2 and close only for type 0, so type 1, or any other value such as
     * 5, shows both.
     */
    public void setConfiguration(int menuType, String title, OnHeaderComponentClickListener listener) {
        this.listener = listener;
        setTitle(title);
        backImage.setVisibility(menuType == MENU_CLOSE ? GONE : VISIBLE);
        closeImage.setVisibility(menuType == MENU_BACK ? GONE : VISIBLE);
    }

    public String getTitle() {
        // Returns what the TextView shows, an empty string before any title is set.
        return titleText.getText().toString();
    }

    public void setTitle(String title) {
        titleText.setText(title);
    }

    /**
     * Unlike setConfiguration, this sets back directly and leaves close as it is.
     */
    public void showMenuIcon(boolean showBack, boolean showSearch) {
        backImage.setVisibility(showBack ? VISIBLE : GONE);
        searchImage.setVisibility(showSearch ? VISIBLE : GONE);
    }

    public void hideCloseImage() {
        closeImage.setVisibility(GONE);
    }
}
