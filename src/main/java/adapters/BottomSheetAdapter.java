/*
 * Adapts BottomSheetItem lists to the platform's single-line list row, replacing the row's text
 * and left icon for each item.
 */
package adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.quaralio.android.app.models.BottomSheetItem;

/**
 * Rows of a bottom sheet menu: each item's label, with its icon in front when it has one.
 */
public class BottomSheetAdapter extends ArrayAdapter<BottomSheetItem> {

    public BottomSheetAdapter(Context context, List<BottomSheetItem> items) {
        super(context, android.R.layout.simple_list_item_1, android.R.id.text1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // super.getView has already inflated or reused the row and filled text1 from the item's
        // toString, so both text and icon are set again here.
        TextView textView = view.findViewById(android.R.id.text1);
        BottomSheetItem item = getItem(position);
        textView.setText(item.getText());
        // A null resource becomes 0, which clears any icon a recycled row still shows.
        textView.setCompoundDrawablesWithIntrinsicBounds(
                item.getImageResource() == null ? 0 : item.getImageResource(), 0, 0, 0);
        return view;
    }
}
