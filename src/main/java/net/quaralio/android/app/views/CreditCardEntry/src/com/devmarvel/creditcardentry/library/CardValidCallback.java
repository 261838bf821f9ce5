package net.quaralio.android.app.views.CreditCardEntry.src.com.devmarvel.creditcardentry.library;

/**
 * Callback for returning CreditCard object
 * after validation.
 */
public interface CardValidCallback {

    /**
     * Called when the given credit card
     * is validated successfully.
     *
     * @param card the validated credit card
     */
    public void cardValid(CreditCard card);

}
