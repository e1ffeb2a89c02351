/*
 * Shows the five steps that follow an IPO application as a prominent bullet list, plus an optional
 * link to change the application. addBulletItems builds each step's title and text from string
 * resources and ConfirmationViewData. createBulletConfig then decides per step between a number
 * and a check mark by comparing today's formatted date with the step's date string. toBulletItem
 * turns that choice into a list item. Each call replaces the section's whole content.
 */
package se.belleto.calritix.feature.initialpublicoffering.section

import com.xwray.groupie.Item
import com.xwray.groupie.Section

import java.util.Calendar

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.initialpublicoffering.viewmodel.ConfirmationViewData
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.utils.OakText

class WhatHappensNowSection(
    private val changeApplicationClickListener: (() -> Unit)?,
) : Section() {
    /**
     * The class is sealed so that the when in toBulletItem covers every case without an else
     * branch, and a new subclass would need a branch there.
     */
    sealed class BulletConfig(
        open val title: String,
        open val text: String,
    ) {
        data class CheckMark(
            val titleString: String,
            val textString: String,
        ) : BulletConfig(
                title = titleString,
                text = textString,
            )

        /**
         * Carries the step number that is shown as text inside the bullet.
         */
        data class Number(
            val titleString: String,
            val textString: String,
            val number: Int,
        ) : BulletConfig(
                title = titleString,
                text = textString,
            )
    }

    fun addBulletItems(args: ConfirmationViewData) {
        val list: MutableList<Item<*>> = mutableListOf()

        val number1 = 1
        val date = ""

        val bullet1Title = ResourcesUtil.getString(R.string.ipo_bullet_list_item_1_title)
        // Step one formats its text with firstStepTextArg, while steps two to five format their
        // titles with the step date.
        val bullet1Text = ResourcesUtil.getFormattedString(R.string.ipo_bullet_list_item_1_text, args.firstStepTextArg)

        list.add(
            toBulletItem(
                createBulletConfig(
                    bulletNumber = number1,
                    titleString = bullet1Title,
                    textString = bullet1Text,
                    targetDate = date,
                ),
            ),
        )

        val number2 = 2
        val date2 = args.secondStepDate

        // The same date string serves both as the title argument and as the value compared against
        // today for the check mark.
        val bullet2Title = ResourcesUtil.getFormattedString(R.string.ipo_bullet_list_item_2_title, date2)
        val bullet2Text =
            ResourcesUtil.getString(R.string.ipo_bullet_list_item_2_text)

        list.add(
            toBulletItem(
                createBulletConfig(
                    bulletNumber = number2,
                    titleString = bullet2Title,
                    textString = bullet2Text,
                    targetDate = date2,
                ),
            ),
        )

        val number3 = 3
        val date3 = args.thirdStepDate

        val bullet3Title = ResourcesUtil.getFormattedString(R.string.ipo_bullet_list_item_3_title, date3)
        val bullet3Text =
            ResourcesUtil.getString(R.string.ipo_bullet_list_item_3_text)

        list.add(
            toBulletItem(
                createBulletConfig(
                    bulletNumber = number3,
                    titleString = bullet3Title,
                    textString = bullet3Text,
                    targetDate = date3,
                ),
            ),
        )

        val number4 = 4
        val date4 = args.fourthStepDate

        val bullet4Title = ResourcesUtil.getFormattedString(R.string.ipo_bullet_list_item_4_title, date4)
        val bullet4Text =
            ResourcesUtil.getString(R.string.ipo_bullet_list_item_4_text)

        list.add(
            toBulletItem(
                createBulletConfig(
                    bulletNumber = number4,
                    titleString = bullet4Title,
                    textString = bullet4Text,
                    targetDate = date4,
                ),
            ),
        )

        val number5 = 5
        val date5 = args.fifthStepDate

        val bullet5Title = ResourcesUtil.getFormattedString(R.string.ipo_bullet_list_item_5_title, date5)
        val bullet5Text =
            ResourcesUtil.getString(R.string.ipo_bullet_list_item_5_text)

        list.add(
            toBulletItem(
                createBulletConfig(
                    bulletNumber = number5,
                    titleString = bullet5Title,
                    textString = bullet5Text,
                    targetDate = date5,
                ),
            ),
        )

        // The change link is added only when a listener was passed, so a null listener leaves the
        // section with just the five bullets.
        changeApplicationClickListener
            ?.let {
                list.add(
                    OakLinkItem(
                        linkType = OakLink.LinkType.INTERNAL,
                        text = OakText(R.string.ipo_change_or_remove_application),
                        onClick = it,
                    ),
                )
            }
        // Passes a read-only copy, and update replaces every bullet from any earlier call.
        update(list.toList())
    }

    companion object {
        /**
         * Compares plain strings, so the result follows date order only when ShortDate formats
         * dates in an order that sorts that way. On the target day both strings are equal and
         * compareTo returns 0, so the step keeps its number until the following day.
         */
        private fun onlyShowCheckMark(
            bulletNumber: Int,
            currentDate: String,
            targetDate: String,
        ): Boolean = currentDate.compareTo(targetDate) > 0

        // A step whose date has already passed is shown with a check mark instead of its number.
        fun createBulletConfig(
            bulletNumber: Int,
            titleString: String,
            textString: String,
            targetDate: String,
        ): BulletConfig {
            // Read afresh on each call, so bullets reflect the device clock at the moment
            // addBulletItems runs and do not refresh on their own later.
            val currentDate = DateTimeUtil.formatDate(DateTimeUtil.ShortDate, Calendar.getInstance().time)
            if (onlyShowCheckMark(bulletNumber, currentDate, targetDate)) {
                return BulletConfig.CheckMark(
                    titleString,
                    textString,
                )
            }

            return BulletConfig.Number(
                titleString = titleString,
                textString = textString,
                number = bulletNumber,
            )
        }

        /**
         * Every step shares text style C3 and the same bullet colours. The title becomes the main
         * text, the text becomes the supporting line, and the subclass picks a check-mark icon or
         * the number as text.
         */
        private fun toBulletItem(config: BulletConfig): OakProminentBulletListItem =
            OakProminentBulletListItem(
                bullets =
                    listOf(
                        OakProminentBulletList.BulletText(
                            text = OakText(config.title),
                            supportingText = OakText(config.text),
                        ),
                    ),
                config =
                    OakProminentBulletList.Config(
                        textStyle = OakProminentBulletList.Config.TextStyle.C3,
                        bulletColors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                        bulletType =
                            when (config) {
                                is BulletConfig.CheckMark ->
                                    OakProminentBulletList.Config.BulletType.Icon.Checkmark

                                is BulletConfig.Number ->
                                    OakProminentBulletList.Config.BulletType.Text(
                                        OakText(config.number.toString()),
                                    )
                            },
                    ),
            )
    }
}
