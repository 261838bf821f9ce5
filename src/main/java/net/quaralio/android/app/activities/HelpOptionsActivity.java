/*
 * Help screen with two tappable options. One opens the HelpQuestionsActivity list; the other opens
 * an email app chooser addressed to the support mailbox. Opening the screen is logged as a "Help"
 * screen view.
 */
package net.quaralio.android.app.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import app.util.AnalyticsTracker;

import net.quaralio.android.R;
import net.quaralio.android.app.views.TypefaceTextView;

public class HelpOptionsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity_layout);

        AnalyticsTracker.logScreenView("Help", this);
        setPaymentsActionBar();
        TypefaceTextView selectQuestionTxt = (TypefaceTextView) findViewById(R.id.selectQuestionTxt);
        selectQuestionTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpOptionsActivity.this, HelpQuestionsActivity.class);
                startActivity(intent);
            }
        });
        TypefaceTextView contactEmailTxt = (TypefaceTextView) findViewById(R.id.contactEmailTxt);
        contactEmailTxt.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                try{
                    // ACTION_SENDTO with a mailto Uri offers only apps that handle email.
                    // createChooser lets the user pick one of them each time.
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "help@support.example", null));
                    startActivity(Intent.createChooser(emailIntent, getString(R.string.send_email_3_dots)));
                }
                catch(Exception e){
                    // Any exception thrown while starting the chooser ends in an error dialog
                    // instead of a crash.
                    showErrorMessageDialog(getString(R.string.no_app_to_perform_action));
                }
            }
        });
    }
}
