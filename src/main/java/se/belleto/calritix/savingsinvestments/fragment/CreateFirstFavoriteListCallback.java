/*
 * Supplies one of four values for the first-favorite-list screen, chosen by mode. Mode 0 builds
 * the view model factory, 1 builds the list-name input item, 2 closes the screen and any other
 * mode refreshes the view model. Modes 2 and above act through side effects and return Unit.
 */
package se.belleto.calritix.savingsinvestments.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil;
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem;
import se.belleto.calritix.savingsinvestments.viewmodel.CreateFirstFavoriteListViewModel;
import se.belleto.calritix.savingsinvestments.viewmodel.CreateFirstFavoriteListViewModelFactory;

public final class CreateFirstFavoriteListCallback implements Function0 {
    public final int mode;
    public final CreateFirstFavoriteListFragment fragment;

    public CreateFirstFavoriteListCallback(CreateFirstFavoriteListFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.mode) {
            case 0: {
                return new CreateFirstFavoriteListViewModelFactory(this.fragment);
            }
            case 1: {
                CreateFirstFavoriteListFragment fragment = this.fragment;
                CreateFirstFavoriteListViewModel model = fragment.getViewModel();
                // The item starts from the view model's current list name and writes each edited
                // text straight back with setListName, so the view model keeps the name.
                return new SniTextInputItem(model.getListName(), R.string.favorites_list_name, R.string.favorites_give_your_list_a_name, "", text -> {
                    model.setListName(text);
                    return Unit.INSTANCE;
                }, false, false, true, false);
            }
            case 2: {
                Fragment fragment = this.fragment;
                View view = fragment.getView();
                // The keyboard is hidden before popping. If the fragment has no view, or nothing
                // in it holds focus, the pop still happens.
                View focused = view != null ? view.findFocus() : null;
                if (focused != null) SoftwareKeyboardUtil.hideKeyboard(focused);
                NavHostFragment.Companion.findNavController(fragment).popBackStack();
                return Unit.INSTANCE;
            }
            default: {
                this.fragment.getViewModel().refresh();
                return Unit.INSTANCE;
            }
        }
    }
}
