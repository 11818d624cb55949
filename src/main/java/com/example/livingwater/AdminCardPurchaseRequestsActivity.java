/*
 * Lists card purchase requests for an admin and lets each one be approved or rejected through the
 * admin API. onCreate wires a RecyclerView to an adapter that shares the items list, builds the
 * API client and the bearer header, and then calls loadRequests. Approve clicks from the adapter's
 * Listener go straight to approve, while reject clicks go to askReject, which collects a reason in
 * a dialog before reject sends it. A successful approve or reject reloads the whole list from the
 * server, and any failure only shows a toast and leaves the rows as they were.
 */
package com.example.livingwater;

import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.AdminApi;
import com.example.livingwater.db.AdminCardPurchaseRequestItem;
import com.example.livingwater.db.AdminSessionManager;
import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.ApproveRejectRequest;
import com.example.livingwater.db.GenericResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminCardPurchaseRequestsActivity extends AppCompatActivity {

    private RecyclerView recycler;
    /**
     * The same list instance is handed to the adapter, so it must be changed in place with clear
     * and addAll rather than reassigned, or the adapter would keep showing the old list.
     */
    private final List<AdminCardPurchaseRequestItem> items = new ArrayList<>();
    private AdminCardPurchaseRequestsAdapter adapter;

    private AdminApi adminApi;
    /**
     * Built once in onCreate and reused for every call on this screen, so a token saved afterwards
     * is only picked up when the activity is created again.
     */
    private String authHeader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_card_purchase_requests);

        recycler = findViewById(R.id.recyclerCardPurchaseRequests);
        recycler.setLayoutManager(new LinearLayoutManager(this));

        // The listener passes only the item id on; the other fields of the row are not used by the
        // actions.
        adapter = new AdminCardPurchaseRequestsAdapter(items, new AdminCardPurchaseRequestsAdapter.Listener() {
            @Override
            public void onApprove(AdminCardPurchaseRequestItem item) {
                approve(item.id);
            }

            @Override
            public void onReject(AdminCardPurchaseRequestItem item) {
                askReject(item.id);
            }
        });

        recycler.setAdapter(adapter);

        // Must be created before loadRequests runs, because that call uses it immediately.
        adminApi = ApiClient.getClient().create(AdminApi.class);

        //  Authorization: Bearer <token>
        authHeader = "Bearer " + AdminSessionManager.getToken(this);

        loadRequests();
    }

    private void loadRequests() {
        // On success the whole list is replaced; on an unsuccessful status or a missing body the
        // current rows stay and an error toast is shown.
        adminApi.getCardPurchaseRequests(authHeader).enqueue(new Callback<List<AdminCardPurchaseRequestItem>>() {
            @Override
            public void onResponse(Call<List<AdminCardPurchaseRequestItem>> call,
                                   Response<List<AdminCardPurchaseRequestItem>> response) {

                if (response.isSuccessful() && response.body() != null) {
                    items.clear();
                    items.addAll(response.body());
                    // A full refresh is used because every row may have changed after clear and
                    // addAll.
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                            "Не удалось загрузить заявки",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<List<AdminCardPurchaseRequestItem>> call, Throwable t) {
                Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                        "Сервер недоступен",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends only the request id; the reason field is left unset for approval.
     */
    private void approve(long requestId) {
        ApproveRejectRequest body = new ApproveRejectRequest();
        body.requestId = requestId;

        adminApi.approveCardPurchaseRequest(authHeader, body).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                            "Заявка одобрена",
                            Toast.LENGTH_SHORT).show();
                    // Reloads so the row shows the status the server now holds, which in turn
                    // decides whether the adapter keeps its buttons enabled.
                    loadRequests();
                } else {
                    Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                            "Ошибка одобрения",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                        "Сервер недоступен",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * The EditText is captured by the positive-button lambda, so the reason is read when the
     * button is pressed, not when the dialog is built; Cancel closes the dialog without sending
     * anything.
     */
    private void askReject(long requestId) {

        EditText edt = new EditText(this);
        edt.setHint("Причина отклонения");

        new AlertDialog.Builder(this)
                .setTitle("Отклонить заявку")
                .setView(edt)
                .setPositiveButton("Отклонить", (d, w) -> reject(requestId, edt.getText().toString().trim()))
                .setNegativeButton("Отмена", null)
                .show();
    }

    private void reject(long requestId, String reason) {
        ApproveRejectRequest body = new ApproveRejectRequest();
        body.requestId = requestId;
        body.reason = reason;

        // Same pattern as approve: a success toast and a full reload, or an error toast with the
        // list left unchanged.
        adminApi.rejectCardPurchaseRequest(authHeader, body).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                            "Заявка отклонена",
                            Toast.LENGTH_SHORT).show();
                    loadRequests();
                } else {
                    Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                            "Ошибка отклонения",
                            Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(AdminCardPurchaseRequestsActivity.this,
                        "Сервер недоступен",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }
}
