/*
 * Animates icon bubbles that rise from the bottom edge of the view and grow as they go. Each spawn
 * adds one image view, animates it upward and removes it at the end. It then reposts itself on the
 * view's handler, so the loop runs while the view stays attached or until stop is called.
 */
package se.belleto.calritix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import kotlin.random.Random
import se.belleto.calritix.R

class IconBubblesView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val bubbleSize: Int
    /**
     * A spawn already queued when stop is called sees this flag and does nothing.
     */
    private var stopped = false
    private val spawnRunnable = Runnable { spawnBubble() }

    private var iconIds: IntArray? = null
    /**
     * Varies the duration by up to 7% either way: a random 0 gives 6510 ms and 0.5 gives 7000 ms.
     */
    private val duration: Long get() =
        (7000 * (Random.nextFloat() * 0.14f - 0.07f + 1.0)).toLong()

    private val spawnDelay: Long get() = 700

    init {
        val typedValue = if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.IconBubblesView)
        } else null

        typedValue?.let {
            val operationType = it.getInteger(R.styleable.IconBubblesView_operationType, 0)
            // A missing attribute reads as 0, which is CATEGORIZATION's ordinal; any other unknown
            // value leaves iconIds null.
            iconIds = when(operationType) {
                OperationType.CATEGORIZATION.ordinal -> CATEGORIZATION_ICON_IDS
                OperationType.AGGREGATION.ordinal -> AGGREGATION_ICON_IDS
                else -> null
            }
            it.recycle()
        }

        bubbleSize = context.resources.getDimensionPixelSize(se.sparbankerna.calritix.R.dimen.icon_bubbles_size)
    }

    fun spawnBubble() {
        if (stopped) return
        val ctx = context
        // Before the view has a measured height no bubble is made, but the loop still reposts
        // below and retries after the delay.
        if (ctx != null && measuredHeight > 0) {
            val bubble = AppCompatImageView(ctx).also {
                val size = bubbleSize
                val measureSpec = MeasureSpec.makeMeasureSpec(
                    size,
                    MeasureSpec.EXACTLY
                )
                val layoutParams = LayoutParams(
                    size, size
                )
                addView(it, layoutParams)

                val iconId = iconIds?.random() ?: 0
                it.setImageResource(iconId)

                val startX = measuredWidth * Random.nextDouble()
                it.translationX = startX.toFloat() - size / 2f
                // Starts near the bottom edge: with size 100 and height 1000, translationY is 1000
                // - 18.5 = 981.5.
                it.translationY = measuredHeight - size * 0.37f / 2f
                it.scaleX = 0.63f
                it.scaleY = 0.63f

                it.animate()
                    .translationY(-size.toFloat() * 1.57f)
                    .scaleX(1.57f)
                    .scaleY(1.57f)
                    .setDuration(duration)
                    .setInterpolator(AccelerateInterpolator())
                    .withEndAction {
                        // Removing each finished bubble keeps the views from piling up in the
                        // layout.
                        removeView(it)
                    }
                    .start()
            }
        }

        if (isAttachedToWindow) {
            scheduleSpawn()
        }
    }

    /**
     * Removing any pending post first keeps a single spawn chain, so repeated calls do not raise
     * the rate.
     */
    fun scheduleSpawn() {
        stopped = false
        handler?.removeCallbacks(spawnRunnable)
        handler?.postDelayed(spawnRunnable, spawnDelay)
    }

    fun stop() {
        stopped = true
        handler?.removeCallbacksAndMessages(null)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // After stop, attaching again spawns nothing, because spawnBubble returns before
        // reposting; only scheduleSpawn clears the flag.
        spawnBubble()
    }

    companion object {
        const val DEFAULT_THEME = 0

        /** What the screen shows the bubbles for (the view's operationType attribute, by ordinal). */
        enum class OperationType { CATEGORIZATION, AGGREGATION }

        /** Icons of spending categories, floating up while transactions are categorised. */
        val CATEGORIZATION_ICON_IDS = intArrayOf(
            se.sparbankerna.calritix.R.drawable.ic_drawer_expense_control,
            se.sparbankerna.calritix.R.drawable.ic_drawer_cards,
            se.sparbankerna.calritix.R.drawable.ic_drawer_savings_and_investments,
            se.sparbankerna.calritix.R.drawable.ic_drawer_insurance
        )

        /** Logos of banks, floating up while the accounts of other banks are fetched. */
        val AGGREGATION_ICON_IDS = intArrayOf(
            se.sparbankerna.calritix.R.drawable.bank_logo_08006_dark,
            se.sparbankerna.calritix.R.drawable.bank_logo_08018_dark,
            se.sparbankerna.calritix.R.drawable.bank_logo_08024_dark,
            se.sparbankerna.calritix.R.drawable.bank_logo_08030_dark
        )
    }
}
