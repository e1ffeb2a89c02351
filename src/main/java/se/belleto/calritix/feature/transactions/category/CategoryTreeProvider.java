/*
 * Acts as a no-argument function for a SearchCategoriesFragment, and what it returns depends on
 * the caseId fixed at construction. Case 0 yields the category tree view model, and every other
 * value yields a localized string. Both come back as Object, so the caller must know which case it
 * built before casting the result.
 */
package se.belleto.calritix.feature.transactions.category;

import android.content.res.Resources;

import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.transactions.category.viewmodel.EMCategoryTreeViewModel;

public final class CategoryTreeProvider implements Function0 {

    public CategoryTreeProvider(SearchCategoriesFragment searchCategoriesFragment, int caseId) {
        this.caseId = caseId;
        this.receiver = searchCategoriesFragment;
    }

    public final SearchCategoriesFragment receiver;

    public final int caseId;

    @Override
    public final Object invoke() {
        // Both branches need the fragment attached: requireActivity and getResources throw
        // IllegalStateException otherwise.
        switch (caseId) {
            case 0:
                // The view model comes from the activity, not from the fragment itself, so it is
                // shared with the activity's screens.
                return new ViewModelProvider(receiver.requireActivity()).get(EMCategoryTreeViewModel.class);
            // Any caseId other than 0 lands here, including negatives. The string is looked up on
            // every call, not cached.
            default:
                Resources resources = receiver.getResources();
                return resources.getString(R.string.em_category_tree_hide_header);
        }
    }
}
