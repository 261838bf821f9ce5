/*
 * Lists products of a given type and places an order for one product, paid with a Stripe card
 * token; the order's reply is read as an Sms model.
 */
package net.quaralio.android.app.api;

import java.util.List;

import net.quaralio.android.app.models.Product;
import net.quaralio.android.app.models.Sms;

import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface OrdersApi {

    /**
     * type takes a product type such as ApiConstants.PROD_TYPE_SMS_BUNDLE.
     */
    @GET("orders/products")
    Call<List<Product>> get(@Query(ApiConstants.TYPE) String type);

    /**
     * Both parts are RequestBody, so Retrofit sends them as given instead of running them through
     * the converter.
     */
    @Multipart
    @POST("orders")
    Call<Sms> post(@Part(ApiConstants.ORDER_PRODUCT_ID) RequestBody productId,
                   @Part(ApiConstants.ORDER_STRIPE_CARD_TOKEN) RequestBody stripeCardToken);

}
