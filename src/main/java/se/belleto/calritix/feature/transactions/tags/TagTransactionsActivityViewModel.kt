package se.belleto.calritix.feature.transactions.tags

import androidx.lifecycle.ViewModel
import se.belleto.calritix.general.service.meniga.model.MenigaTransaction

/**
 * What the tag screens of one activity changed, for the screen that opened them: the transactions changed, and
 * whether the tag [tag] was renamed or deleted, or ([tagsChanged]) several tags deleted.
 */
class TagTransactionsActivityViewModel : ViewModel() {
    var updatedTransactions: List<MenigaTransaction> = emptyList()
    var isTagDeleted = false
    var isTagEdited = false
    var tag: String? = null

    /** Tags were deleted on the all-tags overview's deletion screen. */
    var tagsChanged = false
}
