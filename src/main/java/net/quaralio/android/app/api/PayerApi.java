package net.quaralio.android.app.api;

/**
 * Payers of the logged-in user. No screen calls it yet.
 */
public interface PayerApi {
}
