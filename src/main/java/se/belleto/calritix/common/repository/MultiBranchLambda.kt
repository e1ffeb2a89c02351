/*
 * Provides one function object that serves several unrelated callbacks, choosing its behavior from
 * a branch code fixed at construction. Each constructor puts its arguments into six untyped slots,
 * and invoke casts those slots back to the types its branch expects. Branch 0 handles a request
 * result and turns failed responses into system responses and operational messages on a view
 * model. Branches 1 and 5 fill a LazyListScope, branch 2 rebinds three radio sections, branches 3,
 * 4 and 6 build new state objects, and any other code shows a retry dialog. A constructor's slot
 * order must match the casts in invoke, or the first cast throws.
 */
package se.belleto.calritix.common.repository

import android.app.Dialog
import androidx.compose.animation.core.i
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.text.contextmenu.internal.j_2
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambdaImpl
import androidx.fragment.app.Fragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.rest.RestProtocolException
import se.belleto.calritix.common.service.rest.tde.TdeRestResponse
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.OperationalMessage
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.session.savedStateHelper
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsFeatureFlagsViewState
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewState
import se.belleto.calritix.feature.debug.settings.screen.ActivityResultHandler
import se.belleto.calritix.feature.debug.settings.screen.ActivityResultListener
import se.belleto.calritix.feature.debug.settings.screen.FeatureFlagTeamSelectionLambda
import se.belleto.calritix.feature.debug.settings.screen.FilterClickListener
import se.belleto.calritix.feature.debug.settings.ui.components.addDebugSection
import se.belleto.calritix.feature.home.sections.quickactions.einvoice.ui.ButtonClickListener
import se.belleto.calritix.feature.insurance.uimodel.RadioButtonSectionUiData
import se.belleto.calritix.feature.insurance.view.RadioButtonSection
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.Country
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.CountryList
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsState
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListInstrumentsViewModel
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.MarketListType
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.Sector
import se.belleto.calritix.feature.savingsinvestments.securities.market.viewmodel.SelectSectorListState
import se.belleto.calritix.feature.transactions.transactionslist.state.model.FilterType
import se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category.SubCategoryFilterBottomSheetItemContent
import se.belleto.calritix.feature.transactions.transactionslist.ui.components.bottomsheets.category.SubCategoryFilterBottomSheetItemKey
import se.belleto.calritix.general.model.ErrorMessages
import se.belleto.calritix.general.model.GeneralError
import se.belleto.calritix.general.service.meniga.response.MenigaRestResponse
import se.belleto.calritix.lending.ucl.domain.model.PhoneNumber
import se.belleto.calritix.lending.ucl.domain.model.RedeemLoansCustomerType
import se.belleto.calritix.lending.ucl.domain.model.UCLMinMaxAvailable
import se.belleto.calritix.lending.ucl.domain.usecase.GetCustomerAgeUseCase
import se.belleto.calritix.lending.ucl.presentation.step1.UCLInformationState
import se.belleto.calritix.lending.ucl.presentation.step1.UCLInformationViewModel
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.ClearDialogListener
import se.belleto.calritix.savingsinvestments.model.MarketListResponse

/**
 * A one-argument function whose meaning depends on branch. It returns Unit for callback branches
 * and a new state object for branches 3, 4 and 6, so callers of those branches use the return
 * value.
 */
class MultiBranchLambda : (Any?) -> Any? {
    /**
     * Selects the case in invoke. Codes 0 to 6 have their own cases, and every other value runs
     * the dialog case.
     */
    @JvmField val branch: Int
    /**
     * The six captured slots are untyped and read-only after construction. What each slot holds
     * depends entirely on branch, so a slot can be read only through the casts of the matching
     * invoke case.
     */
    @JvmField val capturedFirst: Any?
    @JvmField val capturedSecond: Any?
    @JvmField val capturedThird: Any?
    @JvmField val capturedFourth: Any?
    @JvmField val capturedFifth: Any?
    @JvmField val capturedSixth: Any?

    constructor(
        fragment: Fragment,
        request: AsyncRequestLiveData,
        dialogRef: Ref.ObjectRef<Dialog?>,
        items: List<*>,
        onFailure: () -> Any?,
        onCancelled: () -> Any?
    ) {
        // Code 7 has no case of its own and reaches invoke's else branch, which shows the network
        // retry dialog.
        branch = 7
        capturedFirst = fragment
        capturedSecond = request
        capturedThird = dialogRef
        capturedFourth = onFailure
        capturedFifth = onCancelled
        capturedSixth = items
    }

    /**
     * General constructor taking an explicit branch code. It is the only constructor here that can
     * produce branches 2, 3, 4 and 6, so the caller must pass slot values in the order those cases
     * cast them.
     */
    constructor(
        first: Any?,
        second: Any?,
        third: Any?,
        fourth: Any?,
        fifth: Any?,
        sixth: Any?,
        branch: Int
    ) {
        // The code is stored unchecked. An unknown value silently selects the dialog case, which
        // then fails on its Fragment cast unless the slots match.
        this.branch = branch
        capturedFirst = first
        capturedSecond = second
        capturedThird = third
        capturedFourth = fourth
        capturedFifth = fifth
        capturedSixth = sixth
    }

    /**
     * Builds the bottom-sheet list callback. onSelect goes into the first slot even though it is
     * the last parameter, matching the casts in case 5.
     */
    constructor(
        items: List<*>,
        category: FilterType.Category,
        selected: Set<*>,
        coroutineScope: CoroutineScope,
        sheetState: SheetState,
        onSelect: (Any?) -> Any?
    ) {
        branch = 5
        capturedSecond = items
        capturedThird = category
        capturedFourth = selected
        capturedFifth = coroutineScope
        capturedSixth = sheetState
        capturedFirst = onSelect
    }

    /**
     * Builds the request-result callback. handleError goes into the second slot and viewModel into
     * the third, the reverse of parameter order, matching the casts in case 0.
     */
    constructor(
        onResponse: (Any?) -> Any?,
        viewModel: RepositoryViewModel,
        handleError: (Any?) -> Any?,
        onFailure: () -> Any?,
        onCancelled: () -> Any?,
        index: Ref.IntRef
    ) {
        // index is a shared Ref.IntRef, so case 0 reads whatever value it holds when the result
        // arrives, not its value at construction.
        branch = 0
        capturedFirst = onResponse
        capturedThird = viewModel
        capturedSecond = handleError
        capturedFourth = onFailure
        capturedFifth = onCancelled
        capturedSixth = index
    }

    /**
     * Builds the debug-settings list callback. onBack goes into the fourth slot and featureFlags
     * into the fifth, the reverse of parameter order, matching the casts in case 1.
     */
    constructor(
        onAction: (Any?) -> Any?,
        state: DebugSettingsViewState,
        viewModel: DebugSettingsViewModel,
        featureFlags: DebugSettingsFeatureFlagsViewState,
        onBack: () -> Any?,
        flagState: MutableState<*>
    ) {
        branch = 1
        capturedFirst = onAction
        capturedSecond = state
        capturedThird = viewModel
        capturedFifth = featureFlags
        capturedFourth = onBack
        capturedSixth = flagState
    }

    /**
     * arg must have the type its branch expects, such as RequestResult, LazyListScope,
     * ManagedViewState or a state class. The Kotlin as casts throw ClassCastException on any
     * mismatch.
     */
    override fun invoke(arg: Any?): Any? {
        when (branch) {
            // Handles a finished request. A successful response goes to onResponse. A failed
            // response is offered to handleError first, then mapped into a system response. Every
            // path ends by reselecting the view-model item at index.
            0 -> {
                val onResponse = capturedFirst as (Any?) -> Any?
                val viewModel = capturedThird as RepositoryViewModel
                val handleError = capturedSecond as (Any?) -> Any?
                val onFailure = capturedFourth as () -> Any?
                val onCancelled = capturedFifth as () -> Any?
                val index = capturedSixth as Ref.IntRef
                // Only RequestResponse carries an HTTP-level response. The other result kinds are
                // handled by the type checks further down.
                val result = arg as RequestResult
                val isRequestResponse = result is RequestResponse
                val httpResponse = if (isRequestResponse) (result as RequestResponse).response else null
                // The !! runs only when result is a RequestResponse, because && stops at a false
                // isRequestResponse.
                if (isRequestResponse && httpResponse!!.isSuccess()) {
                    // onResponse runs before any TDE state is applied, so it sees the view model
                    // as it was before this response.
                    onResponse.invoke(httpResponse)
                    if (httpResponse is TdeRestResponse) {
                        viewModel.applyTdeResponse(httpResponse)
                    }
                } else {
                    // This is the failed-response path. The first isSuccess check already returned
                    // false for this response.
                    if (isRequestResponse) {
                        val errorResponse = (result as RequestResponse).response
                        // A true return skips the built-in mapping below. Control then reaches the
                        // result-type checks, none of which test for RequestResponse, and the
                        // final reselection.
                        if (!(handleError.invoke(errorResponse) as Boolean)) {
                            // Operational and general messages are read only from TDE responses.
                            // For any other response both stay null, so a 401 maps to
                            // StoppingError and a 503 passes nulls.
                            val isTde = errorResponse is TdeRestResponse
                            var stronglyAuthError: GeneralError? = null
                            var matched: Any? = null
                            val operationalMessages =
                                if (isTde) (errorResponse as TdeRestResponse).getOperationalMessages() else null
                            val generalErrors =
                                if (isTde) (errorResponse as TdeRestResponse).getErrorMessages()
                                    ?.getGeneral() else null
                            // Built once from the response's plain text and status and shared by
                            // the 401, 500, 502 and fallback cases.
                            val protocolException = RestProtocolException(
                                errorResponse.getPlainText(),
                                errorResponse.getHttpStatusCode()
                            )
                            // The first isSuccess check already failed, so with an unchanged
                            // response only a TDE warning takes this early return. Its state is
                            // applied as if successful, and no system response is added.
                            if (isTde && (errorResponse.isSuccess() || (errorResponse as TdeRestResponse).isWarning())) {
                                viewModel.applyTdeResponse(errorResponse as TdeRestResponse)
                                viewModel.setSelectedItem(viewModel.items.getOrNull(index.element))
                                return Unit
                            }
                            // Meniga failures feed the view model's operational messages instead
                            // of going straight to a system response.
                            if (errorResponse is MenigaRestResponse && !errorResponse.isSuccess()) {
                                val menigaResponse = errorResponse
                                val messagesLiveData = viewModel.operationalMessages
                                val errorMessages: ErrorMessages? =
                                    menigaResponse.getErrorMessages()
                                if (errorMessages != null) {
                                    val generalErrorList: MutableList<GeneralError>? =
                                        errorMessages.getGeneral()
                                    if (generalErrorList != null) {
                                        // Each general error becomes a message with the
                                        // limited-functionality title and that error's own text.
                                        // For example, two general errors give two messages.
                                        val messages = ArrayList<OperationalMessage>(generalErrorList.size)
                                        for (generalError in generalErrorList) {
                                            messages.add(
                                                OperationalMessage(
                                                    ResourcesUtil.getString(R.string.error_message_limited_functionality),
                                                    generalError.getMessage()
                                                )
                                            )
                                        }
                                        // A null current value counts as an empty list. The old
                                        // entries stay first and the new ones are appended.
                                        val existing: ArrayList<OperationalMessage>? =
                                            messagesLiveData.getValue()
                                                    as ArrayList<OperationalMessage>?
                                        val merged: ArrayList<OperationalMessage> =
                                            existing ?: ArrayList<OperationalMessage>()
                                        // A new ArrayList is set rather than changing the old one
                                        // in place, so observers of the LiveData get a new value.
                                        messagesLiveData.setValue(ArrayList(merged + messages))
                                    }
                                }
                                // A Meniga failure with any real status stops here without a
                                // system response. Only status -1 continues and becomes a
                                // NetworkError below.
                                if (errorResponse.getHttpStatusCode() != -1) {
                                    viewModel.setSelectedItem(viewModel.items.getOrNull(index.element))
                                    return Unit
                                }
                            }
                            // Maps the status to one system response. For example, -1 gives
                            // NetworkError, 500 gives ServerSystemError, 404 with general errors
                            // gives StoppingError, and 404 without them gives ServerSystemError.
                            var response: SystemResponse
                            if (errorResponse.getHttpStatusCode() == -1) {
                                response = NetworkError()
                            } else if (errorResponse.getHttpStatusCode() == 401) {
                                // Finds the first general error matching SESSION_INVALIDATED, or
                                // null when none matches or generalErrors is null.
                                var sessionError: GeneralError? = null
                                if (generalErrors != null) {
                                    val code = GeneralError.ErrorCode.SESSION_INVALIDATED
                                    val iterator = generalErrors.iterator()
                                    while (true) {
                                        val candidate: Any?
                                        if (iterator.hasNext()) {
                                            candidate = iterator.next()
                                            if (!code.matches(candidate as GeneralError)) continue
                                        } else {
                                            candidate = null
                                        }
                                        sessionError = candidate as GeneralError?
                                        break
                                    }
                                } else {
                                    sessionError = null
                                }
                                // Separately finds the first STRONGER_AUTHENTICATION_NEEDED error.
                                // Both searches run even when a session error was already found.
                                if (generalErrors != null) {
                                    val code = GeneralError.ErrorCode.STRONGER_AUTHENTICATION_NEEDED
                                    val iterator = generalErrors.iterator()
                                    while (iterator.hasNext()) {
                                        val candidate = iterator.next()
                                        if (code.matches(candidate as GeneralError)) {
                                            matched = candidate
                                            break
                                        }
                                    }
                                    stronglyAuthError = matched as GeneralError?
                                }
                                // A session error wins over a stronger-authentication error. For
                                // example, a 401 carrying both codes yields SessionInvalidated,
                                // and a 401 carrying neither yields StoppingError.
                                response =
                                    if (sessionError != null) {
                                        SessionInvalidated(sessionError!!.getMessage())
                                    } else if (matched != null) {
                                        StrongerAuthenticationNeeded(stronglyAuthError)
                                    } else {
                                        StoppingError(protocolException)
                                    }
                            } else {
                                response =
                                    if (errorResponse.getHttpStatusCode() == 500) {
                                        ServerSystemError(protocolException)
                                    } else if (errorResponse.getHttpStatusCode() == 502) {
                                        // A 502 carries no operational messages, only a copy of
                                        // the protocol exception's details.
                                        ServiceUnavailable(null, ArrayList(protocolException.details()))
                                    } else if (errorResponse.getHttpStatusCode() == 503) {
                                        // A 503 passes the TDE operational messages and general
                                        // errors through. Both are null for non-TDE responses.
                                        ServiceUnavailable(operationalMessages, generalErrors)
                                    } else if (generalErrors != null && !generalErrors.isEmpty()) {
                                        // Any other status is a StoppingError when the response
                                        // lists general errors, and a ServerSystemError otherwise.
                                        StoppingError(protocolException)
                                    } else {
                                        ServerSystemError(protocolException)
                                    }
                            }
                            // Rebuilds the system response list. Dismissed entries are dropped,
                            // and the new response goes first.
                            val systemResponses = viewModel.systemResponses
                            val current: List<SystemResponse>? = systemResponses.getValue()
                            val responses = current ?: emptyList()
                            val kept = ArrayList<SystemResponse>()
                            // For example, a current list [A dismissed, B] with new response C
                            // becomes [C, B]. A null current list gives [C].
                            for (candidate in responses) {
                                if (!candidate.dismissed) {
                                    kept.add(candidate)
                                }
                            }
                            systemResponses.setValue(listOf(response) + kept)
                            // Reselects the item before the early return, so this path ends in the
                            // same item state as the path at the bottom.
                            viewModel.setSelectedItem(viewModel.items.getOrNull(index.element))
                            return Unit
                        }
                    }
                    // Results that are not a RequestResponse are routed by kind. The network error
                    // goes to handleError with its return value ignored. Any other kind only
                    // reaches the reselection below.
                    if (result is NetworkErrorResult) {
                        handleError.invoke((result as NetworkErrorResult).error)
                    } else if (result is Failure) {
                        onFailure.invoke()
                    } else if (result is Cancelled) {
                        onCancelled.invoke()
                    }
                }
                // getOrNull yields null when index.element is outside the items, so an
                // out-of-range index clears the selection instead of throwing.
                viewModel.setSelectedItem(viewModel.items.getOrNull(index.element))
                return Unit
            }
            // Adds the debug settings sections to the lazy list. Each call pairs a string-resource
            // title with a content object built from the captured state, view model, callbacks or
            // flagState.
            1 -> {
                val onAction = capturedFirst as (Any?) -> Any?
                val state = capturedSecond as DebugSettingsViewState
                val viewModel = capturedThird as DebugSettingsViewModel
                val featureFlags = capturedFifth as DebugSettingsFeatureFlagsViewState
                val onBack = capturedFourth as () -> Any?
                val flagState = capturedSixth as MutableState<*>
                // The calls below run in this fixed order, which is the order addDebugSection
                // receives the sections.
                val scope = arg as LazyListScope
                addDebugSection(
                    scope,
                    R.string.debug_settings_wearable_title,
                    i(16, onAction),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_accessibility_title,
                    i(17, onAction),
                    6
                )
                // Several sections get a listener built from the shared flagState, each with its
                // own number. That way, sections driven by the same MutableState are told apart.
                val appConfigListener = j_2(flagState, 6)
                addDebugSection(
                    scope,
                    R.string.debug_settings_app_config,
                    androidx.activity.compose.a_2(
                        state,
                        appConfigListener,
                        viewModel,
                        onAction,
                        featureFlags,
                        6
                    ),
                    6
                )
                val serverListener = j_2(flagState, 7)
                addDebugSection(
                    scope,
                    R.string.debug_settings_server,
                    androidx.compose.animation.core.a_2(
                        state,
                        serverListener,
                        viewModel,
                        onAction
                    ),
                    6
                )
                val mockListener = j_2(flagState, 8)
                addDebugSection(
                    scope,
                    R.string.debug_settings_mock,
                    FilterClickListener(6, state, viewModel, mockListener),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_data_consent,
                    ActivityResultHandler(state, viewModel, 0),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_qb_consent,
                    ActivityResultHandler(state, viewModel, 2),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_logging,
                    FilterClickListener(0, state, viewModel, onAction),
                    6
                )
                val shortcutsListener = j_2(flagState, 9)
                addDebugSection(
                    scope,
                    R.string.debug_settings_shortcuts,
                    FilterClickListener(state, shortcutsListener, viewModel),
                    6
                )
                val debuggingListener = j_2(flagState, 10)
                addDebugSection(
                    scope,
                    R.string.debug_settings_debugging,
                    FilterClickListener(3, state, viewModel, debuggingListener),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_newsflash,
                    ActivityResultListener(viewModel, 7),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_notification_permission,
                    FeatureFlagTeamSelectionLambda(3, onBack, viewModel),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_onboarding,
                    ActivityResultListener(viewModel, 17),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_new_navigation,
                    ActivityResultListener(viewModel, 18),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_tooltip,
                    ActivityResultListener(viewModel, 3),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_login_image,
                    ActivityResultHandler(state, viewModel, 1),
                    6
                )
                val preLoginListener = j_2(flagState, 11)
                addDebugSection(
                    scope,
                    R.string.debug_settings_pre_login,
                    FilterClickListener(4, state, viewModel, preLoginListener),
                    6
                )
                val startPageListener = j_2(flagState, 12)
                addDebugSection(
                    scope,
                    R.string.debug_settings_start_page,
                    FilterClickListener(2, state, viewModel, startPageListener),
                    4
                )
                // The internal links section is added only while the saved session reports itself
                // valid. Otherwise the list goes straight from start page to channel switching.
                if (savedStateHelper.getSession().isValid()) {
                    addDebugSection(
                        scope,
                        R.string.debug_settings_internal_links_title,
                        i(21, onAction),
                        6
                    )
                }
                addDebugSection(
                    scope,
                    R.string.debug_settings_channel_switching_title,
                    i(19, onAction),
                    6
                )
                addDebugSection(
                    scope,
                    R.string.debug_settings_experimental_patterns,
                    i(18, onAction),
                    6
                )
                return Unit
            }
            // Rebinds three radio sections whenever a new ManagedViewState arrives. Each section
            // gets its own flow's current value.
            2 -> {
                val firstSection = capturedFirst as RadioButtonSection
                val firstData = capturedSecond as StateFlow<*>
                val secondSection = capturedThird as RadioButtonSection
                val secondData = capturedFourth as StateFlow<*>
                val thirdSection = capturedFifth as RadioButtonSection
                val thirdData = capturedSixth as StateFlow<*>
                // Any state other than Loading passes true as the first bind argument. Loading
                // passes false to all three sections alike.
                val state = arg as ManagedViewState
                val loadingState = ManagedViewState.Loading
                // value is read at invoke time, so each section gets a snapshot of its flow and is
                // not updated again until the next state arrives.
                firstSection.bind(
                    state != loadingState,
                    firstData.value as RadioButtonSectionUiData,
                    false
                )
                secondSection.bind(
                    state != loadingState,
                    secondData.value as RadioButtonSectionUiData,
                    false
                )
                thirdSection.bind(
                    state != loadingState,
                    thirdData.value as RadioButtonSectionUiData,
                    false
                )
                return Unit
            }
            // Builds a new sector-selection state. Only sectorsLevel1 comes from the incoming
            // state, and everything else comes from the captured slots.
            3 -> {
                val firstSector = capturedFirst as Sector
                val sectorList = capturedThird as List<*>
                val secondSector = capturedFourth as Sector
                val thirdSector = capturedFifth as Sector
                val fourthSector = capturedSixth as Sector
                val state = arg as SelectSectorListState
                // The selected list id is taken from the first captured sector's id, not from the
                // incoming state.
                val selectedListId = firstSector.id
                val sectorsLevel1 = state.sectorsLevel1
                return SelectSectorListState(
                    selectedListId,
                    sectorsLevel1,
                    capturedSecond as List<*>,
                    sectorList,
                    secondSector,
                    thirdSector,
                    fourthSector
                )
            }
            // Builds the loaded market-list state from a successful response. The title is
            // resolved from the captured countries or sectors, depending on the view model's list
            // type.
            4 -> {
                val success = capturedFirst as RepoResult.Success
                val viewModel = capturedSecond as MarketListInstrumentsViewModel
                val countries = capturedThird as List<Country>
                val sectors = capturedFourth as List<Sector>
                val instruments = capturedFifth as List<*>
                val selectedId = capturedSixth as String
                val state = arg as MarketListInstrumentsState
                // success.data is cast to MarketListResponse, so a Success holding any other type
                // throws here.
                val data = success.data as MarketListResponse
                var title: String?
                if (viewModel.marketListType === MarketListType.COUNTRY_LIST) {
                    // Country lists are flattened across all countries, and the first one whose id
                    // equals selectedId names the title.
                    val lists = ArrayList<CountryList>()
                    for (country in countries) {
                        lists.addAll(country.countryLists)
                    }
                    var countryList: CountryList? = null
                    // If no list matches, countryList stays null and the title falls back to the
                    // empty string.
                    for (list in lists) {
                        if (list.id == selectedId) {
                            countryList = list
                            break
                        }
                    }
                    title = countryList?.name
                    if (title == null) title = ""
                } else if (viewModel.marketListType === MarketListType.SECTORS) {
                    // Searches each root sector in turn with findSector and stops at the first
                    // root that returns a match.
                    var sector: Sector? = null
                    for (root in sectors) {
                        val found = root.findSector(selectedId)
                        if (found != null) {
                            sector = found
                            break
                        }
                    }
                    title = sector?.name
                    if (title == null) title = ""
                } else {
                    // For list types other than countries and sectors, the title comes from the
                    // response itself, with null becoming "".
                    title = data.title()
                    if (title == null) title = ""
                }
                // total may be null and counts as 0 in the comparison below.
                val total = data.total()
                // The last argument is whether total reaches the limit read from the view model's
                // current state, not from the incoming state. For example, total 50 and limit 50
                // give true, and a null total with limit 20 gives false.
                return state.copy(
                    false,
                    false,
                    null,
                    data,
                    instruments,
                    countries,
                    sectors,
                    selectedId,
                    title,
                    null,
                    null,
                    0,
                    (total ?: 0) >= (viewModel.state.value as MarketListInstrumentsState).limit
                )
            }
            // Fills the category filter bottom sheet. One entry comes first, then one entry per
            // captured item, and all of them share the selected set, coroutine scope, sheet state
            // and onSelect.
            5 -> {
                val onSelect = capturedFirst as (Any?) -> Any?
                val items = capturedSecond as List<*>
                val category = capturedThird as FilterType.Category
                val selected = capturedFourth as Set<*>
                val coroutineScope = capturedFifth as CoroutineScope
                val sheetState = capturedSixth as SheetState
                val scope = arg as LazyListScope
                // The button listener receives the same category, selection and sheet objects as
                // the per-item content, so both act on one shared selection.
                val buttonClick = ButtonClickListener(
                    category,
                    selected,
                    coroutineScope,
                    sheetState,
                    onSelect,
                    2
                )
                scope.a(null, ComposableLambdaImpl(buttonClick, true, 2006954357))
                val size = items.size
                // The key and content objects are built from the same items list whose size is
                // passed as the count, so an index never exceeds the list.
                val itemContentType = SubCategoryFilterBottomSheetItemKey(items)
                val itemContent = SubCategoryFilterBottomSheetItemContent(
                    items,
                    selected,
                    coroutineScope,
                    sheetState,
                    onSelect
                )
                scope.items(
                    size,
                    null,
                    itemContentType,
                    ComposableLambdaImpl(itemContent, true, 802480018)
                )
                return Unit
            }
            // Builds the loaded UCL information state. Eligibility is read from the view model at
            // invoke time, and the lists, limits and customer type come from the captured slots.
            6 -> {
                val viewModel = capturedFirst as UCLInformationViewModel
                val firstList = capturedSecond as List<*>
                val secondList = capturedThird as List<*>
                val minMax = capturedFourth as UCLMinMaxAvailable
                val phoneNumber = capturedFifth as PhoneNumber?
                val customerType = capturedSixth as RedeemLoansCustomerType
                val state = arg as UCLInformationState
                // eligible is read when the new state is built, so later changes to the view model
                // are not reflected in it.
                val isEligible = viewModel.eligible
                // The phone number is passed as its number string, or as null when no PhoneNumber
                // was captured.
                return state.copy(
                    false,
                    false,
                    isEligible,
                    0,
                    firstList,
                    secondList,
                    GetCustomerAgeUseCase.getCustomerAge(null, true),
                    minMax,
                    phoneNumber?.number,
                    null,
                    customerType,
                    null,
                    0,
                    null,
                    null,
                    null,
                    false,
                    false,
                    false,
                    false,
                    false
                )
            }
            else -> {
                // Shows a network error dialog offering retry and cancel, but only while the
                // request is still active and the fragment has a context.
                val fragment = capturedFirst as Fragment
                val request = capturedSecond as AsyncRequestLiveData
                val dialogRef = capturedThird as Ref.ObjectRef<Dialog?>
                val onFailure = capturedFourth as () -> Any?
                val onCancelled = capturedFifth as () -> Any?
                val items = capturedSixth as List<*>
                // getContext returns null when the fragment is not attached. In that case no
                // dialog is built.
                val context = fragment.getContext()
                if (request.hasActiveRequest() && context != null) {
                    val dialog = dialogRef.element
                    // The dialog is rebuilt only when none exists or the stored one is no longer
                    // showing, so repeated invocations do not stack dialogs.
                    val dialogHidden = dialog == null || !dialog.isShowing()
                    if (dialogHidden) {
                        // The builder is themed with OakAlertDialogTheme and uses the network
                        // error title and sending-request message resources.
                        val builder = MaterialAlertDialogBuilder(context, R.style.OakAlertDialogTheme)
                        builder.p(R.string.error_dialog_network_error_title)
                        builder.j(R.string.error_dialog_network_error_sending_request)
                        // Not cancelable, so back presses and outside taps do not dismiss it.
                        builder.setCancelable(false)
                        // The try-again label is paired with a ClearDialogListener holding the
                        // ref, the items and onFailure. The cancel label is paired with a listener
                        // holding the ref and onCancelled.
                        builder.m(R.string.generic_try_again, ClearDialogListener(dialogRef, items, onFailure))
                        builder.k(R.string.generic_cancel, listeners.ConfirmClickListener(15, dialogRef, onCancelled))
                        // The new dialog is stored in the shared ref before it is shown. Later
                        // invocations and the button listeners all see the same instance.
                        dialogRef.element = builder.a()
                        dialogRef.element!!.show()
                    }
                }
                return Unit
            }
        }
    }
}
