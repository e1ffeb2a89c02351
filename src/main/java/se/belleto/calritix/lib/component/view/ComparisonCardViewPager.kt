/*
 * A horizontal carousel of comparison cards, built on ViewPager2 with a Groupie adapter. Assigning
 * items updates the adapter, and selectPage moves the pager, marks the card at that position as
 * selected and marks every other ComparisonCardItem as not selected. Swipes and focus changes both
 * lead back to selectPage: a page selection made in the pager is posted to the main thread, and a
 * page that gains focus scrolls the pager to it. On attach the class takes the pager's inner
 * RecyclerView and reapplies the current page. On the first pre-draw it sizes the page margins and
 * transform, and only then starts listening for page changes. Detach undoes each of these steps.
 */
package se.belleto.calritix.lib.component.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
class ComparisonCardViewPager(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(context, attrs) {

    /**
     * Null when the layout lacks the pager id, and every use of it is null-safe.
     */
    private val viewPager: ViewPager2?

    private val adapter: GroupAdapter<ViewHolder>

    /**
     * Applied again on each attach. It can become -1 after selectPage is called on an empty list.
     */
    private var currentPage: Int = 0

    /**
     * Called only for selections made in the pager itself, not for direct selectPage calls.
     */
    var onPageSelectedListener: ((Int) -> Unit)? = null

    /**
     * False while selectPage moves the pager, so the page selection that this triggers is ignored.
     */
    private var pageChangeEnabled: Boolean

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback

    private val focusChangeListener: View.OnFocusChangeListener
    var recyclerView: RecyclerView? = null
    /**
     * When true, a page selected in the pager gets focus once scrolling settles.
     */
    var focusPageOnSelection = false
    var focusPending = false

    private val childAttachStateChangeListener: RecyclerView.OnChildAttachStateChangeListener

    /** The cards, the pager's pages. */
    var items: List<Any?> = emptyList()
        set(value) {
            field = value
            // Only Groupie Group values reach the adapter, and anything else in the list is
            // dropped.
            adapter.update(value.filterIsInstance<com.xwray.groupie.Group>())
        }

    /**
     * The share of the pager width used to derive the page margins and translation.
     */
    var pageWidthRatio = 0.7f
    var pageScale = 0.98f

    init {
        LayoutInflater.from(context).inflate(R.layout.comparison_card_view_pager, this, true)

        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO)
        // Only the pages are focusable, not this container.
        isFocusable = false
        isFocusableInTouchMode = false

        viewPager = findViewById(R.id.comparison_card_view_pager)
        adapter = GroupAdapter()
        viewPager?.adapter = adapter
        pageChangeEnabled = true

        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE && focusPending) {
                    focusPending = false
                    // Once scrolling has settled, move focus to the current page
                    viewPager?.let { vp ->
                        recyclerView?.let { rv ->
                            val pos = vp.getCurrentItem()
                            val holder = rv.findViewHolderForAdapterPosition(pos)
                            val pageView = holder?.itemView
                            // Skipped if the page has no bound view yet or already holds focus.
                            if (pageView != null && !pageView.hasFocus()) {
                                pageView.requestFocus()
                            }
                        }
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Ignored while detached, disabled or inside selectPage, or when the page is
                // already current.
                if (isAttachedToWindow && isEnabled && pageChangeEnabled) {
                    if (position != currentPage) {
                        // Posted so that selectPage runs after the pager finishes this callback
                        // rather than inside it.
                        Handler(Looper.getMainLooper()).post {
                            focusPending = focusPageOnSelection
                            selectPage(position, false)
                            onPageSelectedListener?.invoke(position)
                        }
                    }
                }
            }
        }

        // A page that takes focus (e.g. a screen reader moving to a neighbour) becomes the current one.
        focusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            val position = recyclerView?.getChildAdapterPosition(view) ?: RecyclerView.NO_POSITION
            // NO_POSITION covers views that are no longer bound to an adapter position.
            if (hasFocus && position != RecyclerView.NO_POSITION && position != currentPage) {
                viewPager?.setCurrentItem(position, true)
            }
        }

        childAttachStateChangeListener = object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.onFocusChangeListener = focusChangeListener
            }

            override fun onChildViewDetachedFromWindow(view: View) {
                // Cleared only while the listener is still this one, so any other listener stays
                // in place.
                if (view.onFocusChangeListener == focusChangeListener) {
                    view.onFocusChangeListener = null
                }
            }
        }
    }

    fun selectPage(index: Int, smoothScroll: Boolean) {
        // Clamped only from above, and against items rather than the adapter. With three items, an
        // index of 5 becomes 2, and an empty list gives -1.
        val position = index.coerceAtMost(items.lastIndex)
        currentPage = position

        val vp = viewPager ?: return

        val wasEnabled = pageChangeEnabled
        // Turned off so the onPageSelected fired by setCurrentItem is not treated as a new
        // selection.
        pageChangeEnabled = false

        vp.setCurrentItem(position, smoothScroll)

        val count = adapter.itemCount
        for (i in 0..< count) {
            val isSelected = (i == position)
            val groupItem = adapter.getItem(i)
            val item = groupItem as? ComparisonCardItem ?: continue
            item.selected = isSelected
            // Only bound cards are updated at once, and notifyChanged rebinds so that bind applies
            // selected as well.
            item.binding?.root?.isSelected = isSelected
            item.notifyChanged()
        }
        pageChangeEnabled = wasEnabled
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The first child of a ViewPager2 is its internal RecyclerView, and its pages get the
        // focus listener as they attach.
        recyclerView = (viewPager?.getChildAt(0) as? RecyclerView)?.also { it.addOnChildAttachStateChangeListener(childAttachStateChangeListener) }
        selectPage(currentPage, false)
        // Sizes the pages once the pager has been measured
        viewPager?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val viewPager = viewPager
                // Removed at once, so sizing happens only once per attach.
                viewPager?.viewTreeObserver?.removeOnPreDrawListener(this)
                viewPager?.apply {
                    val itemWidth = measuredWidth
                    // With a measured width of 1000 and a ratio of 0.7, the visible width is 700,
                    // the offset is 150 and the translation is 300 minus the double spacing.
                    val nextItemVisibleWidth = measuredWidth * pageWidthRatio
                    val horizontalOffset = ((itemWidth - nextItemVisibleWidth) / 2).toInt()
                    val pageTranslationX = horizontalOffset * 2 - resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)

                    addItemDecoration(HorizontalMarginItemDecoration(horizontalOffset))
                    setPageTransformer(ComparisonCardPageTransformer(pageTranslationX, pageScale))
                    requestTransform()
                }
                // Registered only after sizing, so page changes before the first draw are not
                // handled.
                viewPager?.registerOnPageChangeCallback(pageChangeCallback)
                return true
            }
        })
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewPager?.let { vp ->
            vp.unregisterOnPageChangeCallback(pageChangeCallback)
            // Removes every decoration, starting from the end, so the one added on the next attach
            // does not stack.
            for (i in (vp.getItemDecorationCount() - 1) downTo 0) {
                vp.removeItemDecorationAt(i)
            }
        }
        recyclerView?.removeOnChildAttachStateChangeListener(childAttachStateChangeListener)
        recyclerView = null
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // A disabled carousel intercepts every touch, so its pages get none.
        return !isEnabled
    }

}
