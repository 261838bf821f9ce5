package app.util;

import android.content.Context;
import android.content.Intent;

import net.quaralio.android.app.activities.MyTeamsActivity;
import net.quaralio.android.app.activities.OnboardingActivity;
import net.quaralio.android.app.activities.club.MyClubsActivity;
import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.User;

/**
 * Chooses the home screen of the signed-in user: the club list for a club member, else the team
 * list for a team member, else the welcome screen. The home starts a new task, so Back does not
 * lead to the screens before it.
 */
public class LandingIntentFactory {

    public static Intent resolveLandingIntent(Context context) {
        User user = Session.getCurrentUser();
        Intent intent;
        if (user.getHasClubMembership()) {
            intent = new Intent(context, MyClubsActivity.class);
        } else if (Boolean.TRUE.equals(user.getHasTeamMembership())) {
            intent = new Intent(context, MyTeamsActivity.class);
        } else {
            intent = new Intent(context, OnboardingActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }
}
