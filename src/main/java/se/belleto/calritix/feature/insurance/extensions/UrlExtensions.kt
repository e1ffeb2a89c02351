package se.belleto.calritix.feature.insurance.extensions

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import se.belleto.calritix.lib.external.WebBrowserUtil

/** Opens the web page whose address is the text [urlRes] in the browser (the unemployment sign-up's links). */
internal fun Fragment.openUrl(@StringRes urlRes: Int) {
    WebBrowserUtil.openWebBrowser(getString(urlRes), activity, "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser")
}
