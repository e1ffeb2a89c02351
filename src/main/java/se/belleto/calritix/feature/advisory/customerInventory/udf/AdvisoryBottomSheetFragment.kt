/*
 * Shows a bottom sheet of help text for one advisory question or topic, chosen by a PopupType that
 * show() stores in the fragment arguments together with an optional map of labelled amounts.
 * onViewCreated reads both values back, using a different read path depending on the API level,
 * and builds one Groupie section whose items depend on the type. It puts that section into a
 * GroupAdapter on the sheet's RecyclerView. Only the income type uses the map: it gets one row per
 * entry and a bold total row. Tapping the drag handle dismisses the sheet, and so does a single
 * tap on the list unless the tapped row contains a view with the id link.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.xwray.groupie.Group
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import compat.BundleParcelReader
import kotlinx.parcelize.Parcelize
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.advisory.advicewheel.toMyPensionWeb
import se.belleto.calritix.feature.advisory.customerInventory.udf.extensions.formatAmount
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.EconomyQuestionIncomeHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PAITopicHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionNationalHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.PensionQuestionOccupationalHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.RiskPreInfoSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.SFDRQuestionHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.SFDRTopicHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TexonomyQuestionHelpSection
import se.belleto.calritix.feature.advisory.customerInventory.udf.section.TexonomyTopicHelpSection
import se.belleto.calritix.lib.accessibility.databinding.FragmentClickableBottomSheetViewBinding
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.toOakTextOrEmpty
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize

/**
 * Everything the sheet shows is rebuilt from its arguments in onViewCreated, so a fragment
 * recreated by the FragmentManager shows the same content without any other saved state.
 */
class AdvisoryBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * The enum is Parcelable so bundleOf can store it in the arguments. Each of the nine constants
     * has its own branch in the when of onViewCreated.
     */
    @Parcelize
    enum class PopupType : Parcelable {
        RISK_INTRO,
        SFDR_TOPIC,
        SFDR_QUESTION,
        PAI_TOPIC,
        TEXONOMY_TOPIC,
        TEXONOMY_QUESTION,
        ECONOMY_INCOMES,
        NATIONAL_PENSION,
        OCCUPATIONAL_PENSION
    }

    /**
     * Maps a label to an amount. Only the ECONOMY_INCOMES branch reads it: each key becomes a row
     * title and is matched against localized strings to pick a description, and all the values are
     * summed into the total row.
     */
    @Parcelize
    data class PopupData(val value: Map<String, Double>) : Parcelable

    companion object {

        /**
         * Entry point for opening the sheet. The two argument keys must match the keys read in
         * onViewCreated, or the sheet opens empty. data may be null, and then the income sheet
         * shows only its headings and an empty total.
         */
        fun show(manager: FragmentManager, type: PopupType, data: PopupData?) {
            AdvisoryBottomSheetFragment().apply {
                arguments = bundleOf(
                    "InventoryAdviceType" to type,
                    "InventoryAdviceData" to data
                )
                // Inside apply this calls show on the new fragment. The tag is the companion's
                // simple class name plus "_" and the type, so each PopupType gets a different tag,
                // for example "Companion_PAI_TOPIC".
                show(manager, this@Companion.javaClass.simpleName + "_$type")
            }
        }
    }

    /**
     * Only inflates the layout; the views are bound and filled in onViewCreated, once the fragment
     * has a view.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_clickable_bottom_sheet_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        FragmentClickableBottomSheetViewBinding.bind(view).apply {
            // On API 33 and later the type is read through BundleParcelReader, and the result is
            // cast with a nullable cast, so a null there gives a null type. On older levels the
            // deprecated key-based getParcelable is used with the key written by show(). With no
            // arguments at all, type is null either way.
            val type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.let { BundleParcelReader.readInventoryType(it) as PopupType? }
            } else {
                arguments?.getParcelable<PopupType>("InventoryAdviceType")
            }

            // The data is read the same two ways as the type. It is null when show() was given
            // null or when there are no arguments.
            val data = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arguments?.let { BundleParcelReader.readInventoryData(it) as PopupData? }
            } else {
                arguments?.getParcelable<PopupData>("InventoryAdviceData")
            }
            // amounts stays null when no PopupData was passed. The income branch handles this by
            // adding no rows and leaving the total blank.
            val amounts = data?.value

            // The adapter gets at most one section: exactly one for each known type, and none when
            // the type is null.
            val adapter = GroupAdapter<GroupieViewHolder>()

            // A null type falls into the empty else branch, so the sheet opens with an empty list
            // but can still be dismissed.
            when (type) {
                // The risk intro starts with a header and then has five title and body pairs, each
                // expanded by RiskPreInfoSection.riskItems. The final space is appended to the
                // combined list with plus, so it ends up last.
                PopupType.RISK_INTRO -> {
                    val section = RiskPreInfoSection().apply {
                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakBodyHeaderItem(R.string.sni_advisory_data_risk_intro_help_title.toOakTextOrEmpty()),

                                OakSpaceItem(OakSpacingSize.DOUBLE)
                            ) +
                                    RiskPreInfoSection.riskItems(R.string.sni_advisory_data_risk_intro_help_investment_title, R.string.sni_advisory_data_risk_intro_help_investment_body) +
                                    RiskPreInfoSection.riskItems(R.string.sni_advisory_data_risk_intro_help_savings_value_title, R.string.sni_advisory_data_risk_intro_help_savings_value_body) +
                                    RiskPreInfoSection.riskItems(R.string.sni_advisory_data_risk_intro_help_long_terms_title, R.string.sni_advisory_data_risk_intro_help_long_terms_body) +
                                    RiskPreInfoSection.riskItems(R.string.sni_advisory_data_risk_intro_help_diversify_title, R.string.sni_advisory_data_risk_intro_help_diversify_body) +
                                    RiskPreInfoSection.riskItems(R.string.sni_advisory_data_risk_intro_help_stocks_risk_title, R.string.sni_advisory_data_risk_intro_help_stocks_risk_body) +
                                    OakSpaceItem(OakSpacingSize.TRIPLE),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // A topic page with a title and one body paragraph, padded by a triple space above
                // and a double space below the title.
                PopupType.SFDR_TOPIC -> {
                    val section = SFDRTopicHelpSection().apply {
                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakPageTitleItem(R.string.sni_advisory_data_esg_question_sfdr_help_2_title.toOakTextOrEmpty()),
                                OakSpaceItem(OakSpacingSize.DOUBLE),

                                OakCopyTextItem(
                                    R.string.sni_advisory_data_esg_question_sfdr_help_2_body.toOakTextOrEmpty()
                                )
                            ),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // The four bullet string ids are mapped to bullet items with the turquoise icon
                // color. They are then placed between the title block and the closing body text by
                // concatenating lists.
                PopupType.SFDR_QUESTION -> {
                    val section = SFDRQuestionHelpSection().apply {
                        // The order of the ids here is the order in which the bullets are shown.
                        val bullets = listOf(
                            R.string.sni_advisory_data_esg_question_sfdr_help_b1,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b2,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b3,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b4
                        ).map {
                            OakBulletItem(
                                OakBulletConfig(it.toOakTextOrEmpty(), R.color.bullet_icon_turquoise)
                            )
                        }

                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakPageTitleItem(R.string.sni_advisory_data_esg_question_sfdr_help_link.toOakTextOrEmpty()),
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                            ) + bullets +
                                    listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakCopyTextItem(
                                            R.string.sni_advisory_data_esg_question_sfdr_help_body.toOakTextOrEmpty()
                                        )
                                    ),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // The PAI page shows its help title as copy text rather than as a header, followed
                // by the body. Both sit under the page title.
                PopupType.PAI_TOPIC -> {
                    val section = PAITopicHelpSection().apply {
                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakPageTitleItem(R.string.sni_advisory_data_esg_question_pai_title.toOakTextOrEmpty()),
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_esg_question_pai_help_title.toOakTextOrEmpty()
                                ),
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_esg_question_pai_help_body.toOakTextOrEmpty()
                                )
                            ),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // Laid out the same way as the SFDR topic page, but with the taxonomy title and
                // body strings.
                PopupType.TEXONOMY_TOPIC -> {
                    val section = TexonomyTopicHelpSection().apply {
                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakPageTitleItem(R.string.sni_advisory_data_esg_question_texonomy_help_2_link.toOakTextOrEmpty()),
                                OakSpaceItem(OakSpacingSize.DOUBLE),

                                OakCopyTextItem(
                                    R.string.sni_advisory_data_esg_question_texonomy_help_2_body.toOakTextOrEmpty()
                                )
                            ),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // Uses the same four SFDR bullet strings as SFDR_QUESTION. Only the page title and
                // the closing body text differ.
                PopupType.TEXONOMY_QUESTION -> {
                    val section = TexonomyQuestionHelpSection().apply {
                        val bullets = listOf(
                            R.string.sni_advisory_data_esg_question_sfdr_help_b1,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b2,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b3,
                            R.string.sni_advisory_data_esg_question_sfdr_help_b4
                        ).map {
                            OakBulletItem(
                                OakBulletConfig(it.toOakTextOrEmpty(), R.color.bullet_icon_turquoise)
                            )
                        }

                        update(
                            listOf(
                                OakSpaceItem(OakSpacingSize.TRIPLE),
                                OakPageTitleItem(R.string.sni_advisory_data_esg_question_texonomy_help_link.toOakTextOrEmpty()),
                                OakSpaceItem(OakSpacingSize.DOUBLE),
                            ) + bullets +
                                    listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakCopyTextItem(
                                            R.string.sni_advisory_data_esg_question_texonomy_help_body.toOakTextOrEmpty()
                                        )
                                    ),
                            true
                        )
                    }
                    adapter.add(section)
                }

                // The income breakdown is built in a mutable list because its row count depends on
                // the map: a fixed heading block, then one row and one divider per entry, then a
                // total.
                PopupType.ECONOMY_INCOMES -> {
                    val section = EconomyQuestionIncomeHelpSection().apply {
                        val items = mutableListOf<Group>().apply {
                            add(OakPageTitleItem(R.string.generic_details.toOakTextOrEmpty()))
                            add(OakSpaceItem(OakSpacingSize.TRIPLE))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_economy_question_incomes_help_title.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakFullBleedDividerItem())

                            // Entries are added in the map's iteration order. With a null map this
                            // block is skipped, so the divider added before it is followed
                            // directly by the total.
                            amounts?.let {
                                for (entry in it.entries) {
                                    val key = entry.key
                                    val value = entry.value

                                    // The label is compared with localized strings resolved at run
                                    // time, so a label only gets a description when it equals the
                                    // text of one of the four strings in the current locale. Any
                                    // other label gets generic_empty.
                                    val descriptionId = when (key) {
                                        ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_help_costs) ->
                                            R.string.sni_advisory_data_economy_question_incomes_help_costs_description
                                        ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_help_accommodation) ->
                                            R.string.sni_advisory_data_economy_question_incomes_help_accommodation_description
                                        ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_help_loans) ->
                                            R.string.sni_advisory_data_economy_question_incomes_help_loans_description
                                        ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_help_savings) ->
                                            R.string.sni_advisory_data_economy_question_incomes_help_savings_description
                                        else -> R.string.generic_empty
                                    }

                                    // The description is always resolved, even for unmatched
                                    // labels, which then use the generic_empty text.
                                    val description = ResourcesUtil.getString(descriptionId)

                                    // The amount and the monthly suffix go in the right-hand
                                    // column as value and sub-value, apart from the label and
                                    // description on the left.
                                    val amount = value.formatAmount()
                                    val monthly = ResourcesUtil.getString(R.string.sni_advisory_data_economy_question_incomes_help_monthly)

                                    // The content description joins the four parts with no
                                    // separator. For example, a label "Loans", a description, an
                                    // amount and the monthly suffix are read as one run of text.
                                    val text = key + description + amount + monthly

                                    add(
                                        OakListItem(
                                            firstLineConfig = MaxTextConfig.create(key.toText()),
                                            secondLineConfig = MaxTextConfig.create(description.toText()),
                                            rightValueConfig = MaxValueConfig.create(amount.toText()),
                                            rightSubValueConfig = MaxValueConfig.create(monthly.toText()),
                                            contentDescription = text.toText()
                                        )
                                    )
                                    // A divider follows every row, including the last, so the rows
                                    // end with a divider before the spacing above the total.
                                    add(OakFullBleedDividerItem())
                                }
                            }

                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            val totalLabel = R.string.generic_total.toOakTextOrEmpty()
                            // The total sums every value, including those whose labels matched no
                            // description. For example, {costs: 1000.0, loans: 250.5} gives
                            // 1250.5, which is passed through formatAmount and then set bold over
                            // its whole length. A null map leaves totalAmount null; an empty map
                            // sums to 0.0, which is still formatted and shown.
                            val totalAmount = amounts?.values?.sum()?.formatAmount()?.let { total ->
                                SpannableStringBuilder(total).apply {
                                    // The span covers the formatted string from index 0 to its
                                    // length, so only the total amount is bold and the label next
                                    // to it is not.
                                    setSpan(StyleSpan(Typeface.BOLD), 0, total.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                }
                            }

                            add(
                                OakListItem(
                                    firstLineConfig = MaxTextConfig.create(totalLabel),
                                    rightValueConfig = MaxValueConfig.create((totalAmount ?: "").toText()),
                                )
                            )
                        }

                        update(items, true)
                    }
                    adapter.add(section)
                }

                // The national pension page has the page title and two header and description
                // pairs, each header separated from its text by the default spacing.
                PopupType.NATIONAL_PENSION -> {
                    val section = PensionQuestionNationalHelpSection().apply {
                        val items = mutableListOf<Group>().apply {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakPageTitleItem(R.string.sni_advisory_data_pension_summary_national_header.toOakTextOrEmpty()))
                            add(OakSpaceItem(OakSpacingSize.TRIPLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_national_help_header_1.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_national_help_description_1.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_national_help_header_2.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_national_help_description_2.toOakTextOrEmpty()
                                )
                            )

                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        }
                        update(items, true)
                    }
                    adapter.add(section)
                }

                // The occupational pension page has five header and description pairs, plus an
                // external link placed right after the fourth description.
                PopupType.OCCUPATIONAL_PENSION -> {
                    // A bound reference to the toMyPensionWeb extension on this fragment. It is
                    // passed to the link item as its click handler, so opening the link runs with
                    // this fragment as the receiver.
                    val myPensionClick = this@AdvisoryBottomSheetFragment::toMyPensionWeb
                    val section = PensionQuestionOccupationalHelpSection().apply {
                        val items = mutableListOf<Group>().apply {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakPageTitleItem(R.string.sni_advisory_data_pension_summary_occupational_header.toOakTextOrEmpty()))
                            add(OakSpaceItem(OakSpacingSize.TRIPLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_header_1.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_description_1.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_header_2.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_description_2.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_header_3.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_description_3.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_header_4.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_description_4.toOakTextOrEmpty()
                                )
                            )
                            // The link sits between the fourth description and the spacing before
                            // the fifth header, with no space of its own above it.
                            add(
                                OakLinkItem(
                                    linkType = OakLink.LinkType.EXTERNAL,
                                    text = R.string.sni_advisory_data_pension_question_min_pension.toOakTextOrEmpty(),
                                    onClick = myPensionClick
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(
                                OakBodyHeaderItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_header_5.toOakTextOrEmpty()
                                )
                            )
                            add(OakSpaceItem(OakSpacingSize.DEFAULT))
                            add(
                                OakCopyTextItem(
                                    R.string.sni_advisory_data_pension_question_occupational_help_description_5.toOakTextOrEmpty()
                                )
                            )

                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                        }
                        update(items, true)
                    }
                    adapter.add(section)
                }

                else -> {}
            }

            // The layout's list names no layout manager: without one it shows nothing.
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            // The adapter is set only after the section for the type has been added, so the list
            // is laid out with its full content.
            recyclerView.adapter = adapter
            // One dismiss action is shared by the drag handle and by taps on the list, so both
            // close the sheet the same way.
            val onClick = { dismiss() }
            dragHandle.setOnClickListener { onClick() }
            // The list consumes touches itself, so taps on it are picked up through an item touch
            // listener; taps on child items are seen here too, but for a link's, which opens the link.
            val tapDetector = GestureDetector(requireContext(), object : GestureDetector.SimpleOnGestureListener() {
                // Only a completed single tap makes the detector report true; the other callbacks
                // keep their default of false. A scroll or drag through the list therefore never
                // dismisses the sheet.
                override fun onSingleTapUp(e: MotionEvent): Boolean = true
            })
            // The touch listener only watches the event stream and never takes it over, so the
            // list still scrolls and its items still get their own touches.
            recyclerView.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
                override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                    // findChildViewUnder returns null over empty space below the last item, so
                    // such a tap also dismisses. findViewById looks at the child itself and all
                    // its descendants, so a tap anywhere on a row containing a link view is left
                    // to that row.
                    if (tapDetector.onTouchEvent(e) && rv.findChildViewUnder(e.x, e.y)?.findViewById<View>(R.id.link) == null) onClick()
                    return false
                }
            })

            // Called last, after the layout manager and adapter are in place, so the insets apply
            // to the list as it will be shown.
            recyclerView.applyWindowInsets()
        }
    }
}
