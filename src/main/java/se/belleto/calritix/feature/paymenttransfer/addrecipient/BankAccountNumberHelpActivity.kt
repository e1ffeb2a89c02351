package se.belleto.calritix.feature.paymenttransfer.addrecipient

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.setupCloseToolbar
import se.belleto.calritix.ui.utils.OakText

/** Help on writing an account number (clearing number first), opened from adding a recipient. */
class BankAccountNumberHelpActivity : BaseActivity(R.layout.activity_bank_account_number_help) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<Toolbar>(R.id.toolbar).setupCloseToolbar(OakText(R.string.bank_account_number_help_title)) { finish() }
    }
}
