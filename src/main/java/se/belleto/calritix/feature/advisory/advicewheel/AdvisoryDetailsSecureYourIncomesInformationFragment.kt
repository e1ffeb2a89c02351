/*
 * Builds an information page on securing one's income as a single list, filled once when the view
 * is created. Below the title and intro text come a subtitle, three bullet points in one shared
 * colour, extra spacing and two external links. Each link hands its click to an IncomeLinkCallback
 * built with this fragment and an index, so one callback class serves both links. The toolbar is
 * configured last with an empty text.
 */
package se.belleto.calritix.feature.advisory.advicewheel

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addCopyText
import se.belleto.calritix.feature.advisory.advicewheel.contentadapters.addDoubleSpace
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.utils.OakText

import links.IncomeLinkCallback

class AdvisoryDetailsSecureYourIncomesInformationFragment :
    Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no matching recycler view, no adapter is attached and the page stays empty.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        // Inside this apply block, `this` is the adapter, which is why the helpers below receive
        // it and the link callbacks name the fragment as this@.
        recyclerView?.adapter = GroupAdapter<ViewHolder>().apply {
            add(
                OakPageTitleItem(
                    OakText(R.string.sni_advice_secure_income_title)
                )
            )
            // The helper is given the adapter being built, so its position in this sequence
            // decides where the copy text appears.
            addCopyText(R.string.sni_advice_secure_income_text, this)
            add(
                OakBodyHeaderItem(
                    OakText(R.string.sni_advice_secure_income_body_subtitle)
                )
            )
            // All three bullets use the same turquoise colour; only their text differs.
            add(
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(R.string.sni_advice_secure_income_join_akassa_list_item_text),
                        bulletColor = R.color.oak_base_turquoise_50_turquoise
                    )
                )
            )
            add(
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(R.string.sni_advice_secure_income_insurance_list_item_text),
                        bulletColor = R.color.oak_base_turquoise_50_turquoise
                    )
                )
            )
            add(
                OakBulletItem(
                    bulletConfig = OakBulletConfig(
                        bulletText = OakText(R.string.sni_advice_secure_income_hourly_employee_list_item_text),
                        bulletColor = R.color.oak_base_turquoise_50_turquoise
                    )
                )
            )

            // Sits between the bullet list and the links, so the links are set apart from the list
            // above.
            addDoubleSpace(this)

            // LinkType.EXTERNAL only sets how the link item is presented; what a click does is
            // decided by the callback and its index.
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.sni_advice_secure_income_about_unemployment_insurance_link_item_text),
                    onClick = IncomeLinkCallback(
                        this@AdvisoryDetailsSecureYourIncomesInformationFragment,
                        0
                    )
                )
            )
            // Same callback class with index 1, so swapping the indices would swap what the two
            // links do.
            add(
                OakLinkItem(
                    linkType = OakLink.LinkType.EXTERNAL,
                    text = OakText(R.string.sni_advice_secure_income_find_your_akassa_link_item_text),
                    onClick = IncomeLinkCallback(
                        this@AdvisoryDetailsSecureYourIncomesInformationFragment,
                        1
                    )
                )
            )
        }

        // Uses the generic empty string, so the toolbar shows no title of its own; the list title
        // carries it.
        setupToolbarAction(OakText(textRes = R.string.generic_empty), null)
    }
}
