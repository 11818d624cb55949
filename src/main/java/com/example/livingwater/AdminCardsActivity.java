/*
 * Shows all cards to an admin and lets each one be edited in a dialog and sent to the admin API as
 * an update. onCreate ties a RecyclerView to an adapter that shares the cards list, creates the
 * API and the bearer header, and then loads the cards. The adapter's edit click opens
 * showEditDialog, which reads four fields into an update request and passes it to updateCard. A
 * successful update reloads the full list, while errors and network failures only show a toast.
 */
package com.example.livingwater;

import android.os.Bundle;
import android.text.InputType;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.AdminApi;
import com.example.livingwater.db.AdminCardItem;
import com.example.livingwater.db.AdminCardUpdateRequest;
import com.example.livingwater.db.AdminSessionManager;
import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.GenericResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminCardsActivity extends AppCompatActivity {

    private RecyclerView recyclerCards;
    /**
     * Shared with the adapter by reference, so it is refilled in place rather than replaced.
     */
    private final List<AdminCardItem> cards = new ArrayList<>();
    private AdminCardsAdapter adapter;

    private AdminApi adminApi;
    private String authHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_cards);

        recyclerCards = findViewById(R.id.recyclerCardsAdmin);
        recyclerCards.setLayoutManager(new LinearLayoutManager(this));

        // The method reference fits the single onEdit method of AdminCardsAdapter.Listener.
        adapter = new AdminCardsAdapter(cards, this::showEditDialog);
        recyclerCards.setAdapter(adapter);

        adminApi = ApiClient.getClient().create(AdminApi.class);

        // ✅ Всегда Bearer
        authHeader = "Bearer " + AdminSessionManager.getToken(this);

        loadCards();
    }

    /**
     * Replaces all cards on success; otherwise the list is left as it was and a toast is shown.
     */
    private void loadCards() {
        adminApi.getCards(authHeader).enqueue(new Callback<List<AdminCardItem>>() {
            @Override
            public void onResponse(Call<List<AdminCardItem>> call, Response<List<AdminCardItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    cards.clear();
                    cards.addAll(response.body());
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AdminCardsActivity.this, "Не удалось загрузить карты", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<AdminCardItem>> call, Throwable t) {
                Toast.makeText(AdminCardsActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fields are prefilled from the item, so saving without edits resends the current values.
     */
    private void showEditDialog(AdminCardItem item) {
        LinearLayout wrap = new LinearLayout(this);
        wrap.setOrientation(LinearLayout.VERTICAL);
        // setPadding takes raw pixels, not dp, so this spacing varies with screen density.
        wrap.setPadding(32, 24, 32, 8);

        EditText edtUserId = new EditText(this);
        edtUserId.setHint("user_id");
        // The number keyboard limits typing, but the value is still parsed with a fallback on
        // save.
        edtUserId.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtUserId.setText(String.valueOf(item.user_id));

        EditText edtBalance = new EditText(this);
        edtBalance.setHint("balance_rub");
        edtBalance.setInputType(InputType.TYPE_CLASS_NUMBER);
        edtBalance.setText(String.valueOf(item.balance_rub));

        EditText edtBline = new EditText(this);
        edtBline.setHint("balance_line");
        // A null balance_line becomes an empty field; the same goes for service_bytes below.
        edtBline.setText(item.balance_line == null ? "" : item.balance_line);

        EditText edtBytes = new EditText(this);
        edtBytes.setHint("service_bytes");
        edtBytes.setText(item.service_bytes == null ? "" : item.service_bytes);

        // One params object is reused for all four fields, giving each full width and a 16 pixel
        // bottom margin.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        lp.bottomMargin = 16;

        wrap.addView(edtUserId, lp);
        wrap.addView(edtBalance, lp);
        wrap.addView(edtBline, lp);
        wrap.addView(edtBytes, lp);

        new AlertDialog.Builder(this)
                .setTitle("Редактировать карту #" + item.id)
                .setView(wrap)
                .setPositiveButton("Сохранить", (d, w) -> {
                    AdminCardUpdateRequest req = new AdminCardUpdateRequest();
                    // The card id comes from the item, not from the form, so the dialog always
                    // updates the card it was opened for.
                    req.cardId = item.id;

                    // Empty or non-numeric input falls back to the item's current value instead of
                    // failing: an empty field or abc keeps user_id unchanged, and 3000000000 in
                    // the balance field overflows int, so balance_rub stays as it was.
                    try { req.userId = Long.parseLong(edtUserId.getText().toString().trim()); }
                    catch (Exception e) { req.userId = item.user_id; }

                    try { req.balanceRub = Integer.parseInt(edtBalance.getText().toString().trim()); }
                    catch (Exception e) { req.balanceRub = item.balance_rub; }

                    // Both text fields are trimmed and upper-cased, so " ab12 " is sent as AB12;
                    // an empty field is sent as an empty string rather than keeping the item's
                    // value.
                    req.balanceLine = edtBline.getText().toString().trim().toUpperCase();
                    req.serviceBytes = edtBytes.getText().toString().trim().toUpperCase();

                    updateCard(req);
                })
                .setNegativeButton("Отмена", null)
                .show();
    }

    /**
     * Reloads every card after a successful update instead of patching the single row.
     */
    private void updateCard(AdminCardUpdateRequest req) {
        adminApi.updateCard(authHeader, req).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(AdminCardsActivity.this, "Карта обновлена", Toast.LENGTH_SHORT).show();
                    loadCards();
                } else {
                    Toast.makeText(AdminCardsActivity.this, "Ошибка обновления карты", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(AdminCardsActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
