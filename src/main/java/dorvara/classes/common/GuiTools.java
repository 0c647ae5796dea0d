package dorvara.classes.common;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * Scales the screens' views from the width they were drawn for to the width of the device's
 * screen. init takes the window's metrics; scale then resizes a view's fixed sizes, margins and
 * paddings (and, when asked, its text); a view group is scaled with its children.
 */
public class GuiTools {

	/** The screen width, in dp, the layouts were drawn for. */
	private static final float DESIGN_WIDTH_DP = 320f;

	private static final GuiTools current = new GuiTools();

	/** Factor from the design width to the device's width. */
	private static float scaleFactor = 1f;

	/** The screen's width and height in pixels, set by init. */
	public int ScreenWidth;
	public int ScreenHeigth;

	protected GuiTools() {
	}

	public static GuiTools getCurrent() {
		return current;
	}

	public static float getScaleFactor() {
		return scaleFactor;
	}

	public void init(final WindowManager windowManager) {
		final DisplayMetrics metrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(metrics);
		ScreenWidth = metrics.widthPixels;
		ScreenHeigth = metrics.heightPixels;
		final float widthDp = metrics.widthPixels / metrics.density;
		scaleFactor = widthDp > 0 ? widthDp / DESIGN_WIDTH_DP : 1f;
	}

	public void scale(final View view) {
		scale(view, false);
	}

	/** Scales only the view's paddings. */
	public void scalePaddings(final View view) {
		if (view == null || scaleFactor == 1f) {
			return;
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scaleFactor), Math.round(view.getPaddingTop() * scaleFactor),
				Math.round(view.getPaddingRight() * scaleFactor), Math.round(view.getPaddingBottom() * scaleFactor));
	}

	/**
	 * Scales the view's fixed width, height, margins and paddings; with text set, the text size of
	 * a TextView too. A view group's children are scaled the same way.
	 */
	public void scale(final View view, final boolean text) {
		if (view == null || scaleFactor == 1f) {
			return;
		}
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params != null) {
			if (params.width > 0) params.width = Math.round(params.width * scaleFactor);
			if (params.height > 0) params.height = Math.round(params.height * scaleFactor);
			if (params instanceof ViewGroup.MarginLayoutParams) {
				final ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
				margins.setMargins(Math.round(margins.leftMargin * scaleFactor), Math.round(margins.topMargin * scaleFactor),
						Math.round(margins.rightMargin * scaleFactor), Math.round(margins.bottomMargin * scaleFactor));
			}
			view.setLayoutParams(params);
		}
		view.setPadding(Math.round(view.getPaddingLeft() * scaleFactor), Math.round(view.getPaddingTop() * scaleFactor),
				Math.round(view.getPaddingRight() * scaleFactor), Math.round(view.getPaddingBottom() * scaleFactor));
		if (text && view instanceof TextView) {
			tryScaleText((TextView) view);
		}
		if (view instanceof ViewGroup) {
			final ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scale(group.getChildAt(i), text);
			}
		}
	}

	/**
	 * Scales the text size of the view.
	 */
	public void tryScaleText(final TextView textView) {
		if (textView == null || scaleFactor == 1f) {
			return;
		}
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * scaleFactor);
	}
}
