package se.belleto.calritix.feature.insurance.activity.signup

import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/**
 * The toolbar of the sign-ups' help pages: [title], a back arrow, and the
 * "Ring oss" icon that calls [infoIcon].
 */
internal fun Toolbar.setupToolbar(title: OakText, infoIcon: () -> Unit) {
    this.title = title.resolve(context)
    setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material)
    setNavigationContentDescription(androidx.appcompat.R.string.abc_action_bar_up_description)
    setNavigationOnClickListener { findNavController().navigateUp() }
    menu.clear()
    menu.add(R.string.sni_insurance_sign_up_call_us_title).apply {
        setIcon(R.drawable.ic_phone_android_24dp)
        setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
        setOnMenuItemClickListener { infoIcon(); true }
    }
}

/** Calls the bank's insurance customer service (the phone's dialler with its number). */
internal fun NavController.callUs() {
    val number = context.getString(R.string.health_life_insurance_customer_service_phone_number)
    context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}
