package com.example.livingwater;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.GenericResponse;
import com.example.livingwater.db.UserApi;
import com.example.livingwater.db.UserManager;
import com.example.livingwater.db.UserTopupRequestItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the current user's request to top up the app balance and lists that user's requests with
 * their status. The list is shared with the adapter and refilled in place.
 */
public class AppBalanceTopUpActivity extends AppCompatActivity {

    private EditText edtPhone, edtAmount;
    private Button btnSendRequest;
    private RecyclerView recyclerRequests;

    private final List<UserTopupRequestItem> requests = new ArrayList<>();
    private UserTopupRequestAdapter adapter;

    private UserApi userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_balance_topup);

        edtPhone = findViewById(R.id.edtPhone);
        edtAmount = findViewById(R.id.edtAmount);
        btnSendRequest = findViewById(R.id.btnSendRequest);
        recyclerRequests = findViewById(R.id.recyclerRequests);

        recyclerRequests.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UserTopupRequestAdapter(requests);
        recyclerRequests.setAdapter(adapter);

        userApi = ApiClient.getClient().create(UserApi.class);

        btnSendRequest.setOnClickListener(v -> sendRequest());

        loadRequests();
    }

    private void sendRequest() {
        String phone = edtPhone.getText().toString().trim();
        int amount;
        try {
            amount = Integer.parseInt(edtAmount.getText().toString().trim());
        } catch (NumberFormatException e) {
            amount = 0;
        }
        if (phone.isEmpty() || amount <= 0) {
            Toast.makeText(this, "Введите телефон и сумму", Toast.LENGTH_SHORT).show();
            return;
        }

        long userId = UserManager.getCurrentUserId(this);
        userApi.sendTopupRequest(userId, phone, amount).enqueue(new Callback<GenericResponse>() {
            @Override
            public void onResponse(Call<GenericResponse> call, Response<GenericResponse> response) {
                if (response.isSuccessful()) {
                    edtAmount.setText("");
                    Toast.makeText(AppBalanceTopUpActivity.this, "Заявка отправлена", Toast.LENGTH_SHORT).show();
                    loadRequests();
                } else {
                    Toast.makeText(AppBalanceTopUpActivity.this, "Ошибка отправки", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GenericResponse> call, Throwable t) {
                Toast.makeText(AppBalanceTopUpActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void loadRequests() {
        userApi.getTopupRequests(UserManager.getCurrentUserId(this)).enqueue(new Callback<List<UserTopupRequestItem>>() {
            @Override
            public void onResponse(Call<List<UserTopupRequestItem>> call,
                                   Response<List<UserTopupRequestItem>> response) {
                if (response.isSuccessful() && response.body() != null) {
                    requests.clear();
                    requests.addAll(response.body());
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<List<UserTopupRequestItem>> call, Throwable t) {
                Toast.makeText(AppBalanceTopUpActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
