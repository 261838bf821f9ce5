/*
 * Shows twelve week-count labels from string resources and returns the user's pick to the calling
 * activity. Tapping a row finishes with RESULT_OK and two extras: "weeks", the row position plus
 * one, and "weeksText", the row's label.
 */
package net.quaralio.android.app.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import net.quaralio.android.R;

public class SelectRecurringEventActivity extends BaseActivity {
    ArrayAdapter<String> adapter;
    ListView listView;
    String []weekLabels;



    @Override
    protected String getScreenName() {
        return "Select Week";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.months_layout);
        setTitleRes(R.string.repeat_for);

        listView = (ListView) findViewById(R.id.listView);

        // The array order sets the returned number, so the label for N weeks has to sit at index
        // N-1.
        weekLabels = new String[]{
                                getString(R.string.week_label1),
                                getString(R.string.week_label2),
                                getString(R.string.week_label3),
                                getString(R.string.week_label4),
                                getString(R.string.week_label5),
                                getString(R.string.week_label6),
                                getString(R.string.week_label7),
                                getString(R.string.week_label8),
                                getString(R.string.week_label9),
                                getString(R.string.week_label10),
                                getString(R.string.week_label11),
                                getString(R.string.week_label12)};


        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, weekLabels);
        listView.setAdapter(adapter);

        adapter.notifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                String value = adapter.getItem(position);

                Intent returnIntent = new Intent();

                // The position is zero-based; for example, tapping the third row returns weeks =
                // 3.
                returnIntent.putExtra("weeks", position + 1);
                returnIntent.putExtra("weeksText", value);

                setResult(Activity.RESULT_OK, returnIntent);
                finish();
            }
        });
    }
}
