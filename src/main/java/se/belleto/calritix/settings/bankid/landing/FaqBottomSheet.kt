/*
 * Shows a FAQ bottom sheet for the BankID landing page, choosing its title, description and single
 * link from a LandingPageType passed in the fragment arguments under "landingPageType".
 * onCreateView only inflates the layout, and onViewCreated then binds it, reads the type and fills
 * the views, so the arguments must be set before the view is created. Each known type wires the
 * link either to composing a support email or to opening a fixed web page.
 */
package se.belleto.calritix.settings.bankid.landing

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.BottomSheetFaqBinding
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class FaqBottomSheet : OakBottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The container supplies only layout parameters; attachToRoot is false because the
        // fragment framework adds the returned view itself.
        val root = LayoutInflater.from(context).inflate(R.layout.bottom_sheet_faq, container, false)

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding is attached to the child with id bottom_sheet_faq_root inside the inflated
        // view, not to the view passed in.
        val binding = BottomSheetFaqBinding.bind(view.findViewById(R.id.bottom_sheet_faq_root))
        val landingPageType = when {
            // From API 33 the typed getSerializable overload is used. Older versions use the
            // untyped call with a safe cast, so a value of another type yields null, as do missing
            // arguments.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU -> arguments?.getSerializable("landingPageType", LandingPageType::class.java)
            else -> arguments?.getSerializable("landingPageType") as? LandingPageType
        }

        // A null type matches no branch and falls to the empty else, which leaves the layout's own
        // texts in place and sets no click listener.
        when(landingPageType) {
            LandingPageType.FAQ_RENEW_EXISTING_BANKID -> {
                with(binding) {
                    bottomSheetTitle.text = getString(R.string.bankid_landing_page_faq_renew_existing_bankid_bottom_sheet_title)
                    bottomSheetDescription.text = getString(R.string.bankid_landing_page_faq_renew_existing_bankid_bottom_sheet_description)
                    bottomSheetLink.setText(R.string.bankid_landing_page_faq_block_bottom_sheet_button_text)
                    bottomSheetLink.setLinkType(OakLink.LinkType.EXTERNAL)
                    // requireActivity runs at click time, so it throws if the sheet is no longer
                    // attached by then.
                    bottomSheetLink.setOakLinkClickListener { Device.composeEmail(requireActivity(), CustomerSupportEmail) }
                }
            }

            LandingPageType.FAQ_ORDER_FOR_CHILD -> {
                with(binding) {
                    bottomSheetTitle.text = getString(R.string.bankid_landing_page_faq_order_for_child_bottom_sheet_title)
                    bottomSheetDescription.text = getString(R.string.bankid_landing_page_faq_order_for_child_bottom_sheet_description)
                    bottomSheetLink.setText(getString(R.string.bankid_landing_page_faq_order_for_child_bottom_sheet_button_text))
                    bottomSheetLink.setLinkType(OakLink.LinkType.INTERNAL)
                    bottomSheetLink.setOakLinkClickListener { WebBrowserUtil.openWebBrowser("https://www.bank.example/privat/uppdrag-fullmakter/minderarig/betala-saker-i-forvaltning/legitimation.html", requireActivity()) }
                }
            }

            LandingPageType.FAQ_BLOCK -> {
                with(binding) {
                    bottomSheetTitle.text = getString(R.string.bankid_landing_page_faq_block_bottom_sheet_title)
                    bottomSheetDescription.text = getString(R.string.bankid_landing_page_faq_block_bottom_sheet_description)
                    bottomSheetLink.setText(getString(R.string.bankid_landing_page_faq_block_bottom_sheet_button_text))
                    bottomSheetLink.setLinkType(OakLink.LinkType.EXTERNAL)
                    bottomSheetLink.setOakLinkClickListener { WebBrowserUtil.openWebBrowser("https://mobilebankid.se/belleto.html", requireActivity()) }
                }
            }
            else -> {}
        }
    }

    companion object
}
