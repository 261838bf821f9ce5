/*
 * Shows up to three custom sections of the current club as rows inside a LinearLayout, reusing
 * existing rows by index and inflating new ones as needed. setSections copies at most three items
 * and calls updateSectionsView. That method either shows the empty state or calls renderSections,
 * which binds each row and trims leftover rows. Members with permission 1 get per-row edit and
 * delete and an add button while there are fewer than three sections. For others the whole
 * fragment view is hidden when there are no sections. Delete asks for confirmation, calls the API,
 * and on success removes the list entry and its row by position.
 */
package net.quaralio.android.app.fragments.club;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.ApiClient;
import app.util.MediaHelper;
import app.util.ViewUtil;

import java.util.ArrayList;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MediaPreviewActivity;
import net.quaralio.android.app.activities.club.CustomSectionFormActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.models.club.CustomSection;
import net.quaralio.android.app.views.HTMLView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClubCustomSectionsFragment extends BaseFragment {

    /**
     * Holds at most three sections in row order; an item's index is the position its row's edit
     * and delete handlers use.
     */
    private ArrayList<CustomSection> sections = new ArrayList<>();
    @BindView(R.id.tv_custom_section_label)
    TextView customSectionLabelTextView;

    @BindView(R.id.ll_empty_container)
    LinearLayout emptyFieldsContainerLinearLayout;

    @BindView(R.id.ll_data_container)
    LinearLayout dataContainerLinearLayout;

    @BindView(R.id.rl_add_custom_section_container)
    RelativeLayout addCustomSectionContainerRelativeLayout;

    /**
     * Saved in onCreateView; bindSectionRow needs it to inflate rows beyond the existing children.
     */
    private LayoutInflater inflater;

    /**
     * Latest delete request, overwritten on each delete and cancelled in onDestroyView.
     */
    private Call<Void> deleteCall;


    private void bindSectionRow(final CustomSection section, final int position) {
        if (section == null) {
            return;
        }
        boolean shouldCreate = false;
        View viewItem;

        // Reuses the child at this index when it exists. Otherwise a new row is inflated without
        // being attached and is added later at this index. Example: one child and position 1
        // inflates a row and inserts it at index 1.
        if (dataContainerLinearLayout.getChildCount() > position) {
            viewItem = dataContainerLinearLayout.getChildAt(position);
        } else {
            shouldCreate = true;
            viewItem = inflater.inflate(R.layout.item_custom_section, dataContainerLinearLayout, false);
        }

        // A new holder is made on each bind, binding its fields to views inside this row.
        CustomSectionViewHolder sectionViewHolder = new CustomSectionViewHolder(viewItem);

        if (ClubMembership.getCurrentMember().hasPermission(1)) {
            sectionViewHolder.editDeleteFooterlayout.setVisibility(View.VISIBLE);

            View.OnClickListener editOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), CustomSectionFormActivity.class);
                    // The section and position are captured now; a later bind of the same row
                    // replaces these listeners with fresh values.
                    intent.putExtra("net.quaralio.android.IntentExtra", (Parcelable) section);
                    intent.putExtra("net.quaralio.android.Position", position);
                    startActivity(intent);
                }
            };

            final View.OnClickListener delectOnClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDeleteSection(section, position);
                }
            };

            sectionViewHolder.editView.setOnClickListener(editOnClickListener);

            sectionViewHolder.deleteView.setOnClickListener(delectOnClickListener);
        } else {
            sectionViewHolder.editDeleteFooterlayout.setVisibility(View.GONE);
        }

        // Tapping the image opens MediaPreviewActivity with the section's photo URL and a preview
        // title.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), MediaPreviewActivity.class);
                intent.putExtra("net.quaralio.android.ImageUrl", section.getPhotoUrl());
                intent.putExtra("net.quaralio.android.Title", getString(R.string.image_preview));
                startActivity(intent);
            }
        };
        sectionViewHolder.imageImageView.setOnClickListener(onClickListener);

        sectionViewHolder.titleTextView.setText(section.getTitle());
        // Only the null check here decides whether loadImage2 is called; the isEmpty check below
        // sets the final image visibility.
        if (section.getPhotoUrl() == null) {
            sectionViewHolder.imageImageView.setVisibility(View.GONE);
        } else {
            MediaHelper.loadImage2(getContext(), section.getPhotoUrl(), sectionViewHolder.imageImageView);
            sectionViewHolder.imageImageView.setVisibility(View.VISIBLE);
        }

        sectionViewHolder.contentHtmlView.setHTML(section.getContent());

        if (ViewUtil.isEmpty(section.getPhotoUrl())) {
            sectionViewHolder.imageImageView.setVisibility(View.GONE);
        } else {
            sectionViewHolder.imageImageView.setVisibility(View.VISIBLE);
        }

        if (ViewUtil.isEmpty(section.getTitle())) {
            sectionViewHolder.titleTextView.setVisibility(View.GONE);
        } else {
            sectionViewHolder.titleTextView.setVisibility(View.VISIBLE);
        }

        // Each of title, image and content is hidden on its own, so a section with only a title
        // shows a single line.
        if (ViewUtil.isEmpty(section.getContent())) {
            sectionViewHolder.contentHtmlView.setVisibility(View.GONE);
        } else {
            sectionViewHolder.contentHtmlView.setVisibility(View.VISIBLE);
        }

        if (shouldCreate) {
            // Added only after all its views are filled, so the row enters the layout complete.
            dataContainerLinearLayout.addView(viewItem, position);
        }
    }

    private void updateSectionsView() {
        updateAddButtonVisibility();
        // A null or empty list removes every row and shows the empty state.
        if (sections == null || sections.size() == 0) {
            dataContainerLinearLayout.removeAllViews();
            setEmptyStateVisible(true);
        } else if (sections.size() == 1) {
            boolean isEmpty = true;
            CustomSection customSection = sections.get(0);
            // Example: one section with null title, empty photo URL and null content leaves
            // isEmpty true, so only the empty state is shown and no rows are rendered.
            if (customSection != null) {
                // A single section with no title, photo or content counts as empty
                if (ViewUtil.anyNotEmpty(customSection.getTitle(), customSection.getPhotoUrl(), customSection.getContent())) {
                    isEmpty = false;
                }
            }
            if (isEmpty) {
                setEmptyStateVisible(true);
            } else {
                renderSections();
            }
        } else {
            renderSections();
        }
    }

    private void deleteSection(final CustomSection section, final int position) {
        // Uses the section id and the current club id. The result updates the list only on a
        // successful response.
        deleteCall = ApiClient.getCustomSectionsApi().delete(section.getId(), ClubMembership.getClubId());
        deleteCall.enqueue(new Callback<Void>() {
            @Override
            public void onFailure(Call<Void> call, Throwable t) {
                if (!call.isCanceled()) {
                    showGenericError();
                }
            }

            @Override
            public void onResponse(Call<Void> call, Response<Void> response) {
                if (response.isSuccessful()) {
                    // The same position indexes both the list and the row container, which stay in
                    // step. Example: for A, B, C, deleting position 0 leaves B and C at 0 and 1,
                    // and renderSections rebinds those rows so their handlers get the new
                    // positions.
                    sections.remove(position);
                    dataContainerLinearLayout.removeViewAt(position);
                    renderSections();
                } else {
                    showResponseError(response);
                }
            }
        });
    }

    private void confirmDeleteSection(final CustomSection section, final int position) {
        // The request starts only from the positive button; cancel just closes the dialog.
        new androidx.appcompat.app.AlertDialog.Builder(getContext(), R.style.ClubTheme_DialogDelete)
                .setTitle(getString(R.string.delete_custom_section))
                .setMessage(R.string.are_you_sure_custom_section_delete)
                .setPositiveButton(getString(R.string.delete).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog is dismissed after the request is queued; the outcome arrives
                        // later through the callback.
                        deleteSection(section, position);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel).toUpperCase(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    private void renderSections() {

        updateAddButtonVisibility();

        // Toggle the visibility
        if (sections.size() < 3 && ClubMembership.getCurrentMember().hasPermission(1)) {
            setEmptyStateVisible(true);
        } else {
            setEmptyStateVisible(false);
        }

        for (int i = 0; i < sections.size(); i++) {
            bindSectionRow(sections.get(i), i);
        }

        if (sections.size() < 3) {
            // Remove leftover rows from the end so indices do not shift
            for (int i = Math.min(3, dataContainerLinearLayout.getChildCount()) - 1; i >= sections.size(); i--) {
                dataContainerLinearLayout.removeViewAt(i);
            }
        }
    }

    private void setEmptyStateVisible(boolean visible) {
        if (visible) {
            emptyFieldsContainerLinearLayout.setVisibility(View.VISIBLE);
        } else {
            emptyFieldsContainerLinearLayout.setVisibility(View.GONE);
        }
    }

    private void updateAddButtonVisibility() {
        // For members with permission 1, the add button shows only while fewer than three sections
        // are held.
        if (ClubMembership.getCurrentMember().hasPermission(1)) {
            if (sections != null && sections.size() < 3) {
                addCustomSectionContainerRelativeLayout.setVisibility(View.VISIBLE);
            } else {
                addCustomSectionContainerRelativeLayout.setVisibility(View.GONE);
            }
        } else {
            // For other members the whole fragment view is hidden when there are no sections, and
            // shown otherwise.
            if (sections.isEmpty() && getView() != null) {
                getView().setVisibility(View.GONE);
            } else {
                getView().setVisibility(View.VISIBLE);
            }
            addCustomSectionContainerRelativeLayout.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.ll_add_custom_section)
    void addCustomSectionClicked() {
        // Opens the form with no extras, unlike the row edit handler, which passes a section and a
        // position.
        startActivity(new Intent(getContext(), CustomSectionFormActivity.class));
    }

    /**
     * Keeps at most the first three of the given sections and refreshes the view.
     */
    public void setSections(ArrayList<CustomSection> sections) {
        // A null argument leaves the held list unchanged and just refreshes the view.
        if (sections == null) {
            updateSectionsView();
            return;
        }
        if (this.sections == null) {
            this.sections = new ArrayList<>();
        }
        this.sections.clear();
        // Copies at most three items. Example: a list of five keeps indices 0 to 2.
        for (int i = 0; i < sections.size() && i < 3; i++) {
            this.sections.add(sections.get(i));
        }
        updateSectionsView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First render once the bound views exist.
        updateSectionsView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for bindSectionRow, which inflates rows after this method returns.
        this.inflater = inflater;
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_club_custom_sections, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        // Retrofit reports a cancelled call to onFailure with isCanceled() true, and that callback
        // then shows no error.
        if (deleteCall != null) {
            deleteCall.cancel();
        }
        super.onDestroyView();
    }

    /**
     * Wraps one row's views; each bindSectionRow call creates one to read and set that row's
     * image, title, content and footer.
     */
    class CustomSectionViewHolder {
        @BindView(R.id.iv_image)
        ImageView imageImageView;

        @BindView(R.id.tv_title)
        TextView titleTextView;

        @BindView(R.id.tv_content)
        HTMLView contentHtmlView;

        @BindView(R.id.layout_edit_delete_footer)
        View editDeleteFooterlayout;

        @BindView(R.id.ll_edit_container)
        View editView;

        @BindView(R.id.ll_delete_container)
        View deleteView;

        public CustomSectionViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
