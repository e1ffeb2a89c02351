package se.belleto.calritix.loan.common.section

import android.content.Intent
import androidx.core.net.toUri
import com.xwray.groupie.Section
import se.belleto.calritix.core.runtime.ApplicationContext

/** Car loans: the bank's car loan pages ([carLoan] where none opens), or a private loan to buy a car ([privateLoan]). */
class CarLoanSection(private val carLoan: () -> Unit, private val privateLoan: () -> Unit) : Section() {

    fun onApplyCarLoanClickListener(url: String) = openPage(url, carLoan)

    fun onApplyPrivateLoanClickListener() = privateLoan()
}

/** Opens the web page [url] in the browser; [orElse] runs where no browser takes it. */
internal fun openPage(url: String, orElse: () -> Unit) {
    val intent = Intent(Intent.ACTION_VIEW, url.toUri()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    runCatching { ApplicationContext.context.startActivity(intent) }.onFailure { orElse() }
}
