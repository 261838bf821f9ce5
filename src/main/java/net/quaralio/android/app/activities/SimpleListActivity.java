package net.quaralio.android.app.activities;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.quaralio.android.R;

/**
 * A screen that lists the strings of getItems and reports taps on them. The layout must contain a
 * ListView with id listView.
 */
public abstract class SimpleListActivity extends BaseActivity {

    public abstract String[] getItems();

    protected ArrayAdapter<String> createAdapter() {
        return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, getItems());
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);

        final ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(createAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onListItemClick(listView, view, position, id);
            }
        });
    }

    protected void onListItemClick(ListView l, View v, int position, long id) {
    }
}
