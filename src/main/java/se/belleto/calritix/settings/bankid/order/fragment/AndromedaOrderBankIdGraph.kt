package se.belleto.calritix.settings.bankid.order.fragment

import android.app.Activity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.settings.bankid.order.viewmodel.OrderBankIdIssuingViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.utils.OakText

/** The order flow's navigation graph, hosted by OrderBankIdActivity. */
object AndromedaOrderBankIdGraph {
    val GRAPH_ID = R.id.nav_graph_andromeda_order_bankid
}

/** Leaves a flow's graph for the screen it was started from. */
class BackStackDispatcher(private val fragment: Fragment) {

    /** The order flow is the whole of its activity, so leaving the graph ends the activity. */
    fun popSubGraphWithLaunchIntoMainActivity(graphId: Int) {
        fragment.activity?.finish()
    }
}

val Fragment.backStackDispatcher: BackStackDispatcher get() = BackStackDispatcher(this)

/** A factory of the view model that [create] makes. */
class BaseViewModelFactory(private val create: () -> ViewModel) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = create() as T
}

/** The issuing step's view model, for the signed order of its arguments. */
internal fun AndromedaOrderBankIdIssuingFragment.activationGraphViewModelFactory(): ViewModelProvider.Factory =
    BaseViewModelFactory { OrderBankIdIssuingViewModel(args.signingCaseId) }

/** The ID control the bank asks for before the BankID is issued, explained. */
internal fun AndromedaOrderBankIdGetBankIdFragment.showIdControlEnforcementInformation() {
    AlertDialogFragment.newInstance(
        OakText(R.string.new_bankid_get_bankid_id_control_link),
        OakText(R.string.new_bankid_get_bankid_id_control_information),
        OakText(R.string.generic_ok),
    ).show(parentFragmentManager, "idControlEnforcementInformation")
}

/** The toolbar's close on the confirmation: the same as confirming it. */
class ToolbarNavigationListener(private val fragment: AndromedaOrderBankIdConfirmationDialogHostFragment) : () -> Unit {
    override fun invoke() {
        fragment.findConfirmationDialog()?.dismiss()
        fragment.viewModel.onConfirmed()
    }
}

class DialogConfirmListener(private val fragment: AndromedaOrderBankIdConfirmationDialogHostFragment) :
    OakConfirmationDialog.OakConfirmationDialogListener {
    override fun onConfirm() {
        fragment.findConfirmationDialog()?.dismiss()
        fragment.viewModel.onConfirmed()
    }
}

/** A rating in the confirmation opens the feedback form; where the app has none, the thanks show at once. */
class DialogCancelListener(private val fragment: AndromedaOrderBankIdConfirmationDialogHostFragment) :
    OakConfirmationDialog.OakConfirmationDialogFeedbackListener {
    override fun onFeedback(item: Int, dialog: OakConfirmationDialog) {
        val context = fragment.context ?: return
        val intent = CustomerFeedbackNavigation.createIntent(
            context, "OTHER_MOBILE_BANKID", "CES_DSEC_Order_Bankid", item,
            context.getString(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_header), true
        )
        if (intent.resolveActivity(context.packageManager) != null) {
            fragment.activityResultLauncher.launch(intent)
        } else {
            dialog.showFeedback(OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_thank_you))
        }
    }
}

/** Back from the feedback form: the confirmation thanks for it. */
class ActivityResultHandler(private val fragment: AndromedaOrderBankIdConfirmationDialogHostFragment) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            fragment.findConfirmationDialog()?.showFeedback(
                OakText(R.string.re_onboard_bankid_id_control_confirmation_feedback_widget_thank_you)
            )
        }
    }
}
