/*
 * Builds Retrofit 1 interfaces for the app's server and for a routing service. All server calls
 * share one lazily built adapter. That adapter takes its endpoint from the api_url string
 * resource, uses a Gson that writes null fields, and has an interceptor that adds the current
 * token to each request. Routing gets a fresh adapter on each call and sends no token.
 */
package taxi.city.citytaxidriver.networking;

import com.google.gson.GsonBuilder;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import taxi.city.citytaxidriver.App;
import taxi.city.citytaxidriver.R;
import taxi.city.citytaxidriver.db.models.OrderModel;
import taxi.city.citytaxidriver.db.models.Tariff;
import taxi.city.citytaxidriver.models.GlobalSingleton;
import taxi.city.citytaxidriver.models.Order;
import taxi.city.citytaxidriver.models.OrderStatus;
import taxi.city.citytaxidriver.models.User;
import taxi.city.citytaxidriver.models.routing.RouteResult;

/**
 * The server's REST API; every call carries the session's token.
 */
public class RestClient {

    /**
     * Built on the first service request and kept for the rest of the process.
     */
    private static RestAdapter restAdapter;

    public interface OrderService {
        /**
         * Returns one page of orders. Ordering, limit and offset come straight from the caller,
         * and status is sent through OrderStatus.toString.
         */
        @GET("/orders/")
        void getAllByStatusAndOffset(@Query("driver") int driverId, @Query("status") OrderStatus status,
                                     @Query("ordering") String ordering, @Query("limit") int limit,
                                     @Query("offset") int offset, Callback<ArrayList<Order>> callback);

        @GET("/orders/")
        void getAllByStatus(@Query("status") OrderStatus status, Callback<ArrayList<Order>> callback);

        @GET("/orders/{id}/")
        void getById(@Path("id") int id, Callback<OrderModel> callback);

        /**
         * The whole model is sent as the body. Because of serializeNulls, its null fields go out
         * as JSON null.
         */
        @PUT("/orders/{id}/")
        void update(@Path("id") int id, @Body OrderModel order, Callback<OrderModel> callback);

        @POST("/orders/")
        void create(@Body OrderModel order, Callback<OrderModel> callback);
    }

    public interface UserService {
        @GET("/users/{id}/")
        void getUser(@Path("id") int id, Callback<User> callback);

        /**
         * Sent as form data rather than JSON, so position is a plain string field.
         */
        @FormUrlEncoded
        @PUT("/users/{id}/position/")
        void updatePosition(@Path("id") int id, @Field("position") String position, Callback<Object> callback);

        @GET("/tariffs/")
        void getTariffs(Callback<ArrayList<Tariff>> callback);
    }

    public interface RoutingService {
        @GET("/json")
        void getJson(@Query("origin") String origin, @Query("destination") String destination,
                     Callback<RouteResult> callback);
    }

    /**
     * Synchronized, so concurrent first calls still build a single adapter.
     */
    private static synchronized RestAdapter getRestAdapter() {
        if (restAdapter == null) {
            restAdapter = new RestAdapter.Builder()
                    .setEndpoint(App.getContext().getString(R.string.api_url))
                    // a released order is sent with "driver": null
                    .setConverter(new GsonConverter(new GsonBuilder().serializeNulls().create()))
                    .setRequestInterceptor(new RequestInterceptor() {
                        @Override
                        public void intercept(RequestFacade request) {
                            // The token is read when each request is made, not when the adapter is
                            // built, so a token set after sign-in takes effect at once. With no
                            // token the request goes out without the header.
                            String token = GlobalSingleton.getInstance().getToken();
                            if (token != null) {
                                // For a token "abc" the header reads "Authorization: Token abc".
                                request.addHeader("Authorization", "Token " + token);
                            }
                        }
                    })
                    .build();
        }
        return restAdapter;
    }

    public static OrderService getOrderService() {
        // Each call makes a new proxy over the shared adapter.
        return getRestAdapter().create(OrderService.class);
    }

    public static UserService getUserService() {
        return getRestAdapter().create(UserService.class);
    }

    /**
     * A new adapter on every call, with the default converter and no interceptor, so routing
     * requests carry no Authorization header.
     */
    public static RoutingService createRoutingService() {
        return new RestAdapter.Builder()
                .setEndpoint(App.getContext().getString(R.string.routing_url))
                .build()
                .create(RoutingService.class);
    }
}
