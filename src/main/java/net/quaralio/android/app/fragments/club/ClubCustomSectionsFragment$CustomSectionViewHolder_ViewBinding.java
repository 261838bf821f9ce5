/*
 * Looks up six views by id inside one custom-section row and stores them in a
 * CustomSectionViewHolder. No click listeners are attached here; the fragment sets its own in
 * bindSectionRow. unbind nulls the six fields once and throws if called again.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;
import net.quaralio.android.app.views.HTMLView;

public class ClubCustomSectionsFragment$CustomSectionViewHolder_ViewBinding implements Unbinder {
  private ClubCustomSectionsFragment.CustomSectionViewHolder target;

  public ClubCustomSectionsFragment$CustomSectionViewHolder_ViewBinding(
      ClubCustomSectionsFragment.CustomSectionViewHolder target, View source) {
    this.target = target;

    target.imageImageView = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'imageImageView'", ImageView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleTextView'", TextView.class);
    target.contentHtmlView = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'contentHtmlView'", HTMLView.class);
    // These three are bound as plain View, with no type check, because the holder uses them only
    // for visibility and click listeners.
    target.editDeleteFooterlayout = Utils.findRequiredView(source, R.id.layout_edit_delete_footer, "field 'editDeleteFooterlayout'");
    target.editView = Utils.findRequiredView(source, R.id.ll_edit_container, "field 'editView'");
    target.deleteView = Utils.findRequiredView(source, R.id.ll_delete_container, "field 'deleteView'");
  }

  @Override
  public void unbind() {
    ClubCustomSectionsFragment.CustomSectionViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageImageView = null;
    target.titleTextView = null;
    target.contentHtmlView = null;
    target.editDeleteFooterlayout = null;
    target.editView = null;
    target.deleteView = null;
  }
}
