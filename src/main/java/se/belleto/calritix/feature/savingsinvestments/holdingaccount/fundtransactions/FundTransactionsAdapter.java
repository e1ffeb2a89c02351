package se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import se.sparbankerna.calritix.R;
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundTransaction;

/**
 * The fund transactions of a holding account (shown by
 * {@link FundTransactionsFragment}): the account's name and number first, then each transaction (date, fund, kind,
 * number of shares and amount), or the empty text when the account has none.
 */
public class FundTransactionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /** What the screen of the list does (its host hears of a transaction chosen through the fragment's listener). */
    public interface FundTransactionAdapterListener {
    }

    public List<FundTransaction> transactions;
    public FundTransactionAdapterListener listener;
    public LayoutInflater inflater;
    public String accountName;
    public String accountNumber;

    @Override
    public int getItemCount() {
        return 1 + (transactions == null || transactions.isEmpty() ? 1 : transactions.size());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.list_item_simple, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TextView textView = (TextView) holder.itemView;
        if (position == 0) {
            textView.setText(accountName + "\n" + accountNumber);
        } else if (transactions == null || transactions.isEmpty()) {
            textView.setText(R.string.account_no_transactions);
        } else {
            FundTransaction transaction = transactions.get(position - 1);
            String amount = transaction.getAmount() != null ? transaction.getAmount().getFormattedString() : "";
            textView.setText(transaction.getDate() + "  " + transaction.getFundName() + "\n"
                    + transaction.getTransactionType() + ", " + transaction.getQuantity() + " st  " + amount);
        }
    }
}
