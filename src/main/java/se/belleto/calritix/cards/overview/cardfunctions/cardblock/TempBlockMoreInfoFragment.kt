/*
 * Bottom sheet that explains a temporary block, building all its rows in getItems from the
 * CardType stored in the fragment arguments. The rows come in a fixed order: page title, first
 * header and text, three shared bullets, card-specific bullets, a spacer, then two more header
 * sections. Debit cards get three extra bullets and a debit-specific final text, and credit cards
 * get one extra bullet. Any other type, or a missing argument, gets no extra bullets and the
 * general final text.
 */
package se.belleto.calritix.cards.overview.cardfunctions.cardblock

import android.os.Build
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.model.CardType
import se.belleto.calritix.ui.dialog.OakBottomSheet
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.utils.OakText

class TempBlockMoreInfoFragment: OakBottomSheet() {

    override fun getItems(): List<Group> = buildList {
            // Whoever creates this sheet must store the CardType as a Parcelable under this key.
            // If the arguments are null or the key is absent, cardTypeValue is null.
            val cardTypeKey = "argumentCardType"
            val cardTypeValue = arguments?.let {
                // The class-typed getParcelable exists from API 33 (TIRAMISU). Older devices need
                // the deprecated untyped form, which infers CardType from the expected type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelable(cardTypeKey, CardType::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    it.getParcelable(cardTypeKey)
                }
            }

            add(OakPageTitleItem(OakText(R.string.temp_block_more_info_page_header)))

            add(
                OakHeaderCopyItem(
                    OakText(R.string.temp_block_more_info_header_1),
                    OakText(R.string.temp_block_more_info_text_1)
                )
            )

            // These three bullets appear for every card type, before any card-specific ones.
            addAll(
                listOf(
                    R.string.temp_block_more_info_bullet_1,
                    R.string.temp_block_more_info_bullet_3,
                    R.string.temp_block_more_info_bullet_4
                ).map(::createBulletItem)
            )

            // A null value falls into else, so missing arguments give only the three shared
            // bullets; supplementary cards also get none.
            val items = when (cardTypeValue) {
                CardType.DEBIT_CARD -> {
                    listOf(
                        R.string.temp_block_more_info_bullet_2,
                        R.string.temp_block_more_info_bullet_5,
                        R.string.temp_block_more_info_bullet_6
                    ).map(::createBulletItem)
                }
                CardType.CREDIT_CARD -> {
                    listOf(R.string.temp_block_more_info_bullet_change_credit_limit)
                        .map(::createBulletItem)
                }
                else -> emptyList()
            }
            addAll(items)

            add(OakSpaceItem())

            add(
                OakHeaderCopyItem(
                    OakText(R.string.temp_block_more_info_header_2),
                    OakText(R.string.temp_block_more_info_text_2)
                )
            )

            add(
                OakHeaderCopyItem(
                    OakText(R.string.temp_block_more_info_header_3),
                    OakText(
                        getString(
                            if (cardTypeValue == CardType.DEBIT_CARD) {
                                R.string.temp_block_debit_card_more_info_text_3
                            } else {
                                R.string.temp_block_more_info_text_3
                            },
                            "+46 00 000 00 00"
                        )
                    )
                )
            )
        }
}
