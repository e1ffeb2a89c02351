/*
 * Carousel that sets content descriptions for its arrows and, on every page change, takes its
 * title from a caller-supplied Adapter.
 */
package se.belleto.calritix.feature.savingsinvestments.components;

import android.content.Context;
import android.util.AttributeSet;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.uicomponent.BelletoCarousel;

public class CostAndChargesCumulativeEffectCarousel extends BelletoCarousel {

    public Adapter titleAdapter;

    public CostAndChargesCumulativeEffectCarousel(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLeftArrowContentDescription(context.getString(R.string.cost_and_charges_carousel_left_arrow_content_desription));
        setRightArrowContentDescription(context.getString(R.string.cost_and_charges_carousel_right_arrow_content_desription));
    }

    @Override
    public final void onPageChanged() {
        int currentIndex = getCurrentViewIndex();
        String title = titleAdapter.getTitleAt(currentIndex);
        setTitle(title);
    }

    /**
     * Maps a carousel page index to the title shown for that page.
     */
    public interface Adapter {
        String getTitleAt(int position);
    }
}
