/*
 * Argument-free callback: listeners learn only that a change happened.
 */
package listeners;

public interface DateTimeSelectionListener {

    void onDateTimeChanged();
}
