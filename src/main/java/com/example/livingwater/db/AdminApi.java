package com.example.livingwater.db;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The admin calls. All but login send "Bearer <token>" as the Authorization header.
 */
public interface AdminApi {

    @POST("admin/login")
    Call<AdminLoginResponse> login(@Body AdminLoginRequest request);

    @GET("admin/cards")
    Call<List<AdminCardItem>> getCards(@Header("Authorization") String auth);

    @POST("admin/cards/update")
    Call<GenericResponse> updateCard(@Header("Authorization") String auth,
                                     @Body AdminCardUpdateRequest request);

    @GET("admin/card-purchase-requests")
    Call<List<AdminCardPurchaseRequestItem>> getCardPurchaseRequests(@Header("Authorization") String auth);

    @POST("admin/card-purchase-requests/approve")
    Call<GenericResponse> approveCardPurchaseRequest(@Header("Authorization") String auth,
                                                     @Body ApproveRejectRequest request);

    @POST("admin/card-purchase-requests/reject")
    Call<GenericResponse> rejectCardPurchaseRequest(@Header("Authorization") String auth,
                                                    @Body ApproveRejectRequest request);
}
