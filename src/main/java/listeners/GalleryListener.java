package listeners;

import net.quaralio.android.app.models.Gallery;

/**
 * Told when the gallery item at a position was changed.
 */
public interface GalleryListener {

    void onGalleryItemChanged(int position, Gallery item);
}
