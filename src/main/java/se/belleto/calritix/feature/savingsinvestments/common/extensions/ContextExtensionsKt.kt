/*
 * Opens the negative return info screen and tells it whether the fund is a Robur fund.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import android.content.Context
import android.content.Intent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.savingsinvestments.funds.exported.NegativeReturnInfoActivity

fun Context.startNegativeReturnInfo(isRoburFund: Boolean){
    // The intent is built from the application context, and the !! throws when that context is
    // null.
    Intent(ApplicationContext.context!!, NegativeReturnInfoActivity::class.java)
        .apply{addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)}
        .also { starterIntent ->
            starterIntent.putExtra("extraIsRoburFund", isRoburFund)
            // The flag is read under the "extraIsRoburFund" key, and the activity is started from
            // the receiving context.
            startActivity(starterIntent)
        }
}
