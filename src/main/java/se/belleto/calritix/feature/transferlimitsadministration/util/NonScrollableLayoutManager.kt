package se.belleto.calritix.feature.transferlimitsadministration.util

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/** A vertical list that leaves all scrolling to the scroll view around it. */
class NonScrollableLayoutManager(context: Context) : LinearLayoutManager(context) {
    override fun canScrollVertically(): Boolean = false
}
