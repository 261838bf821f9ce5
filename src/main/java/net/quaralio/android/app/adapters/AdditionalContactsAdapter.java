/*
 * Lists additional contacts as rows showing a name, an optional email and phone, and a more icon.
 * The adapter passes each position to its holder. The holder reads the contact from the shared
 * list, shows or hides the optional fields, and wires the more icon to the ContactMoreListener
 * given at construction.
 */
package net.quaralio.android.app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import app.util.ViewUtil;

import java.util.List;

import net.quaralio.android.R;
import net.quaralio.android.app.models.AdditionalContact;

public class AdditionalContactsAdapter
        extends RecyclerView.Adapter<AdditionalContactsAdapter.ViewHolder> {
    /**
     * May be null, in which case getItemCount reports zero rows and no holder is ever bound.
     */
    private List<AdditionalContact> contacts;
    private ContactMoreListener listener;

    public AdditionalContactsAdapter(List<AdditionalContact> contacts,
                                     ContactMoreListener listener) {
        this.listener = listener;
        this.contacts = contacts;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // get the view
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_connected_user, parent, false);
        // return a new holder instance
        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Receives the contact of the row whose more icon was tapped; the adapter itself does not
     * change the list in response.
     */
    public interface ContactMoreListener {
        void onMoreClick(AdditionalContact contact);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.vw_divider)
        View divider;
        @BindView(R.id.tv_member_user_name)
        TextView nameTextView;
        @BindView(R.id.tv_member_user_email)
        TextView emailTextView;
        @BindView(R.id.tv_member_user_phone)
        TextView phoneTextView;
        @BindView(R.id.iv_more)
        ImageView moreImageView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        void bind(int position) {
            final AdditionalContact contact = contacts.get(position);
            // The first row hides its divider so there is no line above the list.
            divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            nameTextView.setText(contact.getFullName());
            // Each optional field is shown only when ViewUtil.isEmpty reports text and is hidden
            // otherwise. Setting both states keeps a recycled row from showing the previous
            // contact's email or phone.
            if (!ViewUtil.isEmpty(contact.getEmail())) {
                emailTextView.setText(contact.getEmail());
                emailTextView.setVisibility(View.VISIBLE);
            } else {
                emailTextView.setVisibility(View.GONE);
            }

            if (!ViewUtil.isEmpty(contact.getPhone())) {
                phoneTextView.setText(contact.getPhone());
                phoneTextView.setVisibility(View.VISIBLE);
            } else {
                phoneTextView.setVisibility(View.GONE);
            }

            // A new listener is set on every bind and replaces the one for the holder's previous
            // contact. The final local captures this row's contact.
            moreImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onMoreClick(contact);
                }
            });
        }
    }
}
