package se.belleto.calritix.feature.insurance.activity.signup.view

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.lib.component.view.ComparisonCardViewPagerItem
import se.belleto.calritix.lib.component.view.TabLayoutItem

/**
 * The levels of a vehicle insurance to choose from: a tab and a comparison card for each (what it includes and not),
 * and the link to the help on the levels ([onHelp]). Its items are built by [InsuranceLevelSectionHandler] from the
 * [levelSource]'s levels; choosing a tab or turning to a card chooses that level.
 */
class InsuranceLevelSection(private val onHelp: () -> Unit) : Section() {

    /** Where the levels come from and the choice goes to. */
    interface LevelSource {
        val levels: LiveData<ArrayList<InsuranceLevelInformation>?>
        val levelLoading: LiveData<Boolean>
        fun selectedLevel(): InsuranceLevelInformation?
        fun selectLevel(level: InsuranceLevelInformation)
    }

    lateinit var levelSource: LevelSource

    val levels: LiveData<ArrayList<InsuranceLevelInformation>?> get() = levelSource.levels

    var tabLayoutItem: TabLayoutItem? = null
    var cardViewPagerItem: ComparisonCardViewPagerItem? = null

    /** Builds the items on each new set of levels, and stops the choice while one is under way, for [owner]'s view. */
    fun setLifecycleOwner(owner: LifecycleOwner) {
        levels.observe(owner) { InsuranceLevelSectionHandler(this, 0)(it) }
        levelSource.levelLoading.observe(owner) { InsuranceLevelSectionHandler(this, 1)(it) }
    }

    fun tabSelectionChanged(levelNames: List<String>, index: Int) {
        val name = levelNames.getOrNull(index) ?: return
        levels.value?.firstOrNull { it.name == name }?.let(levelSource::selectLevel)
    }

    fun onCardSelected(position: Int) {
        levels.value?.getOrNull(position)?.let(levelSource::selectLevel)
    }

    fun onResponse(response: InsuranceSectionActivityContract.Response) {
        when (response) {
            InsuranceSectionActivityContract.Response.OpenInsuranceLevelTutorial -> onHelp()
        }
    }

    fun setItems(items: List<Group>, flattenIfNeeded: Boolean) {
        update(items)
    }
}
