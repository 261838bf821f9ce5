/*
 * A plain holder for one bottom-sheet entry: an integer id, display text and an optional image
 * resource id, built through either constructor and changed through setters.
 */
package net.quaralio.android.app.models;

public class BottomSheetItem {

    private int id;
    private String text;
    /**
     * Boxed so it stays null when the two-argument constructor is used.
     */
    private Integer imageResource;

    public BottomSheetItem(int itemId, String itemText) {
        this.id = itemId;
        this.text = itemText;
    }

    public BottomSheetItem(int itemId, String itemText, int imageResourceId) {
        this.id = itemId;
        this.text = itemText;
        this.imageResource = imageResourceId;
    }

    public int getId() {
        return id;
    }

    public Integer getImageResource() {
        return imageResource;
    }

    public String getText() {
        return text;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImageResource(Integer imageResource) {
        this.imageResource = imageResource;
    }

    public void setText(String text) {
        this.text = text;
    }
}
