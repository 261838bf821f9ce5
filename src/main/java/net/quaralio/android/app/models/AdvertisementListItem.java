package net.quaralio.android.app.models;

/**
 * The list row at which an adapter shows a banner.
 */
public class AdvertisementListItem {

    private final Integer position;

    public AdvertisementListItem(int position) {
        this.position = position;
    }

    public Integer getPosition() {
        return position;
    }
}
