package com.rensatec.pagosbancomer.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.webkit.WebView;

public class MyWebView extends WebView {

	/**
	 * Only a Context constructor exists, so this view can be created in code but not inflated from
	 * XML.
	 */
	public MyWebView(Context context) {
		super(context);
	}

	/**
	 * Override the {@link #onFocusChanged} method because is necessary to
	 * receive the focus all the time, as it will be receiving the focus from
	 * the IME widget and we need to maintain the cursor active.
	 */
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {

		// Forcing always to receive the focus
		super.onFocusChanged(true, direction, previouslyFocusedRect);

	}

	/**
	 * Overriding the method {@link #onTouchEvent(MotionEvent)}, with the
	 * purpose of activating the cursor every time that the end user touches the
	 * WebView
	 */
	@Override
	public boolean onTouchEvent(MotionEvent em) {

		// Used to handle all touch events
		final int action = em.getAction();

		// Only down and up request focus; move and cancel events go straight to the WebView.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_UP: {

			/*
			 * All the cases will produce the same event, we want to gain the
			 * focus in case that the end user touches the view
			 */
			if (!hasFocus())
				requestFocus();
			break;
		}
		}

		// The event is always passed on, so scrolling and clicks still work after focus is
		// requested.
		return super.onTouchEvent(em);
	}

	/**
	 * Returning always true, so the IME widget from the operative system be
	 * activated
	 */
	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}
}
