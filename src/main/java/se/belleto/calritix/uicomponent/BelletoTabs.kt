package se.belleto.calritix.uicomponent

import android.content.Context

/** Sets up the folder tabs of the older list headers ([BelletoTabHost]). */
object BelletoTabs {

    /**
     * Gives [tabHost] one tab per name of [tabNames], tagged with the tag at the same place of
     * [tabTags] (the name itself where there is none); [icons] are not drawn. Tabs already set up
     * with the same tags are kept, so that the chosen tab stays chosen when a list binds them again.
     */
    @JvmStatic
    fun setupTabs(context: Context, tabHost: BelletoTabHost, tabNames: List<String>, icons: List<Int>?, tabTags: List<String>?) {
        val tags = tabNames.indices.map { tabTags?.getOrNull(it) ?: tabNames[it] }
        if (tabHost.tabTags == tags) {
            return
        }
        tabHost.setTabs(tabNames, tags)
    }
}
