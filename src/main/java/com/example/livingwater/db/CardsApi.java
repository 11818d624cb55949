package com.example.livingwater.db;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CardsApi {

    @GET("cards")
    Call<List<Card>> getCards(@Query("userId") long userId);

    /** Adds the card of this UID to the user; a UID that the server already holds is refused. */
    @FormUrlEncoded
    @POST("cards")
    Call<Card> addCard(@Field("userId") long userId, @Field("uid") String uid);

    /**
     * Moves amount rubles from the app balance onto the card and answers with the card, whose
     * balance_line is to be written to the card.
     */
    @FormUrlEncoded
    @POST("cards/topup")
    Call<Card> topUp(@Field("userId") long userId,
                     @Field("cardId") long cardId,
                     @Field("amount") int amount);
}
