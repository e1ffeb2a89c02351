package se.belleto.calritix.feature.advisory.savingsgoal

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

/** The list of the buffer's page ([SavingsGoalMoreAboutBufferFragment] adds its items). */
class MoreAboutBufferAdapter : GroupAdapter<ViewHolder>()
