/*
 * Bottom sheet that shows fixed help text for the newsletter: a header and two paragraphs, all
 * taken from string resources. onCreateView inflates a linear layout binding. onViewCreated then
 * binds that view again, fills a scroll-view adapter, attaches it to the content container and
 * finishes with setupBottomSheet.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.lib.sharedsavings.databinding.SavingsBottomSheetLinearLayoutBinding
import se.belleto.calritix.savingsinvestments.extensions.setupBottomSheet
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

class NewsLetterHelpBottomSheetFragment : OakBottomSheetDialogFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return SavingsBottomSheetLinearLayoutBinding.inflate(inflater, container, false).root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binds the view inflated in onCreateView instead of inflating a second one.
        val binding = SavingsBottomSheetLinearLayoutBinding.bind(view)

        val adapter = ScrollViewAdapter()

        val items = listOf(
            OakHeaderItem(
                text = OakText(R.string.market_aktiellt_news_letter_help_title)
            ),
            OakCopyTextItem(
                text = OakText(R.string.market_aktiellt_news_letter_help_paragraph_1)
            ),
            OakCopyTextItem(
                text = OakText(R.string.market_aktiellt_news_letter_help_paragraph_2)
            )
        )

        // All three items are added at once, and nothing in this class changes the list
        // afterwards.
        adapter.addAll(items)
        adapter.attachTo(binding.linearLayoutContent, false)

        // Runs last, after the content container has been filled.
        setupBottomSheet(binding)
    }
}
