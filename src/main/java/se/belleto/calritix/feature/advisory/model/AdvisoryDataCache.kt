package se.belleto.calritix.feature.advisory.model

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.advisory.advicewheel.AdviceType
import se.belleto.calritix.feature.advisory.advicewheel.InfoCardType

/** What the advisory's screens hand each other: the wheel's area and the info card opened, the feedback given. */
class AdvisoryDataCache {
    var adviceType: AdviceType? = null
    var infoCardType: InfoCardType? = null
    var liveData: MutableLiveData<*>? = null
    var data: Any? = null
    var feedbackData: Any? = null
    private val feedbackCompletions = mutableSetOf<String?>()

    fun addFeedbackCompletion(topic: String?) {
        feedbackCompletions += topic
    }
}
