package se.belleto.calritix.feature.insurance.activity.signup.child

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModel
import se.belleto.calritix.feature.insurance.activity.signup.viewmodel.postToBank

/** The bank's answer on the child a child insurance is for (link InsuranceNonLifeChildInformation). */
class InsuranceNonLifeChildInformationResponse(val name: String? = null, val age: Int? = null)

/**
 * Asks the bank about the child of the personal number typed: [viewState]
 * is loading meanwhile, then loaded, or the bank's refusal. The child's name is kept in the saved state, and
 * "savedIsChildInformationLoaded" tells the step that it may go on.
 */
internal suspend fun InsuranceSignUpChildViewModel.fetchChildInformation(viewState: MutableLiveData<ManagedViewState>) {
    viewState.value = ManagedViewState.Loading
    val answer = postToBank("InsuranceNonLifeChildInformation", mapOf("childPersonNumber" to getPersonalNumber()))
    if (answer.isSuccess) {
        val child = Gson().fromJson(answer.body, InsuranceNonLifeChildInformationResponse::class.java)
        savedStateHandle["savedName"] = child.name
        savedStateHandle["savedIsChildInformationLoaded"] = true
        viewState.value = ManagedViewState.Success
    } else {
        viewState.value = answer.error()
    }
}
