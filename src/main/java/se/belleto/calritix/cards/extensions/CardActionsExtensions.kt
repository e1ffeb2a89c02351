package se.belleto.calritix.cards.extensions

import androidx.recyclerview.widget.RecyclerView

/** The card list of a card action's step, as [setupCardsRecyclerView]. */
fun RecyclerView.setupRecyclerView() = setupCardsRecyclerView()

/** As [setupCardsRecyclerView]. */
fun RecyclerView.applyCommonCardsConfig() = setupCardsRecyclerView()

/** As [setupCardsRecyclerView]. */
fun RecyclerView.applyRecyclerDefaults() = setupCardsRecyclerView()

/** Back (button or gesture) calls [onBack] while [owner] is started, as [observeBackNavigation]. */
fun androidx.fragment.app.FragmentActivity?.addBackPressedCallback(owner: androidx.lifecycle.LifecycleOwner, onBack: () -> Unit) =
    observeBackNavigation(this, owner, onBack)

/** As [setupCardsRecyclerView]. */
fun RecyclerView.applyRecyclerViewStyle() = setupCardsRecyclerView()

/** Back (button or gesture) calls [onBack] while [owner] is started, as [observeBackNavigation]. */
fun androidx.fragment.app.FragmentActivity?.observeNavigateBack(owner: androidx.lifecycle.LifecycleOwner, onBack: () -> Unit) =
    observeBackNavigation(this, owner, onBack)

/** The same, for screens that name it so. */
fun androidx.fragment.app.FragmentActivity?.addOnBackPressedHandler(owner: androidx.lifecycle.LifecycleOwner, onBack: () -> Unit) =
    observeBackNavigation(this, owner, onBack)

/** The same, for screens that name it so. */
fun onBackPressed(activity: androidx.fragment.app.FragmentActivity?, owner: androidx.lifecycle.LifecycleOwner, onBack: () -> Unit) =
    observeBackNavigation(activity, owner, onBack)

/** The same, for screens that name it so. */
fun observeUiState(activity: androidx.fragment.app.FragmentActivity?, owner: androidx.lifecycle.LifecycleOwner, onBack: () -> Unit) =
    observeBackNavigation(activity, owner, onBack)
