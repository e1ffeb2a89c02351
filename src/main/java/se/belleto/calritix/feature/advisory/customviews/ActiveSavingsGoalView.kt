package se.belleto.calritix.feature.advisory.customviews

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The card of a savings goal ([se.belleto.calritix.feature.advisory.customitems.ActiveSavingsGoalItem] binds it). */
class ActiveSavingsGoalView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs)
