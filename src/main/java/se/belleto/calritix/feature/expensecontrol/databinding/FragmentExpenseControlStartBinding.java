/*
 * Binds the expense control start screen's layout: a toolbar, an error banner, a page stepper and
 * its placeholder, a scrolling container with three overview cards, a tab row, five included
 * placeholder sections, two card-wrapped lists and a new-budget button. inflate builds the view
 * tree and hands it to bind, which looks up every child by id in a fixed order and only then calls
 * the private constructor. If any view is absent, bind stops at the first missing one and throws
 * with that view's resource name, so a binding always holds every view.
 */
package se.belleto.calritix.feature.expensecontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import se.sparbankerna.calritix.R;

/** Binds the expense control's start (layout fragment_expense_control_start). */
public final class FragmentExpenseControlStartBinding implements ViewBinding {
  /**
   * The layout's root, which getRoot also returns; bind requires it to be a LinearLayout.
   */
  @NonNull
  public final LinearLayout rootView;
  @NonNull
  public final androidx.appcompat.widget.Toolbar toolbar;
  @NonNull
  public final se.belleto.calritix.ui.banner.OakBanner errorBanner;
  /**
   * Typed as a plain View, so bind accepts any kind of view under this id, unlike pageStepper,
   * which must be an OakPageStepper.
   */
  @NonNull
  public final android.view.View pageStepperSkeleton;
  @NonNull
  public final se.belleto.calritix.ui.selection.OakPageStepper pageStepper;
  @NonNull
  public final androidx.core.widget.NestedScrollView containerLayout;
  @NonNull
  public final se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewExpenses;
  @NonNull
  public final se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewIncome;
  @NonNull
  public final se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewSavings;
  @NonNull
  public final android.widget.LinearLayout tabContainerLayout;
  @NonNull
  public final com.google.android.material.tabs.TabLayout tabLayout;
  /**
   * Each of the five placeholder fields wraps a separate included view. Each is found by its
   * include id and passed through ExpenseControlSkeletonBinding.bind, so each needs a LinearLayout
   * root.
   */
  @NonNull
  public final ExpenseControlSkeletonBinding includeCategoriesSkeleton;
  @NonNull
  public final ExpenseControlSkeletonBinding includeBaseFlexSkeleton;
  @NonNull
  public final ExpenseControlSkeletonBinding includeSmallPurchaseSkeleton;
  @NonNull
  public final ExpenseControlSkeletonBinding includeTagsSkeleton;
  @NonNull
  public final ExpenseControlSkeletonBinding includeBudgetSkeleton;
  /**
   * The top and bottom lists each sit in their own card, and bind looks up these four fields one
   * after another, each card before its list.
   */
  @NonNull
  public final com.google.android.material.card.MaterialCardView materialCardViewTop;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewTop;
  @NonNull
  public final com.google.android.material.card.MaterialCardView materialCardViewBottom;
  @NonNull
  public final androidx.recyclerview.widget.RecyclerView recyclerViewBottom;
  @NonNull
  public final android.widget.Button newBudgetButton;
  private FragmentExpenseControlStartBinding(@NonNull LinearLayout rootView, @NonNull androidx.appcompat.widget.Toolbar toolbar, @NonNull se.belleto.calritix.ui.banner.OakBanner errorBanner, @NonNull android.view.View pageStepperSkeleton, @NonNull se.belleto.calritix.ui.selection.OakPageStepper pageStepper, @NonNull androidx.core.widget.NestedScrollView containerLayout, @NonNull se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewExpenses, @NonNull se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewIncome, @NonNull se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewSavings, @NonNull android.widget.LinearLayout tabContainerLayout, @NonNull com.google.android.material.tabs.TabLayout tabLayout, @NonNull ExpenseControlSkeletonBinding includeCategoriesSkeleton, @NonNull ExpenseControlSkeletonBinding includeBaseFlexSkeleton, @NonNull ExpenseControlSkeletonBinding includeSmallPurchaseSkeleton, @NonNull ExpenseControlSkeletonBinding includeTagsSkeleton, @NonNull ExpenseControlSkeletonBinding includeBudgetSkeleton, @NonNull com.google.android.material.card.MaterialCardView materialCardViewTop, @NonNull androidx.recyclerview.widget.RecyclerView recyclerViewTop, @NonNull com.google.android.material.card.MaterialCardView materialCardViewBottom, @NonNull androidx.recyclerview.widget.RecyclerView recyclerViewBottom, @NonNull android.widget.Button newBudgetButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.errorBanner = errorBanner;
    this.pageStepperSkeleton = pageStepperSkeleton;
    this.pageStepper = pageStepper;
    this.containerLayout = containerLayout;
    this.expenseControlOverviewExpenses = expenseControlOverviewExpenses;
    this.expenseControlOverviewIncome = expenseControlOverviewIncome;
    this.expenseControlOverviewSavings = expenseControlOverviewSavings;
    this.tabContainerLayout = tabContainerLayout;
    this.tabLayout = tabLayout;
    this.includeCategoriesSkeleton = includeCategoriesSkeleton;
    this.includeBaseFlexSkeleton = includeBaseFlexSkeleton;
    this.includeSmallPurchaseSkeleton = includeSmallPurchaseSkeleton;
    this.includeTagsSkeleton = includeTagsSkeleton;
    this.includeBudgetSkeleton = includeBudgetSkeleton;
    this.materialCardViewTop = materialCardViewTop;
    this.recyclerViewTop = recyclerViewTop;
    this.materialCardViewBottom = materialCardViewBottom;
    this.recyclerViewBottom = recyclerViewBottom;
    this.newBudgetButton = newBudgetButton;
  }

  /**
   * Returns the same LinearLayout that is stored as rootView.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates the layout and binds it. When attachToParent is true, parent must be non-null, or the
   * addView call throws NullPointerException.
   */
  @NonNull
  public static FragmentExpenseControlStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed so the root's layout parameters are built for that parent, but attaching is
    // left to the next step.
    View root = inflater.inflate(R.layout.fragment_expense_control_start, parent, false);
    // addView appends the root as parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    // All checking of the children happens in bind.
    return bind(root);
  }

  /**
   * Works on any view tree that is already built. rootView must be a LinearLayout and must contain
   * all twenty required children, or bind throws.
   */
  @NonNull
  public static FragmentExpenseControlStartBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block, so the id of the lookup that failed can still be read
    // after break.
    int id;
    // Each lookup that returns null breaks out of this block. The return at its end is reached
    // only when all twenty views were found, and the code after the block runs only on a miss.
    missingId: {
      // id is set before each lookup, so on failure it names that view; for example, a missing
      // toolbar leaves id at R.id.toolbar.
      id = R.id.toolbar;
      // Looks among rootView's children and their descendants. A view with this id but a different
      // type makes the cast throw ClassCastException instead of breaking out.
      androidx.appcompat.widget.Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.errorBanner;
      se.belleto.calritix.ui.banner.OakBanner errorBanner = ViewBindings.findChildViewById(rootView, id);
      if (errorBanner == null) {
        break missingId;
      }

      id = R.id.pageStepperSkeleton;
      android.view.View pageStepperSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (pageStepperSkeleton == null) {
        break missingId;
      }

      id = R.id.pageStepper;
      se.belleto.calritix.ui.selection.OakPageStepper pageStepper = ViewBindings.findChildViewById(rootView, id);
      if (pageStepper == null) {
        break missingId;
      }

      id = R.id.containerLayout;
      androidx.core.widget.NestedScrollView containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      // The three overview cards share one type and differ only by id, so swapping their ids in
      // the layout would swap the fields without any error.
      id = R.id.expenseControlOverviewExpenses;
      se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewExpenses = ViewBindings.findChildViewById(rootView, id);
      if (expenseControlOverviewExpenses == null) {
        break missingId;
      }

      id = R.id.expenseControlOverviewIncome;
      se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewIncome = ViewBindings.findChildViewById(rootView, id);
      if (expenseControlOverviewIncome == null) {
        break missingId;
      }

      id = R.id.expenseControlOverviewSavings;
      se.belleto.calritix.feature.expensecontrol.ui.components.ExpenseControlOverviewCard expenseControlOverviewSavings = ViewBindings.findChildViewById(rootView, id);
      if (expenseControlOverviewSavings == null) {
        break missingId;
      }

      id = R.id.tabContainerLayout;
      android.widget.LinearLayout tabContainerLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabContainerLayout == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      com.google.android.material.tabs.TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Include ids are looked up as plain Views, and the typed wrapper is made only after the
      // null check.
      id = R.id.includeCategoriesSkeleton;
      View includeCategoriesSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (includeCategoriesSkeletonView == null) {
        break missingId;
      }
      // bind casts the included root to LinearLayout. A wrong root type throws ClassCastException
      // and never reaches the missing-view message.
      ExpenseControlSkeletonBinding includeCategoriesSkeleton = ExpenseControlSkeletonBinding.bind(includeCategoriesSkeletonView);

      id = R.id.includeBaseFlexSkeleton;
      View includeBaseFlexSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (includeBaseFlexSkeletonView == null) {
        break missingId;
      }
      ExpenseControlSkeletonBinding includeBaseFlexSkeleton = ExpenseControlSkeletonBinding.bind(includeBaseFlexSkeletonView);

      id = R.id.includeSmallPurchaseSkeleton;
      View includeSmallPurchaseSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (includeSmallPurchaseSkeletonView == null) {
        break missingId;
      }
      ExpenseControlSkeletonBinding includeSmallPurchaseSkeleton = ExpenseControlSkeletonBinding.bind(includeSmallPurchaseSkeletonView);

      id = R.id.includeTagsSkeleton;
      View includeTagsSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (includeTagsSkeletonView == null) {
        break missingId;
      }
      ExpenseControlSkeletonBinding includeTagsSkeleton = ExpenseControlSkeletonBinding.bind(includeTagsSkeletonView);

      id = R.id.includeBudgetSkeleton;
      View includeBudgetSkeletonView = ViewBindings.findChildViewById(rootView, id);
      if (includeBudgetSkeletonView == null) {
        break missingId;
      }
      ExpenseControlSkeletonBinding includeBudgetSkeleton = ExpenseControlSkeletonBinding.bind(includeBudgetSkeletonView);

      // Each card and its list are checked separately, so a card whose list is missing still makes
      // the whole bind fail.
      id = R.id.materialCardViewTop;
      com.google.android.material.card.MaterialCardView materialCardViewTop = ViewBindings.findChildViewById(rootView, id);
      if (materialCardViewTop == null) {
        break missingId;
      }

      id = R.id.recyclerViewTop;
      androidx.recyclerview.widget.RecyclerView recyclerViewTop = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewTop == null) {
        break missingId;
      }

      id = R.id.materialCardViewBottom;
      com.google.android.material.card.MaterialCardView materialCardViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (materialCardViewBottom == null) {
        break missingId;
      }

      id = R.id.recyclerViewBottom;
      androidx.recyclerview.widget.RecyclerView recyclerViewBottom = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewBottom == null) {
        break missingId;
      }

      // This is the last required view, so once it is found every lookup has succeeded.
      id = R.id.newBudgetButton;
      android.widget.Button newBudgetButton = ViewBindings.findChildViewById(rootView, id);
      if (newBudgetButton == null) {
        break missingId;
      }

      // The root itself is not looked up but cast to LinearLayout, so a layout with another root
      // type throws here, after all the children were found.
      return new FragmentExpenseControlStartBinding((LinearLayout) rootView, toolbar, errorBanner, pageStepperSkeleton, pageStepper, containerLayout, expenseControlOverviewExpenses, expenseControlOverviewIncome, expenseControlOverviewSavings, tabContainerLayout, tabLayout, includeCategoriesSkeleton, includeBaseFlexSkeleton, includeSmallPurchaseSkeleton, includeTagsSkeleton, includeBudgetSkeleton, materialCardViewTop, recyclerViewTop, materialCardViewBottom, recyclerViewBottom, newBudgetButton);
    }
    // getResourceName gives the full name with package, type and entry, in the form
    // package:id/toolbar for a missing toolbar.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, with the missing view's name appended to a fixed prefix.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
