/*
 * Packs five small actions for the create-or-edit favorite list dialog into one Function0, picked
 * by the index passed to the constructor. Indices 0 and 1 send the NavigateBack and
 * CreateOrEditList actions to the fragment's view model. Index 2 builds the view model factory,
 * and 3 tells whether a list is being edited. Any other value builds the list name input item from
 * the current state. Callers must pass the index that matches the result they expect, because the
 * return types differ.
 */
package se.belleto.calritix.feature.savingsinvestments.favorites.list.fragment;

import androidx.lifecycle.viewmodel.InitializerViewModelFactoryBuilder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;

import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListAction;
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListState;
import se.belleto.calritix.feature.savingsinvestments.favorites.list.viewmodel.CreateOrEditFavoriteListViewModel;
import se.belleto.calritix.savingsinvestments.groupie.SniTextInputItem;

public final class CreateOrEditFavoriteListLambda implements Function0 {
    public final int caseIndex;
    public final CreateOrEditFavoriteListDialogFragment fragment;

    public CreateOrEditFavoriteListLambda(final CreateOrEditFavoriteListDialogFragment fragment, final int i) {
        this.caseIndex = i;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.caseIndex) {
            case 0: {
                this.fragment.getViewModel().onAction(CreateOrEditFavoriteListAction.NavigateBack.INSTANCE);
                return Unit.INSTANCE;
            }
            case 1: {
                this.fragment.getViewModel().onAction(CreateOrEditFavoriteListAction.CreateOrEditList.INSTANCE);
                return Unit.INSTANCE;
            }
            case 2: {
                // The factory registers one initializer for CreateOrEditFavoriteListViewModel, the
                // callback with index 1, which runs when that view model is first created through
                // this factory.
                InitializerViewModelFactoryBuilder builder = new InitializerViewModelFactoryBuilder();
                CreateOrEditFavoriteListCallback initializer = new CreateOrEditFavoriteListCallback(this.fragment, 1);
                builder.addInitializer(Reflection.a.b(CreateOrEditFavoriteListViewModel.class), initializer);
                return builder.build();
            }
            case 3: {
                // Editing when the fragment arguments carry a non-empty list id
                String listId = ((CreateOrEditFavoriteListDialogFragmentArgs) this.fragment.args.getValue()).listId;
                // Returns a boxed Boolean: a null or zero-length id gives false, and an id of one
                // or more characters gives true.
                return !(listId == null || listId.length() == 0);
            }
            default: {
                CreateOrEditFavoriteListDialogFragment fragment = this.fragment;
                // The input item starts with the list name currently held in the view model state
                // and reports changes through the callback with index 2.
                return new SniTextInputItem(((CreateOrEditFavoriteListState) fragment.getViewModel().state.getValue()).listName,
                        se.sparbankerna.calritix.R.string.favorites_list_name,
                        se.sparbankerna.calritix.R.string.favorites_give_your_list_a_name, null,
                        new CreateOrEditFavoriteListCallback(fragment, 2), 1788);
            }
        }
    }
}
