/*
 * An image view that shows an arrow drawable turned to one of four direction codes, taken from an
 * XML attribute or set in code. Codes 0, 1 and 2 rotate to -90, 180 and 0 degrees through
 * Animate.rotate. Code 3 always ends at 0 but first snaps to -180 and animates back, using its own
 * animator.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import se.belleto.calritix.common.anim.Animate;
import se.belleto.calritix.lib.olduilib.R;

public class BelletoAccordionArrow extends AppCompatImageView
{

	public BelletoAccordionArrow(@NonNull Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		if (attrs != null)
		{
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BelletoAccordionArrow);
			// When the attribute is absent the code is 0, so the arrow starts at -90 degrees,
			// applied without animation.
			int index = typedArray.getInteger(R.styleable.BelletoAccordionArrow_belletoAccordionArrowA_direction, 0);
			typedArray.recycle();
			setDirection(index);
		}

		setImageResource(se.sparbankerna.calritix.R.drawable.belleto_accordion_arrow);
	}

	public void setColor(@ColorInt int color)
	{
		setColorFilter(color);
	}

	public void setDirection(int index)
	{
		applyDirection(index, false, true);
	}

	/**
	 * An index outside 0 to 3 leaves the rotation as it is. For code 3, accelerate picks an
	 * OvershootInterpolator; otherwise null is passed as the interpolator.
	 */
	public final void applyDirection(int index, boolean animate, boolean accelerate)

	{
		switch (index)
		{
			case 0: // -90
				Animate.rotate(this, animate, -90, accelerate);
				break;
			case 1: // 180
				Animate.rotate(this, animate, 180, accelerate);
				break;
			case 2: // 0
				Animate.rotate(this, animate, 0, accelerate);
				break;
			case 3: // from -180 to 0, animated differently from the other cases
				// Cancels any running rotation so it cannot overwrite the snap to -180 or the jump
				// to 0.
				ViewCompat.animate(this).cancel();

				if (!animate)
				{
					this.setRotation(0);
					break;
				}

				this.setRotation(-180);

				ViewPropertyAnimatorCompat vpac = ViewCompat.animate(this);
				Reference view = new WeakReference<View>(this);
				// The compat wrapper drives the view's own property animator, so the 300 ms
				// duration also covers the animate() calls below.
				vpac.setDuration(300);

				OvershootInterpolator interpolator = null;

				if (accelerate)
					interpolator = new OvershootInterpolator();

				// Each step runs only if the weak reference still returns the view.
				View view1 = (View) view.get();

				if (view1 != null)
					view1.animate().setInterpolator(interpolator);

				View view2 = (View) view.get();

				if (view2 != null)
					view2.animate().rotation(0);

				View view3 = (View) view.get();

				if (view3 != null)
					view3.animate().start();

				break;
			default:
				break;
		}
	}

}
