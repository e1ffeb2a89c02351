package se.belleto.calritix.settings.bankid.extend.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.settings.bankid.extend.model.ApprovalType
import se.belleto.calritix.settings.bankid.extend.view.ExtendMobileBankIdViewModel
import se.belleto.calritix.ui.banner.OakBanner
import se.belleto.calritix.ui.utils.OakText

/**
 * The steps of the Mobile BankID extension: their toolbar from the header config, the view model
 * they share with the activity, and what it asks of the step shown (the next step, loading, errors).
 */
abstract class ExtendMobileBankIdBaseFragment : AwesomeFragment() {

    val viewModel: ExtendMobileBankIdViewModel by activityViewModels()

    fun viewModel(): ExtendMobileBankIdViewModel = viewModel

    /** Kept in the back stack's state while later steps show. */
    var keepAlive = false

    var hasCreated = false

    private var restored = false

    open fun getLayoutId(): Int = 0

    override fun getLayoutResId(): Int = getLayoutId()

    open fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? = null

    open fun getFocusedHeaderConfig(): FocusedHeader.FocusedHeaderConfig? = getHeaderConfig()

    open fun getScreenName(): String = javaClass.name

    open fun getTrackingName(): String = getScreenName()

    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(viewModel.analyticsKey)

    /** The views that show this step's field errors, by field. */
    open fun getErrorViewMap(): Map<String, Any?> = emptyMap()

    open fun setLoadingState(isLoading: Boolean) {
        view?.findViewById<View>(R.id.extend_bankid_loading)?.isVisible = isLoading
    }

    open fun setContentEnabled(enabled: Boolean) {}

    open fun onContinueClicked() {}

    override fun onBackPressed() = navigateBack()

    fun isRestored(): Boolean = restored

    override fun onCreate(savedInstanceState: Bundle?) {
        restored = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = getFocusedHeaderConfig()
        view.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            if (header?.hasClose == true) {
                toolbar.setToolbarCloseNavigation(OakText(header.title)) { activity?.finish() }
            } else {
                toolbar.setToolbarBackNavigation(OakText(header?.title)) { onBackPressed() }
            }
        }
        registerBackHandler { onBackPressed() }
        viewModel.loading.observe(viewLifecycleOwner, ::setLoadingState)
        viewModel.errorMessage.observe(viewLifecycleOwner) { message ->
            view.findViewById<OakBanner>(R.id.activateErrorBanner)?.apply {
                setMessageText(OakText(message))
                isVisible = message != null
            } ?: showError(message)
        }
        viewModel.navigation.observe(viewLifecycleOwner) { directions ->
            if (directions != null) {
                viewModel.navigation.value = null
                navigateSafely(directions)
            }
        }
    }

    fun setHeaderViewVisible(visible: Boolean) {
        view?.findViewById<View>(R.id.toolbar)?.isVisible = visible
    }

    /** Leaves the step: back to the one before, or out of the extension from its first. */
    fun navigateBack() {
        if (!findNavController().popBackStack()) activity?.finish()
    }

    /** The data of the main step, unless it is loaded or loading. */
    fun loadContent() {
        if (viewModel.mobileBankIds.value == null && viewModel.loading.value != true) viewModel.loadMainData()
    }

    /** The list of the BankIDs to choose from. */
    fun loadCards() = viewModel.onViewCreated()

    /** The chosen BankID can't be extended. */
    fun showIdControlError() {
        viewModel.errorMessage.value = getString(R.string.bankid_extend_activate_error_cannot_extend)
    }

    /** Tells how the chosen approval is made. */
    fun updateApprovalView() {
        view?.findViewById<TextView>(R.id.extend_bankid_approval_description)?.setText(
            if (viewModel.approvalType == ApprovalType.ID_CONTROL) R.string.bankid_extend_approve_page_id_control_description
            else R.string.bankid_extend_approve_page_security_token_description
        )
    }

    fun hideKeyboard() = SoftwareKeyboardUtil.hideKeyboard(activity)
}
