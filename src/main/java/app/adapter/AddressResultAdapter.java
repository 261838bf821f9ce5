package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.googleApi.Prediction;

/**
 * Rows of the address search popup: one description per match, and the search provider's
 * attribution on the entry that asks for it.
 */
public class AddressResultAdapter extends ArrayAdapter<Prediction> {

    private final int textViewResourceId;

    public AddressResultAdapter(Context context, int resource, int textViewResourceId, List<Prediction> objects) {
        super(context, resource, textViewResourceId, objects);
        this.textViewResourceId = textViewResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        Prediction item = getItem(position);
        if (item != null && item.isShowPoweredByGoogleLogo()) {
            ((TextView) view.findViewById(textViewResourceId)).setText(R.string.powered_by_google);
        }
        return view;
    }
}
