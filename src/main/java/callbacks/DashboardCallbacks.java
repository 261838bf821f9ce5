package callbacks;

/**
 * Marks the dashboard activity that hosts the more page.
 */
public interface DashboardCallbacks {
}
