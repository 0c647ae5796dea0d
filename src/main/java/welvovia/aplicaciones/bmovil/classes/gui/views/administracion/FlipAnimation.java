package welvovia.aplicaciones.bmovil.classes.gui.views.administracion;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Turns the container it runs on about its vertical axis, from one face to the other: forward the
 * first view gives way to the second half way through, backward (reverse) the second to the first.
 */
public class FlipAnimation extends Animation {

	private static final long DURACION = 500L;

	private final Camera camera = new Camera();

	private final View fromView;

	private final View toView;

	private float centerX;

	private float centerY;

	private boolean forward = true;

	public FlipAnimation(View fromView, View toView) {
		this.fromView = fromView;
		this.toView = toView;
		setDuration(DURACION);
		setFillAfter(false);
		setInterpolator(new AccelerateDecelerateInterpolator());
	}

	/** Runs the flip backward: from the second view to the first. */
	public void reverse() {
		forward = false;
	}

	public boolean isForward() {
		return forward;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		centerX = width / 2f;
		centerY = height / 2f;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// 0..180 degrees; past half way the hidden face is the one shown, turned the other way.
		float degrees = 180.0f * interpolatedTime;
		if (interpolatedTime >= 0.5f) {
			degrees -= 180.f;
			final View mostrar = forward ? toView : fromView;
			final View ocultar = forward ? fromView : toView;
			if (ocultar != null) {
				ocultar.setVisibility(View.GONE);
			}
			if (mostrar != null) {
				mostrar.setVisibility(View.VISIBLE);
			}
		}
		if (!forward) {
			degrees = -degrees;
		}
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
}
