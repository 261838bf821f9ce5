/*
 * Adds one throwable to another as suppressed by calling addSuppressed through reflection, so the
 * call is simply skipped when the runtime's Throwable lacks that method. The default strategy is
 * the fallback strategy, and subclasses may override either method.
 */
package platform

import java.lang.reflect.Method
import strategy.SuppressionStrategy
import strategy.SuppressionStrategyFallback

internal open class SuppressionAdapter {

    // Resolved by reflection; null when the runtime's Throwable lacks the method
    private object SuppressedMethods {
        /**
         * Only the overload with exactly one Throwable parameter matches.
         */
        @JvmField
        val addSuppressedMethod: Method? = run {
            Throwable::class.java.methods.find {
                it.name == "addSuppressed" &&
                it.parameterTypes.singleOrNull() == Throwable::class.java
            }
        }

        @Suppress("unused")
        @JvmField
        val getSuppressedMethod: Method? = run {
            Throwable::class.java.methods.find { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        // When the lookup found nothing, the call does not happen and exception is not recorded on
        // cause.
        SuppressedMethods.addSuppressedMethod?.invoke(cause, exception)
    }

    open fun createStrategy() : SuppressionStrategy = SuppressionStrategyFallback()
}
