/*
 * Shows a list of member groups to pick from and returns the choice as an activity result.
 * onCreate reads every option from intent extras, builds a flat list of GroupItem rows in
 * populateGroupList, and only then passes that list to the adapter. The list can hold extra items,
 * an all-members row, and sections of system, custom and custom team groups, each section led by a
 * header row. In single selection a tap returns the chosen id at once. In multiple selection taps
 * toggle rows, and the confirm menu item returns the selected ids tracked in selectedItems
 * alongside each row's isChecked flag.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import listeners.ChoiceSelectionListener;

import net.quaralio.android.R;
import net.quaralio.android.app.models.club.MemberGroupOptions;

import app.util.CrashLogger;
import app.util.StringUtils;

public class MemberGroupsSelectionActivity extends BaseActivity implements ChoiceSelectionListener {
    @BindView(R.id.rv_member_groups)
    RecyclerView memberGroupsRecyclerView;

    private GroupsAdapter adapter;

    private LayoutInflater layoutInflater;
    /**
     * Built once by populateGroupList and shared with the adapter by reference, so changing
     * isChecked on an element changes what the adapter shows after notifyItemChanged.
     */
    private ArrayList<GroupItem> groupItems;

    /**
     * Decides both how a tap is handled and whether the confirm menu item is shown.
     */
    private boolean multipleSelection;
    private boolean showAllMembers;
    private boolean hideSystemGroups;

    /**
     * Set only when the caller passed a single selected id; otherwise selectedItemIds holds the
     * preselection.
     */
    private Integer selectedItemId;
    private List<Integer> selectedItemIds;
    /**
     * Holds the ids selected in multiple selection; only the keys are read, so the false values
     * carry no meaning. It is seeded from selectedItemIds and updated by onChoiceSelected.
     */
    private Map<Integer, Boolean> selectedItems;
    /**
     * Only the presence of a key matters; isGroupHidden never reads the value.
     */
    private Map<Integer, Boolean> groupsToHide;

    /**
     * Rows listed first, each keyed by the id that is returned when that row is chosen.
     */
    private Map<Integer, String> additionalItems;

    private MemberGroupOptions memberGroupOptions;


    /**
     * Must run after populateGroupList because it passes groupItems to the adapter. If
     * populateGroupList returned early, groupItems is null and the adapter reports zero rows.
     */
    private void setupRecyclerView() {
        memberGroupsRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new GroupsAdapter();
        memberGroupsRecyclerView.setAdapter(adapter);
        adapter.setItems(groupItems);
    }

    private void populateGroupList() {
        // With null options the screen logs the problem, shows a toast and closes; the early
        // return leaves groupItems null.
        if (null == memberGroupOptions) {
            CrashLogger.logMessage("MemberGroupSelectionActivity memberGroups == null");
            showToast(R.string.something_went_wrong_please_try_again);
            finish();
            return;
        }

        groupItems = new ArrayList<>();

        if (null != additionalItems && additionalItems.size() > 0) {
            // These come from a HashMap, so their order follows the map's iteration order rather
            // than ascending id.
            for (Integer itemI : additionalItems.keySet()) {
                groupItems.add(new GroupItem(itemI, additionalItems.get(itemI),
                        false, isGroupSelected(itemI)));
            }
        }

        // The "all members" entry uses the id -1
        if (showAllMembers) {
            groupItems.add(new GroupItem(-1, getString(R.string.all_members),
                    false, isGroupSelected(-1)));
        }

        // Header rows also carry id -1, but they are bound to LabelViewHolder, which sets no click
        // listener, so a header can never be chosen.
        if (!hideSystemGroups) {
            groupItems.add(new GroupItem(-1, getString(R.string.system_groups),
                    true, false));
            // Keys are copied into a TreeSet so groups appear in ascending id order; for example,
            // ids 7, 2 and 5 are listed as 2, 5, 7.
            for (Integer key : new TreeSet<Integer>(memberGroupOptions.getSystemGroups().keySet())) {
                if (isGroupHidden(key)) {
                    continue;
                }
                groupItems.add(new GroupItem(key, memberGroupOptions.getSystemGroups().get(key),
                        false, isGroupSelected(key)));
            }
        }

        // The header is added whenever the map is non-empty, even if every key is hidden, in which
        // case it is followed by no rows.
        Set<Integer> customGroupKeys = new TreeSet<>(memberGroupOptions.getCustomGroups().keySet());
        if (memberGroupOptions.getCustomGroups().size() > 0) {
            groupItems.add(new GroupItem(-1, getString(R.string.custom_groups),
                    true, false));
            for (Integer key : customGroupKeys) {
                if (isGroupHidden(key)) {
                    continue;
                }
                groupItems.add(new GroupItem(key, memberGroupOptions.getCustomGroups().get(key),
                        false, isGroupSelected(key)));
            }
        }

        // Custom team groups follow the same pattern: a header, then the groups in ascending id
        // order with hidden ids skipped.
        Set<Integer> customTeamGroupKeys = new TreeSet<>(memberGroupOptions.getCustomTeamGroups().keySet());
        if (memberGroupOptions.getCustomTeamGroups().size() > 0) {
            groupItems.add(new GroupItem(-1, getString(R.string.custom_team_groups),
                    true, false));
            for (Integer key : customTeamGroupKeys) {
                if (isGroupHidden(key)) {
                    continue;
                }
                groupItems.add(new GroupItem(key, memberGroupOptions.getCustomTeamGroups().get(key),
                        false, isGroupSelected(key)));
            }
        }
    }

    /**
     * A single preselected id takes precedence; otherwise membership in the id list decides. With
     * neither set, no row starts checked.
     */
    private boolean isGroupSelected(int groupId) {
        if (null != selectedItemId) {
            return selectedItemId.equals(groupId);
        } else if (null != selectedItemIds) {
            return selectedItemIds.contains(groupId);
        }
        return false;
    }

    private boolean isGroupHidden(int groupId) {
        return (null != groupsToHide && groupsToHide.containsKey(groupId));
    }

    @Override
    protected String getScreenName() {
        return "Select Member Group";
    }

    class GroupItem {
        int itemId;
        String label;
        boolean isHeader;
        boolean isChecked;

        public GroupItem(int itemId, String label, boolean isHeader, boolean isChecked) {
            this.itemId = itemId;
            this.label = label;
            this.isHeader = isHeader;
            this.isChecked = isChecked;
        }
    }

    /**
     * position indexes groupItems directly, which works because the adapter shows that same list
     * in the same order.
     */
    @Override
    public void onChoiceSelected(int position) {
        if (multipleSelection) {
            GroupItem item = groupItems.get(position);

            // Toggles both the map and the row flag. For example, tapping an unchecked row with id
            // 12 adds 12 to selectedItems, and the rebind then shows its check mark.
            if (item.isChecked) {
                selectedItems.remove(item.itemId);
            } else {
                selectedItems.put(item.itemId, false);
            }
            item.isChecked = !item.isChecked;

            adapter.notifyItemChanged(position);
        } else {
            // Single selection returns the tapped row's id, which is -1 for the all-members row.
            Intent intent = new Intent();
            intent.putExtra("net.quaralio.android.ItemId", groupItems.get(position).itemId);
            setResult(RESULT_OK, intent);

            finish();
        }
    }


    class GroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        ArrayList<GroupItem> items;

        void setItems(ArrayList<GroupItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // The null guard covers the case where populateGroupList returned early and left no
            // list.
            return items == null ? 0 : items.size();
        }

        // 1 = section label, 2 = group row
        @Override
        public int getItemViewType(int position) {
            return items.get(position).isHeader ? 1 : 2;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (holder instanceof LabelViewHolder) {
                ((LabelViewHolder) holder).bind(items.get(position).label);
            } else if (holder instanceof GroupViewHolder) {
                // A row draws a divider only when the row above it is also a group row. With a
                // header at 0 and groups at 1 and 2, row 1 has no divider and row 2 has one.
                boolean hasDivider = position != 0 && !items.get(position - 1).isHeader;
                ((GroupViewHolder) holder).bind(position, hasDivider, items.get(position));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The codes match getItemViewType: type 1 inflates the label layout and type 2
            // inflates the group row layout.
            switch (viewType) {
                case 1:
                    return new LabelViewHolder(layoutInflater.inflate(R.layout.item_alabaster_label, parent, false));
                case 2:
                    return new GroupViewHolder(layoutInflater.inflate(R.layout.item_member_group, parent, false));
            }
            return null;
        }
    }

    class LabelViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_text)
        TextView textView;

        LabelViewHolder(View view) {
            super(view);

            // Fills the annotated textView field through the matching binding class.
            ButterKnife.bind(this, view);
        }

        void bind(final String label) {
            textView.setText(label);
        }
    }

    class GroupViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rl_container)
        RelativeLayout containerRelativeLayout;
        @BindView(R.id.vw_divider)
        View divider;
        @BindView(R.id.tv_group_name)
        TextView groupNameTextView;
        @BindView(R.id.iv_check)
        ImageView checkImageView;

        GroupViewHolder(View view) {
            super(view);

            // Fills the four annotated fields through the matching binding class.
            ButterKnife.bind(this, view);
        }

        void bind(final int position, boolean hasDivider, GroupItem item) {
            divider.setVisibility(hasDivider ? View.VISIBLE : View.GONE);
            groupNameTextView.setText(item.label);
            if (item.isChecked) {
                checkImageView.setVisibility(View.VISIBLE);
            } else {
                checkImageView.setVisibility(View.GONE);
            }

            // The listener captures the position passed at bind time. This stays correct because
            // rows are never added, removed or moved after setup.
            containerRelativeLayout.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onChoiceSelected(position);
                        }
                    });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_member_group_selection);

        layoutInflater = LayoutInflater.from(this);

        // Every extra is optional except the member group options; missing flags default to false.
        if (getIntent().hasExtra("net.quaralio.android.ActivityTitle")) {
            setActionBarTitle(getIntent().getStringExtra("net.quaralio.android.ActivityTitle"));
        }
        if (getIntent().hasExtra("net.quaralio.android.SelectedItemId")) {
            selectedItemId = getIntent().getIntExtra("net.quaralio.android.SelectedItemId", -1);
        } else {
            // Without a single id, this list must be present because the loop below iterates it.
            // selectedItems starts with these ids, so confirming without any taps returns the
            // preselection.
            selectedItemIds = getIntent().getIntegerArrayListExtra("net.quaralio.android.SelectedItemIds");
            selectedItems = new HashMap<>();
            for (Integer id : selectedItemIds) {
                selectedItems.put(id, false);
            }
        }
        if (getIntent().hasExtra("net.quaralio.android.AdditionalItems")) {
            additionalItems = (HashMap<Integer, String>) getIntent().getSerializableExtra("net.quaralio.android.AdditionalItems");
        }
        if (getIntent().hasExtra("net.quaralio.android.GroupsToHide")) {
            groupsToHide = (HashMap<Integer, Boolean>) getIntent().getSerializableExtra("net.quaralio.android.GroupsToHide");
        }


        multipleSelection = getIntent().getBooleanExtra("net.quaralio.android.MultipleSelection", false);
        showAllMembers = getIntent().getBooleanExtra("net.quaralio.android.ShowAllMembersOption", false);
        hideSystemGroups = getIntent().getBooleanExtra("net.quaralio.android.HideSystemGroups", false);

        // A missing options extra throws here, before any list is built.
        if (getIntent().hasExtra("net.quaralio.android.MemberGroupOptions")) {
            memberGroupOptions = getIntent().getParcelableExtra("net.quaralio.android.MemberGroupOptions");
        } else {
            throw new IllegalArgumentException("You need to pass member group options");
        }

        // Order matters: the list must be built before the adapter receives it.
        populateGroupList();
        setupRecyclerView();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm item exists only in multiple selection, the only mode in which taps change
        // selectedItems.
        if (multipleSelection) {
            getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns the keys of selectedItems as the id list, plus a text built by
        // StringUtils.joinSelectedNames from all groups and those same ids.
        if (item.getItemId() == R.id.actionbar_item_confirm) {
            Intent intent = new Intent();
            intent.putExtra("net.quaralio.android.SelectedItemIds", new ArrayList<>(selectedItems.keySet()));
            intent.putExtra("net.quaralio.android.Message",
                    StringUtils.joinSelectedNames(this, memberGroupOptions.getAllGroups(), new ArrayList<>(selectedItems.keySet())));
            setResult(RESULT_OK, intent);
            finish();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
