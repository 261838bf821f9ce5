package callbacks;

/**
 * Marks the activity that the more page attaches to.
 */
public interface ActivityCallbacks {
}
