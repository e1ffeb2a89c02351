package se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.tde.model.Settlement
import se.belleto.calritix.paymenttransfer.service.SimpleTransferResponse
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * Host of the deposit to a holding account's settlement account (`SettlementDepositFragment`):
 * the settlement account [EXTRA_SETTLEMENT] of holding account [EXTRA_HOLDING_ID]. A deposit made
 * closes the screen with RESULT_OK.
 */
class SettlementDepositActivity : SavingsInvestmentsAnalyticsActivity(), SettlementDepositFragment.SettlementDepositListener {

    override fun getContentLayoutId(): Int = R.layout.activity_frame_layout

    override fun getTitleResId(): Int = R.string.sni_generic_deposit_to_account

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
        if (savedInstanceState == null) {
            val fragment = SettlementDepositFragment()
            fragment.settlement = intent.getParcelableExtra<Settlement>(EXTRA_SETTLEMENT)
            fragment.holdingId = intent.getStringExtra(EXTRA_HOLDING_ID)
            replaceFragment(fragment, R.id.activity_frame_layout)
        }
    }

    /** The bank asks no signature of a deposit between the customer's own accounts; the form stays as it is. */
    override fun onSignLinkReceived(link: Link) {
    }

    override fun onTransferResult(transferResponse: SimpleTransferResponse, sourceHoldingType: PortfolioHoldingType?) {
        setResult(RESULT_OK)
        finish()
    }

    companion object {
        const val EXTRA_SETTLEMENT = "extraSettlement"
        const val EXTRA_HOLDING_ID = "extraHoldingId"
    }
}
