/*
 * Runs the live data observers and the InstrumentReferenceDataViewModel factory of
 * SecurityDetailsFragment through one invoke, with the constructor's type picking the branch.
 * Several branches treat their value as a one-shot event: on a non-null value they navigate, show
 * a snackbar or switch tab, then write null back into the source live data so a later redelivery
 * does nothing. Branch 2 does most of the work: on reference data it rebuilds the pager and its
 * tabs, sets up the toolbar menu and registers further instances of this class of types 6, 8, 9
 * and 10 on the favourite star view model. The one mutable field belongs to each instance, so only
 * repeated calls on the same instance share it.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.ActionOnlyNavDirections
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.savingsinvestments.securities.details.adapter.SecurityDetailsViewPagerAdapter
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.InstrumentReferenceData
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.InstrumentReferenceDataViewModel
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.NewsDetailsArgs

// Observer and view model factory callbacks of SecurityDetailsFragment; type selects the callback.
class SecurityDetailsFragmentHandler(
    private val fragment: SecurityDetailsFragment,
    private val type: Int
) : (Any?) -> Any {

    /**
     * Holds the pager callback that the last type 2 call on this instance registered, so the next
     * call can unregister it.
     */
    private var pageChangeCallback: SecurityDetailsFragmentTabSelectedListener? = null

    /**
     * Every branch returns Unit except branch 5, which returns the view model it creates.
     */
    override fun invoke(o: Any?): Any {
        when (type) {
            // viewModel.newsDetails
            0 -> {
                val newsDetailsUIModel = o as NewsDetailsArgs?
                if (newsDetailsUIModel != null) {
                    // The fixed income data is fetched once for the model itself and once again
                    // for each item, so the top-level model and every item carry it.
                    val details = fragment.viewModel.getRequiredFixedIncomeData()
                    val items = newsDetailsUIModel.items.map {
                        it.copy(requiredExtraData = fragment.viewModel.getRequiredFixedIncomeData())
                    }
                    val model = newsDetailsUIModel.copy(requiredExtraData = details, items = items)
                    fragment.navigateTo(SecurityDetailsFragmentDirections.ToNewsDetailsFragment(model))
                    // Clearing newsDetails ends the event, so LiveData redelivering its latest
                    // value, for example when the screen is observed again, does not repeat the
                    // navigation.
                    fragment.securityDetailsViewModel.newsDetails.value = null
                }
            }
            // viewModel.equityAnalysis
            1 -> {
                val equityAnalysis = o as EquityAnalysisUiModel?
                if (equityAnalysis != null) {
                    fragment.navigateTo(SecurityDetailsFragmentDirections.ToEquityAnalysisFragment(equityAnalysis))
                    fragment.securityDetailsViewModel.equityAnalysis.value = null
                }
            }
            // viewModel.instrumentReferenceData
            2 -> {
                // Each emission of this branch first refreshes entitlements and the historical
                // quote; the pager and toolbar work after that needs a non-null value.
                val data = o as InstrumentReferenceData?
                fragment.entitlementsViewModel.refreshEntitlements()
                fragment.updateHistoricalQuote()
                val instrumentReferenceData = data!!
                val binding = fragment.binding
                if (binding != null) {
                    val tb = binding.tabLayout
                    val vPager2 = binding.viewPager2
                    // The page change callback from an earlier emission is removed before a new one
                    // is registered, so repeated data keeps a single listener on the pager.
                    pageChangeCallback?.let { vPager2.unregisterOnPageChangeCallback(it) }
                    val callback = SecurityDetailsFragmentTabSelectedListener(fragment)
                    pageChangeCallback = callback
                    vPager2.registerOnPageChangeCallback(callback)
                    val viewPagerAdapter = SecurityDetailsViewPagerAdapter(
                        fragment,
                        instrumentReferenceData,
                        fragment.args.referencedFundShareId ?: ""
                    )
                    // The tab strip is shown only when the adapter has more than one page. With a
                    // single page only the pager content is visible.
                    tb.visibility = if (viewPagerAdapter.itemCount > 1) View.VISIBLE else View.GONE
                    vPager2.adapter = viewPagerAdapter
                    // Tab texts come from titleResFor on the adapter that was just set. A new
                    // mediator is attached on each emission, after the adapter is in place.
                    TabLayoutMediator(tb, vPager2) { tab, position ->
                        tab.setText(viewPagerAdapter.titleResFor(position))
                    }.attach()
                }
                // The favourite observers are only registered when the instrumentKey is non-empty;
                // the same test marks the security as tradable for the eye icon below.
                if (instrumentReferenceData.instrumentKey.isNotEmpty()) {
                    val instrumentKey = instrumentReferenceData.instrumentKey
                    fragment.favoriteStarViewModel.holdedInstrument.observe(
                        fragment.viewLifecycleOwner,
                        fragment.holdingObserver
                    )
                    // Each favourite LiveData gets its own handler instance, and its type picks
                    // the matching branch of this invoke: 6 for added, 8 for removed, 9 for the
                    // star icon and 10 for the first list.
                    val addedHandler = SecurityDetailsFragmentHandler(fragment, 6)
                    fragment.favoriteStarViewModel.showAddToFavoritesSuccess.observe(fragment.viewLifecycleOwner) {
                        addedHandler(it)
                    }
                    val removedHandler = SecurityDetailsFragmentHandler(fragment, 8)
                    fragment.favoriteStarViewModel.showRemoveFromFavoritesSuccess.observe(fragment.viewLifecycleOwner) {
                        removedHandler(it)
                    }
                    val favoriteIconHandler = SecurityDetailsFragmentHandler(fragment, 9)
                    fragment.favoriteStarViewModel.isFavorite.observe(fragment.viewLifecycleOwner) {
                        favoriteIconHandler(it)
                    }
                    val firstListHandler = SecurityDetailsFragmentHandler(fragment, 10)
                    fragment.favoriteStarViewModel.showMakeFirstFavoriteList.observe(fragment.viewLifecycleOwner) {
                        firstListHandler(it)
                    }
                    // InstrumentKeyObserver of type 0 receives each favourite lists value together
                    // with this instrument key.
                    val keyObserver = InstrumentKeyObserver(0, fragment, instrumentKey)
                    fragment.favoriteStarViewModel.favoriteLists.observe(fragment.viewLifecycleOwner) {
                        keyObserver(it)
                    }
                }
                val toolbarBinding = fragment.binding
                if (toolbarBinding != null) {
                    val tb = toolbarBinding.toolbar
                    val isTradableSecurity = instrumentReferenceData.instrumentKey.isNotEmpty()
                    tb.title = instrumentReferenceData.name
                    // The menu is built only for a logged-in session; otherwise only the toolbar
                    // title is set here.
                    if (sessionStore.collectCallbackState().isLoggedIn()) {
                        // Clearing before inflating keeps repeated emissions from stacking
                        // duplicate menu items.
                        tb.menu?.clear()
                        tb.inflateMenu(R.menu.menu_instrument_details)
                        val eyeItem = tb.menu.findItem(R.id.eye_icon)
                        if (!isTradableSecurity) {
                            eyeItem.isVisible = false
                        } else {
                            eyeItem.setOnMenuItemClickListener(
                                EyeIconClickListener(fragment, instrumentReferenceData)
                            )
                        }
                        val favoriteItem = tb.menu.findItem(R.id.favorite_icon)
                        if (favoriteItem != null) {
                            // The star item starts hidden here. It becomes visible only when
                            // branch 9 gets an isFavorite value and sets its icon.
                            favoriteItem.isVisible = false
                            favoriteItem.setOnMenuItemClickListener(FavoriteIconClickListener(fragment))
                        }
                        fragment.favoriteStarViewModel.stopFavoriteStarCheck(null)
                    }
                }
            }
            // Switches the pager to the adapter's default tab
            3 -> {
                // Only a true value acts. The event is cleared first, and the pager moves only if
                // its adapter is a SecurityDetailsViewPagerAdapter that returns a non-null default
                // position.
                if ((o as Boolean?) == true) {
                    fragment.securityDetailsViewModel.scrollToDefaultTab.value = null
                    val adapter = fragment.binding?.viewPager2?.adapter
                    if (adapter is SecurityDetailsViewPagerAdapter) {
                        val position = adapter.defaultTabPosition()
                        if (position != null) {
                            fragment.binding?.viewPager2?.currentItem = position
                        }
                    }
                }
            }
            // Loading indicator visibility
            4 -> {
                val showLoading = (o as Boolean?)!!
                // True shows the progress bar and false hides it with GONE, so it takes no space.
                fragment.binding?.progressBar7?.visibility = if (!showLoading) View.GONE else View.VISIBLE
            }
            // Factory of InstrumentReferenceDataViewModel
            5 -> {
                val extras = o as CreationExtras
                val handle = extras.createSavedStateHandle()
                val instrumentId = fragment.args.instrumentId
                val securityIdentifier = fragment.args.securityIdentifierForOrders
                val typeName = fragment.args.milliStreamInstrumentType
                // A null type argument leaves the instrument type null. A non-null one must match
                // an enum constant name exactly, because valueOf throws IllegalArgumentException
                // otherwise.
                var instrumentType: MilliStreamInstrumentType? = null
                if (typeName != null) {
                    instrumentType = MilliStreamInstrumentType.valueOf(typeName)
                }
                val instrumentName = fragment.args.instrumentName
                val currency = fragment.args.currency
                return InstrumentReferenceDataViewModel(
                    handle,
                    instrumentId,
                    securityIdentifier,
                    instrumentType,
                    instrumentName,
                    currency
                )
            }
            // A non-null message clears the event and then shows the added-to-favourites snackbar.
            // The cast to MutableLiveData is what allows null to be written back.
            6 -> {
                if ((o as String?) != null) {
                    (fragment.favoriteStarViewModel.showAddToFavoritesSuccess as MutableLiveData<String?>).value = null
                    fragment.showSnackbar(R.string.favorites_instrument_added_to_favorites, null, null)
                }
            }
            // Any non-null value, true or false, leads to the disclaimer screen, after which
            // questionAndOrderRegistered is cleared.
            7 -> {
                if ((o as Boolean?) != null) {
                    fragment.navigateTo(ActionOnlyNavDirections(R.id.toDisclaimerFragment))
                    fragment.securityDetailsViewModel.questionAndOrderRegistered.value = null
                }
            }
            // Follows the same pattern as branch 6, but for removal from favourites.
            8 -> {
                if ((o as String?) != null) {
                    (fragment.favoriteStarViewModel.showRemoveFromFavoritesSuccess as MutableLiveData<String?>).value = null
                    fragment.showSnackbar(R.string.favorites_instrument_removed_from_favorites, null, null)
                }
            }
            // Favorite star icon
            9 -> {
                val isFav = o as Boolean?
                if (isFav != null) {
                    // True sets the filled star and false the outlined star. Either way the item
                    // is made visible, which undoes the hiding done in branch 2.
                    val item = fragment.binding?.toolbar?.menu?.findItem(R.id.favorite_icon)
                    if (item != null) {
                        val iconId = if (isFav) R.drawable.oak_ic_star
                        else R.drawable.oak_ic_star_outlined
                        item.setIcon(iconId)
                        item.isVisible = true
                    }
                }
            }
            10 -> {
                // Only true navigates, and the live data is cleared before navigation.
                if ((o as Boolean?) == true) {
                    (fragment.favoriteStarViewModel.showMakeFirstFavoriteList as MutableLiveData<Boolean?>).value = null
                    fragment.navigateTo(ActionOnlyNavDirections(R.id.toCreateFirstFavoriteList))
                }
            }
            // Quote updates refresh the historical quote once reference data is loaded
            else -> {
                // The incoming value is not read. Because branch 2 also refreshes the quote when
                // reference data arrives, the quote is refreshed whichever of the two arrives
                // first.
                if (fragment.viewModel.instrumentReferenceData.value != null) {
                    fragment.updateHistoricalQuote()
                }
            }
        }
        return Unit
    }
}
