/*
 * Shows a bottom sheet telling the user that another authentication method is needed for a daily
 * or temporary limit change. The dialogType navigation argument picks the heading and body text.
 * It is also passed on as the root of whichever sub-flow the user starts: customer service or the
 * app-identification login. Both links launch through one result launcher, whose callback
 * dismisses the sheet.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.navigation.fragment.navArgs
import androidx.viewbinding.ViewBindings
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transferlimitsadministration.common.registerResultLauncher
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.OtherAuthMethodNeededDialogType
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.text.OakCopyText
import se.belleto.calritix.ui.text.OakHeaderAction

internal class TransferLimitsOtherAuthMethodNeededBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * Created as a property so it exists for the whole fragment lifetime. Both links launch
     * through it, and its callback dismisses this sheet.
     */
    val resultLauncher = registerResultLauncher { dismiss() }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater
            .from(context)
            .inflate(R.layout.fragment_other_auth_method_needed_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each required view is looked up by id. A missing one fails at once with a
        // NullPointerException naming the resource, rather than failing later on first use.
        val copyText = ViewBindings.findChildViewById<OakCopyText>(view, R.id.copy_text)
            ?: throw missingViewException(view, R.id.copy_text)
        val customerCenterButton = ViewBindings.findChildViewById<OakLink>(view, R.id.customer_center_button)
            ?: throw missingViewException(view, R.id.customer_center_button)
        val heading = ViewBindings.findChildViewById<OakHeaderAction>(view, R.id.heading)
            ?: throw missingViewException(view, R.id.heading)
        val loginButton = ViewBindings.findChildViewById<OakLink>(view, R.id.login_button)
            ?: throw missingViewException(view, R.id.login_button)
        // The layout's root is a ScrollView
        view as ScrollView

        // navArgs returns a lazy wrapper, so the arguments are parsed on the first access to value
        // and cached for later uses, including inside the click listeners.
        val args = navArgs<TransferLimitsOtherAuthMethodNeededBottomSheetArgs>()

        // The when has no else, so it must cover every dialog type. Adding a type stops
        // compilation until both this and the copy selection below handle it.
        val title = when (args.value.dialogType) {
            OtherAuthMethodNeededDialogType.DAILY -> getString(R.string.transfer_limits_change_auth_method_bottom_sheet_daily_limit_heading)
            OtherAuthMethodNeededDialogType.TEMPORARY -> getString(R.string.transfer_limits_change_auth_method_bottom_sheet_temporary_limit_heading)
        }

        heading.setText(title)

        val copy = when (args.value.dialogType) {
            OtherAuthMethodNeededDialogType.DAILY -> getString(R.string.transfer_limits_change_auth_method_bottom_sheet_daily_limit_copy)
            OtherAuthMethodNeededDialogType.TEMPORARY -> getString(R.string.transfer_limits_change_auth_method_bottom_sheet_temporary_limit_copy)
        }

        copyText.setText(copy)

        customerCenterButton.setOakLinkClickListener {
            // The dialog type is converted to the sub-flow's root, and the flow's result comes
            // back through resultLauncher.
            val intent = TransferLimitsNavigation.createIntent(
                TransferLimitsSubFlow.GoToOermcCustomerService(
                    root = args.value.dialogType.toRoot()
                )
            )
            resultLauncher.launch(intent)
        }

        loginButton.setOakLinkClickListener {
            val intent = TransferLimitsNavigation.createIntent(
                TransferLimitsSubFlow.LoginFlowForAppIdentification(
                    root = args.value.dialogType.toRoot()
                )
            )
            resultLauncher.launch(intent)
        }
    }

    private fun missingViewException(view: View, id: Int): NullPointerException =
        NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
}
