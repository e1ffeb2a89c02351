package se.belleto.calritix.feature.savingsinvestments.securities.options.ui

import android.view.View
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.belleto.calritix.savingsinvestments.model.SecurityQuote

/** The rows above the options: the sort and filter bar, the underlying and its futures, with what their taps call. */
class UnderlyingAdapter(
    val itemClickListener: (SecurityQuote) -> Unit,
    val onSortMenuAnchorClickedListener: (View) -> Unit,
    val onFilterMenuClickedListener: () -> Unit,
) : GroupAdapter<GroupieViewHolder>()

/** The rows of the call or put options; a tap calls [itemClickListener] with the option. */
class OptionsAdapter(
    val itemClickListener: (SecurityQuote) -> Unit,
) : GroupAdapter<GroupieViewHolder>()
