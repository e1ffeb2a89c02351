package se.belleto.calritix.feature.salesandservices.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.salesandservices.model.DynamicFormResponse
import se.belleto.calritix.feature.salesandservices.model.Question
import se.belleto.calritix.feature.salesandservices.model.getCustomerQuestions
import se.belleto.calritix.feature.salesandservices.retrofit.SalesAndServicesService

/**
 * The form of the service being ordered and the customer's answers, shared by the screens of the
 * sales and services activity.
 */
class SalesAndServicesViewModel(
    val controlArg: String? = null,
    val isOAKBlocked: Boolean = false,
) : ViewModel(), ManagedViewModel {

    private val service = createService(SalesAndServicesService::class.java)

    private val _viewState = MutableLiveData<ManagedViewState>()
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _dynamicFormResponse = MutableLiveData<DynamicFormResponse?>()
    val dynamicFormResponse: LiveData<DynamicFormResponse?> = _dynamicFormResponse

    private val _formTitle = MutableLiveData<String?>()
    val formTitle: LiveData<String?> = _formTitle

    /** The question the customer is on. */
    val selectedQuestionIndex = MutableLiveData(0)

    /** The questions of the form, each with the customer's answer so far. */
    var questions: List<Question> = emptyList()
        private set

    private var loadedForm: Pair<String, String>? = null

    /** Fetches the form of the service [type] / [subType]; a form already loaded keeps its answers. */
    fun loadForm(type: String, subType: String) {
        if (loadedForm == type to subType && _dynamicFormResponse.value != null) return
        _viewState.value = ManagedViewState.Loading
        viewModelScope.launch {
            when (val result = service.getForm(type, subType)) {
                is RepoResult.Success -> {
                    loadedForm = type to subType
                    questions = result.data.getCustomerQuestions()
                    selectedQuestionIndex.value = 0
                    _formTitle.value = result.data.title
                    _dynamicFormResponse.value = result.data
                    _viewState.value = ManagedViewState.Success
                }
                is RepoResult.Error -> _viewState.value = ManagedViewState.Error(showDialog = true)
            }
        }
    }

    /** Keeps [answer] as the answer of [question]. */
    fun answer(question: Question, answer: String?) {
        questions = questions.map { if (it.id == question.id) it.copy(answer = answer) else it }
    }

    /** True when [question] may be left: it is answered, or its answer is not required. */
    fun isAnswered(question: Question): Boolean {
        val current = questions.firstOrNull { it.id == question.id } ?: question
        return current.validators?.required == false || !current.answer.isNullOrBlank()
    }

    /** The answers given, by question id. */
    fun collectAnswers(): Map<String, String> =
        questions.mapNotNull { question ->
            val answer = question.answer?.takeIf { it.isNotBlank() } ?: return@mapNotNull null
            question.id.toString() to answer
        }.toMap()
}
