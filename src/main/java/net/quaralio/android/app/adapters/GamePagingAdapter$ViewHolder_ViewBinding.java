/*
 * Attaches the seven views of a game row to a GamePagingAdapter.ViewHolder and later detaches
 * them. The constructor looks up each view by id in the inflated row and stores it in the matching
 * holder field. Calling unbind clears those fields again, and it can be called only once for each
 * binding.
 */
package net.quaralio.android.app.adapters;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;

import net.quaralio.android.R;

public class GamePagingAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GamePagingAdapter.ViewHolder target;

  public GamePagingAdapter$ViewHolder_ViewBinding(GamePagingAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing from the row or the view has another type,
    // and the quoted field name is used in that error message.
    target.gameDateTextView = Utils.findRequiredViewAsType(source, R.id.tv_game_date, "field 'gameDateTextView'", TextView.class);
    target.resultTextView = Utils.findRequiredViewAsType(source, R.id.tv_result, "field 'resultTextView'", TextView.class);
    target.hostCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_host_crest, "field 'hostCrestImageView'", ImageView.class);
    target.guestCrestImageView = Utils.findRequiredViewAsType(source, R.id.iv_guest_crest, "field 'guestCrestImageView'", ImageView.class);
    target.hostNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_host_name, "field 'hostNameTextView'", TextView.class);
    target.guestNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_guest_name, "field 'guestNameTextView'", TextView.class);
    target.gameTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_game_time, "field 'gameTimeTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    GamePagingAdapter.ViewHolder target = this.target;
    // The first call sets target to null, so any second call throws here before touching the
    // holder.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gameDateTextView = null;
    target.resultTextView = null;
    target.hostCrestImageView = null;
    target.guestCrestImageView = null;
    target.hostNameTextView = null;
    target.guestNameTextView = null;
    target.gameTimeTextView = null;
  }
}
