package se.belleto.calritix.cards.extensions

import androidx.activity.OnBackPressedCallback
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.session.sessionStore

/** The Cards team's flag: the newer card services, with card information shown without signing. */
private const val CARDS_SERVICES_FLAG = "sb-1276_cards_pcc_services_v3_endpoints"

/** Youth customers see the restricted forms of the card screens. */
fun isYouth(): Boolean = sessionStore.currentSession().customerType == CustomerType.YOUTH

/** Youth customers order no cards themselves: the overview's order action is hidden for them. */
fun isOrderNewCardHidden(): Boolean = isYouth()

/** Youth customers only see whether their debit card's internet purchases are on. */
fun isDebitCardSettingsSimplified(): Boolean = isYouth()

fun isCardsFeatureEnabled(): Boolean = featureFlags.isEnabled(CARDS_SERVICES_FLAG)

/** A card list: items one under the other. */
fun RecyclerView.setupCardsRecyclerView() {
    layoutManager = LinearLayoutManager(context)
}

/** Lets the app bar beside this scrolling content (in the same parent) lift when the content scrolls under it. */
fun NestedScrollView.configureForContentLiftOnScroll() {
    val parent = parent as? android.view.ViewGroup ?: return
    (0 until parent.childCount).map { parent.getChildAt(it) }.filterIsInstance<AppBarLayout>().forEach {
        it.isLiftOnScroll = true
        it.setLiftOnScrollTargetView(this)
    }
}

/** Back (button or gesture) calls [onBack] while [viewLifecycleOwner] is started. */
fun observeBackNavigation(
    activity: FragmentActivity?,
    viewLifecycleOwner: LifecycleOwner,
    onBack: () -> Unit
) {
    activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = onBack()
    })
}
