/*
 * Builds the help screen from its layout and logs a "Help" screen view. One text view opens
 * HelpQuestionsActivity; the other opens an app chooser for writing an email to the support
 * address, and shows a message instead if building or starting that intent throws.
 */
package net.quaralio.android.app.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.activities.HelpQuestionsActivity;
import net.quaralio.android.app.views.TypefaceTextView;

public class HelpFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.help_activity_layout, container, false);
        // Logged on every view creation, so coming back after the view was destroyed logs the
        // screen again.
        AnalyticsTracker.logScreenView("Help", getActivity());

        TypefaceTextView selectQuestion = (TypefaceTextView)view.findViewById(R.id.selectQuestionTxt);

        selectQuestion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent call = new Intent(getContext(), HelpQuestionsActivity.class);
                startActivity(call);
            }
        });

        TypefaceTextView contactEmail = (TypefaceTextView) view.findViewById(R.id.contactEmailTxt);

        contactEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_SENDTO with a mailto URI keeps the chooser to apps that handle email,
                    // with the recipient already filled in.
                    Intent i = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("mailto", "help@support.example", null));
                    startActivity(Intent.createChooser(i, getActivity().getString(R.string.send_email_3_dots)));
                }catch(Exception e){
                    // Any exception thrown while creating or starting the chooser lands here and
                    // becomes a message rather than a crash.
                    showMessage(getActivity().getString(R.string.no_app_to_perform_action));
                }
            }
        });

        return view;
    }
}
