/*
 * Resizes Android views, their margins and text by two factors that the constructor computes from
 * the display width: SCALING_PERCENTAGE, base over actual resolution, and SCALE_FACTOR, display
 * width over base resolution. The scale methods multiply an input by SCALING_PERCENTAGE and then
 * by SCALE_FACTOR, while the fixScale methods apply SCALE_FACTOR alone and treat the input as
 * base-resolution units. Results are written into the view's layout params, whose class depends on
 * the parent. The code tries a RelativeLayout cast first and falls back to LinearLayout on
 * ClassCastException; width-only and height-only calls fall back to FrameLayout as well. Both
 * factors are static, so the latest constructed instance sets them for all.
 */
package welvovia.classes.common.administracion;

import android.app.Application;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ScaleTool extends Application {
	/**
	 * Numerator of SCALING_PERCENTAGE and divisor of SCALE_FACTOR; a zero here gives Infinity or
	 * NaN, since the division is in float and throws nothing.
	 */
	private float BASE_RESOLUTION = 0;
	/**
	 * Divisor of SCALING_PERCENTAGE; zero gives Infinity or NaN in the same way rather than an
	 * exception.
	 */
	private float ACTUAL_RESOLUTION;
	/**
	 * Display width in pixels, read once in the constructor; a later change of display size
	 * updates neither it nor SCALE_FACTOR.
	 */
	private int DISPLAY_WIDTH = 0;
	private int DISPLAY_HEIGHT = 0;
	
	private WindowManager windowManager;
	private Display display;
	
	/**
	 * Static, so every instance and any outside reader share it, and each constructor call
	 * overwrites it. Inputs of the scale methods are multiplied by it before SCALE_FACTOR is
	 * applied.
	 */
	public static float SCALING_PERCENTAGE;
	public static float SCALE_FACTOR; //Display width over base resolution
	
	/**
	 * Example: base 400, actual 800 and a 1200-pixel-wide display give SCALING_PERCENTAGE 0.5 and
	 * SCALE_FACTOR 3.0, the figures used in the examples below. A second instance with other
	 * values changes the results of the first.
	 */
	public ScaleTool(float baseResolution, float actualResolution, Context context) {
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
		
		DISPLAY_WIDTH = display.getWidth();
		DISPLAY_HEIGHT = display.getHeight();
		
		BASE_RESOLUTION = baseResolution; 
		
		ACTUAL_RESOLUTION = actualResolution;
		
		// Runs last, so both resolutions and the display width are stored before the factors are
		// derived from them.
		getScales();
	}
	
	private void getScales() {
		SCALING_PERCENTAGE = BASE_RESOLUTION/ACTUAL_RESOLUTION;
		// DISPLAY_WIDTH is promoted to float, so 1080 over 480 gives 2.25 rather than the integer
		// 2.
		SCALE_FACTOR = DISPLAY_WIDTH/BASE_RESOLUTION;
	}
	
	/**
	 * The size is reduced by SCALING_PERCENTAGE here and multiplied by SCALE_FACTOR in the params
	 * helper, so a width of 100 becomes 50 and then 150. Each step truncates toward zero: 101
	 * gives (int)50.5 = 50 and then 150.
	 */
	public void scale(View v, int width, int height) {
		width = getScaledWidth(width);
		
		height = getScaledHeight(height);
		
		
		
		// The view's own class picks the helper, while the helper casts the params its parent
		// supplied. A RelativeLayout placed in a LinearLayout therefore lets ClassCastException
		// reach the caller, since these two branches try no fallback. Views of any other type are
		// left unchanged.
		if (v instanceof RelativeLayout) {
			scaleRelativeLayoutParams(width, height, v);
		} else if (v instanceof LinearLayout) {
			scaleLinearLayoutParams(width, height, v);
		} else if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			
			
			// For images, the width and height arguments are replaced by the drawable's intrinsic
			// size; getDrawable must return a drawable, or the call throws NullPointerException.
			width = getScaledWidth(im.getDrawable().getIntrinsicWidth());
			
			height = getScaledHeight(im.getDrawable().getIntrinsicHeight());
			
			// Both helpers cast before writing anything, so a failed RelativeLayout cast leaves
			// the params untouched for the LinearLayout attempt.
			try {
				scaleRelativeLayoutParams(width, height, im);
			} catch (ClassCastException e) {
				scaleLinearLayoutParams(width, height, im);
			}
		}
	}
	
	/**
	 * Width and height count as base-resolution units and get only SCALE_FACTOR. With a parent
	 * that is neither RelativeLayout nor LinearLayout, the second ClassCastException reaches the
	 * caller.
	 */
	public void fixScale(View v, int width, int height) {
		try {
			scaleRelativeLayoutParams(width, height, v);
		} catch (ClassCastException e) {
			scaleLinearLayoutParams(width, height, v);
		}
	}
	
	/**
	 * The source size depends on the view type: the drawable's intrinsic size for images, the
	 * current pixel text size for TextView and its subclasses, and the existing param size for
	 * RelativeLayout. Other views return untouched.
	 */
	public void scale(View v) {
		int width;
		int height;
		
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			
			width = getScaledWidth(im.getDrawable().getIntrinsicWidth());
			
			height = getScaledHeight(im.getDrawable().getIntrinsicHeight());
		} else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			
			width = getScaledWidth(im.getDrawable().getIntrinsicWidth());
			
			height = getScaledHeight(im.getDrawable().getIntrinsicHeight());
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			
			// getTextSize returns pixels, and the scaled size is set back in pixels.
			int size = (int)t.getTextSize();
			
			// Text gets both factors, like other sizes: a 40-pixel size becomes 20 and then 60
			// with factors 0.5 and 3.0.
			size = (int)(getScaledSize(size) * SCALE_FACTOR);
			
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			
			return;
		} else if (v instanceof RelativeLayout) {
			RelativeLayout rl = (RelativeLayout)v;
			
			// Layout-param sizes may be MATCH_PARENT (-1) or WRAP_CONTENT (-2). These are kept
			// as they are, and only the other sizes are multiplied by SCALE_FACTOR.
			ViewGroup.LayoutParams p = rl.getLayoutParams();
			if (p.width >= 0) p.width = (int)(p.width * SCALE_FACTOR);
			if (p.height >= 0) p.height = (int)(p.height * SCALE_FACTOR);
			// Setting the params again makes the view request a new layout. Unlike the image
			// branches, this branch applies no SCALING_PERCENTAGE.
			rl.setLayoutParams(p);
			return;
		} else {
			// Any other view is left at its current size.
			return;
		}
		
		// Only the image branches reach this point; their sizes already carry SCALING_PERCENTAGE,
		// and the helper adds SCALE_FACTOR.
		try {
			scaleRelativeLayoutParams(width, height, v);
		} catch (ClassCastException e) {
			scaleLinearLayoutParams(width, height, v);
		}
	}
	
	/**
	 * Takes text size and intrinsic or layout sizes as already in base-resolution units and
	 * applies only SCALE_FACTOR; the text size is read and set in pixels.
	 */
	public void fixScale(View v) {
		int width;
		int height;
		
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			
			width = im.getDrawable().getIntrinsicWidth();
			
			height = im.getDrawable().getIntrinsicHeight();
		}else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			
			width = im.getDrawable().getIntrinsicWidth();
			
			height = im.getDrawable().getIntrinsicHeight();
		} else if (v instanceof TextView) {
			TextView t = (TextView) v;
			
			int size = (int)t.getTextSize();
			
			// A 13.5-pixel size is cut to 13 and then becomes 39 with SCALE_FACTOR 3.0, since both
			// int casts drop the fraction.
			size = (int)(size * SCALE_FACTOR);
			
			t.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			
			return;
		} else if (v instanceof RelativeLayout) {
			RelativeLayout rl = (RelativeLayout)v;
			
			ViewGroup.LayoutParams p = rl.getLayoutParams();
			if (p.width >= 0) p.width = (int)(p.width * SCALE_FACTOR);
			if (p.height >= 0) p.height = (int)(p.height * SCALE_FACTOR);
			rl.setLayoutParams(p);
			return;
		} else {
			return;
		}
		
		// Only image views get here; the parent's params decide whether the relative or the linear
		// helper writes the size.
		try {
			scaleRelativeLayoutParams(width, height, v);
		} catch (ClassCastException e) {
			scaleLinearLayoutParams(width, height, v);
		}
	}
	
	/**
	 * An image's width source is its intrinsic width reduced by SCALING_PERCENTAGE, and a layout's
	 * is its current param width taken as base units. Any other view uses the constant 10. Every
	 * path then applies SCALE_FACTOR in the helper.
	 */
	public void scaleWidth(View v) {
		int width;
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			// getScaledHeight gives the same result as getScaledWidth here, since both only
			// multiply by SCALING_PERCENTAGE.
			width = getScaledHeight(im.getDrawable().getIntrinsicWidth());
		}else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			width = getScaledHeight(im.getDrawable().getIntrinsicWidth());
		} else if (v instanceof RelativeLayout) {
			ViewGroup.LayoutParams p = v.getLayoutParams();
			width = p.width;
			// Negative widths are MATCH_PARENT or WRAP_CONTENT and are left as they are.
			if (width < 0) return;
		} else if (v instanceof LinearLayout) {
			ViewGroup.LayoutParams p = v.getLayoutParams();
			width = p.width;
			if (width < 0) return;
		} else {
			// With SCALE_FACTOR 3.0, this sets the width of any other view to 30 pixels.
			width = 10;
		}
		
		// Each helper casts before writing, so a failed cast changes nothing and the next parent
		// type is tried. A parent outside these three lets the last ClassCastException reach the
		// caller.
		try {
			scaleRelativeWidth(width, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearWidth(width, v);
			} catch (ClassCastException ex) {
				scaleFrameWidth(width, v);
			}
		}
	}
	
	/**
	 * With factors 0.5 and 3.0, a width of 100 becomes 50 and then 150 pixels, whichever parent
	 * type accepts it.
	 */
	public void scaleWidth(View v, int width) {
		try {
			scaleRelativeWidth(getScaledWidth(width), v);
		} catch (ClassCastException e) {
			try {
				scaleLinearWidth(getScaledWidth(width), v);
			} catch (ClassCastException ex) {
				scaleFrameWidth(getScaledWidth(width), v);
			}
		}
	}
	
	/**
	 * Applies only SCALE_FACTOR to an image's intrinsic width; any other view gets width 0,
	 * because 0 times the factor stays 0.
	 */
	public void fixScaleWidth(View v) {
		int width;
		
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			width = im.getDrawable().getIntrinsicWidth();
		}else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			width = im.getDrawable().getIntrinsicWidth();
		} else {
			width = 0;
		}
		
		try {
			scaleRelativeWidth(width, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearWidth(width, v);
			} catch (ClassCastException ex) {
				scaleFrameWidth(width, v);
			}
		}
	}
	
	/**
	 * The width counts as base units: 50 with SCALE_FACTOR 3.0 becomes 150 pixels.
	 */
	public void fixScaleWidth(View v, int width) {
		try {
			scaleRelativeWidth(width, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearWidth(width, v);
			} catch (ClassCastException ex) {
				scaleFrameWidth(width, v);
			}
		}
	}
	
	/**
	 * Only images are resized here; layouts and other views return unchanged, whereas scaleWidth
	 * also handles layouts and has a fallback width.
	 */
	public void scaleHeight(View v) {
		int height;
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			height = getScaledHeight(im.getDrawable().getIntrinsicHeight());
		}else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			height = getScaledHeight(im.getDrawable().getIntrinsicHeight());
		} else if (v instanceof RelativeLayout) {
			return;
		} else {
			return;
		}
		
		// Relative, linear and frame parents are tried in turn.
		try {
			scaleRelativeHeight(height, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearHeight(height, v);
			} catch (ClassCastException ex) {
				scaleFrameHeight(height, v);
			}
		}
	}
	
	/**
	 * The same two-step conversion as scaleWidth(View, int), applied to the height: 100 becomes 50
	 * and then 150.
	 */
	public void scaleHeight(View v, int height) {
		try {
			scaleRelativeHeight(getScaledHeight(height), v);
		} catch (ClassCastException e) {
			try {
				scaleLinearHeight(getScaledHeight(height), v);
			} catch (ClassCastException ex) {
				scaleFrameHeight(getScaledHeight(height), v);
			}
		}
	}
	
	/**
	 * Image heights count as base units and get SCALE_FACTOR only; other views are left unchanged.
	 */
	public void fixScaleHeight(View v) {
		int height;
		
		if (v instanceof ImageView) {
			ImageView im = (ImageView) v;
			height = im.getDrawable().getIntrinsicHeight();
		}else if (v instanceof ImageButton) {
			ImageButton im = (ImageButton) v;
			height = im.getDrawable().getIntrinsicHeight();
		} else if (v instanceof RelativeLayout) {
			return;
		} else {
			return;
		}
		
		try {
			scaleRelativeHeight(height, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearHeight(height, v);
			} catch (ClassCastException ex) {
				scaleFrameHeight(height, v);
			}
		}
	}
	
	public void fixScaleHeight(View v, int height) {
		try {
			scaleRelativeHeight(height, v);
		} catch (ClassCastException e) {
			try {
				scaleLinearHeight(height, v);
			} catch (ClassCastException ex) {
				scaleFrameHeight(height, v);
			}
		}
	}
	
	/**
	 * Margins get both factors: with 0.5 and 3.0, a top of 20 becomes 10 and then 30 pixels. Only
	 * RelativeLayout and LinearLayout parents are tried, so a FrameLayout parent throws
	 * ClassCastException.
	 */
	public void scaleMarginTop(View v, int top) {
		try {
			scaleRelativeMarginTop(getScaledSize(top), v);
		} catch (ClassCastException e) {
			scaleLinearMarginTop(getScaledSize(top), v);
		}
	}
	
	public void scaleMarginBottom(View v, int bottom) {
		try {
			scaleRelativeMarginBottom(getScaledSize(bottom), v);
		} catch (ClassCastException e) {
			scaleLinearMarginBottom(getScaledSize(bottom), v);
		}
	}
	
	public void scaleMarginLeft(View v, int left) {
		try {
			scaleRelativeMarginLeft(getScaledSize(left), v);
		} catch (ClassCastException e) {
			scaleLinearMarginLeft(getScaledSize(left), v);
		}
	}
	
	public void scaleMarginRight(View v, int right) {
		try {
			scaleRelativeMarginRight(getScaledSize(right), v);
		} catch (ClassCastException e) {
			scaleLinearMarginRight(getScaledSize(right), v);
		}
	}
	
	/**
	 * Like scaleMarginTop, but the value counts as base units and only SCALE_FACTOR is applied, so
	 * 20 becomes 60.
	 */
	public void fixScaleMarginTop(View v, int top) {
		try {
			scaleRelativeMarginTop(top, v);
		} catch (ClassCastException e) {
			scaleLinearMarginTop(top, v);
		}
	}
	
	public void fixScaleMarginBottom(View v, int bottom) {
		try {
			scaleRelativeMarginBottom(bottom, v);
		} catch (ClassCastException e) {
			scaleLinearMarginBottom(bottom, v);
		}
	}
	
	public void fixScaleMarginLeft(View v, int left) {
		try {
			scaleRelativeMarginLeft(left, v);
		} catch (ClassCastException e) {
			scaleLinearMarginLeft(left, v);
		}
	}
	
	public void fixScaleMarginRight(View v, int right) {
		try {
			scaleRelativeMarginRight(right, v);
		} catch (ClassCastException e) {
			scaleLinearMarginRight(right, v);
		}
	}
	
	/********************************************************************************/
	/*		UTILITY METHODS TO FORCE SCALE ALTERATIONS TO SPECIFIC CONTAINERS		*/
	/********************************************************************************/
	
	private void scaleRelativeMarginTop(int top, View v) {
		// The cast comes first, so for a parent that is not a RelativeLayout the exception is
		// thrown before any change and the caller can fall back.
		RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams)v.getLayoutParams());
		
		top = (int)(top * SCALE_FACTOR);
		
		// setMargins keeps the other three current margins and replaces only the top one.
		l.setMargins(l.leftMargin, top, l.rightMargin, l.bottomMargin);
		
		// Setting the params again makes the view request a new layout, which changing the fields
		// in place does not do.
		v.setLayoutParams(l);
	}
	
	private void scaleLinearMarginTop(int top, View v) {
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)v.getLayoutParams();
		
		top = (int)(top * SCALE_FACTOR);
		
		l.setMargins(l.leftMargin, top, l.rightMargin, l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	private void scaleRelativeMarginBottom(int bottom, View v) {
		RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams)v.getLayoutParams());
		
		bottom = (int)(bottom * SCALE_FACTOR);
		
		l.setMargins(l.leftMargin, l.topMargin, l.rightMargin, bottom);
		
		// Logs all four margins after the change under the tag Margins; this happens only for
		// RelativeLayout parents.
		Log.i("Margins", "L = " + l.leftMargin + "\nR = " + l.rightMargin + "\nT = " + l.topMargin + "\nB = " + l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearMarginBottom(int bottom, View v) {
		LinearLayout.LayoutParams l = ((LinearLayout.LayoutParams)v.getLayoutParams());
		
		bottom = (int)(bottom * SCALE_FACTOR);
		
		l.setMargins(l.leftMargin, l.topMargin, l.rightMargin, bottom);
		
		v.setLayoutParams(l);
	}
	
	private void scaleRelativeMarginLeft(int left, View v) {
		RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams)v.getLayoutParams());
		
		left = (int)(left * SCALE_FACTOR);
		
		l.setMargins(left, l.topMargin, l.rightMargin, l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearMarginLeft(int left, View v) {
		LinearLayout.LayoutParams l = ((LinearLayout.LayoutParams)v.getLayoutParams());
		
		left = (int)(left * SCALE_FACTOR);
		
		l.setMargins(left, l.topMargin, l.rightMargin, l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	private void scaleRelativeMarginRight(int right, View v) {
		RelativeLayout.LayoutParams l = ((RelativeLayout.LayoutParams)v.getLayoutParams());
		
		right = (int)(right * SCALE_FACTOR);
		
		l.setMargins(l.leftMargin, l.topMargin, right, l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearMarginRight(int right, View v) {
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)v.getLayoutParams();
		
		right = (int)(right * SCALE_FACTOR);
		
		l.setMargins(l.leftMargin, l.topMargin, right, l.bottomMargin);
		
		v.setLayoutParams(l);
	}
	
	/**
	 * Width and height are multiplied before the cast, but only locals change, so a failed cast
	 * still leaves the params untouched.
	 */
	private void scaleRelativeLayoutParams(int width, int height, View v) {
		
		width = (int)(width * SCALE_FACTOR);
		
		height = (int)(height * SCALE_FACTOR);
		
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)v.getLayoutParams();
		

		l.width = width;
		
		l.height = height;
		
		v.setLayoutParams(l);
	}
	
	private void scaleRelativeHeight(int height, View v) {
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)v.getLayoutParams();
		
		height = (int)(height * SCALE_FACTOR);
		
		l.height = height;
		
		v.setLayoutParams(l);
	}
	
	private void scaleRelativeWidth(int width, View v) {
		RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams)v.getLayoutParams();
		
		width = (int)(width * SCALE_FACTOR);
		
		l.width = width;
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearLayoutParams(int width, int height, View v) {
		
		width = (int)(width * SCALE_FACTOR);
		
		height = (int)(height * SCALE_FACTOR);
		
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)v.getLayoutParams();
		

		l.width = width;
		
		l.height = height;
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearHeight(int height, View v) {
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)v.getLayoutParams();
		
		height = (int)(height * SCALE_FACTOR);
		
		l.height = height;
		
		v.setLayoutParams(l);
	}
	
	private void scaleLinearWidth(int width, View v) {
		LinearLayout.LayoutParams l = (LinearLayout.LayoutParams)v.getLayoutParams();
		
		width = (int)(width * SCALE_FACTOR);
		
		l.width = width;
		
		v.setLayoutParams(l);
	}
	
	/**
	 * Last resort in the height chains; its ClassCastException is not caught by them and reaches
	 * the caller.
	 */
	private void scaleFrameHeight(int height, View v) {
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)v.getLayoutParams();
		
		height = (int)(height * SCALE_FACTOR);
		
		l.height = height;
		
		v.setLayoutParams(l);
	}
	
	private void scaleFrameWidth(int width, View v) {
		FrameLayout.LayoutParams l = (FrameLayout.LayoutParams)v.getLayoutParams();
		
		width = (int)(width * SCALE_FACTOR);
		
		l.width = width;
		
		v.setLayoutParams(l);
	}
	
	/******************************************************************************/
	/*	UTILITY METHODS TO GET SCALED POSITIONS/MEASUREMENTS FOR NON-VIEW CALLS	  */
	/******************************************************************************/
	
	private int getScaledWidth(int width) {
		// Truncates toward zero: 101 with SCALING_PERCENTAGE 0.5 gives 50, and -1 gives 0.
		return (int) (width*SCALING_PERCENTAGE);
	}
	
	private int getScaledHeight(int height) {
		return (int) (height*SCALING_PERCENTAGE);
	}
	
	/**
	 * Same formula as the width and height variants; the scale methods use it for margins and text
	 * size.
	 */
	private int getScaledSize(int size) {
		return (int) (size*SCALING_PERCENTAGE);
	}
}
