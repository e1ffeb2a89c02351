package se.belleto.calritix.settings.bankid.order.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.BottomSheetFaqBinding
import se.belleto.calritix.settings.bankid.common.openOverviewAndBlockWebPage
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/** What the virtual assistant answers a customer who has too many BankIDs: remove one on the bank's overview of them. */
class AndromedaOrderBankIdTooManyBankIdsVirtualAssistant : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.bottom_sheet_faq, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        with(BottomSheetFaqBinding.bind(view)) {
            bottomSheetTitle.setText(R.string.bankid_virtual_assistant_too_many_bank_ids)
            bottomSheetDescription.setText(R.string.bankid_virtual_assistant_too_many_bank_ids_answer)
            bottomSheetLink.setText(R.string.bankid_virtual_assistant_too_many_bank_ids_link)
            bottomSheetLink.setOakLinkClickListener { openOverviewAndBlockWebPage(BANK_IDS_PAGE) }
        }
    }

    companion object {
        /** The bank's page of the customer's BankIDs, where one is removed. */
        const val BANK_IDS_PAGE = "app/hybrid/mobilt-bankid/oversikt"
    }
}
