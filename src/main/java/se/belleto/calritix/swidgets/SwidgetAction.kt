package se.belleto.calritix.swidgets

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.belleto.calritix.ui.utils.OakText

/**
 * What a swidget may ask of its page: the context, view models kept by the page, opening screens
 * and showing a banner. Invoked with a context it runs [onClick] (an item's own action, e.g. the
 * start page settings).
 */
class SwidgetAction(
    val fragment: SwidgetsFragment,
    private val onClick: ((Context) -> Unit)? = null,
) {
    val context: Context?
        get() = fragment.context

    /** The page's answers to item clicks, where the page gives them. */
    val clickListener: SwidgetClickListener?
        get() = fragment as? SwidgetClickListener

    operator fun invoke(context: Context) {
        onClick?.invoke(context)
    }

    fun onShowAllAccountsClick() = fragment.onSwidgetAction("ACCOUNTS")

    fun showErrorBanner(title: OakText, message: OakText) = fragment.showErrorBanner(title, message)
}

fun SwidgetAction.startIntent(intent: Intent) {
    context?.startActivity(intent)
}

/** Opens [intent] with [extras]. */
fun SwidgetAction.startActivity(intent: Intent, extras: Bundle) = startIntent(intent.putExtras(extras))

/** The view model kept by the swidget's page, made with [factory] the first time. */
fun <T : ViewModel> SwidgetAction.getViewModel(
    modelClass: Class<T>,
    factory: ViewModelProvider.Factory? = null,
): T = if (factory == null) {
    ViewModelProvider(fragment)[modelClass]
} else {
    ViewModelProvider(fragment, factory)[modelClass]
}
