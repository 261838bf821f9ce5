/*
 * Builds and sends a payment order for one user and product with a card token. The three values
 * are nested under an "order" key in the request body.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonRootName;

import java.io.Serializable;

import org.json.JSONObject;

@JsonRootName("order")
public class Order extends BaseModel implements Serializable {

    @JsonProperty("user_id")
    private Long userId;

    @JsonProperty("product_id")
    private Integer productId;

    @JsonProperty("stripe_card_token")
    private String stripeCardToken;


    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getStripeCardToken() {
        return stripeCardToken;
    }

    public void setStripeCardToken(String stripeCardToken) {
        this.stripeCardToken = stripeCardToken;
    }

    /**
     * All three fields are set before post because getRequestParams builds the body from them; the
     * primitive userId is boxed into the Long field.
     */
    public void postToPay(long userId, Integer productId, String stripeCardToken) {
        setUserId(userId);
        this.productId = productId;
        this.stripeCardToken = stripeCardToken;
        post();
    }

    @Override
    public JSONObject getRequestParams() {
        // Produces {"order":{"user_id":..,"product_id":..,"stripe_card_token":..}}, with the three
        // values nested one level down rather than at the top.
        JSONObject orderPayload = new JSONObject(), payload = new JSONObject();
        try {
            payload.put("user_id", getUserId());
            payload.put("product_id", getProductId());
            payload.put("stripe_card_token", getStripeCardToken());
            orderPayload.put("order", payload);
        } catch (Exception e) {
        }
        return orderPayload;
    }

}
