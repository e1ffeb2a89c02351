/*
 * Builds the introduction content: a header and three checkmark bullets inside a nested
 * RecyclerView. All values are read from the view model at bind time. The second bullet's header
 * depends only on whether the customer is younger than adult. Its description depends on both that
 * flag and hasPersonalService, giving four variants. The third bullet embeds the formatted monthly
 * amount text.
 */
package se.belleto.calritix.feature.youthtoadult.view

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.lib.youthtoadultlib.databinding.YouthToAdultRecyclerViewBinding
import se.belleto.calritix.feature.youthtoadult.viewmodel.YouthToAdultViewModel
import se.belleto.calritix.ui.bullet.OakProminentBulletList
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakProminentBulletListItem
import se.belleto.calritix.ui.utils.OakText

/**
 * The view model is read, not changed, during bind. A new bind after the view model changes shows
 * the new values.
 */
internal class YouthToAdultIntroListItem(private val viewModel: YouthToAdultViewModel) : Item<ViewHolder>() {

    override fun getLayout() = R.layout.youth_to_adult_recycler_view

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val binding = YouthToAdultRecyclerViewBinding.bind(viewHolder.itemView)

        binding.recyclerView.run {
            // Sets the pink background on the nested list, the same colour the denied flow item
            // uses.
            setBackgroundResource(R.color.youth_to_adult_background_pink)

            // A fresh adapter per bind, so each rebind rebuilds all three parts from the current
            // view model state.
            adapter = GroupAdapter<ViewHolder>().apply {
                add(
                    OakHeaderItem(
                        title = OakText(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_header_text)
                    )
                )

                // The bullets are collected first so they can be passed together as one bullet
                // list item.
                val bullets = listOf(
                    OakProminentBulletList.BulletText(
                        OakText(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet1_header_text),
                        OakText(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet1_description_text)
                    ),
                    OakProminentBulletList.BulletText(
                        OakText(
                            if (viewModel.isYoungerThanAdult) {
                                // The 2a header variant is used for customers younger than adult;
                                // every other customer gets the plain bullet2 header.
                                R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2a_header_text
                            } else {
                                R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2_header_text
                            }
                        ),
                        OakText(
                            viewHolder.itemView.context.run {
                                // The description choice works as a two-by-two table: personal
                                // service yes or no, crossed with younger or not. Only the two
                                // younger branches take format arguments.
                                when {
                                    viewModel.hasPersonalService -> {
                                        if (viewModel.isYoungerThanAdult) {
                                            // Fills in the service name and an amount equal to the
                                            // monthly amount as a double times periodicityFactor
                                            // of the price periodicity. For example, if
                                            // monthlyAmount converted to 25.0 and the factor were
                                            // 12, the text would show numberFormat applied to
                                            // 300.0. When productPrice() is null,
                                            // periodicityFactor receives null.
                                            getString(
                                                R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2a_description_text,
                                                viewModel.personalServiceName(),
                                                Convert.numberFormat.format(
                                                    Convert.toDouble(viewModel.monthlyAmount()) *
                                                        YouthToAdultViewModel.periodicityFactor(viewModel.productPrice()?.periodicity)
                                                )
                                            )
                                        } else {
                                            // Customers who are not younger than adult get a fixed
                                            // text with no amount or service name.
                                            getString(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2_description_text)
                                        }
                                    }
                                    else -> {
                                        // Without a personal service, a younger customer still
                                        // sees the service name, but no amount is computed.
                                        if (viewModel.isYoungerThanAdult) {
                                            getString(
                                                R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2a_without_personal_service_text,
                                                viewModel.personalServiceName()
                                            )
                                        } else {
                                            getString(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet2_without_personal_service_text)
                                        }
                                    }
                                }
                            }
                        )
                    ),
                    OakProminentBulletList.BulletText(
                        OakText(R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet3_header_text),
                        OakText(
                            viewHolder.itemView.context.getString(
                                R.string.youth_to_adult_introduction_screen_introduction_upgrading_service_bullet3_description_text,
                                viewModel.monthlyAmountText()
                            )
                        )
                    )
                )

                // Uses checkmark icons in the WhiteOnPositiveCircle colours, unlike the
                // BrandOnNegativeCircle colours of the denied flow.
                add(
                    OakProminentBulletListItem(
                        bullets = bullets,
                        config = OakProminentBulletList.Config(
                            bulletType = OakProminentBulletList.Config.BulletType.Icon.Checkmark,
                            bulletColors = OakProminentBulletList.Config.BulletColors.WhiteOnPositiveCircle
                        )
                    )
                )
            }
        }
    }
}
