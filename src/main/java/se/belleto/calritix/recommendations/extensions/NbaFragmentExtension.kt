/*
 * Extension functions that connect a fragment to the disclaimer flow of NbaViewModel.
 * setUpNbaObservers observes the view model's live data against viewLifecycleOwner and registers a
 * fragment-result listener. showDisclaimer registers that same kind of listener under the shared
 * request key before it shows either a dialog or a bottom sheet. launchDisclaimerActivity instead
 * opens an activity through a launcher, which registerNbaLauncher has to create beforehand.
 * htmlToSpannable strips paragraph tags and converts the description HTML into styled spans.
 */
package se.belleto.calritix.recommendations.extensions

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.feature.youthtoadult.CreditSelectionListener
import se.belleto.calritix.general.util.HtmlToSpanBuilder
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogConfig
import se.belleto.calritix.recommendations.disclaimer.DisclaimerDialogFragment
import se.belleto.calritix.recommendations.model.DisclaimerType
import se.belleto.calritix.recommendations.model.NbaDisclaimerData
import se.belleto.calritix.recommendations.ui.NbaBottomSheet
import se.belleto.calritix.recommendations.utils.NbaHtmlStyle
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel

/**
 * Reads viewLifecycleOwner, so call this only while the fragment's view exists; otherwise that
 * getter throws.
 */
internal fun Fragment.setUpNbaObservers(
    analyticsData: Map<*, *>?,
    nbaViewModel: NbaViewModel,
    nbaDisclaimerLauncher: ActivityResultLauncher<Intent>,
    entryPointAdapterName: String? = null,
    scrollTargetView: View?,
) {
    // A null adapter name leaves the view model's current tag untouched.
    entryPointAdapterName?.let { nbaViewModel.tag = it }
    observeDisclaimerLiveData(nbaViewModel)
    // A fresh list is created on each call and handed only to the navigation observer.
    ArrayList<NbaRootViewScrollListener>().also {
        nbaViewModel.navigationLiveData.observe(viewLifecycleOwner, ToolbarNavigationListener(
            it,
            analyticsData,
            scrollTargetView,
            this@setUpNbaObservers,
            nbaViewModel,
            nbaDisclaimerLauncher,
        ))
        val handleAction = ActionCallback(nbaViewModel, 0)
        // Registering here as well as in showDisclaimer means a listener is in place for the
        // request key before any disclaimer is shown.
        childFragmentManager.setDisclaimerResultListener(this@setUpNbaObservers, handleAction)
    }
}

internal fun Fragment.registerNbaLauncher(
    handleActivityResult: () -> Unit
): ActivityResultLauncher<Intent> {
    // Must be called before the fragment reaches STARTED. The callback ignores the result code and
    // data, so it runs for every outcome, including cancel.
    return registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        handleActivityResult()
    }
}

internal fun Fragment.observeDisclaimerLiveData(nbaViewModel: NbaViewModel) {
    nbaViewModel.disclaimerLiveData.observe(viewLifecycleOwner, CreditSelectionListener(26, this@observeDisclaimerLiveData, nbaViewModel))
}

/**
 * Acts only when the view type matches the listener variant. Any other pairing, including a null
 * view or listener, does nothing.
 */
internal fun View?.removeScrollListener(listener: NbaRootViewScrollListener?) {
    when {
        this is RecyclerView && listener is NbaRootViewScrollListener.RecyclerviewScrollListener -> {
            removeOnScrollListener(listener.scrollListener)
        }
        this is NestedScrollView && listener is NbaRootViewScrollListener.NestedScrollViewListener -> {
            // The cast selects the View.OnScrollChangeListener overload, so this clears the
            // View-level scroll listener.
            setOnScrollChangeListener(null as View.OnScrollChangeListener?)
        }
    }
}

internal fun FragmentManager.setDisclaimerResultListener(
    lifecycleOwner: LifecycleOwner,
    handleResult: (result: Bundle) -> Unit,
) {
    // Dropping any stored result first keeps a result left by an earlier disclaimer from reaching
    // the new listener at once.
    clearFragmentResult(REQUEST_CODE_NBA_DISCLAIMER)

    setFragmentResultListener(
        REQUEST_CODE_NBA_DISCLAIMER,
        lifecycleOwner,
    ) { _, result -> handleResult(result) }
}

internal fun Fragment.showDisclaimer(
    disclaimerData: NbaDisclaimerData,
    placement: String,
    handleResult: (result: Bundle) -> Unit,
) {
    childFragmentManager.setDisclaimerResultListener(this, handleResult)

    // Every type other than DIALOG falls through to the bottom sheet.
    if (disclaimerData.type() == DisclaimerType.DIALOG) {
        DisclaimerDialogFragment().apply {
            arguments = bundleOf(
                DisclaimerDialogFragment.DISCLAIMER_DIALOG_CONFIG to DisclaimerDialogConfig(disclaimerData, placement)
            )
        }.show(childFragmentManager, "javaClass")
    } else {
        // With no context nothing is shown, although the result listener above is already
        // registered.
        context?.also {
            NbaBottomSheet().apply {
                arguments = bundleOf(
                    "NBA_BOTTOM_SHEET_TITLE" to it.getString(R.string.nba_disclaimer_page_title),
                    "NBA_BOTTOM_SHEET_DESCRIPTION" to disclaimerData.description()
                )
            }.show(childFragmentManager, "OAK_BOTTOM_SHEET")
        }
    }
}

/**
 * Both registration paths share this key, and setFragmentResultListener replaces an earlier
 * listener for it, so the child fragment manager holds one listener at a time.
 */
private const val REQUEST_CODE_NBA_DISCLAIMER: String = "nbaDisclaimerDialog"
internal fun Fragment.launchDisclaimerActivity(
    bundle: Bundle,
    nbaDisclaimerActivityResultLauncher: ActivityResultLauncher<Intent>
) {
    // A detached fragment has no context, so no intent is built and nothing is launched.
    val intent = context?.let {
        Navigator.createIntent(it, "se.belleto.calritix.recommendations.NbaDisclaimerActivity")
    }?.apply {
        putExtras(bundle)
    }
    intent?.also {
        nbaDisclaimerActivityResultLauncher.launch(it)
    }
}

/**
 * Matches opening and closing p tags in either case, so "<p>Hi</P>" becomes "Hi".
 */
private const val STYLE_P_TAG_OPEN = """</?[pP]>"""

/**
 * Null input stays null and reaches the builder unchanged. Trimming runs before the tags are
 * removed, so inner spaces remain: " <p> a </p> " trims to "<p> a </p>" and becomes " a ".
 */
internal fun htmlToSpannable(context: Context, input: String?): SpannableStringBuilder {

    // Paragraph tags are stripped before the HTML is converted to spans
    val formatted = input?.trim()
        ?.replace(STYLE_P_TAG_OPEN.toRegex(), "")

    return HtmlToSpanBuilder(
        formatted,
        NbaHtmlStyle.tagStyles,
        null,
        null,
    ).convert(context)
}
