/*
 * Callback contract: implementers receive an int index when a year is selected.
 */
package listeners;

public interface YearSelectListener {

    void onYearSelected(int selectedYearIndex);
}
