/*
 * Shows the "who can apply" introduction screen in the mortgage-more flow. bindViews looks up the
 * bullet list. After the base class has set up the view, it registers the scroll view and fills
 * the list with three requirements.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.step0

import android.os.Bundle
import android.view.View

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreFragment
import se.belleto.calritix.ui.bullet.OakBulletList
import se.belleto.calritix.ui.utils.OakText

internal class MortgageMoreIntroductionWhoCanApplyFragment : MortgageMoreFragment() {
    /**
     * lateinit: bindViews must assign it before onViewCreated uses it, or the property access
     * throws.
     */
    private lateinit var termsBulletList: OakBulletList

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_introduction_who_can_apply

    override fun getHeaderConfig() =
        FocusedHeader.FocusedHeaderConfig(
            R.string.mortgage_more_introduction_borrowing_who_can_apply_title,
            true,
            false,
        )

    override fun getScreenTag() = "se.belleto.calritix.loan.mortgagemore.fragment.MortgageMoreIntroductionWhoCanApplyFragment"

    override fun bindViews(view: View) {
        termsBulletList = view.findViewById(R.id.fragment_mortgage_more_introduction_terms_bullet_list)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        setScrollView(R.id.scroll_view)

        // The three requirements are shown in this fixed order, with the mortgage-more bullet
        // colour.
        termsBulletList.setBullets(
            R.color.loans_mm_bullet_points,
            listOf(
                OakText(R.string.mortgage_more_introduction_personal_identity_number),
                OakText(R.string.mortgage_more_introduction_income_in_crowns),
                OakText(R.string.mortgage_more_introduction_mobile_bankId),
            ),
        )
    }
}
