/*
 * A vertical list that turns Bullet models into BelletoBullet rows, all in one bullet color. In
 * the layout editor it fills itself with three sample bullets.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.ArrayList;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.model.Bullet;
import se.belleto.calritix.uicomponent.view.BelletoBullet;

public class BelletoBulletList extends LinearLayout
{
	public BelletoBulletList(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);

		setOrientation(VERTICAL);

		// Sample rows appear only in edit mode, which is true in layout preview tools.
		if (isInEditMode())
		{
			ArrayList<Bullet> bullets = new ArrayList<>();
			bullets.add(new Bullet(R.string.generic_month_january));
			bullets.add(new Bullet(R.string.generic_month_february));
			bullets.add(new Bullet(R.string.generic_month_march));

			setBullets(bullets, BelletoBullet.BulletColor.ORANGE_MAIN);
		}
	}

	/**
	 * Replaces every existing row, so an empty list leaves the view empty.
	 */
	public final void setBullets(ArrayList<Bullet> bullets, BelletoBullet.BulletColor bulletColor)
	{
		removeAllViews();

		for (Bullet bullet : bullets)
		{
			addView(new BelletoBullet(getContext(), bullet, bulletColor));
		}
	}

}
