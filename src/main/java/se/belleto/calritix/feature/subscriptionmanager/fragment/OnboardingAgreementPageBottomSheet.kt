/*
 * Shows a bottom sheet about the onboarding agreement. It inflates its own layout and binds a
 * recycler view with a vertical linear layout. It then fills the adapter with a header and a body
 * text, framed by double spacing. The body is a formatted string with the bank's complainText
 * inserted as its argument.
 */
package se.belleto.calritix.feature.subscriptionmanager.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.feature.subscriptionmanager.databinding.SubscriptionManagerOnboardingAgreementPageBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class OnboardingAgreementPageBottomSheet: OakBottomSheetDialogFragment() {
    /**
     * Created with the fragment and filled in onViewCreated, so the recycler view is reattached to
     * the same adapter each time.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter<GroupieViewHolder>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The view returned by the superclass is not used; the layout inflated below is the
        // sheet's content.
        super.onCreateView(inflater, container, savedInstanceState)

        return LayoutInflater.from(context)
            .inflate(R.layout.subscription_manager_onboarding_agreement_page_bottom_sheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = SubscriptionManagerOnboardingAgreementPageBottomSheetBinding.bind(view)

        binding.onboardingAgreementBottomSheetRecyclerView.apply {
            this.layoutManager = LinearLayoutManager(context)
            this.adapter = this@OnboardingAgreementPageBottomSheet.adapter
        }

        // The cast throws ClassCastException if the store holds another config type. A null
        // complainText becomes an empty string, so the format argument is always present.
        val bankName = (BankConfigStore.getConfig() as BankRuntimeConfig).complainText ?: ""

        val bottomSheetBodyText = getString(
            R.string.subscription_manager_onboarding_agreement_page_bottom_sheet_text,
            bankName
        )

        // Order on screen: double space, header, body text, double space.
        val items = buildList {
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
            add(OakBodyHeaderItem(OakText(R.string.subscription_manager_onboarding_agreement_page_header_2)))
            add(OakCopyTextItem(OakText(bottomSheetBodyText)))
            add(OakSpaceItem(size = OakSpacingSize.DOUBLE))
        }

        // Replaces whatever the adapter held with these four items.
        adapter.update(items)
    }

    companion object
}
