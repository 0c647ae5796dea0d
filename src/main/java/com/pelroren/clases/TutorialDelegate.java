/*
 * Walks the user through a sequence of tutorial steps over one screen, each step showing a message
 * and, when a target is known, an arrow pointing at it while the animated background highlights
 * the target area. The constructor builds one fade-in/fade-out animation whose end moves on to the
 * next step. iniciaTuto must run before any step is shown, because it supplies the text, arrow and
 * hand views, the background objects and the measurements that positioning relies on.
 * pasoSiguiente lays out a single step, nextStep lets the caller skip ahead, and after the last
 * step finalizaTutorial hides everything.
 */
package com.pelroren.clases;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TutorialDelegate
{

	private int altoFlecha;
	/**
	 * Top of the screen view on the display, subtracted from window coordinates of target views so
	 * they become relative to the screen.
	 */
	private int alturaBar;
	private int anchoFlecha;
	private FondoTutorial fondoAnimado;
	private RelativeLayout fondoTutorial;
	private ImageView imgFlecha;
	private ImageView imgMano;
	/**
	 * Largest left position allowed for the arrow, so it never runs past the right edge.
	 */
	private int maxAncho;
	private TextView txtDescripcionPaso;
	private View pantallaPrincipal;
	private ModeloVistaT[] vistasTuto;
	private int totalNumPasos;
	private int pasoActual;
	private AnimationSet animInOut;

	public TutorialDelegate(View pantalla,
			ModeloVistaT[] modeloVistas)
	{
		pantallaPrincipal = pantalla;
		vistasTuto = modeloVistas;
		// Holds the index of the last step, not the count: three steps give 2, and a step advances
		// only while pasoActual is below it.
		totalNumPasos = vistasTuto.length - 1;
		pasoActual = 0;

		animInOut = new AnimationSet(false);
		AlphaAnimation efectoMostrar = new AlphaAnimation(0, 1);
		efectoMostrar.setInterpolator(new DecelerateInterpolator());
		efectoMostrar.setDuration(1500);

		AlphaAnimation efectoOcultar = new AlphaAnimation(1, 0);
		efectoOcultar.setInterpolator(new AccelerateInterpolator());
		// Fade-out starts 4000 ms in, so each step fades in for 1500 ms, stays fully shown for
		// about 2500 ms, then fades out for 1500 ms.
		efectoOcultar.setStartOffset(4000);
		efectoOcultar.setDuration(1500);

		// al terminar la animación se avanza al siguiente paso o se cierra el tutorial
		efectoOcultar.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}

			@Override
			public void onAnimationEnd(Animation animation)
			{
				System.out.println("Finalizó la animación: " + pasoActual);
				if (pasoActual < totalNumPasos)
				{
					imgFlecha.setVisibility(View.INVISIBLE);
					txtDescripcionPaso.setVisibility(View.INVISIBLE);
					pasoSiguiente(pasoActual + 1);
				}
				else
				{
					finalizaTutorial();
				}
			}
		});

		animInOut.addAnimation(efectoMostrar);
		animInOut.addAnimation(efectoOcultar);
	}

	public void iniciaTuto(View[] vistas,
			RelativeLayout fondoApagado, FondoTutorial fondoApagAnim)
	{
		fondoTutorial = fondoApagado;
		fondoAnimado = fondoApagAnim;
		fondoTutorial.setVisibility(View.VISIBLE);

		// The array is read by position: 0 is the message, 1 the arrow, 2 the hand, which is only
		// ever hidden, in finalizaTutorial.
		txtDescripcionPaso = (TextView) vistas[0];
		imgFlecha = (ImageView) vistas[1];
		imgMano = (ImageView) vistas[2];

		anchoFlecha = converDpiToPx(
				pantallaPrincipal.getContext(), 28);
		altoFlecha = converDpiToPx(
				pantallaPrincipal.getContext(), 65);
		// Widths read here are those of the current layout; if the screen has not been laid out
		// yet they are 0.
		maxAncho = pantallaPrincipal.getWidth() - anchoFlecha;
		int[] positions = new int[2];
		pantallaPrincipal.getLocationOnScreen(positions);
		alturaBar = positions[1];
		pasoSiguiente(0);
	}

	public void pasoSiguiente(int paso)
	{
		pasoActual = paso;
		txtDescripcionPaso
				.setText(vistasTuto[pasoActual].getMensaje());
		View vistaFoco = null;
		// A step with explicit coordinates ignores its view id; those coordinates are read as
		// left, top, right, bottom already relative to the screen, so alturaBar is not subtracted
		// from them.
		boolean tieneCoords = (vistasTuto[pasoActual]
				.getCoords() != null) ? true : false;
		if (!tieneCoords)
		{
			vistaFoco = pantallaPrincipal
					.findViewById(vistasTuto[pasoActual].getIdVista());
		}

		// When no target view is found and the step has no coordinates, neither arrow nor
		// highlight changes and only the message is shown.
		if (vistaFoco != null)
		{
			int[] coords = new int[2];
			vistaFoco.getLocationInWindow(coords);
			int[] posicion;
			fondoAnimado.changeArea(0, coords[0],
					coords[1] - alturaBar, coords[0]
							+ vistaFoco.getWidth(), coords[1]
							+ vistaFoco.getHeight() - alturaBar);
			// A target whose top is above the screen's middle gets an upward arrow below it with
			// the text under the arrow; a lower target gets a downward arrow above it with the
			// text above the arrow.
			if (estaArriba(coords[1]))
			{
				imgFlecha.setImageResource(R.drawable.flecha_arriba_i);
				posicion = getPosFlecha(coords, vistaFoco,
						true);
				setMarginsText(txtDescripcionPaso,
						getLeftTxt(posicion[0]),
						posicion[1] + imgFlecha.getHeight(),
						true);
			}
			else
			{
				imgFlecha
						.setImageResource(R.drawable.flecha_abajo_i);
				posicion = getPosFlecha(coords, vistaFoco,
						false);
				setMarginsText(txtDescripcionPaso,
						getLeftTxt(posicion[0]), posicion[1],
						false);
			}

			setMargins(imgFlecha, posicion[0], posicion[1], 0);
			imgFlecha.setVisibility(View.VISIBLE);
			imgFlecha.startAnimation(animInOut);
		}
		else if (tieneCoords)
		{
			fondoAnimado.changeArea(0,
					vistasTuto[pasoActual].getCoords()[0],
					vistasTuto[pasoActual].getCoords()[1],
					vistasTuto[pasoActual].getCoords()[2],
					vistasTuto[pasoActual].getCoords()[3]);
			int[] posicion;
			if (estaArriba(vistasTuto[pasoActual].getCoords()[1]))
			{
				imgFlecha.setImageResource(R.drawable.flecha_arriba_i);
				posicion = getPosFlecha(
						vistasTuto[pasoActual].getCoords(), true);
				setMarginsText(txtDescripcionPaso,
						getLeftTxt(posicion[0]),
						posicion[1] + imgFlecha.getHeight(),
						true);
			}
			else
			{
				imgFlecha
						.setImageResource(R.drawable.flecha_abajo_i);
				posicion = getPosFlecha(
						vistasTuto[pasoActual].getCoords(), false);
				setMarginsText(txtDescripcionPaso,
						getLeftTxt(posicion[0]), posicion[1],
						false);
			}

			setMargins(imgFlecha, posicion[0], posicion[1], 0);
			imgFlecha.setVisibility(View.VISIBLE);
			imgFlecha.startAnimation(animInOut);
		}
		txtDescripcionPaso.setVisibility(View.VISIBLE);
		txtDescripcionPaso.startAnimation(animInOut);

	}

	public synchronized void nextStep()
	{
		// Running animations are cleared before advancing so the old fade does not keep acting on
		// the views of the new step; on the last step the tutorial closes instead.
		if (pasoActual < totalNumPasos)
		{
			imgFlecha.clearAnimation();
			txtDescripcionPaso.clearAnimation();
			imgFlecha.setVisibility(View.INVISIBLE);
			txtDescripcionPaso.setVisibility(View.INVISIBLE);
			pasoSiguiente(pasoActual + 1);
		}
		else
		{
			finalizaTutorial();
		}
	}

	private void finalizaTutorial()
	{
		fondoAnimado.finalizaAnim();
		txtDescripcionPaso.setVisibility(View.INVISIBLE);
		imgFlecha.setVisibility(View.INVISIBLE);
		imgMano.setVisibility(View.INVISIBLE);
		fondoTutorial.setVisibility(View.INVISIBLE);
		pasoActual = 0;
	}

	private int[] getPosFlecha(int[] coords, View vistaFoco,
			boolean arriba)
	{
		int[] posOut = new int[2];
		// Example with an arrow 28 px wide: a target at x=100, 200 px wide, gives 100 + (200 - 28)
		// / 2 = 186, centring the arrow; a target narrower than the arrow aligns with its left
		// edge.
		if (coords[0] > maxAncho)
		{
			posOut[0] = maxAncho;
		}
		else
		{
			if (vistaFoco.getWidth() > anchoFlecha)
			{
				posOut[0] = coords[0]
						+ ((vistaFoco.getWidth() - anchoFlecha) / 2);
			}
			else
			{
				posOut[0] = coords[0];
			}
		}

		// An upward arrow starts at the target's bottom edge; a downward one ends at its top, so
		// it starts altoFlecha higher.
		if (arriba)
		{
			posOut[1] = coords[1] + vistaFoco.getHeight()
					- alturaBar;
		}
		else
		{
			posOut[1] = coords[1] - altoFlecha - alturaBar;
		}

		return posOut;
	}

	private int[] getPosFlecha(int[] coords, boolean arriba)
	{
		int[] posOut = new int[2];
		if (coords[0] > maxAncho)
		{
			posOut[0] = maxAncho;
		}
		else
		{
			if ((coords[2] - coords[0]) > anchoFlecha)
			{
				posOut[0] = coords[0]
						+ ((coords[2] - coords[0] - anchoFlecha)
								/ 2);
			}
			else
			{
				posOut[0] = coords[0];
			}
		}

		if (arriba)
		{
			posOut[1] = coords[3];
		}
		else
		{
			posOut[1] = coords[1] - altoFlecha;
		}

		return posOut;
	}

	private static void setMargins(View v, int l, int t, int b)
	{
		// Views whose layout params have no margins are left unchanged, and the right margin is
		// always set to 0.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
		{
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v
					.getLayoutParams();
			p.setMargins(l, t, 0, b);
			v.requestLayout();
		}
	}

	private void setMarginsText(View v, int l, int t, boolean top)
	{
		RelativeLayout.LayoutParams tParams = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (top)
		{
			// An anchor of 0 clears the ABOVE rule so the top margin alone places the text;
			// otherwise the text is anchored above the arrow with a bottom margin of minus t.
			tParams.addRule(RelativeLayout.ABOVE, 0);
			setMargins(v, l, t, 0);
		}
		else
		{
			tParams.addRule(RelativeLayout.ABOVE,
					imgFlecha.getId());
			setMargins(v, l, 0, 0 - t);
		}
	}

	private int getLeftTxt(int left)
	{
		int tOut = 0;
		double porcentaje = 0.60;
		int lim = (int) (pantallaPrincipal.getWidth() * porcentaje);
		// Keeps the text 20 px left of the arrow, within [0, 60% of width]: on a 1000 px screen,
		// 300 gives 280, 10 gives 0, and 800 is capped at 600.
		if (left < 20)
		{
			tOut = 0;
		}
		else if (left <= lim)
		{
			tOut = left - 20;
		}
		else
		{
			tOut = lim;
		}

		return tOut;
	}

	private boolean estaArriba(int top)
	{
		int middle = pantallaPrincipal.getHeight() / 2;
		return middle > top;
	}

	private int converDpiToPx(Context context, int dip)
	{
		// Scales by the display density and rounds, so 28 dp at density 2.0 gives 56 px.
		return Math.round(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip,
				context.getResources().getDisplayMetrics()));
	}
}
