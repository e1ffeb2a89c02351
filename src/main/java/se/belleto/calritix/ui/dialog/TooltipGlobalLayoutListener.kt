package se.belleto.calritix.ui.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import kotlin.jvm.internal.Ref
import tooltiplisteners.TooltipDismissListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.databinding.OakTooltipFloatingLayoutBinding

/**
 * Lays out the Tooltip in relation to the anchor view of [config],
 * and hands the computed layout to the dismiss listener of [anchorPopup].
 *
 * See [ViewTreeObserver.OnGlobalLayoutListener].
 */
internal class TooltipGlobalLayoutListener(
    private val binding: OakTooltipFloatingLayoutBinding,
    private val context: Context,
    private val config: OakTooltipFloatingConfig,
    private val anchorPopup: PopupWindow,
    private val tooltipPopup: PopupWindow,
    private val tooltipBinding: OakTooltipFloatingLayoutBinding
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        /**
         * Initialize variables.
         */
        val bottomAnchorArrow = tooltipBinding.bottomAnchorArrow
        val contentScrollArea = tooltipBinding.scrollArea
        val topAnchorArrow = tooltipBinding.topAnchorArrow
        val positionConfig = config.positionConfig
        val anchorView: View = config.anchorView
        val root = binding.root
        val scrollArea = binding.scrollArea

        // Removed at once so the placement runs only for the first layout pass, even though later
        // code changes layout params and would trigger another pass.
        root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        // Measured sizes of the laid-out Tooltip; they are zero if the layout has not happened
        // yet.
        val tooltipWidth = root.width
        val tooltipHeight = root.height
        val arrowWidth = binding.topAnchorArrow.width

        /**
         * Determine the current screen bounds.
         */
        val (screenWidth, screenHeight) = run {
            val result = IntArray(2)
            val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // From Android R on, WindowMetrics gives the current window bounds; older versions
            // fall back to the real display metrics, which include system bars.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                val windowMetrics = windowManager.currentWindowMetrics
                val bounds = windowMetrics.bounds
                result[0] = bounds.width()
                result[1] = bounds.height()
            } else {
                val displayMetrics = DisplayMetrics()
                @Suppress("DEPRECATION")
                windowManager.defaultDisplay.getRealMetrics(displayMetrics)
                result[0] = displayMetrics.widthPixels
                result[1] = displayMetrics.heightPixels
            }

            result
        }

        // For an Activity the visible display frame excludes system bars and the keyboard, so the
        // anchor is measured relative to that frame; other contexts use the whole screen.
        val rect: Rect = if (context is Activity) {
            val contentView: View = context.window.decorView
            Rect()
                .apply {
                    contentView.getWindowVisibleDisplayFrame(this)
                }
        } else {
            Rect(0, 0, screenWidth, screenHeight)
        }

        /**
         * The minimum distance between a Tooltip edge and the arrow center.
         */
        val arrowCornerOffset = run {
            val cornerRadius = root.resources.getDimensionPixelSize(R.dimen.oak_tooltip_corner_radius)
            val horizontalMargin = root.resources.getDimensionPixelSize(R.dimen.oak_tooltip_margin_horizontal)
            // Example: margin 16, radius 8 and arrow 20 give 16 + 8 + 10 = 34 px from a Tooltip
            // edge to the nearest allowed arrow center.
            horizontalMargin + cornerRadius + (arrowWidth / 2)
        }

        /**
         * The x location of the anchor view,
         * in relation to the global window.
         */
        val anchorScreenX: Int
        /**
         * The y location of the anchor view,
         * in relation to the global window.
         */
        val anchorScreenY: Int
        /**
         * The x location of the anchor view,
         * in relation to the window container.
         */
        val anchorWindowX: Int
        /**
         * The y location of the anchor view,
         * in relation to the window container.
         */
        val anchorWindowY: Int
        /**
         * The width of the anchor view.
         */
        val anchorWidth: Int
        /**
         * The height of the anchor view.
         */
        val anchorHeight: Int

        val defaultRect = IntArray(2)
        anchorView.getLocationOnScreen(defaultRect)

        anchorScreenX = defaultRect[0]
        anchorScreenY = defaultRect[1]

        anchorView.getLocationInWindow(defaultRect)

        anchorWindowX = defaultRect[0]
        anchorWindowY = defaultRect[1]

        // Screen coordinates shifted into the visible frame, so 0 is the frame's left and top
        // edge.
        var correctedAnchorScreenX = anchorScreenX - rect.left
        val correctedAnchorScreenYOriginal = anchorScreenY - rect.top

        anchorWidth = anchorView.width
        anchorHeight = anchorView.height

        val previousCorrectedAnchorScreenX = correctedAnchorScreenX

        /**
         * The permitted height within which the Tooltip can be drawn.
         */
        var visibleHeight = rect.height()
        /**
         * The permitted width within which the Tooltip can be drawn.
         */
        var visibleWidth = rect.width()

        val correctedAnchorScreenX2 = Ref.IntRef().apply { element = previousCorrectedAnchorScreenX }
        val correctedAnchorScreenY2 = Ref.IntRef().apply { element = correctedAnchorScreenYOriginal }

        /**
         * Set when the anchor is not within the visible bounds,
         * in which case its location is clamped.
         */
        var shortCircuitTooltip = false

        /**
         * If the anchorView is not entirely within the dimensions of the window,
         * let's clamp its location.
         */
        if (correctedAnchorScreenX < -anchorView.width || previousCorrectedAnchorScreenX > visibleWidth || correctedAnchorScreenYOriginal < 0 || correctedAnchorScreenYOriginal > visibleHeight) {
            shortCircuitTooltip = true

            // Special case: Clamp.
            if (correctedAnchorScreenX < 0) {
                correctedAnchorScreenX = 0
            }
            // Keeps the anchor's right edge inside the frame; for an anchor wider than the frame
            // this gives a negative x.
            correctedAnchorScreenX2.element = correctedAnchorScreenX.coerceAtMost(visibleWidth - anchorView.width)


            when {
                correctedAnchorScreenYOriginal < 0 -> {
                    correctedAnchorScreenY2.element = 0
                }
                correctedAnchorScreenYOriginal > visibleHeight -> {
                    // An anchor below the frame is pinned so that its bottom edge meets the
                    // frame's bottom.
                    correctedAnchorScreenY2.element = visibleHeight - anchorView.height
                }
                else -> {
                    correctedAnchorScreenY2.element = correctedAnchorScreenYOriginal
                }
            }
        }

        /**
         * The horizontal position of the arrow center in relation to the screen:
         * the anchor position plus the arrow position within the anchor.
         */
        var arrowCenterX: Float = correctedAnchorScreenX2.element + positionConfig.anchorFraction * anchorWidth

        /**
         * The x position of the Tooltip.
         */
        val tooltipX: Int = (arrowCenterX.toInt() - tooltipWidth / 2)
            // Ensure that the Tooltip does not overflow to the left.
            .coerceAtLeast(0)
            // Ensure that the Tooltip does not overflow to the right.
            .coerceAtMost(visibleWidth - tooltipWidth)

        // Keep the arrow center clear of the Tooltip corners.
        arrowCenterX = arrowCenterX.coerceAtLeast((tooltipX + arrowCornerOffset).toFloat())

        /**
         * The x position that the arrow should be translated to,
         * relative to the Tooltip.
         */
        val normalizedArrowTranslationX: Float =
            arrowCenterX.coerceAtMost((tooltipX + tooltipWidth - arrowCornerOffset).toFloat()) - (arrowWidth / 2 + tooltipX)

        /*
         * Set up layout for the selected position.
         */
        val correctedAnchorScreenY: Int =
            when (positionConfig.relativeTo) {
                PositionRelativeToAnchor.ABOVE -> {
                    // Tooltip should be above anchor.
                    correctedAnchorScreenY2.element
                        .also {
                            bottomAnchorArrow.translationX = normalizedArrowTranslationX
                            bottomAnchorArrow.visibility = View.VISIBLE
                        }
                        // Calculate the position for the Tooltip, using the anchor Y coordinate.
                        .let {
                            // The space above the anchor is its corrected y, so a taller Tooltip
                            // is shrunk by the missing height and pinned to y 0.
                            if (tooltipHeight > it) {
                                // Special case: The Tooltip is taller than the space above the anchor.
                                var height = tooltipHeight - it

                                // Special case: If there is no position arrow below the Tooltip,
                                // the scroll view must take into account the height that would otherwise be occupied by the arrow.
                                if (binding.bottomAnchorArrow.height == 0) {
                                    height += binding.topAnchorArrow.height
                                }

                                // The scroll area shrinks by the overflow, keeping the Tooltip
                                // inside the frame at the cost of scrolling its content.
                                val scrollViewLayoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scrollArea.height - height)

                                contentScrollArea.layoutParams = scrollViewLayoutParams

                                0 // Tooltip should be displayed from the very top of the screen
                                  // and the scroll view height should be decreased.
                            } else {
                                // Anchor Y coordinate should be decreased by the height of the
                                // tooltip to place it above the anchor.
                                it - tooltipHeight
                            }
                        }
                }
                PositionRelativeToAnchor.BELOW -> {
                    // Tooltip should be below anchor.
                    correctedAnchorScreenY2.element
                        .let { it + (anchorHeight) }
                        .also {
                            topAnchorArrow.translationX = normalizedArrowTranslationX
                            topAnchorArrow.visibility = View.VISIBLE
                        }
                        // Check if the position plus the height of the popup window exceeds
                        // the screen height.
                        .also {
                            // The frame height is the lower limit; content that would pass it is
                            // cut from the scroll area height instead of moving the Tooltip up.
                            val bottom = rect.height()
                            val top = it + tooltipHeight
                            if (top > bottom) {
                                val difference = top - bottom
                                contentScrollArea.layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, scrollArea.height - difference)
                            }
                        }
                }
            }

        /**
         * The dismiss listener receives the computed layout of the Tooltip.
         */
        val dismissListener = TooltipDismissListener(tooltipPopup, shortCircuitTooltip, tooltipX, correctedAnchorScreenX2, rect, correctedAnchorScreenY, correctedAnchorScreenY2, anchorWindowX, anchorWindowY, config, tooltipBinding)

        // The anchor popup's dismissal carries the computed layout to the listener, so the Tooltip
        // is shown only once dismiss() has run.
        anchorPopup.onDismissListener = dismissListener
        anchorPopup.dismiss()
    }
}
