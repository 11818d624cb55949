/*
 * Binds card purchase requests to rows with a title, a multi-line detail text and approve and
 * reject buttons, passing button clicks back through Listener. The item list is kept by reference,
 * so the owner changes it and calls the notify methods, while the adapter only reads it.
 */
package com.example.livingwater;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.AdminCardPurchaseRequestItem;

import java.util.List;

public class AdminCardPurchaseRequestsAdapter extends RecyclerView.Adapter<AdminCardPurchaseRequestsAdapter.VH> {

    public interface Listener {
        void onApprove(AdminCardPurchaseRequestItem item);
        void onReject(AdminCardPurchaseRequestItem item);
    }

    private final List<AdminCardPurchaseRequestItem> items;
    private final Listener listener;

    public AdminCardPurchaseRequestsAdapter(List<AdminCardPurchaseRequestItem> items, Listener listener) {
        this.items = items;
        this.listener = listener;
    }

    @NonNull
    @Override
    public VH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_admin_card_purchase_request, parent, false);
        return new VH(v);
    }

    @Override
    public void onBindViewHolder(@NonNull VH h, int position) {
        AdminCardPurchaseRequestItem it = items.get(position);

        // The status is printed as received, so a null status appears as the text null in the
        // title.
        h.txtTitle.setText("Заявка #" + it.id + " • " + it.status);

        String sub = "Телефон: " + safe(it.phone)
                + "\nДата: " + safe(it.preferred_date)
                + "\nВремя: " + safe(it.preferred_time)
                + "\nАдрес: " + safe(it.address)
                + "\nСоздана: " + safe(it.created_at);

        // The reason line is added only when it is not blank, unlike the other fields, which
        // always show, with a dash when empty.
        if (it.reject_reason != null && !it.reject_reason.trim().isEmpty()) {
            sub += "\nПричина: " + it.reject_reason;
        }

        h.txtSub.setText(sub);

        // Buttons are enabled only for the status pending, compared case-insensitively; a null
        // status gives false, so both buttons are disabled.
        boolean isPending = "pending".equalsIgnoreCase(it.status);
        h.btnApprove.setEnabled(isPending);
        h.btnReject.setEnabled(isPending);

        // Click listeners are set again on every bind because holders are recycled; each lambda
        // captures the item for this position.
        h.btnApprove.setOnClickListener(v -> listener.onApprove(it));
        h.btnReject.setOnClickListener(v -> listener.onReject(it));
    }

    private String safe(String s) {
        // Null, empty or whitespace-only values become a dash; any other value is returned
        // untrimmed.
        return (s == null || s.trim().isEmpty()) ? "—" : s;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class VH extends RecyclerView.ViewHolder {
        TextView txtTitle, txtSub;
        Button btnApprove, btnReject;

        public VH(@NonNull View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtSub = itemView.findViewById(R.id.txtSub);
            btnApprove = itemView.findViewById(R.id.btnApprove);
            btnReject = itemView.findViewById(R.id.btnReject);
        }
    }
}
