/*
 * Builds the content of a digital KYC dialog as Groupie sections, entirely inside the constructor,
 * from an authorization flag and an optional response. A header section is always added first.
 * After it comes one of three layouts: a single unauthorized section, a single party-outreach
 * section, or four sections (warning, info, details, help) chosen by the response's reminder
 * level. Help links call showBottomSheet, which opens a bottom sheet through the owning fragment's
 * child fragment manager, so that fragment must still be attached when a link is tapped.
 */
package se.belleto.calritix.oldstartpage.digitalkyc.adapter

import androidx.core.os.bundleOf

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.oldstartpage.digitalkyc.CorpKycNewDialogFragment
import se.belleto.calritix.oldstartpage.digitalkyc.model.CaseType
import se.belleto.calritix.oldstartpage.digitalkyc.model.CorpKycResponse
import se.belleto.calritix.oldstartpage.digitalkyc.model.ReminderLevel
import se.belleto.calritix.oldstartpage.digitalkyc.view.CorpKycBottomSheet
import se.belleto.calritix.oldstartpage.digitalkyc.view.WarningAreaItem
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Adapter whose rows are fixed at construction; authorized and response are read only in init and
 * are not kept. The fragment is kept for formatting strings with arguments and for showing the
 * bottom sheet.
 */
internal class CorpKycAdapter(
    private val fragment: CorpKycNewDialogFragment,
    authorized: Boolean,
    response: CorpKycResponse?
) : GroupAdapter<ViewHolder>() {

    /**
     * Every section is created up front, but only those passed to add appear, and the order of the
     * add calls sets the display order.
     */
    init {
        val introSection = Section()
        val introWarningSection = Section()

        val infoSection = Section()
        val infoDetailsSection = Section()
        val infoHelpSection = Section()
        val partyOutreachSection = Section()
        val notAuthorizedSection = Section()

        add(introSection)

        with(introSection) {
            // Branch order matters: the unauthorized title wins even for a party-outreach case.
            // When authorized with a null response, reminderLevel is null and the inner else picks
            // the level 99 title; levels with no explicit case also get that title.
            val title = when {
                !authorized -> OakText(R.string.digital_kyc_dialog_intro_section_unauthorised_level_title)
                response?.caseType == CaseType.PARTY_OUTREACH -> {
                    OakText(R.string.digital_kyc_party_outreach_alert_heading)
                }
                else ->
                    OakText(
                        when (response?.reminderLevel) {
                            ReminderLevel.URGENCY_LEVEL_0 -> R.string.digital_kyc_dialog_intro_section_urgency_level_0_title
                            ReminderLevel.URGENCY_LEVEL_1 -> R.string.digital_kyc_dialog_intro_section_urgency_level_1_title
                            ReminderLevel.URGENCY_LEVEL_2 -> R.string.digital_kyc_dialog_intro_section_urgency_level_2_title
                            ReminderLevel.URGENCY_LEVEL_98 -> R.string.digital_kyc_dialog_intro_section_urgency_level_98_title
                            else -> R.string.digital_kyc_dialog_intro_section_urgency_level_99_title
                        }
                    )
            }

            val headerItem = OakHeaderItem(title = title)

            // update replaces the section's contents, leaving the header as its only row.
            update(listOf(headerItem))
        }

        // The unauthorized layout ignores the response entirely; apart from the shared header,
        // only this one section is added.
        if (!authorized) {
            add(notAuthorizedSection)

            with(notAuthorizedSection) {
                val title = OakBodyHeaderItem(
                    headerText = OakText(R.string.digital_kyc_dialog_intro_section_unauthorised_level_header))
                val introText = OakCopyTextItem(
                    text = OakText(R.string.digital_kyc_dialog_intro_section_unauthorised_level_copy_text))

                val infoTitle =
                    OakBodyHeaderItem(
                        headerText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_header))
                val infoItem1 =
                    OakBulletItem(
                        bulletText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_copy_text_bullet1))
                val infoItem2 =
                    OakBulletItem(
                        bulletText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_copy_text_bullet2))
                val infoItem3 =
                    OakCopyTextItem(
                        text = OakText(R.string.digital_kyc_dialog_details_section_unauthorized_description_copy_text))

                // The help link reuses the helper text that also becomes the bottom sheet's title
                // in showBottomSheet.
                val helpItem =
                    OakLinkItem(
                        linkType = OakLink.LinkType.HELP,
                        text = OakText(R.string.digital_kyc_dialog_details_section_all_urgency_level_helper_text),
                        onClick = { showBottomSheet() })

                // List order here is display order: headers, bullets, description, then the help
                // link last.
                update(
                    listOf(
                        title,
                        introText,
                        infoTitle,
                        infoItem1,
                        infoItem2,
                        infoItem3,
                        helpItem))
            }

        } else {
            // A party-outreach case gets one copy-text row, with the company name passed as the
            // format argument of the string resource; no reminder-level content is built.
            if (response?.caseType == CaseType.PARTY_OUTREACH) {
                add(partyOutreachSection)

                with(partyOutreachSection) {
                    val copyText =
                        OakCopyTextItem(
                            text = OakText(
                                fragment.getString(
                                    R.string.digital_kyc_party_outreach_alert_heading_copy_authorized,
                                    response?.companyName)))
                    update(listOf(copyText))
                }
            } else {
                // The four sections are added before they are filled, so their order on screen is
                // warning, info, details, help no matter which is filled first.
                add(introWarningSection)
                add(infoSection)
                add(infoDetailsSection)
                add(infoHelpSection)

                with(introWarningSection) {
                    val itemList = arrayListOf<Item<*>>()

                    // Only levels 2, 98 and 99 produce a row here. Level 2 gets a warning area
                    // with the company name, level 98 gets a plain information area, and level 99
                    // gets an information area with the company name. Levels 0 and 1, a null
                    // level, or any other value leave the list empty.
                    when (response?.reminderLevel) {
                        ReminderLevel.URGENCY_LEVEL_2 -> {
                            val title =
                                OakText(fragment.getString(R.string.digital_kyc_dialog_intro_section_urgency_level_2_warning_header))
                            val body =
                                OakText(
                                    fragment.getString(
                                        R.string.digital_kyc_dialog_intro_section_urgency_level_2_warning_copy_text,
                                        response?.companyName))

                            itemList.add(WarningAreaItem(titleText = title, contentText = body))
                        }
                        ReminderLevel.URGENCY_LEVEL_98 -> {
                            val info =
                                OakInformationAreaItem(
                                    informationText =
                                        OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_98_info_copy_text))

                            itemList.add(info)
                        }
                        ReminderLevel.URGENCY_LEVEL_99 -> {
                            val info =
                                OakInformationAreaItem(
                                    informationText =
                                        OakText(
                                            fragment.getString(
                                                R.string.digital_kyc_dialog_intro_section_urgency_level_99_info_copy_text,
                                                response?.companyName)))

                            itemList.add(info)
                        }
                        else -> { /* No-op */
                        }
                    }

                    // With an empty list the section holds no rows, so nothing appears between the
                    // header and the info section.
                    update(itemList)
                }

                with(infoSection) {
                    // Same mapping as the intro title: unlisted or null levels fall to the level
                    // 99 header. For example, URGENCY_LEVEL_1 selects the level 1 header, and a
                    // null reminderLevel selects the level 99 header.
                    val title = OakBodyHeaderItem(headerText = OakText(when (response?.reminderLevel) {
                        ReminderLevel.URGENCY_LEVEL_0 -> R.string.digital_kyc_dialog_intro_section_urgency_level_0_header
                        ReminderLevel.URGENCY_LEVEL_1 -> R.string.digital_kyc_dialog_intro_section_urgency_level_1_header
                        ReminderLevel.URGENCY_LEVEL_2 -> R.string.digital_kyc_dialog_intro_section_urgency_level_2_header
                        ReminderLevel.URGENCY_LEVEL_98 -> R.string.digital_kyc_dialog_intro_section_urgency_level_98_header
                        else -> R.string.digital_kyc_dialog_intro_section_urgency_level_99_header
                    }))
                    // The text is passed positionally here, and the level-to-text mapping mirrors
                    // the header above, so the two must be changed together.
                    val copyText = OakCopyTextItem(when (response?.reminderLevel) {
                        ReminderLevel.URGENCY_LEVEL_0 -> OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_0_copy_text)
                        ReminderLevel.URGENCY_LEVEL_1 -> OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_1_copy_text)
                        ReminderLevel.URGENCY_LEVEL_2 -> OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_2_copy_text)
                        ReminderLevel.URGENCY_LEVEL_98 -> OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_98_copy_text)
                        else -> OakText(R.string.digital_kyc_dialog_intro_section_urgency_level_99_copy_text)
                    })

                    update(listOf(title, copyText))
                }

                with(infoDetailsSection) {
                    val itemList = arrayListOf<Item<*>>()

                    // Levels 0, 1 and 2 share one block that reuses the same header and bullet
                    // strings as the unauthorized section. Level 98 has its own header and copy
                    // text. Every other level adds nothing before the help link.
                    when (response?.reminderLevel) {
                        ReminderLevel.URGENCY_LEVEL_0,
                        ReminderLevel.URGENCY_LEVEL_1,
                        ReminderLevel.URGENCY_LEVEL_2 -> {
                            itemList.add(OakBodyHeaderItem(headerText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_header)))
                            itemList.add(OakBulletItem(bulletText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_copy_text_bullet1)))
                            itemList.add(OakBulletItem(bulletText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_0_1_2_unauthorized_copy_text_bullet2)))
                        }
                        ReminderLevel.URGENCY_LEVEL_98 -> {
                            itemList.add(OakBodyHeaderItem(headerText = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_98_header)))
                            itemList.add(OakCopyTextItem(text = OakText(R.string.digital_kyc_dialog_details_section_urgency_level_98_copy_text)))
                        }
                        else -> { /* No-op */
                        }
                    }

                    // The help link is appended after the when, so the details section always has
                    // at least this one row, including for level 99 and null levels.
                    itemList.add(
                        OakLinkItem(
                            linkType = OakLink.LinkType.HELP,
                            text = OakText(R.string.digital_kyc_dialog_details_section_all_urgency_level_helper_text),
                            onClick = { showBottomSheet() }
                        )
                    )

                    update(itemList)
                }

                with(infoHelpSection) {
                    // The bottom help section is the same for every reminder level in the
                    // authorized, non-outreach layout.
                    val title = OakBodyHeaderItem(headerText = OakText(R.string.digital_kyc_dialog_bottom_section_all_urgency_level_header))
                    val copyText = OakCopyTextItem(text = OakText(R.string.digital_kyc_dialog_bottom_section_all_urgency_level_copy_text))

                    update(listOf(title, copyText))
                }
            }
        }
    }

    /**
     * A new bottom sheet is created on every tap. Its title and description are resolved through
     * ResourcesUtil rather than the fragment and passed as fragment arguments under literal string
     * keys, so any code reading those arguments must use the same spelling. The sheet is shown
     * with a fixed tag on the fragment's child fragment manager.
     */
    private fun showBottomSheet() {
        CorpKycBottomSheet().apply {
            arguments = bundleOf(
                "CORP_KYC_BOTTOM_SHEET_TITLE" to ResourcesUtil.getString(R.string.digital_kyc_dialog_details_section_all_urgency_level_helper_text),
                "CORP_KYC_BOTTOM_SHEET_DESCRIPTION" to ResourcesUtil.getString(R.string.digital_kyc_dialog_details_section_all_urgency_level_helper_description_text)
            )
        }.show(fragment.childFragmentManager, "CORP_KYC_BOTTOM_SHEET")
    }
}
