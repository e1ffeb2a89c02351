/*
 * Draws a filled, anti-aliased circle. Its color comes from the CircleView XML attribute or a
 * default color resource, and its radius is half the view width, recomputed on each size change.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import se.belleto.calritix.feature.savingsinvestments.R;

public class CircleView extends View {

    public final Paint paint;

    public int radius;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CircleView);
        setColor(array.getColor(0,
                ContextCompat.getColor(context, se.sparbankerna.calritix.R.color.sni_circle_view_circle)));
        array.recycle();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Centered at (radius, radius): a 40 pixel wide view gets radius 20 and a circle touching
        // the left and top edges. Before the first size change the radius is 0.
        canvas.drawCircle(radius, radius, radius, paint);
    }

    @Override
    public final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);

        radius = width / 2;
    }

    /**
     * Changes only the paint; the circle uses the new color on the next draw.
     */
    public void setColor(int color) {
        this.paint.setColor(color);
    }
}
