/*
 * Hosts the period-transactions navigation graph and picks its start screen and start arguments
 * from intent extras. Only when the host has no graph or no current destination does it read the
 * extras, map extraDestinationScreen to a start destination, build the matching argument bundle
 * and set the graph. When the host already has a current destination, setup is skipped and the
 * graph is left as it is. A back press finishes the activity no matter which fragment is showing.
 */
package se.belleto.calritix.feature.periodtransactions.ui

import android.os.Bundle
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHost

internal class PeriodTransactionsActivity : BaseActivity(R.layout.activity_period_transactions) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callback is enabled from the start and calls finish(), so back closes the activity
        // instead of popping fragments inside the graph.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        })
        // If no nav host is found, nothing is set up.
        val navHost = findNavHost(R.id.nav_period_transactions_host)
        if (navHost != null) {
            // Reading navHost.graph throws when no graph has been set yet, and runCatching turns
            // that into a failure. This catches a first launch, and a missing current destination
            // triggers setup as well.
            if (runCatching { navHost.graph }.isFailure || null == navHost.currentDestination) {
                // Missing extras become defaults: empty strings, period index 0, purchase limit
                // -1, category id -1 and year 0.
                val stringDestinationScreen = intent.getStringExtra("extraDestinationScreen").orEmpty()
                val expenseType = intent.getStringExtra("extraExpenseType").orEmpty()
                val navGraph = navHost.navInflater.inflate(R.navigation.nav_graph_period_transactions)
                var startDestination = R.id.PeriodTransactionsFragment
                val selectedPeriodIndex = intent.getIntExtra("extraSelectedPeriodIndex", 0)
                val smallPurchaseAmountLimit = intent.getIntExtra("extraSmallPurchaseAmountLimit", -1)
                val detailInformationText = intent.getStringExtra("extraDetailInformationText").orEmpty()
                val extraCategoryId = intent.getIntExtra("extraCategoryId", -1)
                val extraCategoryName = intent.getStringExtra("extraCategoryName").orEmpty()
                val extraTagName = intent.getStringExtra("extraTagName").orEmpty()
                val extraTagId = intent.getStringExtra("extraTagId").orEmpty()
                val extraYear =intent.getIntExtra("extraYear", 0)
                // Any value not listed, including an empty one, keeps PeriodTransactionsFragment
                // as the start destination.
                when (stringDestinationScreen) {
                    "extraCategories" -> {
                        startDestination = R.id.CashFlowCategoriesFragment

                    }

                    "extraBaseFlex" -> {
                        // With no expense type, the base/flex screen opens BaseFlexFragment. With
                        // a type such as "BASE", it opens the category list for that type
                        // directly.
                        startDestination = if (expenseType.isEmpty()) {
                            R.id.BaseFlexFragment
                        } else {
                            R.id.CashFlowCategoriesFragment
                        }
                    }

                    "extraSubCategories" -> {
                        startDestination = R.id.CashFlowCategoriesFragment

                    }

                    "extraTagTransactionsHistory" -> {

                        startDestination = R.id.TagTransactionsHistoryFragment

                    }

                }
                navGraph.setStartDestination(startDestination)
                // These branches must match the start destinations chosen above, because each
                // bundle is built for that destination's arguments.
                val arguments = when (stringDestinationScreen) {
                    "extraCategories" -> {
                        CashFlowCategoriesFragmentArgs(
                            selectedPeriodIndex = selectedPeriodIndex,
                            detailInformationText = detailInformationText ,
                            destinationScreen = stringDestinationScreen,
                           expenseType = expenseType
                        ).toBundle()
                    }

                    "extraBaseFlex" -> {
                        // This branch only runs when expenseType is empty, so an empty string goes
                        // in. smallPurchaseAmountLimit is always 0 here, whatever the extra held.
                        if (expenseType.isEmpty()) {
                            val args = Bundle()
                            args.putInt("smallPurchaseAmountLimit", 0)
                            args.putInt("selectedPeriodIndex",selectedPeriodIndex)
                            args.putString("expenseType", expenseType)
                            args.putString("detailInformationText", detailInformationText)
                            args.putString("destinationScreen", stringDestinationScreen)
                            args
                        } else {
                            CashFlowCategoriesFragmentArgs(
                                selectedPeriodIndex = selectedPeriodIndex,
                                detailInformationText = detailInformationText ,
                                destinationScreen = stringDestinationScreen,
                                expenseType = expenseType
                            ).toBundle()
                        }
                    }


                    "extraSubCategories" -> {
                        // Sub-category arguments carry the category name and id, and leave
                        // expenseType at its default.
                        CashFlowCategoriesFragmentArgs(
                            selectedPeriodIndex = selectedPeriodIndex,
                            detailInformationText = detailInformationText,
                            destinationScreen = stringDestinationScreen,
                            categoryName = extraCategoryName,
                            categoryId = extraCategoryId
                        ).toBundle()
                    }


                    "extraTagTransactionsHistory" -> {
                        // Tag history needs the tag id, name and year, and the flag defaults to
                        // false when the extra is absent.
                        bundleOf("tagId" to extraTagId, "tagName" to extraTagName).also{
                            it.putInt("year", extraYear)
                            it.putBoolean("fromTagsHistory", intent.getBooleanExtra("extraFromTagsHistory", false))
                        }

                    }

                    else  -> {
                        // The default start screen gets every extra read above.
                        PeriodTransactionsFragmentArgs(
                            selectedPeriodIndex = selectedPeriodIndex,
                            smallPurchaseAmountLimit = smallPurchaseAmountLimit,
                            detailInformationText = detailInformationText,
                            destinationScreen = stringDestinationScreen,
                            categoryName = extraCategoryName,
                            categoryId = extraCategoryId,
                            expenseType = expenseType,
                            tagName = extraTagName
                        ).toBundle()
                    }
                }

                // The bundle becomes the start destination's arguments.
                navHost.setGraph(navGraph, arguments)
            }
        }
    }
}
