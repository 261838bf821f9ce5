package net.quaralio.android.app.api;

import java.util.List;

import net.quaralio.android.app.models.Product;

import retrofit2.Call;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface OrdersApi {

    /**
     * type takes a product type such as ApiConstants.PROD_TYPE_SMS_BUNDLE.
     */
    @GET("orders/products")
    Call<List<Product>> get(@Query(ApiConstants.TYPE) String type);

}
