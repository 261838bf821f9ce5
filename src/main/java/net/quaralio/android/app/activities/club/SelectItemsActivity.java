/*
 * Shows a list of strings received through the Intent and returns the user's choice to the caller
 * as an activity result. In single-select mode the first tap finishes with "selectedItem". In
 * multi-select mode taps toggle entries in selectedItems, and the list goes back under
 * "selectedItems" only when the confirm action is tapped; with "required" set, an empty list is
 * refused. The adapter reads multiSelect, selectedItem and selectedItems on every getView, so each
 * change is followed by notifyDataSetChanged to redraw the check marks.
 */
package net.quaralio.android.app.activities.club;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.BaseActivity;

public class SelectItemsActivity extends BaseActivity {

    @BindView(R.id.lv_filters)
    ListView filtersListView;

    /**
     * multiSelect decides which selection field is used: selectedItem in single mode,
     * selectedItems in multi mode. The field for the other mode is never assigned and stays null.
     */
    private boolean multiSelect;
    private List<String> selectedItems;
    private String selectedItem;

    private String title;
    private String[] dataArray;

    private FilterAdapter adapter;
    private boolean required;

    @Override
    protected String getScreenName() {
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_select_filter);

        Intent intent = getIntent();
        // Without a "title" extra the default filter title is used. Either way the same string
        // also becomes the screen name.
        if (intent.hasExtra("title")) {
            title = intent.getStringExtra("title");
            setActionBarTitle(StringUtils.capitalizeWords(title));
        } else {
            title = getString(R.string.select_filter);
            setActionBarTitle(StringUtils.capitalizeWords(title));
        }
        // The mode defaults to single select when the extra is absent.
        multiSelect = intent.getBooleanExtra("multiSelect", false);
        if (!multiSelect) {
            if (intent.hasExtra("selectedItem")) {
                selectedItem = intent.getStringExtra("selectedItem");
            }
        } else {
            if (intent.hasExtra("selectedItems")) {
                selectedItems = intent.getStringArrayListExtra("selectedItems");
            }
        }

        required = intent.getBooleanExtra("required", false);

        dataArray = intent.getStringArrayExtra("dataArray");

        // Adapter positions match dataArray indices, which lets the click handler index dataArray
        // directly.
        adapter = new FilterAdapter(this, R.layout.item_filter, dataArray);
        filtersListView.setAdapter(adapter);

        filtersListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                if (!multiSelect) {
                    // In single mode the tapped string is both highlighted and returned, and the
                    // activity finishes straight away.
                    selectedItem = dataArray[position];
                    adapter.notifyDataSetChanged();

                    finishWithSelectedItem(selectedItem);
                } else {
                    // Toggling uses equals, so it is case-sensitive. Example: with dataArray
                    // {"A","B"} and selectedItems ["B"], a tap on position 1 removes "B" and
                    // leaves the list empty.
                    if (selectedItems.contains(dataArray[position])) {
                        selectedItems.remove(dataArray[position]);
                    } else {
                        selectedItems.add(dataArray[position]);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void finishWithSelectedItem(String selectedItem) {
        Intent intent = new Intent();
        intent.putExtra("selectedItem", selectedItem);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void finishWithSelectedItems() {
        // When a selection is required and none is made, a toast is shown and the activity stays
        // open with no result set. Otherwise the list is returned and the activity finishes.
        if (required && selectedItems.size() == 0) {
            Toast.makeText(this, R.string.you_must_select_at_least_one_item, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent();
            intent.putStringArrayListExtra("selectedItems", (ArrayList<String>) selectedItems);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The confirm action exists only in multi mode, because single mode returns on the tap
        // itself.
        if (multiSelect) {
            getMenuInflater().inflate(R.menu.actionbar_menu_confirm, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items other than confirm fall through to the base handling.
        switch (item.getItemId()) {
            case R.id.actionbar_item_confirm:
                finishWithSelectedItems();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class FilterAdapter extends ArrayAdapter<String> {

        FilterAdapter(Context context, int textViewResourceId, String[] objects) {
            super(context, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.item_filter, parent, false);
            TextView filterTextView = view.findViewById(R.id.tv_filter);
            String item = getItem(position);
            filterTextView.setText(item);

            if (!multiSelect) {
                // The single-mode check mark compares case-insensitively, so a selectedItem of
                // "apple" marks the row "Apple".
                if (selectedItem != null && selectedItem.equalsIgnoreCase(item)) {
                    view.findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_check).setVisibility(View.GONE);
                }
            } else {
                if (selectedItems.contains(item)) {
                    view.findViewById(R.id.iv_check).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.iv_check).setVisibility(View.GONE);
                }
            }

            // Hides the top divider only on the first row, so no line appears above the list. Each
            // row is freshly inflated, so the other rows keep the layout's default divider without
            // being reset.
            if (position == 0) {
                view.findViewById(R.id.v_top_divider).setVisibility(View.GONE);
            }
            return view;
        }
    }

}
