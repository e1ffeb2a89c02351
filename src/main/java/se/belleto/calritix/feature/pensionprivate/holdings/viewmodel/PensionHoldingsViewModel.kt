/*
 * Loads the customer's pension holdings and shows them through a loading, success or error view
 * state and a UI state. `refresh` looks up the holdings link by key and enqueues an OkHttp call.
 * It reads and parses the answer on OkHttp's thread, then posts the result to the main thread,
 * where alone the LiveData values are set. `toUiState` copies the parsed lists into
 * `PensionHoldingUiState`, adds three totals from `total`, and reads `feedbackSubmitted`, so a
 * reload keeps the feedback widget hidden once feedback was given.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import java.io.IOException
import java.math.BigDecimal
import java.math.RoundingMode
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import se.belleto.calritix.common.TdeLinkProvider
import se.belleto.calritix.common.extensions.OkHttpExtensions
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.core.ui.ManagedViewModel
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction

/**
 * The customer's pensions, from the bank's `PensionHoldings` link. Loaded when first created and
 * again on [refresh]; the feedback widget shows until the customer has given feedback.
 */
class PensionHoldingsViewModel : ViewModel(), ManagedViewModel {

    /**
     * Starts at Loading because `init` calls `refresh` at once; if no link is found, `refresh`
     * returns before any call and the state stays Loading.
     */
    private val _viewState = MutableLiveData<ManagedViewState>(ManagedViewState.Loading)
    override val viewState: LiveData<ManagedViewState> = _viewState

    private val _uiState = MutableLiveData(PensionHoldingUiState())
    val uiState: LiveData<PensionHoldingUiState> = _uiState

    /**
     * Outlives each reload: `toUiState` reads it, so the widget stays hidden in every later UI
     * state once `onFeedbackSubmitted` has run.
     */
    private var feedbackSubmitted = false

    init {
        refresh()
    }

    fun refresh() {
        // A missing link ends the call here, leaving both LiveData values as they were.
        val link = TdeLinkProvider.getLink(PENSION_HOLDINGS) ?: return
        // OkHttp runs its callbacks off the main thread, and `LiveData.setValue` must run on the
        // main thread, so each result is posted through this handler.
        val main = Handler(Looper.getMainLooper())
        // Set directly, so `refresh` itself must be called on the main thread, as `init` and the
        // click handlers do.
        _viewState.value = ManagedViewState.Loading
        BelletoNetworkConfig.clientFactory().okHttpClient()
            .newCall(OkHttpExtensions.toOkHttpRequest(link, null))
            .enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    main.post { _viewState.value = ManagedViewState.Error(showDialog = true) }
                }

                override fun onResponse(call: Call, response: Response) {
                    val body = try {
                        // `use` closes the response even when reading fails; an IOException while
                        // reading takes the same error path as a failed call.
                        response.use { it.body?.string().orEmpty() }
                    } catch (e: IOException) {
                        return onFailure(call, e)
                    }
                    // A body that fails to parse, an empty body (Gson gives null) and a non-2xx
                    // status all end as null, so each of them shows the error dialog.
                    val holdings = runCatching { Gson().fromJson(body, Holdings::class.java) }.getOrNull()
                        ?.takeIf { response.isSuccessful }
                    main.post {
                        if (holdings == null) {
                            _viewState.value = ManagedViewState.Error(showDialog = true)
                        } else {
                            // The UI state is set before Success, so an observer that reacts to
                            // Success already finds the new holdings.
                            _uiState.value = holdings.toUiState()
                            _viewState.value = ManagedViewState.Success
                        }
                    }
                }
            })
    }

    /**
     * The customer confirmed access to the pension [accountNumber]: the pensions are loaded again, and
     * [onVisible] is told that the page that asked shows again.
     */
    fun onClickPension(accountNumber: String, onVisible: (Boolean) -> Unit) {
        // `onVisible` is called at once, before the reload started here has answered.
        refresh()
        onVisible(true)
    }

    fun onFeedbackSubmitted() {
        feedbackSubmitted = true
        // Hides the widget in the current state without a reload; the flag set above keeps it
        // hidden after the next `refresh`.
        _uiState.value = _uiState.value?.copy(isFeedbackWidgetVisible = false)
    }

    private fun Holdings.toUiState(): PensionHoldingUiState {
        // A missing list in the answer counts as empty, so the totals below see no entries rather
        // than failing.
        val private = privatePensions.orEmpty()
        val occupational = occupationalPensions.orEmpty()
        // Each total skips values that do not parse as numbers. For example, "100.5", "abc" and
        // "200.255" give 100.5 + 200.255 = 300.755, which HALF_UP at two decimals turns into
        // "300.76". A list with no parsable value gives null, not "0.00".
        return PensionHoldingUiState(
            privatePensions = private,
            occupationalPensions = occupational,
            advisedSavingsGoals = advisedSavingsGoals.orEmpty(),
            totalValue = total(private + occupational),
            totalValuePrivatePension = total(private),
            totalValueOccupationalPension = total(occupational),
            isFeedbackWidgetVisible = !feedbackSubmitted,
            dataMappingCompleted = true,
            corporateActions = corporateActions.orEmpty(),
        )
    }

    /** The sum of the entries' values with two decimals; null where none of them has a value. */
    internal fun total(entries: List<PensionHoldingUiStateEntry>): String? =
        entries.mapNotNull { it.totalValue?.toBigDecimalOrNull() }
            .takeIf { it.isNotEmpty() }
            ?.fold(BigDecimal.ZERO, BigDecimal::add)
            ?.setScale(2, RoundingMode.HALF_UP)
            ?.toPlainString()

    /** The bank's answer. */
    private class Holdings(
        val privatePensions: List<PensionHoldingUiStateEntry>?,
        val occupationalPensions: List<PensionHoldingUiStateEntry>?,
        val advisedSavingsGoals: List<AdvisedSavingsGoal>?,
        val corporateActions: List<CorporateAction>?,
    )

    companion object {
        // The key under which `TdeLinkProvider` holds the holdings link.
        private const val PENSION_HOLDINGS = "PensionHoldings"
    }
}
