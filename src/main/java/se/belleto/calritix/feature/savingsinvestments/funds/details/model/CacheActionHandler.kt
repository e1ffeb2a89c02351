package se.belleto.calritix.feature.savingsinvestments.funds.details.model

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.Fragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick

/**
 * An action of [kind] on [target]:
 * 19: an answer of the KYC questionnaire's saving frequency changed: the frequency's action ([target]) runs again;
 * 20: the KYC "why" sheet's link ([target] the sheet): the bankers' association's page on money laundering opens.
 */
class CacheActionHandler(private val target: Any?, private val kind: Int) : () -> Unit {

    override fun invoke() {
        when (kind) {
            19 -> (target as AccountSelectClick).perform()
            20 -> {
                val fragment = target as Fragment
                fragment.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.oia_kyc_bank_association_url)))
                )
            }
        }
    }
}
