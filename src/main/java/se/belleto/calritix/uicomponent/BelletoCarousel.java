/*
 * A carousel made of a header with a title and arrows, a frame container that stacks every page,
 * and a page indicator. Child views from XML or addView are moved into the container, where only
 * the page at currentIndex stays visible. Arrow clicks call slideBy, which animates pages sideways
 * and wraps at both ends, while the animating flag blocks more clicks until the slide ends.
 * currentIndex is shared by setCurrentViewIndex, slideBy and the saved state, and onPageChanged is
 * a hook for subclasses.
 */
package se.belleto.calritix.uicomponent;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.general.view.PageIndicatorView;
import se.belleto.calritix.uicomponent.view.CarouselHeaderView;

/**
 * A view that displays one of its child views at a time and provides a
 * fixed header containing the name of the carousel as well as arrows for
 * browsing between the child views.
 */
public class BelletoCarousel
        extends LinearLayout
        implements
        CarouselHeaderView.CarouselHeaderViewListener
{
    /** Container for the child views */
    public final FrameLayout contentContainer;

    /** Fixed header */
    public final CarouselHeaderView headerView;

    /** Checks if the content is being animated */
    public boolean animating;

    /** Index of the currently displayed child view */
    public int currentIndex;
    /**
     * Made visible when the second page is added.
     */
    public final PageIndicatorView pageIndicator;

    public BelletoCarousel(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(VERTICAL);

        // Inflating into this view routes the layout's children through addView(View,
        // LayoutParams) while contentContainer is still null, so they attach to the carousel
        // itself.
        inflate(context, R.layout.belleto_carousel, this);

        headerView = findViewById(R.id.belleto_carousel_header);
        headerView.setListener(this);

        contentContainer = findViewById(R.id.belleto_carousel_content);

        pageIndicator = findViewById(R.id.belleto_carousel_indicator);

        TypedArray attributes = getContext().obtainStyledAttributes(attrs, se.belleto.calritix.lib.olduilib.R.styleable.BelletoCarousel);

        // The title and prompt are applied only when they are non-empty.
        String title = attributes.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoCarousel_belletoCarouselA_title);
        if (!TextUtils.isEmpty(title))
        {
            setTitle(title);
        }

        String promptTitle = attributes.getString(se.belleto.calritix.lib.olduilib.R.styleable.BelletoCarousel_belletoCarouselB_promptTitle);
        if (!TextUtils.isEmpty(promptTitle))
        {
            headerView.setTitlePrompt(promptTitle);
        }

        attributes.recycle();

        // Reset padding
        setPadding(0, 0, 0, 0);
    }

    /**
     * Adds a view to the carousel. The first view added to the carousel will
     * be displayed by default. If any other views are added the arrows become
     * visible.
     *
     * @param child View to be added
     */
    @Override
    public final void addView(View child) {
        contentContainer.addView(child);
        // The first page stays visible. Each later page starts hidden and turns on the arrows and
        // indicator, so adding a third page sets the page count to 3.
        if (contentContainer.getChildCount() > 1){
            child.setVisibility(View.INVISIBLE);
            headerView.setArrowsVisible(true);

            pageIndicator.setPageCount(contentContainer.getChildCount());
            pageIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        // The carousel's own layout is added here while the content container is not yet set.
        if (contentContainer == null) {
            super.addView(child, params);
            return;
        }
        // Keeps the layout params from XML on the child before it is moved into the content
        // container.
        child.setLayoutParams(params);
        addView(child);
    }

    /**
     * Shows the child view at the given index.
     */
    public void setCurrentViewIndex(int currentViewIndex){
        int childCount = contentContainer.getChildCount();
        if (childCount > currentViewIndex) {
            // Hides the old page before currentIndex moves, because the same field is used to find
            // both pages.
            contentContainer.getChildAt(this.currentIndex).setVisibility(View.INVISIBLE);
            this.currentIndex = currentViewIndex;
            contentContainer.getChildAt(this.currentIndex).setVisibility(View.VISIBLE);

            pageIndicator.setSelectedPage(currentViewIndex);
            onPageChanged();
        }
    }

    public int getCurrentViewIndex(){
        return this.currentIndex;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        headerView.setEnabled(enabled);
    }

    @Override
    public final void removeAllViews() {
        contentContainer.removeAllViews();
        this.currentIndex = 0;
        pageIndicator.setSelectedPage(0);
    }

    @Override
    public final void onLeftArrowClick() {
        if (!animating) {
            slideBy(-1);
        }
    }

    @Override
    public final void onRightArrowClick() {
        if (!animating) {
            slideBy(1);
        }
    }

    /**
     * A positive offset moves the current page out to the left while the next page enters from the
     * right, and a negative offset does the reverse. With a width of 1080 and an offset of 1,
     * width becomes -1080. The new page starts at +1080 and moves to 0, while the old page moves
     * to -1080.
     */
    public final void slideBy(int offset) {
        // Cleared only in the end action, so arrow clicks are ignored for the whole slide.
        animating = true;
        int width = contentContainer.getWidth();
        if (offset >= 0){
            width *= -1;
        } else {
            width *= 1;
        }

        // Taken before the index changes, so the end action can hide the outgoing page. Its
        // translation is reset when it next slides in.
        View currentView = contentContainer.getChildAt(this.currentIndex);

        // Wraps around at both ends. With 3 pages, index 2 plus 1 gives 3 % 3 = 0. Index 0 minus 1
        // gives -1, and -1 + 3 = 2.
        this.currentIndex = (this.currentIndex + offset) % contentContainer.getChildCount();
        this.currentIndex = this.currentIndex < 0
                ? contentContainer.getChildCount() + this.currentIndex
                : this.currentIndex;

        View newView = contentContainer.getChildAt(this.currentIndex);
        newView.setTranslationX( -1 * width);
        newView.setVisibility(View.VISIBLE);

        currentView.animate()
                .translationX(width)
                .setDuration(getResources().getInteger(R.integer.animation_duration_short));

        // Both animations use the same duration, and only the incoming page's end action updates
        // the indicator and calls onPageChanged.
        newView.animate()
                .translationX(0)
                .setDuration(getResources().getInteger(R.integer.animation_duration_short))
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        currentView.setVisibility(View.INVISIBLE);
                        pageIndicator.setSelectedPage(currentIndex);
                        onPageChanged();
                    }
                });
    }

    /**
     * Empty hook, called after setCurrentViewIndex switches pages and after each slide finishes.
     */
    public void onPageChanged(){
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        SparseArray<Parcelable> childrenState = new SparseArray<>();
        // These are the carousel's own layout children, and saving their hierarchy also covers the
        // pages inside the content container.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(childrenState);
        }
        return new SavedState(super.onSaveInstanceState(), childrenState, this.currentIndex);
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast expects the state produced by onSaveInstanceState above.
        SavedState savedState = (SavedState) state;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childStates);
        }
        // Reapplies the saved page. It is ignored if fewer pages exist now.
        setCurrentViewIndex(savedState.currentIndex);
        super.onRestoreInstanceState(savedState.getSuperState());
    }

    /**
     * Sets the carousel title.
     *
     * @param title The title that will be displayed in the carousel header
     */
    public void setTitle(String title) {
        headerView.setTitle(title);
    }

    public void setLeftArrowContentDescription(String description) {
        headerView.setLeftArrowContentDescription(description);
    }

    public void setRightArrowContentDescription(String description) {
        headerView.setRightArrowContentDescription(description);
    }

    public void setTopPadding(int padding) {
        headerView.setTopPadding(padding);
    }

    /**
     * Parcels the super state, the child states and the index in that order, and the Parcel
     * constructor must read them back in the same order.
     */
    public static class SavedState extends BaseSavedState {
        public static final Parcelable.ClassLoaderCreator<SavedState> CREATOR =
                new Parcelable.ClassLoaderCreator<SavedState>() {
                    public SavedState createFromParcel(Parcel in, ClassLoader loader) {
                        return new SavedState(in, loader);
                    }

                    public SavedState createFromParcel(Parcel in) {
                        // When no class loader is supplied, the carousel's own loader is used to
                        // read the child states.
                        return new SavedState(in, BelletoCarousel.class.getClassLoader());
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
        public final SparseArray childStates;
        public final int currentIndex;

        public SavedState(Parcelable superState, SparseArray childStates, int currentIndex) {
            super(superState);
            this.childStates = childStates;
            this.currentIndex = currentIndex;
        }

        public SavedState(Parcel in, ClassLoader loader) {
            super(in);
            this.childStates = in.readSparseArray(loader);
            this.currentIndex = in.readInt();
        }

        public final void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(this.childStates);
            dest.writeInt(this.currentIndex);
        }

    }
}
