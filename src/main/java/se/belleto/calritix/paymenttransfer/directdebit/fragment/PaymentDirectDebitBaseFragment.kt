package se.belleto.calritix.paymenttransfer.directdebit.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setToolbarBackNavigation
import se.belleto.calritix.core.ui.extensions.setToolbarCloseNavigation
import se.belleto.calritix.paymenttransfer.directdebit.view.PaymentDirectDebitViewModel
import se.belleto.calritix.settings.bankid.common.registerBackHandler
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.OakText

/**
 * The direct debit screens: the view model they share in their activity, their toolbar from the header config,
 * their views bound before they use them, and what the view model asks of the screen shown (loading, the bank's
 * refusals, the next screen).
 */
abstract class PaymentDirectDebitBaseFragment : AwesomeFragment() {

    /** What the hosting activity does for the direct debit screens. */
    interface PaymentDirectDebitBaseListener {
        fun setBackEnabled(enabled: Boolean) {}

        fun setMainScreen(isMainScreen: Boolean) {}

        fun setProgressVisible(visible: Boolean) {}
    }

    val viewModel: PaymentDirectDebitViewModel by activityViewModels()

    fun viewModel(): PaymentDirectDebitViewModel = viewModel

    /** True when the screen comes back from saved state (a rotation, a recreated process). */
    var isStateRestored = false
        private set

    open fun getHeaderConfig(): FocusedHeader.FocusedHeaderConfig? = null

    open fun getTrackingName(): String = javaClass.name

    /** Finds this screen's views in [view], before the screen uses them. */
    override fun bindViews(view: View) {}

    /** The views that show a field's error, by the bank's field name. */
    open fun viewsById(): Map<String, OakErrorView> = emptyMap()

    open fun setLoading(isLoading: Boolean) {
        view?.findViewById<View>(R.id.direct_debit_progress)?.isVisible = isLoading
    }

    open fun setControlsEnabled(enable: Boolean) {}

    override fun onBackPressed() = navigateBack()

    override fun onCreate(savedInstanceState: Bundle?) {
        isStateRestored = savedInstanceState != null
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val header = getHeaderConfig()
        view.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            if (header?.hasClose == true) {
                toolbar.setToolbarCloseNavigation(OakText(header.title)) { activity?.finish() }
            } else {
                // Without a header of its own the screen keeps its layout's title.
                toolbar.setToolbarBackNavigation(OakText(header?.title ?: toolbar.title)) { onBackPressed() }
            }
        }
        registerBackHandler { onBackPressed() }
    }

    /** Follows the view model: loading, the bank's refusals, the fields it refuses, the next screen. */
    fun finishViewSetup() {
        viewModel.asyncState.observe(viewLifecycleOwner) { loading ->
            setLoading(loading == true)
            setControlsEnabled(loading != true)
        }
        viewModel.errors.observe(viewLifecycleOwner) { message ->
            if (message != null) {
                viewModel.errors.value = null
                showMessageDialog(message)
            }
        }
        viewModel.fieldErrors.observe(viewLifecycleOwner) { errors ->
            viewsById().forEach { (field, errorView) ->
                val error = errors[field]
                errorView.setErrorText(error?.resolveText(requireContext()))
                errorView.setErrorState(error != null)
            }
        }
        viewModel.navigation.observe(viewLifecycleOwner) { directions ->
            if (directions != null) {
                viewModel.navigation.value = null
                navigateSafely(directions)
            }
        }
    }

    /** Tells [message]; the confirmation step's message leads on to the confirmation (the view model's status). */
    fun showMessageDialog(message: String?) {
        if (message.isNullOrEmpty()) return viewModel.messageShown()
        AlertDialog.Builder(requireContext())
            .setMessage(message)
            .setPositiveButton(R.string.generic_continue, null)
            .setOnDismissListener { viewModel.messageShown() }
            .show()
    }

    /** Back to the screen before, or out of the direct debits from their first. */
    fun navigateBack() {
        if (!findNavController().popBackStack()) activity?.finish()
    }
}
