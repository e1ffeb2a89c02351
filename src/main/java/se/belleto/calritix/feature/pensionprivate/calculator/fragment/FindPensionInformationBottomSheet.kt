/*
 * Bottom sheet explaining where to find pension plan information, with a link to an external
 * pension service. The link uses single sign-on when the view model holds a SAML access token and
 * otherwise opens the service's public website in a browser. While the view model reports loading,
 * the sheet cannot be cancelled, and a result posted under "alertDialogKey" closes it.
 */
package se.belleto.calritix.feature.pensionprivate.calculator.fragment

import android.os.Bundle
import android.view.View

import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels

import com.xwray.groupie.Item

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

class FindPensionInformationBottomSheet : OakBottomSheet() {
    /**
     * View model built by its own factory from the sheet's context and scoped to this sheet.
     */
    private val viewModel by viewModels<MinPensionTokenViewModel>(
        factoryProducer = { MinPensionTokenViewModel.Factory(requireContext()) },
    )

    /**
     * Items shown top to bottom: title, description, and the external link that calls
     * openMinPensionSso.
     */
    override fun getItems(): List<Item<*>> = buildList {
        // Title
        add(
            OakBodyHeaderItem(
                headerText = OakText(R.string.pension_calculator_extended_find_pension_plan_title)
            )
        )

        // Description
        add(
            OakCopyTextItem(
                text = OakText(R.string.pension_calculator_extended_find_pension_plan_content)
            )
        )

        // Link
        add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(R.string.pension_min_pension),
                onClick = ::openMinPensionSso
            )
        )
    }

    /**
     * Reads the token at click time, so a token that arrives after the sheet opened is still used;
     * nothing happens when the sheet has no context.
     */
    fun openMinPensionSso() {
        context?.run {
            val samlToken = viewModel.samlToken
            val token = samlToken?.accessToken
            val onLaunched = { dismiss() }

            // Single sign-on when a token is available, otherwise the public site in a browser
            if (token != null) {
                MyPensionSsoUtil.launchMyPension(this, token)
                // Only the single sign-on path dismisses the sheet; after the browser opens, the
                // sheet stays visible.
                onLaunched()
            } else {
                WebBrowserUtil.openWebBrowser(
                    "https://www.minpension.se/",
                    activity,
                    "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser",
                    null,
                    false
                )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A null loading value counts as not loading, so the sheet stays cancelable.
        viewModel.loading.observe(viewLifecycleOwner) { isLoading ->
            isCancelable = isLoading != true
        }

        // Any result under this key on the parent fragment manager dismisses the sheet; the key
        // and bundle are ignored.
        setFragmentResultListener("alertDialogKey") { _, _ ->
            dismiss()
        }
    }
}
