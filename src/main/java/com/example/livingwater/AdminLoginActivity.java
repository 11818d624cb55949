/*
 * Logs an admin in with a phone number and PIN and stores the returned token for the other admin
 * screens. If a non-empty token is already stored, onCreate skips the form and goes straight to
 * the admin panel. Otherwise login checks both fields and posts them, and on an ok response it
 * saves the token before opening the panel, which lets the later screens build their bearer header
 * from it.
 */
package com.example.livingwater;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.livingwater.db.AdminApi;
import com.example.livingwater.db.AdminLoginRequest;
import com.example.livingwater.db.AdminLoginResponse;
import com.example.livingwater.db.AdminSessionManager;
import com.example.livingwater.db.ApiClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminLoginActivity extends AppCompatActivity {

    private EditText edtPhone, edtPin;
    private Button btnLogin;

    private AdminApi adminApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView so an admin who is already logged in never sees the form;
        // finish removes this screen from the back stack.
        String t = AdminSessionManager.getToken(this);
        if (t != null && !t.isEmpty()) {
            startActivity(new Intent(this, AdminPanelActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_admin_login);

        edtPhone = findViewById(R.id.edtPhone);
        edtPin = findViewById(R.id.edtPin);
        btnLogin = findViewById(R.id.btnLogin);

        adminApi = ApiClient.getClient().create(AdminApi.class);

        btnLogin.setOnClickListener(v -> login());
    }

    private void login() {
        String phone = edtPhone.getText().toString().trim();
        String pin = edtPin.getText().toString().trim();

        // Trimmed values are checked, so input made only of spaces counts as empty and no request
        // is sent.
        if (phone.isEmpty() || pin.isEmpty()) {
            Toast.makeText(this, "Введите телефон и PIN", Toast.LENGTH_SHORT).show();
            return;
        }

        AdminLoginRequest req = new AdminLoginRequest();
        req.phone = phone;
        req.pin = pin;

        adminApi.login(req).enqueue(new Callback<AdminLoginResponse>() {
            @Override
            public void onResponse(Call<AdminLoginResponse> call, Response<AdminLoginResponse> response) {
                // Login succeeds only with an HTTP success, a body and the body's ok flag; a
                // success status with ok set to false still counts as a failed login.
                if (response.isSuccessful() && response.body() != null && response.body().ok) {
                    // The token is saved before the panel starts so the panel can read it right
                    // away.
                    AdminSessionManager.saveToken(AdminLoginActivity.this, response.body().adminToken);

                    Toast.makeText(AdminLoginActivity.this, "Вход выполнен", Toast.LENGTH_SHORT).show();

                    startActivity(new Intent(AdminLoginActivity.this, AdminPanelActivity.class));
                    finish();
                } else {
                    Toast.makeText(AdminLoginActivity.this, "Ошибка входа", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<AdminLoginResponse> call, Throwable t) {
                Toast.makeText(AdminLoginActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
