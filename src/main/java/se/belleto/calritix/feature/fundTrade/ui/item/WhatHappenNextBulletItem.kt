/*
 * Lists, as three numbered bullets, the moments a buy or sell fund order passes through, each with
 * a day label and a time. bind clears the bullet view, then adds withdrawn, carried out and
 * visible dates for BUY, or order placed, carried out and visible dates for SELL. Other trade
 * types leave the list empty. addDateBullet turns one date into the day label, time text, caption
 * and bullet number.
 */
package se.belleto.calritix.feature.fundTrade.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.toCalendar
import se.belleto.calritix.core.ui.extensions.isToday
import se.belleto.calritix.core.ui.extensions.isTomorrow
import se.belleto.calritix.feature.fundTrade.domian.model.FundTradeType
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.model.TradeFundOrderUiData
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.utils.OakText

/**
 * The id given to Item is the hash of the layout resource, so every instance of this item has the
 * same id whatever its data or order type.
 */
@LocalUiComponent
@SuppressWarnings("LongMethod")
internal class WhatHappenNextBulletItem(
    private val data: TradeFundOrderUiData,
    private val orderType: FundTradeType
) : Item<ViewHolder>(Objects.hash(R.layout.fund_trade_whn_bullet_item).toLong()) {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout's root must be an OakProminentBulletList, or this cast throws.
        val actionView = viewHolder.itemView as OakProminentBulletList
        // A recycled or rebound view still holds the bullets of its last bind.
        actionView.removeAllViews()

        // Bullets 1 to 3 always come in the same order, so their numbers follow the order of the
        // calls below.
        when (orderType) {
            FundTradeType.BUY -> {
                with(data) {
                    actionView.addDateBullet(
                        withdrawnDate,
                        R.string.fund_trade_whn_buy_withdrawn,
                        R.string.generic_bullet_1
                    )
                    actionView.addDateBullet(
                        carriedOutDate,
                        R.string.fund_trade_whn_buy_carried_out,
                        R.string.generic_bullet_2
                    )
                    actionView.addDateBullet(
                        visibleDate,
                        R.string.fund_trade_whn_buy_visible,
                        R.string.generic_bullet_3
                    )
                }
            }
            FundTradeType.SELL -> {
                with(data) {
                    actionView.addDateBullet(
                        orderPlacedDate,
                        R.string.fund_trade_whn_sell_order_placed,
                        R.string.generic_bullet_1
                    )
                    actionView.addDateBullet(
                        carriedOutDate,
                        R.string.fund_trade_whn_sell_carried_out,
                        R.string.generic_bullet_2
                    )
                    actionView.addDateBullet(
                        visibleDate,
                        R.string.fund_trade_whn_sell_visible,
                        R.string.generic_bullet_3
                    )
                }
            }
            else -> {
                // Other trade types show no bullets
            }
        }
    }

    override fun getLayout(): Int {
        return R.layout.fund_trade_whn_bullet_item
    }

    companion object {
        /**
         * The day label is "today" or "tomorrow" when they apply, with today checked first; any
         * other date gets a weekday name from a string array.
         */
        fun OakProminentBulletList.addDateBullet(
            date: Date,
            captionText: Int,
            bulletText: Int
        ) {
            val formattedDate = when {
                date.isToday() -> ResourcesUtil.getString(R.string.generic_today)
                date.isTomorrow() -> ResourcesUtil.getString(R.string.generic_tomorrow)
                else -> {
                    // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so subtracting 1
                    // indexes 0 to 6. A Wednesday gives 4 - 1 = 3. The array therefore needs seven
                    // entries starting with Sunday.
                    ResourcesUtil.getStringArray(R.array.generic_days_of_week)[date.toCalendar().get(Calendar.DAY_OF_WEEK) - 1]
                }
            }

            // The ENGLISH locale fixes how the digits are written; the pattern gives the 24-hour
            // time followed by the date in parentheses.
            val timeFormat = SimpleDateFormat("HH:mm (yyyy-MM-dd)", Locale.ENGLISH).format(date)

            // The bullet content is the day label, then the generic_at string from
            // ListItemUtils.getString, which is given the time text and two literal strings, then
            // the time text once more. The caption is the given resource, and the bullet shows
            // bulletText in the brand-on-positive circle colors.
            addBullet(
                text = OakProminentBulletList.BulletText(
                    content = "$formattedDate ${
                        ListItemUtils.getString(
                            R.string.generic_at,
                            timeFormat,
                            "format(...)",
                            "getString(...)"
                        )
                    } $timeFormat".toOakText(),
                    caption = OakText(captionText)
                ),
                config = OakProminentBulletList.Config(
                    type = OakProminentBulletList.Config.BulletType.Text(OakText(bulletText)),
                    colors = OakProminentBulletList.Config.BulletColors.BrandOnPositiveCircle,
                )
            )
        }
    }
}
