package net.quaralio.android.app.models;

/**
 * One row of an event list, which is either a plain event row or a section header carrying a
 * title.
 */
public class EventDataItem {

    Event event;
    String sectionTitle;
    boolean isSection;

    /**
     * A plain row has no section title and is not a section.
     */
    public EventDataItem(Event event) {
        this.event = event;
        this.sectionTitle = null;
        this.isSection = false;
    }

    public EventDataItem(Event event, String sectionTitle, boolean isSection) {
        this.event = event;
        this.sectionTitle = sectionTitle;
        this.isSection = isSection;
    }

    public Event getEvent() {
        return event;
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public boolean isSection() {
        return isSection;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public void setSection(boolean section) {
        isSection = section;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }
}
