package com.example.livingwater.db;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /** Signs in; the server creates the user at an email's first sign-in. */
    @FormUrlEncoded
    @POST("users/auth")
    Call<RegisterUserResponse> auth(@Field("email") String email, @Field("password") String password);

    @GET("users/info")
    Call<RegisterUserResponse> getUserInfo(@Query("userId") long userId);

    /** Asks for an app balance top-up; the request stays pending until an admin decides. */
    @FormUrlEncoded
    @POST("topup-requests")
    Call<GenericResponse> sendTopupRequest(@Field("userId") long userId,
                                           @Field("phone") String phone,
                                           @Field("amount") int amount);

    @GET("topup-requests")
    Call<List<UserTopupRequestItem>> getTopupRequests(@Query("userId") long userId);
}
