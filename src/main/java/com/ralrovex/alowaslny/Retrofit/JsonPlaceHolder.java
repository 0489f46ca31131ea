/*
 * Declares the HTTP endpoints as a Retrofit interface whose proxy turns each method into a Call
 * that ApiSelect queues. Paths are relative and resolve against the base URL of the Retrofit
 * instance that creates the proxy. The select group reads data with GET and query parameters,
 * apart from the two form-encoded login POSTs; the create group writes with POST, either
 * serializing a model with @Body or passing ids and values as query parameters.
 */
package com.ralrovex.alowaslny.Retrofit;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Models.Menu;
import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Models.Store;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface JsonPlaceHolder {
    // select
    // the password goes in the request body, never in the URL
    @FormUrlEncoded
    @POST("select/clientLogin")
    Call<Client> clientLogin(@Field("username") String username, @Field("password") String password);
    @FormUrlEncoded
    @POST("select/deliveryManLogin")
    Call<DeliveryMan> deliveryManLogin(@Field("username") String username, @Field("password") String password);
    @GET("select/deliveryMenGetLocation")
    Call<List<DeliveryMan>> deliveryMenGetLocation(@Query("latitude") double latitude, @Query("longitude") double longitude);

    @GET("select/storesGetByCategory")
    Call<List<Store>> storesGetByCategory(@Query("category") int category);
    @GET("select/storesSearchByName")
    Call<List<Store>> storesSearchByName(@Query("name") String name);
    @GET("select/ordersGet")
    Call<List<Order>> ordersGet(@Query("clientId") int clientId);
    @GET("select/OrdersGetByDateForDeliveryMan")
    Call<List<Order>> OrdersGetByDateForDeliveryMan(@Query("deliveryManId") int deliveryManId,@Query("from") String from,@Query("to") String to);
    @GET("select/OrdersGetNew")
    Call<List<Order>> OrdersGetNew(@Query("deliveryManId") int deliveryManId);
    @GET("select/ordersGetArrived")
    Call<List<Order>> ordersGetArrived(@Query("clientId") int clientId);
    @GET("select/ordersGetAccepted")
    Call<List<Order>> ordersGetAccepted(@Query("clientId") int clientId);
    @GET("select/menusGet")
    Call<List<Menu>> menusGet(@Query("storeId") int storeId);
    @GET("select/MenusGetIsOffered")
    Call<List<Menu>> MenusGetIsOffered();
    @GET("select/OrderDetailGet")
    Call<Order> OrderDetailGet(@Query("orderId") int orderId);
    @GET("select/notifGet")
    Call<List<Notification>> notifGet(@Query("notifType") int notifType);

    @GET("select/DeliveryManGetStatus")
    Call<Integer> DeliveryManGetStatus(@Query("deliveryManId")int deliveryManId);
    @GET("select/DeliveryManRatingGet")
    Call<Integer> DeliveryManRatingGet(@Query("deliveryManId")int deliveryManId);
    @GET("select/ClientRatingGet")
    Call<Integer> ClientRatingGet(@Query("clientId")int clientId);
    /**
     * Numbers are written in their Java string form, so a fromx of 31.5 is sent as fromx=31.5.
     */
    @GET("select/OrderPriceGet")
    Call<Double> OrderPriceGet(@Query("vehicletype") int vehicletype,@Query("fromx") double fromx,@Query("fromy") double fromy,@Query("tox") double tox,@Query("toy") double toy);

    // create
    @POST("create/clientRegister")
    Call<Void> clientRegister(@Body Client client);
    @POST("create/clientUpdate")
    Call<Void> clientUpdate(@Body Client client);

    @POST("create/orderCreate")
    Call<Void> orderCreate(@Body Order order);
    @POST("create/orderSpecialCreate")
    Call<Void> orderSpecialCreate(@Body Order order);
    @POST("create/orderUpdateXY")
    Call<Void> orderUpdateXY(@Query("orderId") int orderId,@Query("toLat") double toLat,@Query("toLng") double toLng);
    @POST("create/orderStartTrip")
    Call<Void> orderStartTrip(@Query("orderId") int orderId);
    @POST("create/orderCreateFromDelivery")
    Call<Void> orderCreateFromDelivery(@Body Order order);
    /**
     * note is a String query value, so it is URL-encoded, and a null note is left out of the
     * request.
     */
    @POST("create/orderClientRate")
    Call<Void> orderClientRate(@Query("orderId") int orderId,@Query("clientRate") int clientRate,@Query("note")String note);
    @POST("create/OrderDeliveryRate")
    Call<Void> OrderDeliveryRate(@Query("orderId") int orderId,@Query("deliveryManRate") int deliveryManRate,@Query("note")String note);
    @POST("create/DeliveryManUpdateLocation")
    Call<Void> DeliveryManUpdateLocation(@Query("id") int id,@Query("latitude") double latitude,@Query("longitude") double longitude);
    @POST("create/DeliveryManUpdateStatus")
    Call<Void> DeliveryManUpdateStatus(@Query("id") int id,@Query("status") int status);
    @POST("create/ClientManUpdateLocation")
    Call<Void> ClientManUpdateLocation(@Query("id") int id,@Query("latitude") double latitude,@Query("longitude") double longitude);
    @POST("create/OrderRefuse")
    Call<Void> OrderRefuse(@Query("orderId") int orderId);
    /**
     * The order-state calls from here down each send only orderId in the query and expect no body
     * back.
     */
    @POST("create/OrderAccept")
    Call<Void> OrderAccept(@Query("orderId") int orderId);
    @POST("create/OrderReached")
    Call<Void> OrderReached(@Query("orderId") int orderId);
    @POST("create/OrderDelete")
    Call<Void> OrderDelete(@Query("orderId") int orderId);
    @POST("create/OrderFinish")
    Call<Void> OrderFinish(@Query("orderId") int orderId);
}
