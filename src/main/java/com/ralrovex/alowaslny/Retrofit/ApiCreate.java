/*
 * Sends create, update and state-change requests through the Retrofit JsonPlaceHolder service and
 * reports each outcome to a RequestListener. Every method follows the same path: it reads its own
 * name as a log tag, builds a Call<Void> and enqueues it, so the request runs off the calling
 * thread and the method returns at once. A 2xx status ends in callback.onSuccess(response.body()).
 * Any other status, and any network or conversion failure, ends in callback.onFailure() with no
 * reason passed on. Nothing is returned to the caller, and the Call is not kept.
 */
package com.ralrovex.alowaslny.Retrofit;

import android.content.Context;
import android.util.Log;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.Order;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ApiCreate {
    /**
     * Taken from InitializeRetrofit's instance when this ApiCreate is constructed; every method
     * issues its calls through it.
     */
    private JsonPlaceHolder api = InitializeRetrofit.getInstance().getJsonPlaceHolder();

    /**
     * Sends the given Client through api.clientRegister. For a Call<Void> the body is null, so
     * onSuccess always receives null and carries no data.
     */
    public void clientRegister(Context context, Client client,RequestListener callback){
        // A Throwable made here has this method as its top frame, so methodName is
        // "clientRegister". It serves only as the log tag below.
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.clientRegister(client);
        // On Android, Retrofit delivers onResponse and onFailure on the main thread, so the
        // listener may update views.
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                // isSuccessful is true only for status codes 200 to 299; e.g. 404 or 500 comes
                // here and is reported as a plain failure.
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    // Success is also logged at error level, so both outcomes appear under the
                    // same filter.
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                // Reached when no HTTP response arrived, such as on a network error, so no status
                // code exists here.
                Log.e(methodName,"========exception========");
                // getMessage may be null; String.valueOf then logs the text "null" instead of
                // throwing.
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same flow as clientRegister, with the edited Client sent through api.clientUpdate. Success
     * returns no body, so the caller keeps its own copy of the new values.
     */
    public void clientUpdate(Context context, Client client,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.clientUpdate(client);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends a new Order through api.orderCreate. The listener learns only success or failure; no
     * id for the new order comes back through this method.
     */
    public void orderCreate(Context context, Order order,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.orderCreate(order);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same as orderCreate but through api.orderCreateFromDelivery; the methodName tag tells the
     * two apart in the log.
     */
    public void orderCreateFromDelivery(Context context, Order order,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.orderCreateFromDelivery(order);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Passes orderId, clientRate and note as separate arguments to api.orderClientRate. This
     * method checks no range on clientRate, so any int is sent.
     */
    public void orderClientRate(Context context, int orderId, int clientRate, String note,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.orderClientRate(orderId,clientRate,note);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Counterpart of orderClientRate, carrying deliveryManRate. Its log tag is "OrderDeliveryRate"
     * with a capital O, because the tag is read from the method name.
     */
    public void OrderDeliveryRate(Context context, int orderId, int deliveryManRate, String note,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderDeliveryRate(orderId,deliveryManRate,note);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends only the order id through api.orderStartTrip; the order's new state is not returned
     * here.
     */
    public void orderStartTrip(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.orderStartTrip(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends orderId through api.OrderAccept. Nothing here tracks calls in flight, so a second call
     * sends a second request.
     */
    public void OrderAccept(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderAccept(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends orderId through api.OrderRefuse. It reports through the same listener type as
     * OrderAccept, so a listener shared by both cannot tell which call finished.
     */
    public void OrderRefuse(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderRefuse(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends orderId through api.OrderReached and reports only whether the HTTP call succeeded.
     */
    public void OrderReached(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderReached(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends orderId through api.OrderFinish. A failure reaches the listener without the status
     * code, which only the log shows.
     */
    public void OrderFinish(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderFinish(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends orderId through api.OrderDelete. A non-2xx status and an exception look the same to
     * the listener, and only the log under "OrderDelete" shows which one happened.
     */
    public void OrderDelete(Context context, int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.OrderDelete(orderId);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends the captain id with a latitude and longitude through api.DeliveryManUpdateLocation.
     * Each call is its own request, so a caller that reports every position change makes one
     * request per change.
     */
    public void DeliveryManUpdateLocation(Context context, int id, double latitude, double longitude,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.DeliveryManUpdateLocation(id,latitude,longitude);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same flow as DeliveryManUpdateLocation, with the given id and position sent through
     * api.ClientManUpdateLocation.
     */
    public void ClientManUpdateLocation(Context context, int id, double latitude, double longitude,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.ClientManUpdateLocation(id,latitude,longitude);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends the captain id and an int status through api.DeliveryManUpdateStatus. This class puts
     * no limit on status values.
     */
    public void DeliveryManUpdateStatus(Context context, int id, int status,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Void> call = api.DeliveryManUpdateStatus(id,status);
        call.enqueue(new Callback<Void>() {
            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
}
