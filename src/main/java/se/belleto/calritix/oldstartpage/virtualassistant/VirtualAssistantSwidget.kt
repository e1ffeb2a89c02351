package se.belleto.calritix.oldstartpage.virtualassistant

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import retrofit2.http.GET
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.SwidgetAction
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.startIntent

data class VirtualAssistantCardResponse(val state: VirtualAssistantWidgetState?)

/** How the bank wants the assistant card shown to this customer. */
interface VirtualAssistantCardService {
    @GET("startpage/virtual-assistant")
    suspend fun fetchCard(): RepoResult<VirtualAssistantCardResponse>
}

/** The card's state from the bank and the question typed so far; kept by the page, so a rebuilt swidget keeps them. */
class VirtualAssistantSwidgetViewModel(
    private val service: VirtualAssistantCardService = createService(VirtualAssistantCardService::class.java),
) : ViewModel() {
    val widgetState = MutableLiveData<VirtualAssistantWidgetState?>()

    var text: String? = null

    fun load() {
        viewModelScope.launch {
            widgetState.value = when (val result = service.fetchCard()) {
                is RepoResult.Success -> result.data.state
                is RepoResult.Error -> null
            }
        }
    }
}

/**
 * The start page's field for asking the virtual assistant: a question opens the assistant with it; the
 * read-more link opens the assistant's PDF. The card takes no room when the bank gives no state.
 */
class VirtualAssistantSwidget : Swidget() {

    override val swidgetId = "VIRTUAL_ASSISTANT"

    val host: SwidgetAction
        get() = action

    private val viewModel: VirtualAssistantSwidgetViewModel
        get() = action.getViewModel(VirtualAssistantSwidgetViewModel::class.java)

    /** Opens the assistant's PDF, the welcome's read-more. */
    private val openPdf = VirtualAssistantPdfOpener(0, this, VirtualAssistantSwidget::class.java, "openPdf", "openPdf()V", 0)

    private val observer = Observer<VirtualAssistantWidgetState?> { buildItems() }

    override fun buildItems() {
        val state = viewModel.widgetState.value ?: return notAvailable()
        VirtualAssistantCardItem(
            widgetState = state,
            textProvider = { viewModel.text },
            onSubmit = ::openVirtualAssistant,
            onAction = { openPdf() },
            onFocusChange = {},
            onTextChange = { viewModel.text = it },
        ).updateItem()
    }

    override fun startObserving() {
        viewModel.widgetState.observe(lifecycleOwner, observer)
        viewModel.load()
    }

    override fun stopObserving() {
        viewModel.widgetState.removeObserver(observer)
    }

    /** Opens the assistant's chat with the customer's [query]. */
    fun openVirtualAssistant(query: String) {
        val context = action.context ?: return
        action.startIntent(
            Navigator.createIntent(context, VIRTUAL_ASSISTANT_ACTIVITY).putExtra("extraUserQueryChat", query)
        )
    }

    private companion object {
        const val VIRTUAL_ASSISTANT_ACTIVITY = "se.belleto.calritix.customerservice.VirtualAssistantActivity"
    }
}
