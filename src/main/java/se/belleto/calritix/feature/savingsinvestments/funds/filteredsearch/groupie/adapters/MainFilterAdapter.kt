package se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.groupie.adapters

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder

/** The rows of the fund list's filter screen. */
class MainFilterAdapter : GroupAdapter<GroupieViewHolder>()
