package listeners;

/**
 * Told by a child section that its content has loaded, with its item count and section id.
 */
public interface TeamsListener {

    void onContentLoaded(int count, int fieldId);
}
