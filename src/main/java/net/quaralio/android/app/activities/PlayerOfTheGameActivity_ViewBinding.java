/*
 * Binds the player-of-the-game activity's choice list, refresh layout and title text to its fields
 * by view id, after the base class binds its own views. unbind sets all three fields and the
 * stored target to null and then clears the base bindings, so the activity holds no view
 * references afterwards.
 */
package net.quaralio.android.app.activities;

import butterknife.internal.Utils;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import net.quaralio.android.R;

public class PlayerOfTheGameActivity_ViewBinding extends BaseActivity_ViewBinding {

    private PlayerOfTheGameActivity target;

    public PlayerOfTheGameActivity_ViewBinding(PlayerOfTheGameActivity target, View v) {

        super(target, v);
        this.target = target;
        // findRequiredViewAsType throws if the layout lacks the id or the view has a different
        // type, naming the field in the message.
        target.rvMemberGroupsRecycleView = Utils.findRequiredViewAsType(v, R.id.rv_member_groups, "field 'rvMemberGroupsRecycleView'", RecyclerView.class);
        target.srlRefreshSwipeRefreshLayout = Utils.findRequiredViewAsType(v, R.id.srl_refresh, "field 'srlRefreshSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.tvChoosePlayerTitleTextView = Utils.findRequiredViewAsType(v, R.id.tv_choose_player_title, "field 'tvChoosePlayerTitleTextView'", TextView.class);
    }

    @Override
    public void unbind() {

        PlayerOfTheGameActivity target = this.target;
        // A null target means unbind already ran, so a second call throws instead of clearing
        // twice.
        if(target == null)
            throw new IllegalStateException("Bindings already cleared.");
        else {

            this.target = null;
            target.rvMemberGroupsRecycleView = null;
            target.srlRefreshSwipeRefreshLayout = null;
            target.tvChoosePlayerTitleTextView = null;
            super.unbind();
        }
    }
}
