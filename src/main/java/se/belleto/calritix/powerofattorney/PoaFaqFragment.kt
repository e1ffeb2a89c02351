/*
 * Builds a static screen of frequently asked questions about power of attorney as one list in a
 * RecyclerView whose toolbar navigates back. When the view is created, the fragment builds a flat
 * list of Groupie items from two helpers: one that turns a question and answer into a header, a
 * text item and a spacer, and one that turns a string resource into an external link plus a
 * spacer. The whole list is handed to the adapter at once, and then the page view is reported to
 * both analytics calls.
 */
package se.belleto.calritix.powerofattorney

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarTitle
import se.belleto.calritix.powerofattorney.analytics.PoaAnalytics
import se.belleto.calritix.powerofattorney.analytics.PoaAnalyticsPage
import se.belleto.calritix.powerofattorney.extensions.trackPage
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakListItemDecorator
import se.belleto.calritix.ui.utils.OakText

/**
 * The layout is inflated by the Fragment constructor, so onViewCreated only binds to the existing
 * view.
 */
class PoaFaqFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The adapter belongs to the fragment, not the view, so if the view is recreated the same
     * adapter is attached to the new RecyclerView and updated again.
     */
    private val adapter: GroupAdapter<GroupieViewHolder> = GroupAdapter()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val viewBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        with(viewBinding) {
            recyclerView.apply {
                // The decorator is given the same adapter that is set on the next line.
                addItemDecoration(OakListItemDecorator(context, this@PoaFaqFragment.adapter))
                // Inside apply, a bare adapter means the RecyclerView's own property, so the
                // fragment field must be named with the fragment as qualifier.
                adapter = this@PoaFaqFragment.adapter
                // With no item animator, content changes appear without item animations.
                itemAnimator = null
                applyWindowInsets()
            }
            toolbar.setToolbarTitle(
                title = OakText(R.string.power_of_attorney_faq_screen_header_text),
                onNavigationClick = {
                    findNavController().navigateUp()
                }
            )
        }

        // Order on screen: a leading space, FAQs 1 to 3, the form link, FAQs 4 to 7, the contact
        // and branch links, and a double trailing space. Each FAQ adds three items and each link
        // adds two.
        val faqs = mutableListOf<Item<*>>().apply {
            add(
                OakSpaceItem(
                    size = OakSpacingSize.DEFAULT
                )
            )

            addAll(
                buildList {
                    // 1
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question1_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer1_text),
                            answerNote = null
                        )
                    )

                    // 2
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question2_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer2_text),
                            answerNote = null
                        )
                    )

                    // 3
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question3_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer3_text),
                            answerNote = null
                        )
                    )
                }
            )

            addAll(
                createLinkEntry(
                    res = R.string.power_of_attorney_faq_screen_form_for_poa_text,
                    linkPage = "howToCreatePoA"
                )
            )

            addAll(
                buildList {
                    // 4
                    val answer = getString(
                        R.string.power_of_attorney_faq_screen_answer4_text,
                        getString(R.string.power_of_attorney_faq_screen_answer4_phone_number)
                    )
                    // Same format string, but the number is rewritten for screen readers. For an
                    // example value "0771-23 45", the hyphen becomes a space, splitting gives
                    // "0771", "23" and "45", and each group becomes its digits joined by spaces
                    // plus ". ", giving "0 7 7 1. 2 3. 4 5. ". Two spaces in a row would give an
                    // empty group, which becomes just ". ".
                    val answerDescription = getString(
                        R.string.power_of_attorney_faq_screen_answer4_text,
                        (getString(R.string.power_of_attorney_faq_screen_answer4_phone_number)
                            .replace("-", " ")
                            .split(" ") // Split in order to read the digits as individual digits
                            .joinToString(separator = "") { digit -> "${digit.toList().joinToString(" ")}. " }
                                )
                    )
                    // The rewritten number goes only into answerNote, which createFaqEntry uses as
                    // the content description, so sighted users still see the original number.
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question4_text),
                            answer = OakText(answer),
                            answerNote = OakText(answerDescription)
                        )
                    )

                    // 5
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question5_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer5_text),
                            answerNote = null
                        )
                    )

                    // 6
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question6_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer6_text),
                            answerNote = null
                        )
                    )

                    // 7
                    addAll(
                        createFaqEntry(
                            question = OakText(R.string.power_of_attorney_faq_screen_question7_text),
                            answer = OakText(R.string.power_of_attorney_faq_screen_answer7_text),
                            answerNote = null
                        )
                    )
                }
            )

            // contact us link entry
            addAll(
                createLinkEntry(
                    res = R.string.power_of_attorney_faq_screen_contact_us_text,
                    linkPage = "contactUs"
                )
            )

            // find your branch link entry
            addAll(
                createLinkEntry(
                    res = R.string.power_of_attorney_faq_screen_find_our_branch_text,
                    linkPage = "findYourBranch"
                )
            )

            add(
                OakSpaceItem(
                    size = OakSpacingSize.DOUBLE
                )
            )
        }

        // The list is built in full before this single update, so the adapter gets the complete
        // list of items in one call.
        adapter.update(faqs)

        // The page is reported through two separate tracking calls, one with a path string and one
        // with the FAQ page value.
        trackPage("customer-profile/power-of-attorney/faq")
        PoaAnalytics.track(PoaAnalyticsPage.FAQ)
    }

    /**
     * A null answerNote is passed on as a null content description. Only FAQ 4 supplies one.
     */
    private fun createFaqEntry(
        question: OakText,
        answer: OakText,
        answerNote: OakText?
    ): List<Item<*>> = buildList {
        add(
            OakBodyHeaderItem(
                headerText = question
            )
        )

        // The content description, when given, is what accessibility services use in place of the
        // visible text.
        add(
            OakCopyTextItem(
                text = answer,
                contentDescription = answerNote
            )
        )

        add(
            OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )
        )
    }

    /**
     * linkPage is not shown on screen. It is only captured by the click handler and passed to
     * redirectTo when the link is tapped.
     */
    private fun createLinkEntry(
        @StringRes res: Int,
        linkPage: String
    ): List<Item<*>> = buildList {
        // Every link here is marked EXTERNAL, whatever page it leads to.
        add(
            OakLinkItem(
                linkType = OakLink.LinkType.EXTERNAL,
                text = OakText(res),
                onClick = {
                    redirectTo(linkPage = linkPage)
                }
            )
        )

        add(
            OakSpaceItem(
                size = OakSpacingSize.DEFAULT
            )
        )
    }

    companion object

}
