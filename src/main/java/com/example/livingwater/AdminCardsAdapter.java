/*
 * Renders each card as a title with its id and UID plus a four-line detail block, with an edit
 * button that hands the card to Listener. Like the activity, it keeps a reference to the caller's
 * list and reads it on each bind.
 */
package com.example.livingwater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.AdminCardItem;

import java.util.List;

public class AdminCardsAdapter extends RecyclerView.Adapter<AdminCardsAdapter.VH> {

    public interface Listener {
        void onEdit(AdminCardItem item);
    }

    private final List<AdminCardItem> items;
    private final Listener listener;

    public AdminCardsAdapter(List<AdminCardItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_admin_card, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        AdminCardItem it = items.get(position);

        // A blank or null UID is shown as a dash through safe.
        h.txtTitle.setText("Карта #" + it.id + " • UID: " + safe(it.uid));

        String sub =
                "user_id: " + it.user_id + "\n" +
                        "balance_rub: " + it.balance_rub + " ₽\n" +
                        "balance_line: " + safe(it.balance_line) + "\n" +
                        "service_bytes: " + safe(it.service_bytes);

        h.txtSub.setText(sub);

        // Set again on each bind because holders are recycled; the lambda captures this row's
        // card.
        h.btnEdit.setOnClickListener(v -> listener.onEdit(it));
    }

    private String safe(String s) {
        // Returns a dash for null, empty or whitespace-only strings, and the original untrimmed
        // text otherwise.
        return (s == null || s.trim().isEmpty()) ? "—" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView txtTitle, txtSub;
        Button btnEdit;

        public VH(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSub = itemView.findViewById(R.id.txtSub);
            btnEdit = itemView.findViewById(R.id.btnEdit);
        }
    }
}
