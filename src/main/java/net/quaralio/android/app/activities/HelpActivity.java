/*
 * Shows a help screen by inflating help_activity_layout after BaseActivity's setup.
 */
package net.quaralio.android.app.activities;

import android.os.Bundle;

import net.quaralio.android.R;

public class HelpActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_activity_layout);

    }
}
