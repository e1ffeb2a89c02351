package se.belleto.calritix.general.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Page dots for a view that is told its page count directly.
 */
public class PageIndicatorView extends AbstractPageIndicatorView {

    public int pageCount;

    public PageIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getNumberOfPages() {
        return pageCount;
    }

    @Override
    public void setPageCount(int pageCount) {
        super.setPageCount(pageCount);
        this.pageCount = pageCount;
        requestLayout();
        invalidate();
    }
}
