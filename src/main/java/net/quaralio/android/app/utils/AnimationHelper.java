/*
 * Declares an empty class with no fields or methods.
 */
package net.quaralio.android.app.utils;

public class AnimationHelper {
}
