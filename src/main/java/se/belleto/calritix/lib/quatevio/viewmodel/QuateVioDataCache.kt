package se.belleto.calritix.lib.quatevio.viewmodel

/**
 * What the child services screens of one activity share beyond a view model's life: kept in the
 * activity-scoped singleton set (see QuateVioBaseFragment) and emptied by [QuateVioViewModel.resetCache].
 */
class QuateVioDataCache {
    /** The personal identity number last searched for. */
    var searchedPersonalId: String? = null

    fun clear() {
        searchedPersonalId = null
    }
}
