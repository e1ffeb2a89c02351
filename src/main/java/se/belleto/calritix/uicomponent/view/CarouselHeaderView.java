/*
 * Builds a horizontal header row with a title, an optional prompt line and left and right arrow
 * buttons whose clicks go to a listener. The constructor inflates the layout, registers itself as
 * click handler on both arrows and sets vertical padding. setArrowsVisible then switches between a
 * centered title between arrows and a left-aligned title with side padding and no arrows.
 */
package se.belleto.calritix.uicomponent.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import se.sparbankerna.calritix.R;

public class CarouselHeaderView extends LinearLayout implements View.OnClickListener {

    public final LinearLayout headerTitleView;
    public final TextView headerTitleTextView;
    public final TextView headerPromptTextView;
    public final View leftArrow;
    public final View rightArrow;

    /**
     * May be null; clicks are then ignored.
     */
    public CarouselHeaderViewListener listener;

    public CarouselHeaderView(Context context, final AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(context, R.layout.carousel_header, this);
        headerTitleView = findViewById(R.id.carousel_header_title);
        headerTitleTextView = findViewById(R.id.carousel_header_title_text);
        headerPromptTextView = findViewById(R.id.carousel_header_title_prompt);

        leftArrow = findViewById(R.id.carousel_header_arrow_left);
        leftArrow.setOnClickListener(this);

        rightArrow = findViewById(R.id.carousel_header_arrow_right);
        rightArrow.setOnClickListener(this);

        final int padding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);
        setPadding(0, padding, 0, padding);
    }

    public void setListener(final CarouselHeaderViewListener listener) {
        this.listener = listener;
    }

    public void setTitle(@NonNull final String title) {
        headerTitleTextView.setText(title);
    }

    /**
     * Makes the prompt visible; no method in this class hides it again.
     */
    public void setTitlePrompt(@NonNull final String titlePrompt) {
        headerPromptTextView.setText(titlePrompt);
        headerPromptTextView.setVisibility(VISIBLE);
    }

    @Override
    public void onClick(final View v) {
        if (listener != null) {
            // Any view other than leftArrow counts as the right arrow; the constructor registers
            // this listener on the two arrows only.
            if (v == leftArrow) {
                listener.onLeftArrowClick();
            } else {
                listener.onRightArrowClick();
            }
        }
    }

    public void setArrowsVisible(final boolean visible) {
        if (visible) {
            // Vertical padding is copied from the inner title text view, not from the container,
            // replacing the container's own top and bottom padding.
            headerTitleView.setPadding(
                0,
                headerTitleTextView.getPaddingTop(),
                0,
                headerTitleTextView.getPaddingBottom());
            headerTitleView.setGravity(Gravity.CENTER);
            leftArrow.setVisibility(VISIBLE);
            rightArrow.setVisibility(VISIBLE);
        } else {
            // Hidden arrows take no layout space, so side padding of oak_spacing_double keeps the
            // left-aligned title off the edges.
            final int horizontalPadding = getResources().getDimensionPixelOffset(R.dimen.oak_spacing_double);

            headerTitleView.setPadding(
                horizontalPadding,
                headerTitleTextView.getPaddingTop(),
                horizontalPadding,
                headerTitleTextView.getPaddingBottom());
            headerTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            leftArrow.setVisibility(GONE);
            rightArrow.setVisibility(GONE);
        }
    }

    /**
     * Changes only the top padding; the sides and the constructor's bottom padding are kept.
     */
    public void setTopPadding(int top) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public void setEnabled(final boolean enabled) {
        // Passing the state to the arrows also stops their clicks, since a disabled view delivers
        // no clicks.
        super.setEnabled(enabled);

        leftArrow.setEnabled(enabled);
        rightArrow.setEnabled(enabled);
    }

    public void setLeftArrowContentDescription(@NonNull final String description) {
        leftArrow.setContentDescription(description);
    }

    public void setRightArrowContentDescription(@NonNull final String description) {
        rightArrow.setContentDescription(description);
    }

    public interface CarouselHeaderViewListener {
        void onLeftArrowClick();

        void onRightArrowClick();
    }
}
