package se.belleto.calritix.feature.savingsinvestments.holdingaccount.other

import android.content.Intent
import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.savingsinvestments.analytics.SavingsInvestmentsAnalyticsActivity
import se.belleto.calritix.feature.savingsinvestments.tde.model.PermanentTransfer
import se.belleto.calritix.feature.savingsinvestments.tde.service.RecurringTransferResponse
import se.belleto.calritix.savingsinvestments.tde.model.PortfolioHoldingType

/**
 * The older regular savings of a holding account: the list of its recurring transfers
 * ([RegularSavingsListFragment], fetched from [EXTRA_REGULAR_SAVING_LINK]), and a transfer's page
 * ([RegularSavingDetailsFragment]) over it, where it is removed. Started by the account page where the
 * bank offers the regular savings and the newer monthly savings flow is not used.
 */
class RegularSavingsActivity : SavingsInvestmentsAnalyticsActivity(),
    RegularSavingsListFragment.RegularSavingsListListener,
    RegularSavingDetailsFragment.RegularSavingDetailsListener {

    override fun getLayoutResId(): Int = R.layout.activity_frame_layout

    override fun getTitleResId(): Int = R.string.sni_regular_savings_header

    private val list: RegularSavingsListFragment?
        get() = findFragmentByTag(RegularSavingsListFragment::class.java.name) as? RegularSavingsListFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupLayout()
        if (isFragmentMissing(RegularSavingsListFragment::class.java.name)) {
            addFragment(RegularSavingsListFragment().apply {
                link = intent.getParcelableExtra(EXTRA_REGULAR_SAVING_LINK)
                accountName = intent.getStringExtra(EXTRA_NAME)
                accountNumber = intent.getStringExtra(EXTRA_NUMBER)
                holdingType = intent.getSerializableExtra(EXTRA_HOLDING_TYPE) as? PortfolioHoldingType
                response = intent.getParcelableExtra<RecurringTransferResponse>(EXTRA_RECURRING_TRANSFER)
            }, R.id.activity_frame_layout)
        }
    }

    /** The list could not be fetched and the customer gave up: the screen closes. */
    override fun onRegularSavingsRetry() {
        finish()
    }

    override fun onTransferSelected(transfer: PermanentTransfer) {
        showFragment(RegularSavingDetailsFragment().apply {
            permanentTransfer = transfer
            viewBuyAllocationLink = intent.getParcelableExtra<Link>(EXTRA_ALLOCATION_LINK)
            accountName = intent.getStringExtra(EXTRA_NAME)
            accountNumber = intent.getStringExtra(EXTRA_NUMBER)
            accountType = intent.getSerializableExtra(EXTRA_HOLDING_TYPE) as? PortfolioHoldingType
        })
    }

    /** The fund market, where a saving in a fund is started. */
    override fun onOpenFundsPage() {
        startActivity(Navigator.createIntent(this, FUNDS_ACTIVITY))
    }

    /** An insurance without savings chooses how its savings are spread over its funds: the fund allocation's change. */
    override fun onNoSavingsAction() {
        val extra = FundAllocationEditActivity::class.java.name
        startActivity(Intent(this, FundAllocationEditActivity::class.java)
            .putExtra("$extra.extraFundAllocationLink", intent.getParcelableExtra<Link>(EXTRA_ALLOCATION_LINK)))
    }

    /** The bank gives no transfer a change link, so a change is never offered here. */
    override fun onEditPermanentTransfer(permanentTransfer: PermanentTransfer, isEditAllowed: Boolean) {
    }

    /** The transfer is removed at the bank: its page closes and the list is fetched again. */
    override fun onPermanentTransferDeleted() {
        (findFragmentByTag(RegularSavingDetailsFragment::class.java.name) as? RegularSavingDetailsFragment)?.dismiss()
        setResult(RESULT_OK)
        list?.run {
            response = null
            sendGetRegularSavings()
        }
    }

    companion object {
        const val EXTRA_REGULAR_SAVING_LINK = "extraRegularSavingLink"
        const val EXTRA_ALLOCATION_LINK = "extraAllocationLink"
        const val EXTRA_HOLDING_TYPE = "extraHoldingType"
        const val EXTRA_NAME = "extraName"
        const val EXTRA_NUMBER = "extraNumber"
        const val EXTRA_RECURRING_TRANSFER = "extraRecurringTransfer"
        private const val FUNDS_ACTIVITY = "se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity"
    }
}
