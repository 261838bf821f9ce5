/*
 * Shows a club profile: name, sport, crest, two color swatches and an HTML description. The
 * description is cut to 500 characters, with a see more / see less toggle. The host calls setClub,
 * which stores the club and fills the views through bindClub. bindClub chooses between the content
 * and the no-data state, and showDataState then sets the edit controls from the current member's
 * permission. Click handlers open a crest preview or the edit form using the stored club. A
 * one-shot layout listener makes the image-and-colors row as tall as the crest card is wide.
 */
package net.quaralio.android.app.fragments.club;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.util.AppComponentProvider;
import app.util.BadgeUtils;
import app.util.BitmapRequestOptions;
import app.util.StringUtils;
import app.util.ViewUtil;
import app.util.ViewUtils;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.MediaPreviewActivity;
import net.quaralio.android.app.activities.club.AboutUsFormActivity;
import net.quaralio.android.app.fragments.BaseFragment;
import net.quaralio.android.app.models.club.Club;
import net.quaralio.android.app.models.club.ClubMembership;
import net.quaralio.android.app.views.HTMLView;

import jp.wasabeef.glide.transformations.CropCircleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ClubAboutUsFragment extends BaseFragment {
    @BindView(R.id.ll_data_not_loaded_container)
    LinearLayout noDataLoadedContainerLinearLayout;
    @BindView(R.id.ll_description_empty_state_has_permission)
    LinearLayout descriptionEmptyStateHasPermissionsLinearLayout;
    @BindView(R.id.ll_description_empty_state_no_permission)
    LinearLayout descriptionEmptyStateNoPermissionsLinearLayout;
    @BindView(R.id.ll_club_about_us_container)
    LinearLayout aboutUsContainerLinearLayout;
    @BindView(R.id.cv_crest)
    CardView crestCardView;
    @BindView(R.id.ll_image_and_colors_container)
    LinearLayout imageAndColorsContainer;
    @BindView(R.id.tv_club_name)
    TextView clubNameTextView;
    @BindView(R.id.tv_sport)
    TextView sportTextView;
    @BindView(R.id.iv_club_image)
    ImageView clubImageImageView;
    @BindView(R.id.v_background_color_primary)
    View backgroundColorPrimaryView;
    @BindView(R.id.v_background_color_secondary)
    View backgroundColorSecondaryView;
    @BindView(R.id.htmlv_description)
    HTMLView descriptionHTMLView;
    @BindView(R.id.layout_edit_footer)
    View editFooterView;
    @BindView(R.id.tv_see_more)
    TextView seeMoreTextView;
    /**
     * The club last passed to setClub, read by the click handlers and the permission check. It is
     * null until setClub runs.
     */
    private Club club;

    private void bindClub(Club club) {
        // Content is shown only when the club exists and at least one of its five text fields is
        // non-empty. Otherwise the no-data container takes its place.
        if (club != null
                && ViewUtil.anyNotEmpty(club.getName(), club.getSport(), club.getPrimaryColor(), club.getSecondaryColor(), club.getDescription())) {
            clubNameTextView.setText(club.getName());
            sportTextView.setText(club.getSport());

            // A real crest is cropped to fill the frame. The placeholder is fitted whole.
            if (club.hasCrest()) {
                clubImageImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                clubImageImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }

            // Both callbacks return false, so Glide still sets the image on the target. On success
            // with a crest, a rounded background is also added behind it.
            RequestListener<Drawable> listener = new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (club.hasCrest()) {
                        clubImageImageView.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.alto_aprox_round_corners_2dp));
                    }
                    return false;
                }
            };
            // A circle crop followed by rounded corners of 2 dp, converted to pixels, with a
            // margin of 0.
            MultiTransformation circleCropTransformationOptions =
                    new MultiTransformation<>(new CropCircleTransformation(),
                            new RoundedCornersTransformation(BadgeUtils.dpToPx(2.0F, getContext()), 0));
            // The crest URL is forced to https. The 60000 ms timeout gives the load 60 seconds,
            // and the empty-crest drawable shows until it finishes.
            AppComponentProvider.getAppComponent(getContext())
                    .load(StringUtils.toHttps(club.getCrestLarge()))
                    .timeout(60000)
                    .apply(BitmapRequestOptions.ofTransformation(circleCropTransformationOptions))
                    .placeholder(R.drawable.ic_crest_empty)
                    .listener(listener)
                    .into(clubImageImageView);

            // parseColor accepts only a '#'-prefixed hex form or a color name, so the prefix is
            // added first. A parse failure leaves this swatch's background as it was. Each color
            // has its own try, so a bad primary color does not skip the secondary one.
            try {
                int primaryColor = Color.parseColor(StringUtils.addHashPrefix(club.getPrimaryColor()));
                backgroundColorPrimaryView.setBackground(
                        ViewUtils.createRoundedBackground(
                                primaryColor,
                                ContextCompat.getColor(getContext(), R.color.alto_approx),
                                (int) getResources().getDimension(R.dimen.dp_4),
                                (int) getResources().getDimension(R.dimen.dp_2)
                        )
                );
            } catch (Exception e) {
                e.getMessage();
            }

            try {
                int secondaryColor = Color.parseColor(StringUtils.addHashPrefix(club.getSecondaryColor()));
                backgroundColorSecondaryView.setBackground(
                        ViewUtils.createRoundedBackground(
                                secondaryColor,
                                ContextCompat.getColor(getContext(), R.color.alto_approx),
                                (int) getResources().getDimension(R.dimen.dp_4),
                                (int) getResources().getDimension(R.dimen.dp_2)
                        )
                );
            } catch (Exception e) {
                e.getMessage();
            }

            // An empty description hides both the HTML view and the toggle.
            if (ViewUtil.isEmpty(club.getDescription())) {
                descriptionHTMLView.setVisibility(View.GONE);
                seeMoreTextView.setVisibility(View.GONE);
            } else {
                // Example: a 620-character description shows its first 500 characters plus "..."
                // and reveals the toggle. One of exactly 500 characters is shown whole, with no
                // toggle.
                if (club.getDescription().length() > 500) {
                    descriptionHTMLView.setHTML(club.getDescription().substring(0, 500) + "...");
                    seeMoreTextView.setText(R.string.see_more);
                    seeMoreTextView.setVisibility(View.VISIBLE);
                } else {
                    descriptionHTMLView.setHTML(club.getDescription());
                    seeMoreTextView.setVisibility(View.GONE);
                }
                descriptionHTMLView.setVisibility(View.VISIBLE);
            }
            // false means the content is visible and the no-data container is hidden.
            showDataState(false);
        } else {
            showDataState(true);
        }
    }

    private void updatePermissionViews() {
        // permission 1 lets the member edit the club details
        if (ClubMembership.getCurrentMember().hasPermission(1)) {
            editFooterView.setVisibility(View.VISIBLE);
            descriptionEmptyStateNoPermissionsLinearLayout.setVisibility(View.GONE);
            // At most one of the two empty-state blocks is visible, and only when there is no
            // description. The permission decides which one: the has-permission block or the
            // no-permission block.
            if (club == null || TextUtils.isEmpty(club.getDescription())) {
                descriptionEmptyStateHasPermissionsLinearLayout.setVisibility(View.VISIBLE);
            } else {
                descriptionEmptyStateHasPermissionsLinearLayout.setVisibility(View.GONE);
            }
        } else {
            editFooterView.setVisibility(View.GONE);
            descriptionEmptyStateHasPermissionsLinearLayout.setVisibility(View.GONE);
            if (club == null || TextUtils.isEmpty(club.getDescription())) {
                descriptionEmptyStateNoPermissionsLinearLayout.setVisibility(View.VISIBLE);
            } else {
                descriptionEmptyStateNoPermissionsLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * true shows the no-data container. Both branches end with a permission refresh, so each
     * bindClub outcome also updates the edit controls.
     */
    private void showDataState(boolean show) {
        if (show) {
            noDataLoadedContainerLinearLayout.setVisibility(View.VISIBLE);
            aboutUsContainerLinearLayout.setVisibility(View.GONE);
        } else {
            noDataLoadedContainerLinearLayout.setVisibility(View.GONE);
            aboutUsContainerLinearLayout.setVisibility(View.VISIBLE);
        }
        updatePermissionViews();
    }

    @OnClick(R.id.iv_club_image)
    void clubImageClicked() {
        // Only a real crest opens the preview. It uses the original-size URL, while the view
        // itself loads the large one.
        if (club.hasCrest()) {
            Intent previewIntent = new Intent(getContext(), MediaPreviewActivity.class);
            previewIntent.putExtra("net.quaralio.android.ImageUrl", club.getCrestOriginal());
            previewIntent.putExtra("net.quaralio.android.Title", getString(R.string.image_preview));
            startActivity(previewIntent);
        }
    }

    public void setClub(Club club) {
        this.club = club;

        bindClub(club);
    }

    @OnClick(R.id.ll_edit_container)
    void editClicked() {
        Intent intent = new Intent(getContext(), AboutUsFormActivity.class);
        // The cast selects the Parcelable overload of putExtra and needs Club to implement
        // Parcelable at run time.
        intent.putExtra("net.quaralio.android.ExtraClub", (Parcelable) club);
        startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_club_about_us, container, false);
        unbinder = ButterKnife.bind(this, view);

        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        // Adding a listener to an observer that is no longer alive throws, hence the check.
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Layout passes can run before the card has been measured. The
                            // listener stays until the width is positive, then removes itself so
                            // the resize happens once.
                            if (crestCardView.getWidth() > 0) {
                                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageAndColorsContainer.getLayoutParams();
                                int imageHeight = crestCardView.getWidth();
                                layoutParams.height = imageHeight;
                                imageAndColorsContainer.setLayoutParams(layoutParams);
                            }
                        }
                    }
            );
        }

        return view;
    }

    @OnClick(R.id.tv_see_more)
    void seeMoreClicked() {
        // The toggle decides by the button's current text, compared case-insensitively. "See more"
        // expands to the full description; anything else returns to the 500-character preview. The
        // toggle is visible only for descriptions longer than 500 characters, so the substring
        // stays in range.
        if (seeMoreTextView.getText().toString().equalsIgnoreCase(getString(R.string.see_more))) {
            descriptionHTMLView.setHTML(club.getDescription());
            seeMoreTextView.setText(R.string.see_less);
        } else {
            descriptionHTMLView.setHTML(club.getDescription().substring(0, 500) + "...");
            seeMoreTextView.setText(R.string.see_more);
        }
    }
}
