package com.example.livingwater.db;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SupportApi {

    @POST("support")
    Call<Void> sendSupport(@Body SupportRequest request);

    @GET("support")
    Call<List<SupportMessage>> getUserMessages(@Query("userId") long userId);
}
