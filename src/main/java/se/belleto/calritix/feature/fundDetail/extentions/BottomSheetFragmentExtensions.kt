/*
 * Fragment helpers for the fund buy flow: forcing a bottom sheet to lay out again, starting login
 * through a result launcher, and opening monthly savings. Both launch helpers do nothing when the
 * fragment is null or has no context.
 */
package se.belleto.calritix.feature.fundDetail.extentions

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.createLoginIntent
import se.belleto.calritix.feature.fundDetail.ui.model.FundDetailInfo
import se.belleto.calritix.feature.fundDetail.ui.view.BuyBottomSheetFragment

fun BottomSheetDialogFragment.postWhenViewReady() {
    // If there is no view yet, nothing is posted; the view is read again inside the runnable
    // because it may be gone by the time it runs.
    this.view?.post {
        this.view?.requestLayout()
    }
}

fun Fragment?.launchLogin(launcher: ActivityResultLauncher<Intent>) {
    this?.context?.also { context ->
        val authIntent = createLoginIntent(
            context,
            SlimLoginInformation(
                imageRes = R.drawable.icon_drawer_savings_and_investments,
                titleRes = R.string.fund_detail_buy_fund
            ),
            null
        )

        launcher.launch(
            authIntent.apply {
                // With CLEAR_TOP, an existing login activity in the task is brought forward, and
                // the activities above it are cleared, instead of a second instance being stacked.
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
        )
    }
}

/**
 * Passes the fund's test flag, instrument id, name and currency on to the monthly savings screen.
 */
internal fun BuyBottomSheetFragment?.startMonthlySavings(fundInfo: FundDetailInfo) {
    this?.context?.also { context ->
        this?.startActivity(
            MonthlySavingsNavigation.createIntent(
                context = context,
                isTest = fundInfo.isTest,
                instrumentId = fundInfo.instrumentId,
                instrumentName = fundInfo.name,
                currency = fundInfo.currency
            )
        )
    }
}
