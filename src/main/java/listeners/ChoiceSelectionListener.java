package listeners;

/**
 * Reports the position (or id) of the item the user picked in a list.
 */
public interface ChoiceSelectionListener {

    void onChoiceSelected(int position);
}
