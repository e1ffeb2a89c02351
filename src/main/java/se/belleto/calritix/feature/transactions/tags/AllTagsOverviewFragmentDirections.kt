package se.belleto.calritix.feature.transactions.tags

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R

/** Where the all-tags overview goes: the deletion of several tags. */
class AllTagsOverviewFragmentDirections private constructor() {
    companion object {
        fun toDeleteTags(): NavDirections = ActionOnlyNavDirections(R.id.toDeleteTags)
    }
}
