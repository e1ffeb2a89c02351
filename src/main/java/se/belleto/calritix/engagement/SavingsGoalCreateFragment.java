/*
 * Builds and runs a form for creating, editing or replacing a savings goal. It fetches base info
 * (limits, current date, accounts, eligible products) and, for edit or replace, the goal's monthly
 * savings, then fills the amount, target date, account and monthly transfer controls from them.
 * The mode field steers the flow: handleBaseInfo chooses create or replace, or moves on to the
 * monthly-savings request for edit; handleMonthlySavings and setupForm then fill the form;
 * updateMonthlyPayment recomputes the suggested monthly sum whenever a picker changes. Picker
 * dialogs report back through onItemPicked by request code, and on Create, validateInput flags
 * missing fields while submit hands every value to the hosting activity through
 * SavingsGoalCreateListener. Responses, selections and picker indices go into the instance state,
 * so a rebuilt view is filled without a new request.
 */
package se.belleto.calritix.engagement;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.common.AwesomeFragment;
import se.belleto.calritix.common.PickerDialogFragment;
import se.belleto.calritix.common.BelletoOnClickListener;
import se.belleto.calritix.common.TdeLinkProvider;
import se.belleto.calritix.common.service.HttpResponse;
import se.belleto.calritix.common.service.rest.tde.TdeRestCallback;
import se.belleto.calritix.common.service.rest.tde.query.TdeLinkRequest;
import se.belleto.calritix.common.util.CollectionUtil;
import se.belleto.calritix.common.util.Convert;
import se.belleto.calritix.common.util.DateTimeUtil;
import se.belleto.calritix.common.view.FocusedHeader;
import se.belleto.calritix.core.datamodels.CustomerType;
import se.belleto.calritix.core.datamodels.Link;
import se.belleto.calritix.core.runtime.session.SessionStoreKt;
import se.belleto.calritix.engagement.model.savingsgoal.EligibleProduct;
import se.belleto.calritix.engagement.model.savingsgoal.Metadata;
import se.belleto.calritix.engagement.model.savingsgoal.MonthlySavings;
import se.belleto.calritix.engagement.model.savingsgoal.SavingsGoal;
import se.belleto.calritix.engagement.model.savingsgoal.Status;
import se.belleto.calritix.engagement.service.savingsgoal.SavingsGoalBaseInfoResponse;
import se.belleto.calritix.engagement.service.savingsgoal.SavingsGoalMonthlySavingsResponse;
import se.belleto.calritix.general.model.AbstractAccount;
import se.belleto.calritix.general.util.AccountUtil;
import se.belleto.calritix.general.util.BaseInfoGroupHelper;
import se.belleto.calritix.general.view.FormCheckBoxText;
import se.belleto.calritix.list.adapter.GenericAdapter;
import se.belleto.calritix.lib.dataconsentstorage.datastorage.LanguageDataStorage;
import se.belleto.calritix.lib.payment.model.BaseInfoAccount;
import se.belleto.calritix.uicomponent.BelletoHorizontalPicker;
import se.belleto.calritix.uicomponent.BelletoHorizontalPickerListener;
import se.belleto.calritix.uicomponent.BelletoInput;
import se.belleto.calritix.uicomponent.BelletoMessageBox;
import se.belleto.calritix.uicomponent.BelletoPicker;
import se.belleto.calritix.uicomponent.BelletoStepCounter;
import se.belleto.calritix.uicomponent.BelletoTextView;
import se.belleto.calritix.uicomponent.model.BelletoHorizontalPickerItem;

/**
 * Hosted by an activity that implements SavingsGoalCreateListener, which onAttach checks, and
 * receives picker-dialog results as a PickerDialogListener. Public fields hold both view
 * references and form state, and the nested listeners and the static validateInput and submit read
 * them directly.
 */
public class SavingsGoalCreateFragment extends AwesomeFragment
                                       implements PickerDialogFragment.PickerDialogListener {
   public ScrollView scrollView;
   public View overwriteLayout;
   public BelletoPicker overwritePicker;

   public LinearLayout rootLayout;
   public BelletoInput nameInput;
   public BelletoHorizontalPicker amountPicker;
   public BelletoHorizontalPicker datePicker;
   public View monthlyPaymentInfo;
   public BelletoTextView monthlyPaymentText;
   public BelletoInput monthlyAmountInput;
   public BelletoPicker toAccountPicker;
   public BelletoPicker fromAccountPicker;
   public BelletoMessageBox notAllowedMessageBox;
   public BelletoHorizontalPicker monthlyDatePicker;
   public FormCheckBoxText periodicityCheckbox;
   public BelletoStepCounter stepCounter;

   /**
    * Request codes that tag each picker dialog so onItemPicked can tell which selection came back;
    * they only need to differ from one another.
    */
   private static final int PICK_TO_ACCOUNT_REQ_CODE = 54980;
   private static final int PICK_FROM_ACCOUNT_REQ_CODE = 54981;
   private static final int PICK_SAVINGS_GOAL_TO_OVERWRITE_REQ_CODE = 54979;

   /**
    * Form modes: create a new goal, edit editGoal, or replace an existing goal when no account can
    * take a new one. The mode is read by the header title, handleBaseInfo, setupForm,
    * handleMonthlySavings, CreateClick and submit.
    */
   public static final int MODE_CREATE = 1;
   public static final int MODE_EDIT = 2;
   public static final int MODE_RECREATE = 3;

   /**
    * Starts as create and handleBaseInfo may switch it between create and recreate; nothing in
    * this class sets edit mode, which arrives through this public field or from saved state.
    */
   public int mode = MODE_CREATE;
   /**
    * Account whose fully formatted number, when it equals that of a to-account entry, preselects
    * that entry in create and recreate modes.
    */
   public AbstractAccount preselectedAccount;
   public SavingsGoal editGoal;
   /**
    * Goal picked in the overwrite dialog; it only becomes selectedOverwriteGoal when Create is
    * pressed, which also starts the monthly-savings request for it.
    */
   public SavingsGoal manuallySelectedGoal;
   public SavingsGoal selectedOverwriteGoal;
   /**
    * Chosen destination and source accounts; toAccount may be an entry built from an eligible
    * product and typed as a new account.
    */
   public BaseInfoAccount toAccount;
   public BaseInfoAccount fromAccount;
   /**
    * Kept so a retry of request 201 can repeat the monthly-savings call with the same link.
    */
   public Link monthlySavingsLink;
   /**
    * Server's current date from the metadata, month zero-based as in Calendar; -1 means not yet
    * known, and the date picker is built only once the year is set.
    */
   public int currentYear = -1;
   public int currentMonth = -1;
   public int currentDay = -1;
   /**
    * Cached responses; onViewCreated reuses them after the view is rebuilt instead of requesting
    * again.
    */
   public SavingsGoalBaseInfoResponse baseInfoResponse;
   public SavingsGoalMonthlySavingsResponse monthlySavingsResponse;
   /**
    * Goals offered for replacement, taken from the base-info response on the replace path.
    */
   public ArrayList overwriteGoals;

   /**
    * Last selected index of each horizontal picker, -1 when none; setupForm prefers a stored index
    * over one derived from the goal, so the user's choice survives pause and recreation.
    */
   public int amountPickerIndex = -1;
   public int toDatePickerIndex = -1;
   public int monthlyDatePickerIndex = -1;
   /**
    * True once the replace path is taken; it drives the step counter in setupForm and is passed to
    * the host as the recreate flag in submit.
    */
   public boolean usingOverwriteLayout;

   public SavingsGoalCreateFragment() {

   }

   @Override
   public final FocusedHeader.FocusedHeaderConfig getHeaderConfig() {
      // Edit mode gets the edit title; create and recreate share the create title.
      return new FocusedHeader.FocusedHeaderConfig(mode == MODE_EDIT ? R.string.savings_goal_edit_title : R.string.savings_goal_create_title, false, true);
   }

   @Override
   public final boolean usesFocusedHeader() {
      return true;
   }

   @Override
   public final int getLayoutResId() {
      return R.layout.savings_goal_create;
   }

   @Override
   public final int getFragmentId() {
      return R.id.fragment_savings_goal_create;
   }

   @Override
   public final void onAttach(Context context) {
      super.onAttach(context);

      // Fails at once when the host lacks SavingsGoalCreateListener, because handleBaseInfo and
      // submit cast getActivity() to it without checking.
      if (!(context instanceof SavingsGoalCreateListener)) {
         throw new ClassCastException(context + " must implement SavingsGoalCreateListener.");
      }

      registerListener(context);
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Restores every field saved by onSaveInstanceState, so the keys here and there must match;
      // views are not touched because they are only bound in onViewCreated.
      if (savedInstanceState != null) {
         mode = savedInstanceState.getInt("savedMode");
         preselectedAccount = savedInstanceState.getParcelable("savedAccount");
         editGoal = savedInstanceState.getParcelable("savedEditSavingsGoal");
         manuallySelectedGoal = savedInstanceState.getParcelable("savedManuallySelectedSavingsGoalForOverwrite");
         selectedOverwriteGoal = savedInstanceState.getParcelable("savedSelectedSavingsGoalForOverwrite");
         toAccount = savedInstanceState.getParcelable("savedToAccount");
         fromAccount = savedInstanceState.getParcelable("savedFromAccount");
         monthlySavingsLink = savedInstanceState.getParcelable("savedMonthlySavingsLink");
         currentYear = savedInstanceState.getInt("savedCurrentYear");
         currentMonth = savedInstanceState.getInt("savedCurrentMonth");
         currentDay = savedInstanceState.getInt("savedCurrentDay");
         baseInfoResponse = savedInstanceState.getParcelable("savedBaseInfoResponse");
         monthlySavingsResponse = savedInstanceState.getParcelable("savedMonthlySavingsResponse");
         amountPickerIndex = savedInstanceState.getInt("savedAmountPickerSelectedIndex");
         toDatePickerIndex = savedInstanceState.getInt("savedToDatePickerSelectedIndex");
         monthlyDatePickerIndex = savedInstanceState.getInt("savedMonthlyDatePickerSelectedIndex");
         usingOverwriteLayout = savedInstanceState.getBoolean("savedUsingOverwriteLayout");
      }
   }

   @Override
   public final void onPause() {
      super.onPause();
      // Captures the picker positions while the views still exist, so the next save and the next
      // setupForm see the latest choice.
      amountPickerIndex = amountPicker.getSelectedItemIndex();
      toDatePickerIndex = datePicker.getSelectedItemIndex();
      monthlyDatePickerIndex = monthlyDatePicker.getSelectedItemIndex();
   }

   @Override
   public final void onResume() {
      super.onResume();
      scrollView.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      // Writes every restorable field; responses and accounts go in as Parcelables so the form can
      // be refilled without a new request.
      outState.putInt("savedMode", mode);
      outState.putParcelable("savedAccount", preselectedAccount);
      outState.putParcelable("savedEditSavingsGoal", editGoal);
      outState.putParcelable("savedManuallySelectedSavingsGoalForOverwrite", manuallySelectedGoal);
      outState.putParcelable("savedSelectedSavingsGoalForOverwrite", selectedOverwriteGoal);
      outState.putParcelable("savedToAccount", toAccount);
      outState.putParcelable("savedFromAccount", fromAccount);
      outState.putParcelable("savedMonthlySavingsLink", monthlySavingsLink);
      outState.putInt("savedCurrentYear", currentYear);
      outState.putInt("savedCurrentMonth", currentMonth);
      outState.putInt("savedCurrentDay", currentDay);
      outState.putParcelable("savedBaseInfoResponse", baseInfoResponse);
      outState.putParcelable("savedMonthlySavingsResponse", monthlySavingsResponse);
      outState.putInt("savedAmountPickerSelectedIndex", amountPickerIndex);
      outState.putInt("savedToDatePickerSelectedIndex", toDatePickerIndex);
      outState.putInt("savedMonthlyDatePickerSelectedIndex", monthlyDatePickerIndex);
      outState.putBoolean("savedUsingOverwriteLayout", usingOverwriteLayout);
   }

   @Override
   public final void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.scrollView = view.findViewById(R.id.savings_goal_create_scrollview);
      this.overwriteLayout = view.findViewById(R.id.savings_goal_create_overwrite);
      this.overwritePicker = view.findViewById(R.id.savings_goal_create_overwrite_picker);
      this.rootLayout = view.findViewById(R.id.savings_goal_root_layout);
      this.nameInput = view.findViewById(R.id.savings_goal_create_name);
      this.amountPicker = view.findViewById(R.id.savings_goal_create_amount_picker);
      // The number given to each ActionCallback (0 amount, 1 target date, 2 transfer day) tells
      // its switch which picker index to store.
      this.amountPicker.setListener(new ActionCallback(this, 0));
      this.datePicker = view.findViewById(R.id.savings_goal_create_date_picker);
      this.datePicker.setListener(new ActionCallback(this, 1));
      this.monthlyPaymentInfo = view.findViewById(R.id.savings_goal_create_info_monthly_payment);
      this.monthlyPaymentText = view.findViewById(R.id.savings_goal_create_info_monthly_payment_textview);
      this.monthlyAmountInput = view.findViewById(R.id.savings_goal_create_monthly_amount_input);
      this.toAccountPicker = view.findViewById(R.id.savings_goal_create_to_account_picker);
      this.fromAccountPicker = view.findViewById(R.id.savings_goal_create_from_account_picker);
      this.notAllowedMessageBox = view.findViewById(R.id.savings_goal_create_not_allowed_to_create_account);
      this.monthlyDatePicker = view.findViewById(R.id.savings_goal_create_monthly_date_picker);
      this.monthlyDatePicker.setListener(new ActionCallback(this, 2));

      this.periodicityCheckbox = view.findViewById(R.id.savings_goal_create_periodicity_checkbox);
      // Toggling the checkbox shows or hides the monthly-transfer controls through
      // SavingsGoalCheckedListener.
      this.periodicityCheckbox.setOnCheckedChangeListener(new SavingsGoalCheckedListener(this));

      view.findViewById(R.id.savings_goal_create_create_button).setOnClickListener(new CreateClick(this));

      this.stepCounter = view.findViewById(R.id.savings_goal_create_step_counter);

      // When isLoading reports no pending request, the form is refilled from what is cached: both
      // responses mean edit or replace already reached the monthly step, base info alone means the
      // mode decision runs again, and nothing cached starts the base-info request. While a request
      // is pending, onServiceResponse does this work when it returns.
      if (!this.isLoading()) {
         if (baseInfoResponse != null && monthlySavingsResponse != null) {
            handleMonthlySavings(monthlySavingsResponse);
         } else if (baseInfoResponse != null) {
            handleBaseInfo(baseInfoResponse);
         } else {
            requestBaseInfo();
         }
      }
   }

   /**
    * Fills every control from base info, an optional goal (the one edited or replaced) and
    * optional monthly savings; both are null for a plain create. It hides the overwrite chooser,
    * so on the replace path it runs only after a goal to replace has been loaded.
    */
   public final void setupForm(SavingsGoalBaseInfoResponse baseInfoResponse, SavingsGoal goal,
                               SavingsGoalMonthlySavingsResponse monthlySavingsResponse) {
         overwriteLayout.setVisibility(View.GONE);
         rootLayout.setVisibility(View.VISIBLE);
         Metadata metadata = baseInfoResponse.getMetadata();
         MonthlySavings monthlySavings = monthlySavingsResponse == null ? null : monthlySavingsResponse.getMonthlySavings();
         int monthsBeforeMonySavingsStarts;
         int maxMonths;
         int monthlyPaymentStart;
         int savingsSum;
         // Absent limits become -1, which later leaves the amount picker unbuilt; the current
         // date, when present, sets currentYear, currentMonth and currentDay for the date picker
         // and the payment math.
         if (metadata != null) {
            if (metadata.getCurrentDate() != null) {
               Date start = DateTimeUtil.parseDate(metadata.getCurrentDate(), null, DateTimeUtil.Rfc822.INSTANCE);
               // A date that cannot be parsed falls back to the epoch rather than leaving the date
               // fields unset.
               if (start == null) {
                  start = new Date(0);
               }

               Calendar calendar = new GregorianCalendar();
               calendar.setTime(start);

               currentYear = calendar.get(Calendar.YEAR);
               currentMonth = calendar.get(Calendar.MONTH);
               currentDay = calendar.get(Calendar.DAY_OF_MONTH);
            }

            // Minimum months offset the first selectable target month, maximum months bound the
            // list, and minimum and maximum amount bound the amount ladder.
            monthsBeforeMonySavingsStarts = metadata.getMinMonths() != null ? metadata.getMinMonths() : -1;
            maxMonths = metadata.getMaxMonths() != null ? metadata.getMaxMonths() : -1;
            monthlyPaymentStart = metadata.getMinAmount() != null ? metadata.getMinAmount() : -1;
            savingsSum = metadata.getMaxAmount() != null ? metadata.getMaxAmount() : -1;
         } else {
            monthsBeforeMonySavingsStarts = -1;
            maxMonths = -1;
            monthlyPaymentStart = -1;
            savingsSum = -1;
         }

         if (goal != null && goal.getName() != null) {
            nameInput.setInputText(goal.getName());
         }

         nameInput.setVisibility(View.VISIBLE);

         if (monthlyPaymentStart != -1 && savingsSum != -1) {
            // The goal's target amount, parsed with 0 as fallback, picks the initially selected
            // rung; without a goal the minimum is selected.
            int tempStep = goal != null && goal.getTargetAmount() != null && goal.getTargetAmount().getAmount() != null
                  ? Convert.parseInt(0, goal.getTargetAmount().getAmount()) : monthlyPaymentStart;

            LinkedList<AmountBelletoHorizontalPickerItem> amountItems = new LinkedList<>();
            int selectedIndex = 0;
            int index = 0;
            int step = monthlyPaymentStart;
            // Worked ladder with minimum 500 and maximum 2000: 500, 600, 700, 800, 900, then 900
            // still adds 100 to give 1000, which adds 1000 to give 2000, and 3000 ends the loop. A
            // target amount not on the ladder leaves index 0 selected.
            while (step <= savingsSum) {
               amountItems.add(new AmountBelletoHorizontalPickerItem(step));
               if (step == tempStep) {
                  selectedIndex = index;
               }
               // the step grows with the order of magnitude of the amount
               double at10Power = Math.pow(10, Math.floor(Math.log10(step)));
               step = (int) (step + at10Power);
               index++;
            }

            // A stored user index overrides the one matched from the goal.
            if (amountPickerIndex >= 0) {
               selectedIndex = amountPickerIndex;
            }

            amountPicker.setItems(amountItems);
            amountPicker.setSelectedIndex(selectedIndex);
            amountPicker.setVisibility(View.VISIBLE);
         }

         if (currentYear != -1) {
            int max;
            int selectedMonth = -1;

            // The target date is held as year times 100 plus a 1-based month; it is split into a
            // year and a zero-based month to compare with Calendar. For year Y and month 6 the
            // value Y*100+6 gives max Y and selectedMonth 5.
            if (goal != null && goal.getTargetDate() != null) {
               max = goal.getTargetDate() / 100;
               selectedMonth = (goal.getTargetDate() % 100) - 1;
               periodicityCheckbox.setChecked(true);
            } else {
               max = -1;
            }

            Calendar c = Calendar.getInstance();
            // Starts at the current date and moves forward by the minimum months, so the first
            // real entry is the earliest allowed target month.
            c.set(currentYear, currentMonth, currentDay); // starting month
            c.add(Calendar.MONTH, monthsBeforeMonySavingsStarts);
            int selectedIndex = 0;

            // populate date picker
            int numSteps = maxMonths - monthsBeforeMonySavingsStarts + 1;
            // Index 0 holds a null entry, shown as the generic no text and meaning no target date.
            // With minimum 3 and maximum 12 months, numSteps is 10 and indices 1 to 10 hold ten
            // consecutive months starting three months after today; the do-while adds at least one
            // month even when numSteps is below 1.
            ArrayList<DateBelletoHorizontalPickerItem> dateBelletoPickerItems = new ArrayList<DateBelletoHorizontalPickerItem>();
            dateBelletoPickerItems.add(new DateBelletoHorizontalPickerItem(null));
            int i = 1;
            do {
               dateBelletoPickerItems.add(new DateBelletoHorizontalPickerItem((Calendar) c.clone()));
               int year = c.get(Calendar.YEAR);
               int month = c.get(Calendar.MONTH);
               // Marks the index whose year and month equal the goal's target.
               if (max == year && selectedMonth == month) {
                  selectedIndex = i;
               }
               c.add(Calendar.MONTH, 1);
            } while (++i <= numSteps);

            // As with the amount, a stored index wins over the goal's target month.
            if (toDatePickerIndex >= 0) {
               selectedIndex = toDatePickerIndex;
            }

            datePicker.setItems(dateBelletoPickerItems);
            datePicker.setSelectedIndex(selectedIndex);
            datePicker.setVisibility(View.VISIBLE);
         }

         // A monthly amount from the server prefills the input and, together with available source
         // accounts, decides further down whether the monthly section starts checked.
         boolean hasMonthlyPayment = false;
         if (monthlySavings != null) {
            if (monthlySavings.getMonthlyAmount() != null) {
               String amount = monthlySavings.getMonthlyAmount().getAmount();
               monthlyAmountInput.setInputText(amount);
               hasMonthlyPayment = true;
            }
         }

         // Source accounts are gathered from the transfer accounts, and only with at least one
         // does this method make the periodic-transfer checkbox visible.
         ArrayList<BaseInfoAccount> fromAccounts = new ArrayList<>();
         if (baseInfoResponse.getTransferAccounts() != null) {
            BaseInfoGroupHelper.collectAccounts(baseInfoResponse.getTransferAccounts(), fromAccounts);
         }

         boolean hasFromAccounts = false;
         if (fromAccounts.size() > 0) {
            periodicityCheckbox.setVisibility(View.VISIBLE);
            hasFromAccounts = true;
         }

         // Each click builds a fresh adapter over fromAccounts with the current fromAccount
         // highlighted; the choice comes back through onItemPicked under
         // PICK_FROM_ACCOUNT_REQ_CODE.
         fromAccountPicker.setOnClickListener(new BelletoOnClickListener(this) {
            @Override
            public void onClicked(View v) {
               BaseInfoAccount accountToHighlight = fromAccount;
               GenericAdapter<BaseInfoAccount> accountGenericAdapter = new GenericAdapter<BaseInfoAccount>(fromAccounts) {
                  @Override
                  public View getView(int position, View convertView, ViewGroup parent) {
                     if (convertView == null) {
                        convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
                        convertView.setBackgroundResource(R.drawable.list_item_selector);
                     }

                     BaseInfoAccount account = (BaseInfoAccount) getItem(position);

                     // Accounts without a formatted number are shown as needing setup: an add
                     // icon, no number line and no checkmark, so such a row never shows as
                     // selected.
                     boolean accountRequiresSetup = account.getFullyFormattedNumber() == null;

                     TextView accountNumberText = convertView.findViewById(R.id.list_item_account_number);
                     TextView accountNameText = convertView.findViewById(R.id.list_item_account_name);

                     if (!accountRequiresSetup) {
                        accountNameText.setText(account.getName());
                        accountNumberText.setText(account.getFullyFormattedNumber());
                        accountNumberText.setVisibility(View.VISIBLE);
                        accountNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        // The checkmark appears on the row that AccountUtil.isSameAccount matches
                        // to the adapter's selectedItem.
                        convertView.findViewById(R.id.list_item_account_checkmark).setVisibility(AccountUtil.isSameAccount((BaseInfoAccount) selectedItem, account) ? View.VISIBLE : View.GONE);
                     } else {
                        accountNameText.setText(account.getName());
                        accountNameText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(convertView.getContext(), R.drawable.add), null, null, null);
                        accountNameText.setCompoundDrawablePadding(SavingsGoalCreateFragment.this.getResources().getDimensionPixelOffset(R.dimen.oak_spacing_half));
                        accountNameText.setGravity(Gravity.CENTER_VERTICAL);
                        accountNumberText.setVisibility(View.GONE);
                        convertView.findViewById(R.id.list_item_account_checkmark).setVisibility(View.GONE);
                     }

                     ((TextView) convertView.findViewById(R.id.list_item_account_balance)).setText(account.getBalance());
                     return convertView;
                  }
               };
               accountGenericAdapter.selectedItem = accountToHighlight;
               PickerDialogFragment picker = PickerDialogFragment.newInstance(accountGenericAdapter, SavingsGoalCreateFragment.this, R.string.savings_goal_create_account_hint, PICK_FROM_ACCOUNT_REQ_CODE);
               SavingsGoalCreateFragment.this.showDialogFragment(picker);
            }
         });

         // The goal's source account is used only when nothing was chosen yet, so a choice
         // restored from saved state is kept.
         if (this.fromAccount == null) {
            if (goal != null) {
               this.fromAccount = goal.getFromAccount();
            }
         }

         if (this.fromAccount != null) {
            View btnLayout = createAccountItemView(fromAccount);
            fromAccountPicker.setLabel(R.string.savings_goal_create_from_account_label);
            fromAccountPicker.setButtonLayout(btnLayout);
         }

         // setup toAccountPicker
         ArrayList<BaseInfoAccount> toAccounts = new ArrayList<BaseInfoAccount>();

         // To-account order: in recreate mode the replaced goal's own account first, then one
         // entry per eligible product when account creation is allowed, then the existing savings
         // accounts when reuse is allowed.
         if (mode == MODE_RECREATE) {
            if (goal != null && goal.getAccount() != null) {
               toAccounts.add(goal.getAccount());
            }
         }

         if (metadata != null && metadata.getEligibleProducts() != null) {
            if (baseInfoResponse.getStatus() != null && baseInfoResponse.getStatus().getCreateAccountAllowed() != null) {
               boolean canCreateSavingsAccount = baseInfoResponse.getStatus().getCreateAccountAllowed();

               if (canCreateSavingsAccount) {
                  ArrayList<EligibleProduct> products = (ArrayList<EligibleProduct>) baseInfoResponse.getMetadata().getEligibleProducts();
                  for (EligibleProduct product : products) {
                     // Each product becomes an account of the new-account type carrying only id,
                     // name and description, the description filling the balance text of the row.
                     BaseInfoAccount account = new BaseInfoAccount();
                     account.setAccountType(SavingsGoalActivity.NEW_ACCOUNT_TYPE);
                     account.setId(product.getId());
                     account.setName(product.getName());
                     account.setBalance(product.getDescription());
                     toAccounts.add(account);
                  }
               }
            }
         }

         if (baseInfoResponse.getStatus() != null) {
            if (baseInfoResponse.getStatus().getUseExistingAllowed() != null) {
               if (baseInfoResponse.getSavingsAccounts() != null) {
                  boolean canUseExistingAccount = baseInfoResponse.getStatus().getUseExistingAllowed();

                  if (canUseExistingAccount) {
                     BaseInfoGroupHelper.collectAccounts(baseInfoResponse.getSavingsAccounts(), toAccounts);
                  }
               }
            }
         }

         // In create and recreate modes the user chooses the destination; in edit mode it stays
         // the goal's own account and is only displayed.
         BaseInfoAccount accountToHighlight = null;

         if (mode == MODE_CREATE || mode == MODE_RECREATE) {

            toAccountPicker.setOnClickListener(new BelletoOnClickListener(this) {
               @Override
               public void onClicked(View v) {
                  // Read at click time and put before the name of every entry without a formatted
                  // number, marking it as an account to be opened.
                  String actionPrefix = AwesomeFragment.getAppString(R.string.savings_goal_create_to_account_new) + " ";
                  BaseInfoAccount accountToHighlight = toAccount;
                  GenericAdapter<BaseInfoAccount> accountGenericAdapter = new GenericAdapter<BaseInfoAccount>(toAccounts) {
                     @Override
                     public View getView(int position, View convertView, ViewGroup parent) {
                        if (convertView == null) {
                           convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
                           convertView.setBackgroundResource(R.drawable.list_item_selector);
                        }

                        BaseInfoAccount account = (BaseInfoAccount) getItem(position);

                        boolean accountRequiresSetup = account.getFullyFormattedNumber() == null;

                        TextView accountNumberText = convertView.findViewById(R.id.list_item_account_number);
                        TextView accountNameText = convertView.findViewById(R.id.list_item_account_name);

                        if (!accountRequiresSetup) {
                           accountNameText.setText(account.getName());
                           accountNumberText.setText(account.getFullyFormattedNumber());
                           accountNumberText.setVisibility(View.VISIBLE);
                           accountNameText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                           convertView.findViewById(R.id.list_item_account_checkmark).setVisibility(AccountUtil.isSameAccount((BaseInfoAccount) selectedItem, account) ? View.VISIBLE : View.GONE);
                        } else {
                           accountNameText.setText(actionPrefix != null ? actionPrefix + account.getName() : account.getName());
                           accountNameText.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(convertView.getContext(), R.drawable.add), null, null, null);
                           accountNameText.setCompoundDrawablePadding(SavingsGoalCreateFragment.this.getResources().getDimensionPixelOffset(R.dimen.oak_spacing_half));
                           accountNameText.setGravity(Gravity.CENTER_VERTICAL);
                           accountNumberText.setVisibility(View.GONE);
                           convertView.findViewById(R.id.list_item_account_checkmark).setVisibility(View.GONE);
                        }

                        ((TextView) convertView.findViewById(R.id.list_item_account_balance)).setText(account.getBalance());
                        return convertView;
                     }
                  };
                  accountGenericAdapter.selectedItem = accountToHighlight;
                  PickerDialogFragment picker = new PickerDialogFragment();
                  // Unlike the other pickers, this one is configured through setup with its own
                  // fragment id.
                  picker.setup(accountGenericAdapter, SavingsGoalCreateFragment.this, R.string.savings_goal_create_account_hint, PICK_TO_ACCOUNT_REQ_CODE, R.id.fragment_picker_savings_goal_to_account, null);
                  SavingsGoalCreateFragment.this.showDialogFragment(picker);
               }
            });

            // Without an earlier choice, the first entry whose formatted number equals the
            // preselected account's is highlighted, entries with no number being skipped; an
            // earlier choice is shown again as it is.
            if (this.toAccount == null) {
               if (preselectedAccount != null) {
                  for (BaseInfoAccount account : toAccounts) {
                     if (account.getFullyFormattedNumber() != null) {
                        if (account.getFullyFormattedNumber().equals(preselectedAccount.getFullyFormattedNumber())) {
                           accountToHighlight = account;
                           break;
                        }
                     }
                  }
               }
            } else {
               accountToHighlight = this.toAccount;
            }

            // The highlighted entry becomes toAccount and is rendered into the picker button.
            if (accountToHighlight != null) {
               this.toAccount = accountToHighlight;
               View btnLayout = createAccountItemView(toAccount);
               toAccountPicker.setLabel(R.string.savings_goal_create_to_account_label);
               toAccountPicker.setButtonLayout(btnLayout);
            }
         } else {
            // Edit mode shows the goal's account without a click handler, so it cannot be changed
            // here.
            if (goal != null && goal.getAccount() != null) {
               View btnLayout = createAccountItemView(goal.getAccount());
               toAccountPicker.setLabel(R.string.savings_goal_create_to_account_label);
               toAccountPicker.setButtonLayout(btnLayout);
            }
         }
         toAccountPicker.setVisibility(View.VISIBLE);

         // setup monthlyDatePicker
         int selectedDayIndex = monthlyDatePickerIndex;
         // The transfer-day picker offers days 1 to 28. A stored index wins, otherwise the
         // server's 1-based transfer day minus one, otherwise index 24, which is day 25 and
         // matches the default day in updateMonthlyPayment and submit.
         if (selectedDayIndex < 0) {
            if (monthlySavings != null && monthlySavings.getTransferDay() != null && monthlySavings.getTransferDay() > 0) {
               selectedDayIndex = monthlySavings.getTransferDay() - 1;
            } else {
               selectedDayIndex = 24;
            }
         }

         ArrayList<BelletoHorizontalPickerItem> pickerItems = new ArrayList<>();
         for (int i = 0; i < 28; i++) {
            pickerItems.add(new BelletoHorizontalPickerItem(i + 1));
         }
         monthlyDatePicker.setItems(pickerItems);
         monthlyDatePicker.setSelectedIndex(selectedDayIndex);

         // Runs once here so the info text matches the initial picker selections before any picker
         // changes.
         updateMonthlyPayment();

         // This sets the final check state, checked only with both a server monthly amount and a
         // source account, replacing the earlier setChecked(true) for a goal with a target date;
         // visibility is then applied the same way SavingsGoalCheckedListener does it.
         periodicityCheckbox.setChecked(hasMonthlyPayment && hasFromAccounts);
         boolean periodicityCheckboxVisibility = periodicityCheckbox.getVisibility() == View.VISIBLE && periodicityCheckbox.checkBox.isChecked();
         monthlyAmountInput.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
         fromAccountPicker.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
         monthlyDatePicker.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
         // On the replace path the step counter moves to the replace step over the longer total
         // set in handleBaseInfo.
         if (usingOverwriteLayout) {
            stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps_when_replacing_goal));
            stepCounter.setCurrentStep(getResources().getInteger(R.integer.savings_goal_step_counter_replace));
            stepCounter.invalidate();
         }
   }

   /**
    * Shows the suggested monthly payment for the selected amount and target month, and hides the
    * info when the date picker holds the no-date entry.
    */
   public final void updateMonthlyPayment() {
      Calendar selectedDate = (Calendar) datePicker.getSelectedItem();

      if (selectedDate == null) {
         monthlyPaymentInfo.setVisibility(View.GONE);
         return;
      }

      int month = selectedDate.get(Calendar.MONTH);
      int year = selectedDate.get(Calendar.YEAR);

      // Only target months after the current month count, which keeps the month difference at
      // least 1 for the division below; a target in the current month leaves the info as it was.
      boolean isDateValid = (month - currentMonth) + (year - currentYear) * 12 > 0;
      if (isDateValid) {
         Integer amount = (Integer) amountPicker.getSelectedItem();
         // Day 25 is assumed unless the monthly section is checked and a day is selected there.
         int paymentDay = 25;

         if (periodicityCheckbox.checkBox.isChecked()) {
            Integer monthlyPaymentDate = (Integer) monthlyDatePicker.getSelectedItem();
            if (monthlyPaymentDate != null) {
               paymentDay = monthlyPaymentDate;
            }
         }

         if (amount != null) {
            // Month names are lower-cased for every app language except English, which keeps the
            // capitalised form.
            String monthString = LanguageDataStorage.INSTANCE.getLocale() != Locale.ENGLISH ? Convert.getMonthName(month, monthlyDatePicker.getContext()).toLowerCase() : Convert.getMonthName(month, monthlyDatePicker.getContext());
            String dateString = monthString + " " + year;
            Object[] infoTextParams = new Object[]{amount, dateString};

            ((TextView) monthlyPaymentInfo.findViewById(R.id.savings_goal_create_info_monthly_payment_text1)).setText(Html.fromHtml(getFormattedAppString(R.string.savings_goal_create_monthly_payment_text1, infoTextParams), Html.FROM_HTML_MODE_LEGACY));

            GregorianCalendar todayCalendar = new GregorianCalendar(currentYear, currentMonth, currentDay);
            int monthPeriodicityDiff = ((year - currentYear) * 12) + (month - currentMonth);

            // If the payment day is still ahead in the current month, that month also gets a
            // payment and one more month is counted, unless today is the month's last day.
            // Example: 10000 towards a target four months ahead with today the 10th gives 5 months
            // and 2000 for day 25, but 4 months and 2500 for day 5.
            if (paymentDay > currentDay && currentDay < todayCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
               monthPeriodicityDiff = monthPeriodicityDiff + 1;
            }

            // Rounds up so the monthly payments together reach the target amount.
            int monthlyPayment = (int) Math.ceil((float) amount / monthPeriodicityDiff);
            Object[] paymentTextParams = new Object[]{Convert.formatAmount("" + monthlyPayment), getAppString(R.string.savings_goal_create_monthly_payment_monthly_payment_suffix)};
            monthlyPaymentText.setText(getFormattedAppString(R.string.savings_goal_create_monthly_payment_monthly_payment,
                                          paymentTextParams));

            monthlyPaymentInfo.setVisibility(View.VISIBLE);
         }
      }
   }

   public final void requestBaseInfo() {
      // Looks up the base-info link by key; without a link nothing is sent and no loading state is
      // set. The tag routes the response in onServiceResponse and id 200 routes a retry in
      // onRetryRequest, so both must stay in step with those switches.
      TdeLinkProvider linkProvider = TdeLinkProvider.INSTANCE;
      String savingsGoalRequestString = "SavingsgoalBaseinfo";
      Link requestLink = linkProvider.getLink(savingsGoalRequestString);
      if (requestLink != null) {
         String tag = "exchangeIdGetBaseInfo";
         setLoading(tag, true);

         TdeLinkRequest request = new TdeLinkRequest(requestLink);

         TdeRestCallback<SavingsGoalBaseInfoResponse> callback = new TdeRestCallback<>(this, SavingsGoalBaseInfoResponse.class, 200, tag);
         executeRequest(request, callback);
      }
   }

   public final void requestMonthlySavings(Link requestLink) {
      // The link is stored first so onRetryRequest can repeat this call for id 201.
      monthlySavingsLink = requestLink;
      String tag = "exchangeIdGetMonthlySavings";
      setLoading(tag, true);

      TdeLinkRequest request = new TdeLinkRequest(monthlySavingsLink);

      TdeRestCallback<SavingsGoalMonthlySavingsResponse> callback = new TdeRestCallback<>(this, SavingsGoalMonthlySavingsResponse.class, 201, tag);
      executeRequest(request, callback);
   }

   /**
    * Caches the response and decides the path: edit goes on to the monthly-savings request, no
    * transfer accounts ends at the host, otherwise the form is filled for create or the replace
    * chooser is shown.
    */
   public final void handleBaseInfo(SavingsGoalBaseInfoResponse baseInfoResponse) {
      this.baseInfoResponse = baseInfoResponse;

      SavingsGoalCreateListener activityListener = (SavingsGoalCreateListener) getActivity();

      if (activityListener != null) {
         // A youth user with no savings account who may not open one is sent to setup, in create
         // mode only; the method carries on afterwards.
         if (SessionStoreKt.sessionStore.getCurrentUser().customerType == CustomerType.YOUTH) {
            if (baseInfoResponse.getSavingsAccounts().isEmpty() && !baseInfoResponse.getStatus().getCreateAccountAllowed() && mode == MODE_CREATE) {
               activityListener.onYouthSetupRequired();
            }
         }
      }

      // Edit mode skips the account checks and fetches the edited goal's monthly savings through
      // its next link; handleMonthlySavings then fills the form.
      if (mode == MODE_EDIT) {
         requestMonthlySavings(editGoal.getLinks().getNextLink());
         return;
      }

      // Without transfer accounts the host is told and the form is left unfilled.
      if (CollectionUtil.isEmpty(baseInfoResponse.getTransferAccounts())) {
         if (activityListener != null) {
            activityListener.onNoAccountsAvailable();
         }
         return;
      }

      Status status = baseInfoResponse.getStatus();
      boolean useExistingAllowed = status != null && status.getUseExistingAllowed() != null && status.getUseExistingAllowed();
      boolean createAccountAllowed = status != null && status.getCreateAccountAllowed() != null && status.getCreateAccountAllowed();

      List<EligibleProduct> items = baseInfoResponse.getMetadata() != null ? baseInfoResponse.getMetadata().getEligibleProducts() : null;

      boolean hasExisting = CollectionUtil.isNotEmpty(baseInfoResponse.getSavingsAccounts());
      boolean hasEligibleProducts = CollectionUtil.isNotEmpty(items);

      // Creating needs either permission to use existing accounts and an existing savings
      // account, or permission and products for a new one. Otherwise the user must replace a goal.
      if ((useExistingAllowed && hasExisting) || (createAccountAllowed && hasEligibleProducts)) {
         mode = MODE_CREATE;
         setupForm(baseInfoResponse, null, null);
      } else {
         // Replace path: the user first picks a goal to replace in the overwrite chooser, and a
         // goal picked before a recreation is shown again.
         mode = MODE_RECREATE;
         usingOverwriteLayout = true;

         if (baseInfoResponse.getSavingsGoals() != null) {
            overwriteGoals = baseInfoResponse.getSavingsGoals();

            if (manuallySelectedGoal != null) {
               showOverwriteGoal(manuallySelectedGoal);
            }

            overwritePicker.setOnClickListener(new BelletoOnClickListener(this) {
               @Override
               public void onClicked(View v) {
                  // Rows show the goal name with its account number and balance; the checkmark
                  // compares goal ids with the adapter's selectedItem, which is set to
                  // manuallySelectedGoal below.
                  GenericAdapter<SavingsGoal> adapter = new GenericAdapter<SavingsGoal>(overwriteGoals) {
                     @Override
                     public View getView(int position, View convertView, ViewGroup parent) {
                        SavingsGoal savingsGoal = (SavingsGoal) getItem(position);

                        if (convertView == null) {
                           convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_account, parent, false);
                           convertView.setBackgroundResource(R.drawable.list_item_selector);
                        }

                        ((TextView) convertView.findViewById(R.id.list_item_account_name)).setText(savingsGoal.getName());
                        ((TextView) convertView.findViewById(R.id.list_item_account_number)).setText(savingsGoal.getAccount().getFullyFormattedNumber());
                        ((TextView) convertView.findViewById(R.id.list_item_account_balance)).setText(savingsGoal.getAccount().getBalance());
                        Object selectedGoal = selectedItem;
                        convertView.findViewById(R.id.list_item_account_checkmark).setVisibility(selectedGoal != null && ((SavingsGoal) selectedGoal).getId().equals(savingsGoal.getId()) ? View.VISIBLE : View.GONE);
                        return convertView;
                     }
                  };

                  adapter.selectedItem = manuallySelectedGoal;

                  PickerDialogFragment picker = PickerDialogFragment.newInstance(adapter, SavingsGoalCreateFragment.this, R.string.savings_goal_create_overwrite_existing_goal_label, PICK_SAVINGS_GOAL_TO_OVERWRITE_REQ_CODE);
                  SavingsGoalCreateFragment.this.showDialogFragment(picker);
               }
            });
         }

         // Only the total is set here; setupForm sets the current step once the replaced goal is
         // loaded.
         stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps_when_replacing_goal));

         rootLayout.setVisibility(View.VISIBLE);
         overwriteLayout.setVisibility(View.VISIBLE);
      }
   }

   /**
    * Records the chosen goal without loading it and clears any error that CreateClick set when
    * Create was pressed with no choice.
    */
   public final void showOverwriteGoal(SavingsGoal savingsGoal) {
      manuallySelectedGoal = savingsGoal;

      overwritePicker.setLabel(R.string.savings_goal_create_overwrite_existing_goal_default_value);
      overwritePicker.setErrorState(false);
      View buttonLayout = View.inflate(getActivity(), R.layout.list_item_account, null);
      ((TextView) buttonLayout.findViewById(R.id.list_item_account_name)).setText(manuallySelectedGoal.getName());
      ((TextView) buttonLayout.findViewById(R.id.list_item_account_balance)).setText(manuallySelectedGoal.getAccount().getBalance());
      ((TextView) buttonLayout.findViewById(R.id.list_item_account_number)).setText(manuallySelectedGoal.getAccount().getFullyFormattedNumber());
      overwritePicker.setButtonLayout(buttonLayout);
   }

   /**
    * Create mode needs no monthly savings, so only edit and recreate fill the form here. In
    * recreate the replaced goal's account becomes toAccount before setupForm, which then lists it
    * first and keeps it because toAccount is already set.
    */
   public final void handleMonthlySavings(SavingsGoalMonthlySavingsResponse monthlySavingsResponse) {
      this.monthlySavingsResponse = monthlySavingsResponse;

      if (mode == MODE_EDIT) {
         setupForm(baseInfoResponse, editGoal, monthlySavingsResponse);
      } else if (mode == MODE_RECREATE) {
         toAccount = selectedOverwriteGoal.getAccount();
         View buttonLayout = createAccountItemView(toAccount);
         toAccountPicker.setLabel(R.string.savings_goal_create_to_account_label);
         toAccountPicker.setButtonLayout(buttonLayout);
         setupForm(baseInfoResponse, selectedOverwriteGoal, this.monthlySavingsResponse);
      }
   }

   @Override
   public final void onServiceResponse(HttpResponse response, String tag, Bundle extras) {
      // Clears the loading flag for the tag first, then dispatches by the same tag strings used
      // when the requests were sent; other tags are ignored.
      setLoading(tag, false);

      switch (tag) {
      case "exchangeIdGetMonthlySavings":
         this.handleMonthlySavings((SavingsGoalMonthlySavingsResponse) response);
         break;
      case "exchangeIdGetBaseInfo":
         this.handleBaseInfo((SavingsGoalBaseInfoResponse) response);
         break;
      default:
      }
   }

   @Override
   public final void onItemPicked(int requestId, Object item) {
      // Applies a picker dialog's choice according to the request code it was opened with.
      View buttonLayout;
      switch (requestId) {
         case PICK_TO_ACCOUNT_REQ_CODE:
            toAccount = (BaseInfoAccount) item;
            buttonLayout = createAccountItemView(toAccount);
            toAccountPicker.setLabel(R.string.savings_goal_create_to_account_label);
            toAccountPicker.setButtonLayout(buttonLayout);
            Context context = buttonLayout.getContext();
            if (context != null) {
               // An entry of the new-account type lengthens the step counter to include opening
               // the account; an existing account uses the regular total.
               if (SavingsGoalActivity.NEW_ACCOUNT_TYPE.equals(toAccount.getAccountType())) {
                  stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps_when_creating_account));
               } else {
                  stepCounter.setTotalSteps(getResources().getInteger(R.integer.savings_goal_step_counter_max_steps));
               }
               stepCounter.invalidate();
            }

            break;
         case PICK_FROM_ACCOUNT_REQ_CODE:
            fromAccount = (BaseInfoAccount) item;
            buttonLayout = createAccountItemView(fromAccount);
            fromAccountPicker.setLabel(R.string.savings_goal_create_from_account_label);
            fromAccountPicker.setButtonLayout(buttonLayout);
            break;
         case PICK_SAVINGS_GOAL_TO_OVERWRITE_REQ_CODE:
            showOverwriteGoal((SavingsGoal) item);
            break;
         default:
            break;
      }
   }

   @Override
   public final Map getFormFields() {
      // Pairs each field key with the view holding that value; the destination picker and the
      // overwrite chooser are not in the map.
      Map<String, View> formFields = new HashMap<String, View>();
      formFields.put("name", nameInput);
      formFields.put("goalAmount", amountPicker);
      formFields.put("targetDate", datePicker);
      formFields.put("transferAmount", monthlyAmountInput);
      formFields.put("transferDayInMonth", monthlyDatePicker);
      formFields.put("fromAccountId", fromAccountPicker);
      return formFields;
   }

   @Override
   public final String getTrackingName() {
      return "se.belleto.calritix.engagement.SavingsGoalCreateFragment";
   }

   @Override
   public final void onRequestFailed(int requestId, Bundle extras) {
      // Any failed request, whatever its id, leaves the screen.
      navigateBack();
   }

    @Override
    public final void onRetryRequest(int requestId, Bundle extras) {
        super.onRetryRequest(requestId, extras);

        // Ids 200 and 201 match those given to the callbacks in requestBaseInfo and
        // requestMonthlySavings; other ids only get the base behaviour.
        switch(requestId) {
            case 200:
                requestBaseInfo();
                return;
            case 201:
                requestMonthlySavings(monthlySavingsLink);
                return;
            default:
                return;
        }
    }

   /**
    * Builds the row shown inside a picker button; an account without a formatted number gets the
    * new prefix and loses its number line. The row is inflated without a parent, so it takes no
    * layout parameters from the picker.
    */
   public final View createAccountItemView(BaseInfoAccount account) {
      boolean accountRequiresSetup = account.getFullyFormattedNumber() == null;
      View view = View.inflate(getActivity(), R.layout.list_item_account, null);
      String actionPrefix = getAppString(R.string.savings_goal_create_to_account_new) + " ";

      ((TextView) view.findViewById(R.id.list_item_account_name)).setText(accountRequiresSetup ? actionPrefix + account.getName() : account.getName());
      ((TextView) view.findViewById(R.id.list_item_account_balance)).setText(account.getBalance());

      if (!accountRequiresSetup) {
         ((TextView) view.findViewById(R.id.list_item_account_number)).setText(account.getFullyFormattedNumber());
      } else {
         view.findViewById(R.id.list_item_account_number).setVisibility(View.GONE);
      }
      return view;
   }

   /**
    * Amount entry: the selected amount goes through the generic amount format, the others show as
    * bare numbers.
    */
   public static class AmountBelletoHorizontalPickerItem extends BelletoHorizontalPickerItem<Integer> {
      public AmountBelletoHorizontalPickerItem(Object value) {
         super(value);
      }

      @Override
      public final String getDisplayText(Context context, Object value, boolean isSelected) {
         Integer amount = (Integer) value;
         if (isSelected) {
            return context.getString(R.string.generic_amount_format, String.valueOf(amount));
         } else {
            return String.valueOf(amount);
         }
      }
   }

   /**
    * Month entry for the target-date picker, where a null value is the no-date entry at index 0.
    * The formats use the default locale captured when the class loads, and the selected entry also
    * shows the year.
    */
   public static class DateBelletoHorizontalPickerItem extends BelletoHorizontalPickerItem<Calendar> {
      public static final SimpleDateFormat monthYearFormat = new SimpleDateFormat("MMM yyyy", Locale.getDefault());
      public static final SimpleDateFormat monthFormat = new SimpleDateFormat("MMM", Locale.getDefault());

      public DateBelletoHorizontalPickerItem(Object value) {
         super(value);
      }

      @Override
      public final String getDisplayText(Context context, Object value, boolean isSelected) {
         Calendar cal = (Calendar) value;

         if (cal == null) {
            return context.getString(R.string.generic_no);
         }

         SimpleDateFormat dateFormat = isSelected ? DateBelletoHorizontalPickerItem.monthYearFormat : DateBelletoHorizontalPickerItem.monthFormat;
         return dateFormat.format(cal.getTime());
      }
   }

   /**
    * Routes a picker selection to the matching stored index by type (0 amount, 1 target date, 2
    * transfer day) and recomputes the monthly payment each time. The fragment argument is not
    * kept, since the inner class reaches the enclosing fragment directly.
    */
   private class ActionCallback implements BelletoHorizontalPickerListener {
      private int type;

      @SuppressWarnings("unused")
      ActionCallback(SavingsGoalCreateFragment fragment, int val) {
         this.type = val;
      }

      @Override
      public void onItemSelected(BelletoHorizontalPicker picker, int selectedIndex) {
         switch (this.type) {
            case 0:
               amountPickerIndex = amountPicker.getSelectedItemIndex();
               updateMonthlyPayment();
               break;
            case 1:
               toDatePickerIndex = datePicker.getSelectedItemIndex();
               updateMonthlyPayment();
               break;
            case 2:
               monthlyDatePickerIndex = monthlyDatePicker.getSelectedItemIndex();
               updateMonthlyPayment();
               break;
            default:
               break;
         }
      }
   }

   /**
    * Shows the monthly amount, source account and transfer day only while the checkbox is both
    * visible and checked; the state is read from the fragment's checkbox, not from the isChecked
    * argument.
    */
   private static class SavingsGoalCheckedListener implements CompoundButton.OnCheckedChangeListener {
      private final SavingsGoalCreateFragment fragment;

      SavingsGoalCheckedListener(SavingsGoalCreateFragment fragment) {
         super();
         this.fragment = fragment;
      }

      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
         boolean periodicityCheckboxVisibility = fragment.periodicityCheckbox.getVisibility() == View.VISIBLE && fragment.periodicityCheckbox.checkBox.isChecked();
         fragment.monthlyAmountInput.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
         fragment.fromAccountPicker.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
         fragment.monthlyDatePicker.setVisibility(periodicityCheckboxVisibility ? View.VISIBLE : View.GONE);
      }
   }

   /**
    * Create and edit validate, then submit. In recreate the first press turns the overwrite choice
    * into selectedOverwriteGoal and loads its monthly savings, or marks the chooser with an error
    * when nothing was picked; a later press validates and submits.
    */
   public class CreateClick extends BelletoOnClickListener {
      private final SavingsGoalCreateFragment fragment;

      CreateClick(SavingsGoalCreateFragment fragment) {
         super(fragment);
         this.fragment = fragment;
      }

      @Override
      public final void onClicked(View v) {
         switch (fragment.mode) {
         case MODE_CREATE:
            if (validateInput(fragment)) {
               submit(fragment);
            }
            return;
         case MODE_EDIT:
            if (validateInput(fragment)) {
               submit(fragment);
            }
            return;
         case MODE_RECREATE:
            if (fragment.selectedOverwriteGoal == null) {
               if (fragment.manuallySelectedGoal != null) {
                  fragment.selectedOverwriteGoal = fragment.manuallySelectedGoal;
                  fragment.requestMonthlySavings(fragment.selectedOverwriteGoal.getLinks().getNextLink());
               } else {
                  fragment.overwritePicker.setErrorState(true);
               }
            } else {
               if (validateInput(fragment)) {
                  submit(fragment);
               }
            }
         }
      }
   }

   /**
    * Host callbacks. In onGoalSubmitted targetMonth is zero-based as in Calendar, targetYear and
    * targetMonth are -1 without a target date, and monthlySum, paymentDay and fromAccount are
    * null, -1 and null when no monthly transfer is set.
    */
   public interface SavingsGoalCreateListener {
      void onGoalSubmitted(int mode, String goalId, String name, BaseInfoAccount toAccount, int targetSum, int targetYear, int targetMonth, String monthlySum, int paymentDay, BaseInfoAccount fromAccount, String eligibleProductId, boolean isRecreate);

      void onNoAccountsAvailable();

      void onYouthSetupRequired();
   }

   /**
    * Flags every missing field at once and scrolls to the last flagged one in the order
    * destination, source, monthly amount, name, so an empty name always wins the scroll.
    * Destination is not checked in edit mode, source and monthly amount only while the monthly
    * section is checked; true is returned only when nothing was flagged.
    */
   public static boolean validateInput(SavingsGoalCreateFragment fragment) {
      int topCoord = -1;

      if (fragment.mode != MODE_EDIT && fragment.toAccount == null) {
         topCoord = fragment.toAccountPicker.getTop();
         fragment.toAccountPicker.setErrorText(R.string.savings_goal_settings_to_account_error_not_selected);
         fragment.toAccountPicker.setErrorState(true);
      }

      if (fragment.periodicityCheckbox.checkBox.isChecked()) {
         if (fragment.fromAccount == null) {
            topCoord = fragment.fromAccountPicker.getTop();
            fragment.fromAccountPicker.setErrorText(R.string.savings_goal_settings_from_account_error_not_selected);
            fragment.fromAccountPicker.setErrorState(true);
         }

         if (fragment.monthlyAmountInput.getInputText() == null || fragment.monthlyAmountInput.getInputText().length() < 1) {
            topCoord = fragment.monthlyAmountInput.getTop();
            fragment.monthlyAmountInput.setErrorText(R.string.savings_goal_create_monthly_amount_empty_error);
            fragment.monthlyAmountInput.setErrorState(true);
         }
      }

      if (fragment.nameInput.getInputText() == null || fragment.nameInput.getInputText().length() < 1) {
         topCoord = fragment.nameInput.getTop();
         fragment.nameInput.setErrorState(true);
      }

      if (topCoord > -1) {
         fragment.scrollView.scrollTo(0, topCoord);
         return false;
      }

      return true;
   }

   /**
    * Collects the form values and hands them to the host; nothing happens without a selected
    * amount or an attached host.
    */
   public static void submit(SavingsGoalCreateFragment fragment) {
      String name = fragment.nameInput.getInputText();
      Integer amount = (Integer) fragment.amountPicker.getSelectedItem();

      if (amount == null) {
         return;
      }

      BaseInfoAccount toAccount = null;
      // Edit mode sends the edited goal's account, the other modes the chosen toAccount.
      if (fragment.mode == MODE_EDIT && fragment.editGoal != null) {
         toAccount = fragment.editGoal.getAccount();
      } else {
         toAccount = fragment.toAccount;
      }

      Calendar selectedDate = (Calendar) fragment.datePicker.getSelectedItem();
      int dateMonth = -1;
      int dateYear = -1;

      if (selectedDate != null) {
         dateMonth = selectedDate.get(Calendar.MONTH);
         dateYear = selectedDate.get(Calendar.YEAR);
      }

      // A goal id is sent only when editing or replacing; a new goal gets null.
      String goalId = null;
      if (fragment.mode == MODE_EDIT && fragment.editGoal != null) {
         goalId = fragment.editGoal.getId();
      } else if (fragment.mode == MODE_RECREATE) {
         if (fragment.selectedOverwriteGoal != null) {
            goalId = fragment.selectedOverwriteGoal.getId();
         }
      }

      String eligibleProductId;
      // The product code is taken whenever products exist, whether or not a product entry was
      // chosen as destination.
      if (fragment.baseInfoResponse.getMetadata() == null || fragment.baseInfoResponse.getMetadata().getEligibleProducts() == null || fragment.baseInfoResponse.getMetadata().getEligibleProducts().size() <= 0) {
         eligibleProductId = null;
      } else {
         eligibleProductId = ((EligibleProduct) fragment.baseInfoResponse.getMetadata().getEligibleProducts().get(0)).getProductCode(); // always the first product
      }

      SavingsGoalCreateListener activityListener = (SavingsGoalCreateListener) fragment.getActivity();
      if (activityListener != null) {
         // Only a checked monthly section sends transfer data; an empty amount becomes null and a
         // missing day falls back to 25.
         if (fragment.periodicityCheckbox.checkBox.isChecked()) {
            String monthlyPaymentAmount = fragment.monthlyAmountInput.getInputText();
            if (TextUtils.isEmpty(monthlyPaymentAmount)) {
               monthlyPaymentAmount = null;
            }

            Integer monthyPayDay = (Integer) fragment.monthlyDatePicker.getSelectedItem();
            int monthlyPayDate = monthyPayDay != null ? monthyPayDay : 25;

            activityListener.onGoalSubmitted(fragment.mode, goalId, name, toAccount, amount, dateYear, dateMonth, monthlyPaymentAmount, monthlyPayDate, fragment.fromAccount, eligibleProductId, fragment.usingOverwriteLayout);
         } else {
            activityListener.onGoalSubmitted(fragment.mode, goalId, name, toAccount, amount, dateYear, dateMonth, null, -1, null, eligibleProductId, fragment.usingOverwriteLayout);
         }
      }
   }
}
