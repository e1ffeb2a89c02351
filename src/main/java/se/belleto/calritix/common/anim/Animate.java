package se.belleto.calritix.common.anim;

import android.view.View;
import android.view.animation.OvershootInterpolator;

/**
 * Small view animations shared by the Belleto views.
 */
public final class Animate
{
	private static final long DURATION = 300;

	private Animate()
	{
	}

	/**
	 * Turns the view to the given angle, animated or at once; accelerate lets the turn overshoot
	 * before it settles. A running turn is cancelled first.
	 */
	public static void rotate(View view, boolean animate, float degrees, boolean accelerate)
	{
		view.animate().cancel();
		if (!animate)
		{
			view.setRotation(degrees);
			return;
		}
		view.animate()
				.setDuration(DURATION)
				.setInterpolator(accelerate ? new OvershootInterpolator() : null)
				.rotation(degrees)
				.start();
	}
}
