package se.belleto.calritix.feature.insurance.activity.quotes.edit

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.annotation.StringRes
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.service.HttpResponse
import se.belleto.calritix.common.service.rest.tde.TdeErrorResponse
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback
import se.belleto.calritix.common.service.rest.tde.TdeRestRequest
import se.belleto.calritix.feature.insurance.activity.overview.viewmodel.InsuranceOverviewViewModel
import se.belleto.calritix.feature.insurance.activity.quotes.InsuranceQuotesFragment
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.navigateToInsuranceOverview
import se.belleto.calritix.feature.insurance.model.InsuranceType
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceSignUpLoader
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesQuotesDataModel
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Base of the last step of a quote's renewal: the quote as it will be renewed, each
 * value the customer changed beside the one the insurance has now, and the bank's answer to the renewal, confirmed
 * in a dialog that leads back to the insurance overview.
 */
abstract class InsurancesEditConfirmFragment : InsuranceQuotesFragment() {

    private val homeViewModel: InsurancesSignUpHomeViewModel by insuranceNavGraphViewModels()

    private val dataModel: InsurancesDataModel by navGraphViewModels(R.id.insuranceOverviewNavigation)

    private val overviewViewModel: InsuranceOverviewViewModel by navGraphViewModels(R.id.insuranceOverviewNavigation) {
        InsuranceOverviewViewModel.Factory()
    }

    private val loader by lazy { InsuranceSignUpLoader(requireContext()) }

    /** The quote of a vehicle insurance being renewed. */
    val quotesDataModel: InsurancesQuotesDataModel by insuranceNavGraphViewModels()

    /** The list of the step, where its error rows are. */
    val dataBindingView: View? get() = binding?.recyclerView

    /** Scrolls [view] (the step's list) to its top, where the bank's errors are. */
    fun scrollToErrorLabel(view: View?) {
        (view as? RecyclerView)?.scrollToPosition(0)
    }

    abstract fun getTrackingName(): String

    override fun getScreenName(): String = getTrackingName()

    /** The renewal's title, as its quote (step 2) shows it, so the host keeps its bar with the way back. */
    override fun getTitle(): String? = context?.getString(R.string.spim_insurance_edit_home_page_title)

    override fun hasSignupFlow(): Boolean = false

    fun getSignUpHomeViewModel(): InsurancesSignUpHomeViewModel = homeViewModel

    fun getSignUpLoader(): InsuranceSignUpLoader = loader

    /** The details of the insurance the quote renews. */
    fun getInsuranceDetails(): InsuranceDetailsResponse? = dataModel.detailsLiveData.value

    /**
     * A row of [label] with the value of the renewal and, below it, the insurance's value; null where the renewal has
     * no value or the same one.
     */
    internal fun createPreviousValueItem(@StringRes label: Int, textCurrent: String?, textPrevious: String?): OakListItem? =
        createChangedValueItem(label, textCurrent?.let { TextDef(it, it) }, textPrevious?.let { TextDef(it, it) })

    /** As [createPreviousValueItem], each value read out as its content description. */
    internal fun createChangedValueItem(@StringRes label: Int, textCurrent: TextDef?, textPrevious: TextDef?): OakListItem? {
        if (textCurrent == null || textCurrent.text == textPrevious?.text) return null
        val previous = getString(R.string.spim_insurance_edit_home_previous_value, textPrevious?.text ?: "-")
        return OakListItem(
            firstLineConfig = TextConfig(OakText(label)),
            secondLineConfig = TextConfig(OakText(textCurrent.text), textCurrent.contentDescription?.let { OakText(it) }),
            thirdLineConfig = TextConfig(OakText(previous))
        )
    }

    fun addTripleSpacer(items: MutableList<in Group>) {
        items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
    }

    fun showLoading(exchangeId: String, loading: Boolean) = setRequestInProgress(exchangeId, loading)

    fun callRestWithDelegate(request: TdeRestRequest, callback: TdeRestCallback<*>) {
        sendRequest(request, callback)
    }

    open fun onExchangeSuccess(response: HttpResponse?, exchangeId: String, bundledData: Bundle) = Unit

    open fun onExchangeError(errorResponse: TdeErrorResponse?, exchangeId: String, bundledData: Bundle) {
        errorResponse?.let { super.onErrorResponse(it, exchangeId, bundledData) }
    }

    open fun onExchangeStatus(status: Int, bundledData: Bundle) = Unit

    override fun handleRestResponse(response: HttpResponse?, exchangeId: String, bundledData: Bundle) =
        onExchangeSuccess(response, exchangeId, bundledData)

    override fun onErrorResponse(error: TdeErrorResponse, exchangeId: String, bundledData: Bundle) =
        onExchangeError(error, exchangeId, bundledData)

    /**
     * The dialog's "Klar" leads back to the insurance overview, which loads the renewed insurance anew (also for a
     * dialog shown before a recreation).
     */
    @Suppress("UNUSED_PARAMETER")
    fun setupConfirmDialogListeners(dialog: OakConfirmationDialog?, insuranceType: InsuranceType?) {
        dialog?.confirmListener = OakConfirmationDialog.OakConfirmationDialogListener {
            dialog?.dismiss()
            overviewViewModel.updateInsuranceList()
            navigateToInsuranceOverview()
        }
    }

    /** The bank has renewed the insurance: its [header] and [message], and from when the renewal holds. */
    fun showConfirmationDialog(startDate: String?, message: String?, header: String?, insuranceType: InsuranceType?) {
        val dialog = OakConfirmationDialog.newInstanceWithDefaults(
            title = OakText(header),
            subtitle = OakText(startDate?.let { getString(R.string.spim_insurance_edit_confirm_start_date, it) }),
            contentTitle = OakText(null as String?),
            content = OakText(message)
        )
        setupConfirmDialogListeners(dialog, insuranceType)
        dialog.show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
    }
}
