package se.belleto.calritix.uicomponent

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout

/**
 * A list row whose front view ([setSlidingChild]) slides aside to show the buttons under it. A
 * swipe to the start opens it, one to the end closes it; a tap goes to the row's click listener.
 */
class BelletoSlidingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private var slidingChild: View? = null
    private var slidingEnabled = true
    private var touchingListener: OnTouchListener? = null
    private var slideListener: TouchingListener? = null
    private var downX = 0f
    private var swiped = false

    fun setSlidingChild(child: View) {
        slidingChild = child
    }

    fun setSlidingEnabled(enabled: Boolean) {
        slidingEnabled = enabled
        if (!enabled) setSwiped(false)
    }

    fun setTouchingListener(listener: OnTouchListener?) {
        touchingListener = listener
    }

    /** Hears the row's touches: one starting, and the row slid open (one way) or closed (back, two ways). */
    interface TouchingListener {
        fun onStartTouching(eventType: Int)

        fun onFinishTwoWaySlide(eventType: Int)

        fun onFinishOneWaySlide(eventType: Int)
    }

    fun setTouchingListener(listener: TouchingListener?) {
        slideListener = listener
    }

    /** A tap on the row: an open row closes, a closed one opens. */
    fun handleClick() {
        setSwiped(!swiped)
    }

    /** Opens the row (the front view slid aside by the width of the buttons) or closes it. */
    fun setSwiped(swiped: Boolean) {
        this.swiped = swiped
        val child = slidingChild ?: return
        val buttons = (0 until childCount).map { getChildAt(it) }.firstOrNull { it !== child }
        child.translationX = if (swiped) -(buttons?.width ?: 0).toFloat() else 0f
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        touchingListener?.onTouch(this, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                slideListener?.onStartTouching(event.actionMasked)
            }
            MotionEvent.ACTION_UP -> {
                val dx = event.x - downX
                if (slidingEnabled && Math.abs(dx) > width / 4f && width > 0) {
                    setSwiped(dx < 0)
                    if (dx < 0) slideListener?.onFinishOneWaySlide(event.actionMasked) else slideListener?.onFinishTwoWaySlide(event.actionMasked)
                    return true
                }
            }
        }
        return false
    }
}
