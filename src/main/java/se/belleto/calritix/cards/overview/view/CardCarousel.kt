/*
 * Builds a swipeable card carousel from a ViewPager2 whose pages are card images, with indicator
 * dots drawn under them and three invisible strips over the dots that act as previous, current and
 * next targets for accessibility. The constructor inflates the layout and wires in the shared
 * CardCarouselAdapter. It also sets side padding so neighbouring cards peek in, and works out the
 * image height the adapter applies when binding. A page change stores the index in the adapter and
 * calls the listener from setSelectedCardChangedListener; after a short delay it repositions and
 * relabels the strips and the pages' content descriptions. setCards and selectCard bring data and
 * selection in from outside, and the adapter's cards and selectedIndex are the state both sides
 * share.
 */
package se.belleto.calritix.cards.overview.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.accessibility.CardsAccessibility
import se.belleto.calritix.cards.common.model.card.Card
import se.belleto.calritix.ui.decorator.OakPageIndicatorItemDecorator
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.sign

/**
 * Carousel UI consisting of both a card image carousel and a page indicator for navigation
 */
class CardCarousel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    private val pager: ViewPager2
    /**
     * Shared with the page callback and callers; its selectedIndex is the only record of which
     * card is current.
     */
    val adapter = CardCarouselAdapter()

    /**
     * Invisible strips placed over the indicator dots by updateAccessibility; they keep their
     * inflated layout while there are fewer than two cards.
     */
    private val paginationLeftArea: View
    private val paginationCenterArea: View
    private val paginationRightArea: View

    /**
     * ViewPager2 keeps its pages in a RecyclerView as its first child; padding, clipping and
     * view-holder lookups all go through it.
     */
    private val imageRecyclerView: RecyclerView
        get() = pager.getChildAt(0) as RecyclerView

    /**
     * Receives the card at each newly selected page, or null if that position has no card; does
     * nothing until a listener is set.
     */
    private var onSelectedCardChanged: (Card?) -> Unit = { }

    init {
        inflate(context, R.layout.card_carousel_layout, this)

        pager = findViewById(R.id.card_carousel_image_view_pager)
        pager.adapter = adapter
        pager.registerOnPageChangeCallback(ImageOnPageChangeCallback())
        pager.setPageTransformer(ImagePageTransformer())

        paginationLeftArea = findViewById(R.id.card_carousel_pagination_clickable_area_left)
        paginationCenterArea = findViewById(R.id.card_carousel_pagination_clickable_area_center)
        paginationRightArea = findViewById(R.id.card_carousel_pagination_clickable_area_right)

        // Keeps one page on each side attached, so the peeking neighbours are drawn and the
        // holders at selectedIndex ± 1 can be found.
        pager.setOffscreenPageLimit(1)

        val displayMetrics = resources.displayMetrics

        // The visible image of each card has a margin
        val visibleImageLeftMargin = resources.getDimensionPixelOffset(R.dimen.card_carousel_image_page_margin) +
            resources.getDimensionPixelOffset(R.dimen.card_carousel_image_margin_right)

        val visibleImageRightMargin = resources.getDimensionPixelOffset(R.dimen.card_carousel_image_page_margin) +
            resources.getDimensionPixelOffset(R.dimen.card_carousel_image_margin_left)

        // Image of inactive cards are visible, so we typically see a part of the image
        val inactiveImageMargin = (displayMetrics.widthPixels * 0.12f).toInt()

        // Padding includes margin of three types:
        // - The image has a natural margins
        // - The margins of inactive cards
        // - The padding needed for inactive cards to be "visible"
        val horizontalPadding = Pair(
            visibleImageLeftMargin + inactiveImageMargin,
            visibleImageRightMargin + inactiveImageMargin
        )

        // On a 1080 px wide screen the peek share is 129 px (1080 × 0.12 = 129.6, truncated),
        // added on each side on top of the image margins.
        imageRecyclerView.setPadding(
            horizontalPadding.first,
            0,
            horizontalPadding.second,
            0
        )
        // Lets neighbouring pages draw inside the padding instead of being clipped at its edge.
        imageRecyclerView.clipToPadding = false

        // Using maximal image width (including extra horizontal space rendered on each side due to card scaling) the
        // preferred height is computed using desired ratio 1.586
        val paddingBetween = resources.getDimensionPixelOffset(R.dimen.card_carousel_image_page_margin) * 2
        val marginBetween = resources.getDimensionPixelOffset(R.dimen.card_carousel_image_margin_left) + resources.getDimensionPixelOffset(
            R.dimen.card_carousel_image_margin_right)
        // Width left for the centred image after both side paddings, twice the page margin and
        // both image margins.
        val imageWidth = displayMetrics.widthPixels - horizontalPadding.first - horizontalPadding.second - paddingBetween - marginBetween
        // Height follows a 1.586 width-to-height ratio, so a 600 px image width gives 378 px (600
        // / 1.586 ≈ 378.3, truncated); the adapter applies it as a minimum height at bind time.
        adapter.imageHeight = (imageWidth / 1.586f).toInt()

        // Page indicator dots
        pager.addItemDecoration(OakPageIndicatorItemDecorator(this.context, false))
    }

    private inner class ImageOnPageChangeCallback : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Stored first, so getCard, updateAccessibility and the strip click handlers all read
            // the new index.
            adapter.selectedIndex = position

            val selectedCard = adapter.getCard(position)

            // Runs 100 ms later on the view's thread; the card is captured now, while strips and
            // holders are looked up by adapter.selectedIndex when the delay ends.
            postDelayed({
                updateAccessibility(selectedCard)
            }, 100)

            onSelectedCardChanged.invoke(selectedCard)
        }

        override fun onPageScrollStateChanged(state: Int) {
            if (state == ViewPager2.SCROLL_STATE_IDLE) {
                val currentItem = pager.currentItem
            }
        }
    }

    private inner class ImagePageTransformer : ViewPager2.PageTransformer {
        override fun transformPage(view: View, position: Float) {
            val minAlpha = 0.3f
            // Fades pages by distance from the centre: position 0 gives 1, 0.5 gives 0.65 (1 − 0.5
            // × 0.7), and from ±1 outward it stays at 0.3.
            view.alpha = max(minAlpha, 1f - abs(position) * (1 - minAlpha))

            val minScale = 0.78f
            // Scale shrinks the same way down to 0.78, so position 0.5 gives 0.89; Y copies X to
            // keep the card's proportions.
            view.scaleX = max(minScale, 1f - abs(position) * (1 - minScale))
            view.scaleY = view.scaleX

            // Points back toward the centre: pages right of it (position > 0) get −1, left ones
            // +1, and the centred page 0, which leaves it unshifted.
            val sign = -1 * sign(position)
            val sideMargin = view.width * sign

            // Scaling about the page centre leaves a gap on the inner side, and shifting by half
            // the lost width closes it; width 1000 at position 1 gives (1 − 0.78) × −1000 / 2 =
            // −110 px.
            val scaleOffset = (1 - view.scaleX) * sideMargin / 2
            view.translationX = scaleOffset
        }
    }

    /**
     * Lays out and labels the three strips for the current selectedIndex, then gives the selected
     * page the card name as its description and clears its neighbours', so only the selected page
     * is read out.
     */
    private fun updateAccessibility(selectedCard: Card? = null) {
        // Update content descriptions for pagination Views
        with(adapter) {
            // With one card or none the strips keep their earlier layout and labels; only the page
            // descriptions below are updated.
            if (cards.size > 1) {
                // The RecyclerView's vertical padding is 0 from init, so this is the pager height,
                // and the strips begin at its bottom edge.
                val availableHeight = pager.height - imageRecyclerView.paddingTop - imageRecyclerView.paddingBottom
                val contentWidth = pager.width - pager.paddingLeft - pager.paddingRight
                val dotsWidth = resources.getDimension(R.dimen.oak_page_indicator_dot_spacing) * (cards.size - 1)
                // The indicator counts as one area-height square plus one dot spacing per gap, so
                // 3 cards give areaHeight + 2 × spacing.
                val paginationWidth = resources.getDimension(R.dimen.oak_page_indicator_area_height) + dotsWidth
                // Each side strip gets what remains beside the centred indicator; content 1000 and
                // indicator 200 leave 400 on each side.
                val padding = (contentWidth - paginationWidth) / 2

                val sidePaginationAreaWidth = padding
                val sidePaginationAreaHeight = resources.getDimension(R.dimen.oak_page_indicator_area_height)
                val sidePaginationAreaY = availableHeight.toFloat()

                // Previous card pagination area
                val usePreviousPaginationArea = selectedIndex > 0
                // The format receives selectedIndex itself, which is the 1-based number of the
                // previous card: at index 2 of 3 cards it names card 2 of 3.
                val previousPaginationDescription = run {
                    if (usePreviousPaginationArea) {
                        context.getString(
                            R.string.card_accessibility_carousel_previous_card,
                            selectedIndex,
                            cards.size)
                    } else {
                        context.getString(R.string.card_accessibility_carousel_no_previous_card)
                    }
                }
                paginationLeftArea.layoutParams = LayoutParams(sidePaginationAreaWidth.toInt(), sidePaginationAreaHeight.toInt())
                paginationLeftArea.x = 0f
                paginationLeftArea.y = sidePaginationAreaY
                CardsAccessibility.toggleTalkbackAction(paginationLeftArea, usePreviousPaginationArea)
                paginationLeftArea.contentDescription = previousPaginationDescription
                // Reads adapter.selectedIndex when tapped, not when the listener was set.
                paginationLeftArea.setOnClickListener { pager.currentItem = adapter.selectedIndex - 1 }

                // "You are here" pagination area
                val useNormalPaginationArea = selectedIndex >= 0
                val pageIndex = selectedIndex + 1
                // Null when the index has no card, and the format then receives null as the name.
                val cardName = getCard(selectedIndex)?.name
                val normalPaginationDescription: String? =
                    if (useNormalPaginationArea) {
                        context.getString(
                            R.string.card_accessibility_carousel_current_card,
                            cardName,
                            pageIndex,
                            cards.size)
                    } else {
                        // Only while selectedIndex is still −1; the centre strip is then disabled
                        // and has no description.
                        null
                    }
                paginationCenterArea.layoutParams = LayoutParams(paginationWidth.toInt(), sidePaginationAreaHeight.toInt())
                paginationCenterArea.x = sidePaginationAreaWidth
                paginationCenterArea.y = sidePaginationAreaY
                paginationCenterArea.isEnabled = useNormalPaginationArea
                paginationCenterArea.contentDescription = normalPaginationDescription

                // Next card pagination area
                val useNextPaginationArea = selectedIndex + 1 != cards.size
                val nextCardIndex = selectedIndex + 2
                val nextPaginationDescription = run {
                    if (useNextPaginationArea) {
                        context.getString(
                            R.string.card_accessibility_carousel_next_card,
                            nextCardIndex,
                            cards.size)
                    } else {
                        context.getString(R.string.card_accessibility_carousel_no_next_card)
                    }
                }
                paginationRightArea.layoutParams = LayoutParams(sidePaginationAreaWidth.toInt(), sidePaginationAreaHeight.toInt())
                // Placed right after the indicator, so the three strips run edge to indicator,
                // indicator, indicator to edge.
                paginationRightArea.x = sidePaginationAreaWidth + paginationWidth
                paginationRightArea.y = sidePaginationAreaY
                CardsAccessibility.toggleTalkbackAction(paginationRightArea, useNextPaginationArea)
                paginationRightArea.contentDescription = nextPaginationDescription
                paginationRightArea.setOnClickListener { pager.currentItem = adapter.selectedIndex + 1 }
            }
        }

        val accessibilityName = selectedCard?.name

        // Returns null for positions with no attached holder, such as −1 or past the end, and the
        // assignment is then skipped.
        imageRecyclerView
            .findViewHolderForAdapterPosition(adapter.selectedIndex)
            ?.itemView
            ?.contentDescription = accessibilityName

        imageRecyclerView
            .findViewHolderForAdapterPosition(adapter.selectedIndex - 1)
            ?.itemView
            ?.contentDescription = null

        imageRecyclerView
            .findViewHolderForAdapterPosition(adapter.selectedIndex + 1)
            ?.itemView
            ?.contentDescription = null
    }

    fun selectCard(card: Card?, smoothScroll: Boolean) {
        // Returns without change for a null card or a null id; ids are matched and the first match
        // wins.
        val cardId = card?.id ?: return

        val cardPosition = adapter.cards.indexOfFirst { it.id == cardId }
        if (cardPosition != -1) {
            // Set directly as well as by onPageSelected, so the adapter holds the index as soon as
            // this returns; an unknown id leaves the selection unchanged.
            adapter.selectedIndex = cardPosition
            pager.setCurrentItem(cardPosition, smoothScroll)
        }
    }

    /** Shows [cards] in the carousel, in their order. */
    fun setCards(cards: List<Card>) {
        // List equality compares elements in order, so the same cards in the same order skip the
        // rebind; the adapter keeps its own copy.
        if (cards == adapter.cards) return
        adapter.cards.clear()
        adapter.cards.addAll(cards)
        // Rebinds every page; selectedIndex is left as it was, even if the list shrank past it.
        adapter.notifyDataSetChanged()
    }

    fun setSelectedCardChangedListener(onSelectedCardChangedListener: (Card?) -> Unit) {
        onSelectedCardChanged = onSelectedCardChangedListener
    }

    companion object {
        const val INITIAL_INDEX = 0
    }
}
