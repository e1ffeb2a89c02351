package se.belleto.calritix.lib.quatevio.viewmodel

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.lib.kyclib.model.Answer
import se.belleto.calritix.lib.kyclib.model.KycQuestion
import se.belleto.calritix.lib.quatevio.model.ChildInfo
import se.belleto.calritix.lib.quatevio.model.ChildRegistration

/**
 * What the child services screens of one activity share beyond a view model's life: kept in the
 * activity-scoped singleton set (see QuateVioBaseFragment) and emptied by [QuateVioViewModel.resetCache].
 */
class QuateVioDataCache {
    /** The personal identity number last searched for. */
    var searchedPersonalId: String? = null

    /** The child being registered, as the bank found it. */
    val childInfo = MutableLiveData<ChildInfo?>()
    /** The registration the bank keeps for that child. */
    var registration: ChildRegistration? = null
    /** The error code of the last failed lookup or registration; null for none. */
    val regResultLiveData = MutableLiveData<Int?>()
    /** True while a lookup or registration is under way. */
    val loadingLiveData = MutableLiveData(false)
    /** The know-your-customer questions fetched, each of its set's [KycQuestion.group], and the answers given. */
    val questions = mutableListOf<KycQuestion?>()
    val kycAnswers = mutableMapOf<String?, Answer>()
    /** The sets of questions fetched or under way. */
    val fetchedQuestionSets = mutableSetOf<String?>()

    fun clear() {
        searchedPersonalId = null
        childInfo.value = null
        registration = null
        regResultLiveData.value = null
        questions.clear()
        kycAnswers.clear()
        fetchedQuestionSets.clear()
    }
}
