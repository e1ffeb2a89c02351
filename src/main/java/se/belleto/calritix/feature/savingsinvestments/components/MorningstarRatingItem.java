/*
 * Rating item view that inflates its layout, which holds an inactive and an active image, into
 * this RelativeLayout.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import se.sparbankerna.calritix.R;

public class MorningstarRatingItem extends RelativeLayout {

    public MorningstarRatingItem(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates with this view as root, so the layout's views become its children.
        View root = View.inflate(context, R.layout.morningstar_rating_item, this);

        ImageView inactive = (ImageView) root.findViewById(R.id.morningstar_rating_item_inactive);
        ImageView active = (ImageView) root.findViewById(R.id.morningstar_rating_item_active);
    }
}
