package com.example.livingwater;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.example.livingwater.db.ApiClient;
import com.example.livingwater.db.AuthManager;
import com.example.livingwater.db.RegisterUserResponse;
import com.example.livingwater.db.UserApi;
import com.example.livingwater.db.UserManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sign-in by email and password. The server creates the user at an email's first sign-in; on
 * success the session and the user's id are kept and the home screen opens.
 */
public class AuthActivity extends AppCompatActivity {

    private EditText edtEmail, edtPassword;
    private Button btnAuth;

    private UserApi userApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnAuth = findViewById(R.id.btnAuth);

        userApi = ApiClient.getClient().create(UserApi.class);

        btnAuth.setOnClickListener(v -> auth());
    }

    private void auth() {
        String email = edtEmail.getText().toString().trim();
        String password = edtPassword.getText().toString();

        if (email.isEmpty() || password.isEmpty()) {
            Toast.makeText(this, "Введите email и пароль", Toast.LENGTH_SHORT).show();
            return;
        }

        userApi.auth(email, password).enqueue(new Callback<RegisterUserResponse>() {
            @Override
            public void onResponse(Call<RegisterUserResponse> call, Response<RegisterUserResponse> response) {
                if (response.isSuccessful() && response.body() != null) {
                    AuthManager.saveSession(AuthActivity.this, email);
                    UserManager.saveUserId(AuthActivity.this, response.body().id);
                    startActivity(new Intent(AuthActivity.this, MainActivity.class));
                    finish();
                } else {
                    Toast.makeText(AuthActivity.this, "Неверный email или пароль", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<RegisterUserResponse> call, Throwable t) {
                Toast.makeText(AuthActivity.this, "Сервер недоступен", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
