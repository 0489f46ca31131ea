/*
 * Wraps each read endpoint of JsonPlaceHolder in a method that queues the Retrofit call and
 * forwards the outcome to a RequestListener, or to a RequestListenerList for list results. Each
 * method takes its own name from a fresh stack trace, builds the Call from the shared api field,
 * queues it with enqueue and returns at once; the answer arrives later in onResponse or onFailure.
 * A 2xx answer goes to callback.onSuccess with the parsed body, while an error status or a thrown
 * failure is logged and goes to callback.onFailure. Three methods also show a loading message
 * before queueing and dismiss it on every outcome.
 */
package com.ralrovex.alowaslny.Retrofit;

import android.content.Context;
import android.util.Log;

import com.ralrovex.alowaslny.Models.Client;
import com.ralrovex.alowaslny.Models.DeliveryMan;
import com.ralrovex.alowaslny.Models.Menu;
import com.ralrovex.alowaslny.Models.Notification;
import com.ralrovex.alowaslny.Models.Order;
import com.ralrovex.alowaslny.Models.Store;
import com.ralrovex.alowaslny.Services.CreateLoading;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Keeps no per-request state in fields: methodName and callback are captured by each anonymous
 * Callback, and the Context parameter is read only by the methods that show a loading message.
 */
public class ApiSelect {
    /**
     * Every method builds its Call from this one proxy, fetched from
     * InitializeRetrofit.getInstance() when the ApiSelect is constructed; a new ApiSelect fetches
     * it again.
     */
    private JsonPlaceHolder api = InitializeRetrofit.getInstance().getJsonPlaceHolder();

    public void clientLogin(Context context, String username, String password,RequestListener callback){
        // Element 0 of a Throwable's stack trace is the frame where it was created, so this yields
        // the enclosing method's name, for example "clientLogin". It is read here, before enqueue,
        // because the anonymous Callback's own frames would name onResponse or onFailure; the
        // value serves only as the log tag.
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Client> call = api.clientLogin(username,password);
        // The message is shown before enqueue and closed by CreateLoading.Dismiss in both
        // onResponse and onFailure, so it stays up until one of them runs, whatever the outcome.
        CreateLoading.Show(context,"جاري التحميل");
        // enqueue runs the request in the background and returns at once, so clientLogin ends
        // before any result exists; one of onResponse or onFailure is called afterwards.
        call.enqueue(new Callback<Client>() {
            @Override
            public void onResponse(Call<Client> call, Response<Client> response) {
                // isSuccessful is true only for HTTP codes 200 to 299; any other code, such as 401
                // or 500, still arrives here rather than in onFailure and is passed on as
                // callback.onFailure(), which RequestListener makes a no-op unless the caller
                // overrides it.
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    // response.body() is the converted Client, or null for a 204 or 205 answer,
                    // and is passed on unchanged; because callback is a raw RequestListener,
                    // onSuccess receives it as an Object.
                    callback.onSuccess(response.body());
                }
                // Placed after both branches so the message closes on error statuses as well as on
                // success, after the callback has run.
                CreateLoading.Dismiss();
            }

            @Override
            public void onFailure(Call<Client> call, Throwable t) {
                // Reached when no usable HTTP answer exists: a network error, a cancelled call, or
                // an exception while building the request or converting the response.
                Log.e(methodName,"========exception========");
                // String.valueOf turns a null message into the text "null", because Log.e does not
                // accept a null message.
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
                // Dismissed after onFailure just as in onResponse, so a failed request also closes
                // the message.
                CreateLoading.Dismiss();
            }
        });
    }

    /**
     * Same flow as clientLogin but with no Context and no loading message; the raw RequestListener
     * receives the DeliveryMan on success.
     */
    public void deliveryManLogin(String username, String password,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<DeliveryMan> call = api.deliveryManLogin(username,password);
        call.enqueue(new Callback<DeliveryMan>() {
            @Override
            public void onResponse(Call<DeliveryMan> call, Response<DeliveryMan> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<DeliveryMan> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends the given coordinates as query values and hands the returned List<DeliveryMan> to a
     * raw RequestListener, so onSuccess gets it as an Object rather than through
     * RequestListenerList.
     */
    public void deliveryMenGetLocation(double latitude, double longitude,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<DeliveryMan>> call = api.deliveryMenGetLocation(latitude,longitude);
        call.enqueue(new Callback<List<DeliveryMan>>() {
            @Override
            public void onResponse(Call<List<DeliveryMan>> call, Response<List<DeliveryMan>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<DeliveryMan>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Uses RequestListenerList, so onSuccess receives the List<Store> typed; shows and dismisses
     * the loading message like clientLogin.
     */
    public void storesGetByCategory(Context context,int category,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Store>> call = api.storesGetByCategory(category);
        CreateLoading.Show(context,"جاري التحميل");
        call.enqueue(new Callback<List<Store>>() {
            @Override
            public void onResponse(Call<List<Store>> call, Response<List<Store>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
                CreateLoading.Dismiss();
            }

            @Override
            public void onFailure(Call<List<Store>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
                CreateLoading.Dismiss();
            }
        });
    }
    /**
     * The name goes out as a query value, URL-encoded by Retrofit; if name is null Retrofit leaves
     * the parameter out of the URL.
     */
    public void storesSearchByName(Context context,String name,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Store>> call = api.storesSearchByName(name);
        CreateLoading.Show(context,"جاري التحميل");
        call.enqueue(new Callback<List<Store>>() {
            @Override
            public void onResponse(Call<List<Store>> call, Response<List<Store>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
                CreateLoading.Dismiss();
            }

            @Override
            public void onFailure(Call<List<Store>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
                CreateLoading.Dismiss();
            }
        });
    }
    /**
     * Unlike the store searches, shows no loading message; the List<Order> for the given client id
     * goes to onSuccess.
     */
    public void ordersGet(Context context,int clientId,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Order>> call = api.ordersGet(clientId);
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * from and to are sent as plain strings exactly as passed; this method neither parses nor
     * orders them, and a null one is omitted from the query.
     */
    public void OrdersGetByDateForDeliveryMan(Context context,int deliveryManId,String from,String to,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Order>> call = api.OrdersGetByDateForDeliveryMan(deliveryManId,from,to);
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same pattern keyed by delivery-man id; the result is a List<Order> and no loading message is
     * shown.
     */
    public void OrdersGetNew(Context context,int deliveryManId,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Order>> call = api.OrdersGetNew(deliveryManId);
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Keyed by client id like ordersGet but calls the ordersGetArrived endpoint; success and
     * failure are handled the same way.
     */
    public void ordersGetArrived(Context context,int clientId,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Order>> call = api.ordersGetArrived(clientId);
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same as ordersGetArrived, against the ordersGetAccepted endpoint.
     */
    public void ordersGetAccepted(Context context,int clientId,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Order>> call = api.ordersGetAccepted(clientId);
        call.enqueue(new Callback<List<Order>>() {
            @Override
            public void onResponse(Call<List<Order>> call, Response<List<Order>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Order>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Fetches the List<Menu> for one store id and passes it to onSuccess.
     */
    public void menusGet(Context context,int storeId,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Menu>> call = api.menusGet(storeId);
        call.enqueue(new Callback<List<Menu>>() {
            @Override
            public void onResponse(Call<List<Menu>> call, Response<List<Menu>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Menu>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Takes no filter: the request carries no query parameters, so the whole list the endpoint
     * returns reaches onSuccess.
     */
    public void MenusGetIsOffered(Context context,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<List<Menu>> call = api.MenusGetIsOffered();
        call.enqueue(new Callback<List<Menu>>() {
            @Override
            public void onResponse(Call<List<Menu>> call, Response<List<Menu>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Menu>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Single-object variant: the Order arrives through a raw RequestListener, with no Context and
     * no loading message.
     */
    public void OrderDetailGet(int orderId,RequestListener callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Call<Order> call = api.OrderDetailGet(orderId);
        call.enqueue(new Callback<Order>() {
            @Override
            public void onResponse(Call<Order> call, Response<Order> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Order> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * notifType is sent as the only query value; the returned List<Notification> goes to
     * onSuccess.
     */
    public void notifGet(Context context,int notifType,RequestListenerList callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Log.e(methodName,"=======success=======");
        Call<List<Notification>> call = api.notifGet(notifType);
        call.enqueue(new Callback<List<Notification>>() {
            @Override
            public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Notification>> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    // single values
    public void DeliveryManGetStatus(Context context,int deliveryManId,RequestListener<Integer> callback){
        // These single-value methods type the listener, here RequestListener<Integer>, so
        // onSuccess gets an Integer, or null for an empty 204 or 205 answer.
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Log.e(methodName,"=======success=======");
        Call<Integer> call = api.DeliveryManGetStatus(deliveryManId);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Returns the rating for one delivery-man id as an Integer through the same success and
     * failure paths.
     */
    public void DeliveryManRatingGet(Context context,int deliveryManId,RequestListener<Integer> callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Log.e(methodName,"=======success=======");
        Call<Integer> call = api.DeliveryManRatingGet(deliveryManId);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Same as DeliveryManRatingGet, keyed by client id.
     */
    public void ClientRatingGet(Context context,int clientId,RequestListener<Integer> callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Log.e(methodName,"=======success=======");
        Call<Integer> call = api.ClientRatingGet(clientId);
        call.enqueue(new Callback<Integer>() {
            @Override
            public void onResponse(Call<Integer> call, Response<Integer> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Integer> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
    /**
     * Sends the vehicle type and both coordinate pairs as five query values and gives the Double
     * result to onSuccess; a null body reaches onSuccess as null, so a listener that unboxes it to
     * double would throw.
     */
    public void OrderPriceGet(Context context, int vehicletype, double fromx, double fromy, double tox, double toy,RequestListener<Double> callback){
        String  methodName = new Throwable().getStackTrace()[0].getMethodName();
        Log.e(methodName,"=======success=======");
        // Argument order must match the interface: fromx, fromy, tox, toy; swapping two of them
        // still compiles because all four are double.
        Call<Double> call = api.OrderPriceGet(vehicletype,fromx,fromy,tox,toy);
        call.enqueue(new Callback<Double>() {
            @Override
            public void onResponse(Call<Double> call, Response<Double> response) {
                if (!response.isSuccessful()){
                    Log.e(methodName,"=========failed======");
                    callback.onFailure();
                }else {
                    Log.e(methodName,"=======success=======");
                    callback.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<Double> call, Throwable t) {
                Log.e(methodName,"========exception========");
                Log.e(methodName,String.valueOf(t.getMessage()));
                callback.onFailure();
            }
        });
    }
}
