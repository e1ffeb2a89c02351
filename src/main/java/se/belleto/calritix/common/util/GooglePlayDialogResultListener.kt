/*
 * Reacts to an alert dialog's fragment result by opening the app's Play Store page when the
 * positive button was pressed; any other click does nothing. The mode given at construction only
 * chooses which tag string is passed to openPlayStoreUrl, and mode 0 uses the router tag.
 */
package se.belleto.calritix.common.util

import android.os.Bundle

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentResultListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.util.getDialogResult
import se.belleto.calritix.lib.external.GooglePlayHelper

class GooglePlayDialogResultListener(val activity: FragmentActivity, val mode: Int) : FragmentResultListener {

    override fun onFragmentResult(requestKey: String, bundle: Bundle) {
        // Every mode other than 0, including negative values, takes this branch, which runs the
        // same steps with a different tag string.
        when(mode) {
            0 -> {
                val result = bundle.getDialogResult()
                when (result.clickType) {
                    AlertDialogFragment.ClickType.POSITIVE -> {
                        GooglePlayHelper.openPlayStoreUrl(activity, activity.getString(R.string.google_play_url_app), "routerDialogTagNoBrowser")
                    }
                    else -> {

                    }
                }
            }
            else -> {
                val result = bundle.getDialogResult()
                when (result.clickType) {
                    AlertDialogFragment.ClickType.POSITIVE -> {
                        GooglePlayHelper.openPlayStoreUrl(activity, activity.getString(R.string.google_play_url_app), "dialogTagNoBrowser")
                    }
                    else -> {

                    }
                }
            }
        }
    }
}
