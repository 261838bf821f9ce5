/*
 * Connects ClubCustomSectionsFragment to its layout. The constructor stores four views in the
 * fragment's fields and makes a tap on ll_add_custom_section call addCustomSectionClicked through
 * a debounced listener. unbind clears those fields and the listener, then calls the base unbind. A
 * second unbind call throws.
 */
package net.quaralio.android.app.fragments.club;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.quaralio.android.R;
import net.quaralio.android.app.fragments.BaseFragment_ViewBinding;

public class ClubCustomSectionsFragment_ViewBinding extends BaseFragment_ViewBinding{
  private ClubCustomSectionsFragment target;

  /**
   * The add view has no field on the fragment, so this reference lets unbind detach its listener.
   */
  private View addCustomSectionView;

  public ClubCustomSectionsFragment_ViewBinding(final ClubCustomSectionsFragment target,
      View source) {
    super(target, source);
    this.target = target;

    View view;
    target.customSectionLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_custom_section_label, "field 'customSectionLabelTextView'", TextView.class);
    target.emptyFieldsContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_empty_container, "field 'emptyFieldsContainerLinearLayout'", LinearLayout.class);
    target.dataContainerLinearLayout = Utils.findRequiredViewAsType(source, R.id.ll_data_container, "field 'dataContainerLinearLayout'", LinearLayout.class);
    target.addCustomSectionContainerRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_add_custom_section_container, "field 'addCustomSectionContainerRelativeLayout'", RelativeLayout.class);
    // The click target is a view separate from the add container whose visibility the fragment
    // toggles.
    view = Utils.findRequiredView(source, R.id.ll_add_custom_section, "method 'addCustomSectionClicked'");
    addCustomSectionView = view;
    // The debouncing listener ignores further clicks until it re-enables itself, so a fast double
    // tap opens the form once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addCustomSectionClicked();
      }
    });
  }

  @Override
  public void unbind() {
    ClubCustomSectionsFragment target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.customSectionLabelTextView = null;
    target.emptyFieldsContainerLinearLayout = null;
    target.dataContainerLinearLayout = null;
    target.addCustomSectionContainerRelativeLayout = null;

    // Detaching the listener drops the view's reference to the fragment's handler.
    addCustomSectionView.setOnClickListener(null);
    addCustomSectionView = null;

    super.unbind();
  }
}
