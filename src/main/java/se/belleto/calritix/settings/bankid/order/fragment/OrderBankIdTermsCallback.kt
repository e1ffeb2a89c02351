/*
 * Builds the terms step of the order flow when called with action 0, and with any other code hands
 * a received link to the activity. For action 0 the incoming string becomes the main terms
 * document; the recycler view gets a step header, info text, an extra document row only when
 * savedDalUrl is non-empty, the terms document row and an approval checkbox. One Ref.BooleanRef is
 * given to both the checkbox action and the continue button listener, so both share the same
 * approval state. The other action registers the link for the signing fragment and then navigates
 * to it.
 */
package se.belleto.calritix.settings.bankid.order.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import kotlin.jvm.internal.Ref
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.LandingPageTypeClickListener
import se.belleto.calritix.settings.bankid.order.activity.OrderBankIdActivity
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleStepsItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Action 0 expects a nullable String, and every other code expects a nullable Link; a null
 * argument does nothing in both cases.
 */
internal class OrderBankIdTermsCallback(
    val fragment: OrderBankIdTermsFragment,
    val action: Int
) : (Any?) -> Unit {

    override fun invoke(p1: Any?) {

        when (action) {

            0 -> {

                // Pdf link
                (p1 as String?)?.let {

                    // The same icon is used for both document rows.
                    val icon = R.drawable.oak_ic_documents
                    val groupAdapter = GroupAdapter<GroupieViewHolder>()

                    // Recycler view
                    fragment.binding?.recyclerView?.apply {

                        // When binding or recyclerView is null, this setup is skipped but the
                        // items are still built.
                        layoutManager = LinearLayoutManager(context)
                        adapter = groupAdapter
                        addItemDecoration(
                            OakItemDecoration.Builder(context).apply {
                                decoration.showDefaultDecoration = true
                                addViewType(R.layout.oak_copy_text_layout)
                            }.decoration
                        )
                    }

                    val sections = mutableListOf<Section>()

                    // Fixed order: step header and info text first, then the optional row, the
                    // terms row and the checkbox appended below.
                    val items = mutableListOf<Item>(
                        // Progress indicator
                        OakPageTitleStepsItem(
                            stepCounter = fragment.resources.getInteger(R.integer.bankid_order_step_counter_terms),
                            totalSteps = fragment.resources.getInteger(R.integer.bankid_order_step_counter_max_steps),
                            text = OakText(R.string.new_bankid_agreement_terms_title)
                        ),
                        // Info
                        OakCopyTextItem(
                            text = OakText(R.string.new_bankid_agreement_terms_info)
                        )
                    )

                    // Dal
                    fragment.viewModel.savedDalUrl?.let { it ->

                        if (it.isNotEmpty()) {

                            // Passes the stored URL with code 1, while the terms row below passes
                            // the incoming string with code 0.
                            items.add(
                                OakListItem(
                                    iconResource = icon,
                                    textConfig = TextConfig(
                                        text = OakText(R.string.new_bankid_agreement_terms_dal_label),
                                        maxLinesConfig = null
                                    ),
                                    onClickListener = OpenBankIdTermsPdfAction(fragment, it, 1)
                                )
                            )
                        }
                    }

                    // Starts false; one holder is shared by the checkbox action (code 6) and the
                    // continue listener (code 5), so a value written by one is seen by the other.
                    val termsApproved = Ref.BooleanRef()

                    items.addAll(
                        listOf(
                            // Terms download
                            OakListItem(
                                iconResource = icon,
                                textConfig = TextConfig(
                                    text = OakText(R.string.new_bankid_agreement_terms_label),
                                    maxLinesConfig = null
                                ),
                                onClickListener = OpenBankIdTermsPdfAction(fragment, it, 0)
                            ),
                            // Terms approval
                            OakSelectionItem(
                                config = SelectionConfig(
                                    type = SelectionType.RIGHT_CHECKBOX,
                                    clickListener = IdentificationClickAction(termsApproved, 6)
                                ),
                                textConfig = TextConfig(
                                    text = OakText(R.string.new_bankid_agreement_terms_checkbox),
                                    maxLinesConfig = null
                                )
                            )
                        )
                    )

                    // One section with a null header holds all the items.
                    sections.add(Section(null, items))

                    groupAdapter.Y(sections)

                    // Wired only after the list is built; if binding is null, the button gets no
                    // listener.
                    fragment.binding?.continueButton?.setOnClickListener(
                        LandingPageTypeClickListener(5, termsApproved, fragment)
                    )
                }
            }

            else -> {

                // BankId.
                (p1 as Link?)?.let {

                    (fragment.activity as? OrderBankIdActivity)?.apply {

                        // The link is registered under the same fragment name that navigateTo
                        // receives next; if the activity is not an OrderBankIdActivity, nothing
                        // happens.
                        setLinkForFragment(
                            it,
                            "se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdLaunchSigningFragment"
                        )

                        navigateTo("se.belleto.calritix.settings.bankid.order.fragment.OrderBankIdLaunchSigningFragment")
                    }
                }
            }
        }
    }
}
