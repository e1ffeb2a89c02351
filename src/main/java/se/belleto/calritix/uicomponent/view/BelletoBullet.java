/*
 * Builds one horizontal bullet row from a layout holding a text view and an icon, showing the
 * bullet's text beside an icon image picked by color.
 */
package se.belleto.calritix.uicomponent.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoTextView;
import se.belleto.calritix.uicomponent.model.Bullet;

public class BelletoBullet extends LinearLayout {
	public final Bullet bullet;

	public BelletoBullet(Context context, Bullet bullet, BulletColor color) {
		super(context);

		this.bullet = bullet;

		// Inflates into this layout itself, so the two views found below are children of this row.
		inflate(context, R.layout.belleto_bullet, this);
		setOrientation(HORIZONTAL);

		BelletoTextView bulletText = findViewById(R.id.belleto_bullet_text);
		setBulletText(bulletText);

		ImageView bulletImage = findViewById(R.id.belleto_bullet_icon);

		// Turquoise is the starting image and each enum case loads its own; color must not be
		// null, since switching on a null enum throws NullPointerException.
		Drawable drawable = getResources().getDrawable(R.drawable.icon_bullet_turquoise);

		switch (color) {
			case ORANGE_MAIN:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_orange_main);
				break;
			case BLUE:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_blue);
				break;
			case YELLOW:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_yellow);
				break;
			case TURQUOISE:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_turquoise);
				break;
			case LILAC:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_lilac);
				break;
			case WHITE:
				drawable = getResources().getDrawable(R.drawable.icon_bullet_white);
				break;
		}

		bulletImage.setImageDrawable(drawable);
	}

	/**
	 * networkText wins whenever it is not null, even when empty; only a null networkText falls
	 * back to localizedText.
	 */
	private void setBulletText(BelletoTextView bulletText) {
		// Use network text if available, fallback to localized text
		if (bullet.networkText != null) bulletText.setText(bullet.networkText);
		else bulletText.setText(bullet.localizedText);
	}

	public enum BulletColor {
		ORANGE_MAIN, BLUE, YELLOW, TURQUOISE, LILAC, WHITE
	}
}
