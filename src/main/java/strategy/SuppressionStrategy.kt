package strategy

/**
 * What [platform.SuppressionAdapter.createStrategy] hands out.
 */
abstract class SuppressionStrategy

class SuppressionStrategyFallback : SuppressionStrategy()
