/*
 * Base for screens that edit a SearchFilter and show how many transactions it would find. onCreate
 * reads the filter from the fragment arguments and restores the count. Later, search sends a
 * transactions request whose success or 502 failure updates the show button and the warning.
 * Subclasses supply the button ids and the start and clear hooks. closeScreen hands the filter
 * back to the opening activity as its result.
 */
package se.belleto.calritix.feature.transactions.search

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.feature.savingsinvestments.securities.common.extension.IntentExtrasReader
import se.belleto.calritix.feature.transactions.extensions.applyFilter
import se.belleto.calritix.general.service.meniga.request.MenigaGetTransactionsRequest
import se.belleto.calritix.general.service.meniga.response.MenigaTransactionsResponse
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.information.OakAttentionMessage
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 1)
abstract class SearchFilterFragment : AwesomeFragment() {
    // region fields and constants
    var showTransactionsButton: OakButton? = null

    /**
     * These views stay null until bindViews runs, so every use goes through a safe call.
     */
    var resetButton: OakButton? = null
    var warningMessage: OakAttentionMessage? = null

    /**
     *  Total transaction count returned from search
     */
    var totalCount: Int = 0

    /**
     * SearchFilter used to populate view
     */
    var filter: SearchFilter = SearchFilter()
    
    /**
     * Looked up in bindViews, together with the show button id below.
     */
    abstract fun getResetButtonId(): Int

    abstract fun getShowButtonId(): Int

    /**
     * Called from the show button just before the screen closes, and from updateShowButton before
     * each count request, so it must cope with repeated calls.
     */
    abstract fun onSearchStarted()

    /**
     * The base class resets nothing on its own; clearing the filter is left entirely to this hook.
     */
    abstract fun onFilterCleared()

    /**
     * When false, the button keeps its default text and updateShowButton sends no request.
     */
    open fun shouldShowCount(): Boolean = true

    /**
     * Bundle.getInt gives 0 for a missing key. This default is used only when there is no saved
     * state.
     */
    private val defaultTotalCount: Int by lazy {
        arguments?.getInt(ARGUMENT_DEFAULT_TOTAL_COUNT) ?: 0
    }

    /**
     * Falls back to an empty string, and that string is still sent as the account id in search.
     */
    private val accountId: String by lazy {
        arguments?.getString(ARGUMENT_ACCOUNT_ID, null) ?: ""
    }
    // endregion

    // region life cycle methods
    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The stored parcelable must be a SearchFilter, or the cast throws. Missing arguments or a
        // missing key give an empty filter.
        filter = arguments?.run {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                IntentExtrasReader.getSearchFilter(this)
            } else {
                getParcelable<Parcelable>(
                    ARGUMENT_SEARCH_FILTER
                )
            }) as SearchFilter?
        } ?: SearchFilter()
        // After recreation the saved count wins over the argument default.
        totalCount = savedInstanceState?.getInt(STATE_TOTAL_COUNT) ?: defaultTotalCount
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putInt(STATE_TOTAL_COUNT, totalCount)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showTransactionsButton?.visibility = View.VISIBLE
        resetButton?.visibility = View.VISIBLE
        // The count label is shown only for an active filter. An empty filter keeps the default
        // text, whatever totalCount holds.
        if (shouldShowCount() && filter.hasActiveFilters()) {
            showTransactionsButton?.text = resources.getQuantityString(
                R.plurals.search_filter_show_transactions_label,
                totalCount,
                totalCount
            )
        } else {
            showTransactionsButton?.setText(R.string.search_filter_show_transactions_default_text)
        }
        // Local copies let the compiler smart-cast these mutable properties to non-null.
        val showButton = showTransactionsButton
        val resetButton = resetButton
        if (showButton != null) {
            InstrumentationCallbacks.q(
                showButton,
                BelletoOnClickListener(this) {
                    // The subclass hook runs before the filter is handed back.
                    onSearchStarted()
                    closeScreen()
                }
            )
        }
        if (resetButton != null) {
            InstrumentationCallbacks.q(
                resetButton,
                BelletoOnClickListener(this) { onFilterCleared() }
            )
        }
    }

    override fun bindViews(fragmentView: View) {
        showTransactionsButton = fragmentView.findViewById(getShowButtonId())
        resetButton = fragmentView.findViewById(getResetButtonId())
        // The warning id is fixed, so each subclass layout needs a view with that id, or the
        // warning stays null and is never shown.
        warningMessage = fragmentView.findViewById(R.id.fragment_search_filter_warning)
    }

    final override fun onErrorResponse(
        errorResponse: TdeErrorResponse,
        sender: String,
        bundledData: Bundle
    ) {
        when (errorResponse) {
            else -> when (errorResponse.httpStatusCode) {
                // Only a 502 from the Meniga service is handled here, as a warning on the screen.
                502 -> {
                    // The first general error message becomes the content text. The title is set
                    // either way.
                    val restErrors = errorResponse.errorMessages?.general.orEmpty()
                    if (restErrors.isNotEmpty()) {
                        warningMessage?.apply {
                            setContentText(restErrors.firstOrNull()?.message.toOakText())
                        }
                    }
                    warningMessage?.apply {
                        setTitleText(OakText(R.string.error_message_limited_functionality))
                    }
                    warningMessage?.visibility = View.VISIBLE
                    // The count is unknown after the failure, so the button falls back to its
                    // default text and loading stops.
                    showTransactionsButton?.setText(R.string.search_filter_show_transactions_default_text)
                    setLoading(sender, false)
                }
                // Other failures get the screens' general handling.
                else -> super.onErrorResponse(errorResponse, sender, bundledData)
            }
        }
    }

    override fun handleRestResponse(
        response: HttpResponse?,
        sender: String,
        bundledData: Bundle
    ) {
        // Clears the in-progress flag for every sender before dispatching on it.
        setRequestInProgress(sender, false)
        when (sender) {
            EXCHANGE_ID_GET_MENIGA_TRANSACTIONS_SEARCH_RESULT -> {
                val serviceResponse: MenigaTransactionsResponse? =
                    response as? MenigaTransactionsResponse
                // A successful answer hides any warning left over from an earlier 502.
                if (warningMessage?.visibility == View.VISIBLE)
                    warningMessage?.visibility = View.GONE
                // A missing response or missing metadata counts as zero transactions.
                totalCount = serviceResponse?.getMetaData()?.getTotalCount() ?: 0
                // shouldShowCount is not checked here; updateShowButton only calls search when it
                // is true.
                if (filter.hasActiveFilters()) {
                    showTransactionsButton?.text = resources.getQuantityString(
                        R.plurals.search_filter_show_transactions_label,
                        totalCount,
                        totalCount
                    )
                } else {
                    showTransactionsButton?.setText(R.string.search_filter_show_transactions_default_text)
                }
                setLoading(sender, false)
            }
        }
    }
    // endregion

    // region utility
    fun search(filter: SearchFilter?) {
        val exchangeId = EXCHANGE_ID_GET_MENIGA_TRANSACTIONS_SEARCH_RESULT
        setLoading(exchangeId, true)

        val successBundle = Bundle().apply {
            putParcelable(exchangeId, filter)
        }
        val callback = TdeRestCallback(
            this@SearchFilterFragment,
            MenigaTransactionsResponse::class.java,
            200,
            exchangeId
        ).apply {
            bundledData.putAll(successBundle)
        }
        val request = MenigaGetTransactionsRequest(accountId = accountId)
        request.applyFilter(filter)
        sendRequest(request, callback)
    }

    /** The filter as the fields now give it, and the button with the count of the transactions it finds. */
    fun updateShowButton() {
        // The hook runs even when counts are off, so the fields reach the filter either way.
        onSearchStarted()
        if (shouldShowCount()) {
            search(filter)
        } else {
            showTransactionsButton?.setText(R.string.search_filter_show_transactions_default_text)
        }
    }

    /** Hands the filter back to the search that opened the screen, and closes it. */
    fun closeScreen() {
        // A detached fragment has no activity, so nothing is returned.
        val activity = activity ?: return
        // The key matches the literal that SearchTransactionsFragment's filterLauncher reads.
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(EXTRA_SEARCH_FILTER, filter))
        activity.finish()
    }
    // endregion

    companion object {
        const val ARGUMENT_SEARCH_FILTER =
            "se.belleto.calritix.feature.transactions.search.SearchFilterFragment.argumentSearchFilter"
        const val ARGUMENT_ACCOUNT_ID =
            "se.belleto.calritix.feature.transactions.search.SearchFilterFragment.argumentAccountId"
        const val ARGUMENT_DEFAULT_TOTAL_COUNT =
            "se.belleto.calritix.feature.transactions.search.SearchFilterFragment.argumentDefaultTotalCount"
        /**
         * Used only in the saved-state bundle, by onSaveInstanceState and onCreate.
         */
        const val STATE_TOTAL_COUNT = "savedTotalCount"
        /**
         * Must stay equal to the string literal in SearchTransactionsFragment's filterLauncher.
         */
        const val EXTRA_SEARCH_FILTER =
            "se.belleto.calritix.feature.transactions.search.SearchTransactionsFragment.EXTRA_SEARCH_FILTER"
        /**
         * Used both as the sender matched in handleRestResponse and as the key for the filter in
         * the callback bundle.
         */
        const val EXCHANGE_ID_GET_MENIGA_TRANSACTIONS_SEARCH_RESULT =
            "se.belleto.calritix.engagement.SearchFilterFragment.exchangeIdGetMenigaTransactionsSearchResult"
    }
}
