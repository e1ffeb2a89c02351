/*
 * Lays out the buffer-saving advice page and, optionally, observes account data while the page is
 * shown. Init adds a title, copy text, a lead card with an image, a growth header followed by
 * growthSection, two more cards and three supplied sections. Card clicks are
 * SaveBufferCardClickHandler instances built with this adapter and indexes 0 to 2. When liveData
 * is given, a ChipClickListener made with this adapter receives its values while lifecycleOwner is
 * active.
 */
package se.belleto.calritix.feature.advisory.advicewheel.contentadapters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import callbacks.FragmentIndexCallback
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.creditcardlimit.ChipClickListener
import se.belleto.calritix.cards.ordernewcard.model.ui.AccountUiModel
import se.belleto.calritix.feature.advisory.customitems.AdvisoryCopyTextItem

class SaveBufferAdapter(
    nbaWidgetTopSection: Section,
    nbaWidgetMiddleSection: Section,
    nbaWidgetBottomSection: Section,
    val firstOffer: FragmentIndexCallback,
    val secondOffer: FragmentIndexCallback,
    val thirdOffer: FragmentIndexCallback,
    val powerOfAttorneyViewModel: FragmentIndexCallback,
    val liveData: MutableLiveData<*>?,
    val lifecycleOwner: LifecycleOwner
) : GroupAdapter<ViewHolder>() {

    /**
     * This section is added empty in init, and its place is fixed just below the growth header, so
     * any items put into it later appear there.
     */
    val growthSection = Section()

    init {
        addAdvisoryTitle(R.string.sni_advice_save_buffer_page_title, this)
        add(AdvisoryCopyTextItem(R.string.sni_advice_save_buffer_copy_text))
        addDoubleSpace(this)

        addImageRightActionCard(this, R.string.sni_advice_save_buffer_card_title, R.string.sni_advice_save_buffer_card_description, R.drawable.ic_buffert, SaveBufferCardClickHandler(this, 0))
        addDoubleSpace(this)

        addBodyHeader(R.string.sni_advice_save_buffer_growth_title, this)
        add(growthSection)

        addImageRightActionCard(this, R.string.sni_advice_save_buffer_savings_card_title, R.string.sni_advice_save_buffer_savings_card_text, SaveBufferCardClickHandler(this, 1))
        addBlockAndReplaceCard(this)

        addImageRightActionCard(this, R.string.sni_advice_save_buffer_monthly_savings_card_title, R.string.sni_advice_save_buffer_monthly_savings_card_text, SaveBufferCardClickHandler(this, 2))

        add(nbaWidgetTopSection)
        add(nbaWidgetMiddleSection)
        add(nbaWidgetBottomSection)

        // The observer is registered during construction and bound to lifecycleOwner. LiveData
        // therefore delivers values only while that owner is started, and it removes the observer
        // when the owner is destroyed.
        if (liveData != null) {
            (liveData as MutableLiveData<AccountUiModel>).observe(
                lifecycleOwner,
                Observer(ChipClickListener(this, 14))
            )
        }
    }
}
