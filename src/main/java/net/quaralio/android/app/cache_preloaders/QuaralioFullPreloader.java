/*
 * Fills the request cache for the logged-in user. run() checks the current Session, then fetches
 * the user's team memberships, and for each returned team fetches members, unresponded events and
 * upcoming events, in that order. Each fetch is a preloader subclass built from the team id and
 * the membership's member id, with a listener that only logs the outcome. The membership request
 * has to finish before the per-team loops, because each loop walks teams.getResources(). The run
 * ends by printing the RequestManager cache stats.
 */
package net.quaralio.android.app.cache_preloaders;

import android.util.Log;

import java.util.ArrayList;

import net.quaralio.android.app.models.Session;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.core.Resource;
import net.quaralio.android.framework.rest.core.Resource.ServerRequestListener;
import net.quaralio.android.framework.rest.preloaders.IResourceCachePreloader;

public class QuaralioFullPreloader implements IResourceCachePreloader {
	private static final long serialVersionUID = 7032531349091840354L;
	
	/**
	 * Returns a fresh instance on each call; the class has no state besides serialVersionUID, so
	 * any instance behaves the same.
	 */
	public static IResourceCachePreloader createNew() {
		return new QuaralioFullPreloader();
	}
	
	/**
	 * Returns false, without any request, when no user is logged in. Otherwise it returns true
	 * once the pass has run; request errors only reach the logging listeners, so true does not
	 * mean every fetch succeeded.
	 */
	@Override
	public boolean run() {
		Session s = Session.getCurrentSession();
		boolean ret;
		
		if (s.isLoggedIn()) {
			preloadTeamMemberships(s.getUserId());
			Log.i(this.getClass().getName(), "Preload Finished stats to follow...");
			// Runs only after all the per-team fetches have been called, so the stats cover the
			// whole pass.
			RequestManager.getInstance().printCacheStats();
			ret = true;
		} else {
			Log.i(this.getClass().getName(), "Preload Cancelled - User Is Not Logged In");
			ret = false;
		}
		
		return ret;
	}

	/**
	 * Uses userId only for the membership request; every later request takes its ids from the
	 * returned memberships.
	 */
	private void preloadTeamMemberships(long userId){
		TeamMembershipCollectionPreloader teams = new TeamMembershipCollectionPreloader(userId);
		// Inside these anonymous listeners this.getClass() is the anonymous class, so their log
		// tags differ from the tag used by run().
		teams.addServerRequestListener(new ServerRequestListener(){
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				Log.i(this.getClass().getName(),"Got TeamMemberships");
			}
			
			@Override
			public void serverRequestStarting() {
				Log.i(this.getClass().getName(),"Attempting to get TeamMemberships");
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: Connection");
			}
			@Override
			public void serverRequestTimeoutErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: RequestTimeoutError");
			}
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.e(this.getClass().getName(),"API ERROR: " + error);
			}
			@Override
			public void requestGotUnexpectedResponse(String error) {
				Log.e(this.getClass().getName(),"Umexpected Response ERROR: " + error);
			}
		});
		// The three loops below read teams.getResources() right after this call. If that list is
		// empty, no per-team request is issued.
		teams.get();
		
		preloadMembersForAllTeams(teams);
		preloadUnrespondedEventsForAllTeams(teams);
		preloadUpcomingEventsForAllTeams(teams);
	}
	
	private void preloadMembersForAllTeams(TeamMembershipCollectionPreloader teams) {
		// Zero memberships means zero iterations; teams are handled one by one in list order.
		ArrayList<TeamMembership> teamMemberships = teams.getResources();
		for (TeamMembership currentTeamMembership:teamMemberships){
			preloadMembersForTeam(currentTeamMembership);
		}
	}
	
	/**
	 * A membership whose getTeam() returns null throws here, before any request is made, and the
	 * teams after it in the list are not reached.
	 */
	private void preloadMembersForTeam(TeamMembership teamMembership) {
		Log.i(this.getClass().getName(),
				"Attempting to peload Members for team " + teamMembership.getTeam().getName());
		
		MemberCollectionPreloader members = 
				new MemberCollectionPreloader(teamMembership.getTeam().getId(), teamMembership.getMemberId());
		
		members.addServerRequestListener(new ServerRequestListener() {
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				Log.i(this.getClass().getName(),"Got Members Successfully");
			}
			@Override
			public void serverRequestStarting() {
				Log.i(this.getClass().getName(),"Attempting to get Members");
			}
			@Override
			public void serverRequestConnectionErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: Connection");
			}
			@Override
			public void serverRequestTimeoutErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: RequestTimeoutError");
			}
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.e(this.getClass().getName(),"API ERROR: " + error);
			}
			@Override
			public void requestGotUnexpectedResponse(String error) {
				Log.e(this.getClass().getName(),"Umexpected Response ERROR: " + error);
			}
		});
		
		// Issues this team's member request; the next team's request starts only after this method
		// returns.
		members.get();
	}
	
	/**
	 * Follows the same per-team loop as the other loaders, but each team goes through getFirstPage
	 * instead of get().
	 */
	private void preloadPastEventsForAllTeams(TeamMembershipCollectionPreloader teams){
		ArrayList<TeamMembership> teamMemberships = teams.getResources();
		for (TeamMembership currentTeamMembership:teamMemberships){
			preloadPastEventsForTeam(currentTeamMembership);
		}	
	}

	private void preloadPastEventsForTeam(TeamMembership teamMembership){
		Log.i(this.getClass().getName(),
				"Attempting to preload Past Events for team " + teamMembership.getTeam().getName());
		
		PastEventsCollectionPreloader pastEvents = 
				new PastEventsCollectionPreloader(teamMembership.getTeam().getId(), teamMembership.getMemberId());
			
			// Unlike the other per-team methods, this listener is not registered with
			// addServerRequestListener; it is passed straight to getFirstPage below.
			ServerRequestListener l = new ServerRequestListener() {
			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				Log.i(this.getClass().getName(),"Got Past Events Successfully");
			}
			
			@Override
			public void serverRequestStarting() {
				Log.i(this.getClass().getName(),"Attempting to get Past Events");
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: Connection");
			}
			@Override
			public void serverRequestTimeoutErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: RequestTimeoutError");
			}
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.e(this.getClass().getName(),"API ERROR: " + error);
			}
			@Override
			public void requestGotUnexpectedResponse(String error) {
				Log.e(this.getClass().getName(),"Umexpected Response ERROR: " + error);
			}
		};
		
		pastEvents.getFirstPage(l);
	}

	/**
	 * Called last in preloadTeamMemberships, after the member and unresponded-event loops over the
	 * same membership list.
	 */
	private void preloadUpcomingEventsForAllTeams(TeamMembershipCollectionPreloader teams) {
		ArrayList<TeamMembership> teamMemberships = teams.getResources();
		for (TeamMembership currentTeamMembership:teamMemberships){
			preloadUpcomingEventsForTeam(currentTeamMembership);
		}
	}
	
	private void preloadUpcomingEventsForTeam(TeamMembership teamMembership) {
		Log.i(this.getClass().getName(),
				"Attempting to preload Upcoming Events for team " + teamMembership.getTeam().getName());
		
		// Keyed by the same pair as the other per-team collections: the team's id and this user's
		// member id in that team.
		UpcomingEventsCollectionPreloader upcomingEvents = 
				new UpcomingEventsCollectionPreloader(teamMembership.getTeam().getId(), teamMembership.getMemberId());
		
		upcomingEvents.addServerRequestListener(new ServerRequestListener() {
			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				Log.i(this.getClass().getName(),"Got Past Events Successfully");
			}
			
			@Override
			public void serverRequestStarting() {
				Log.i(this.getClass().getName(),"Attempting to get Past Events");
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: Connection");
			}
			@Override
			public void serverRequestTimeoutErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: RequestTimeoutError");
			}
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.e(this.getClass().getName(),"API ERROR: " + error);
			}
			@Override
			public void requestGotUnexpectedResponse(String error) {
				Log.e(this.getClass().getName(),"Umexpected Response ERROR: " + error);
			}
		});
		
		upcomingEvents.get();
	}
	
	/**
	 * Runs second, between the member loop and the upcoming-events loop.
	 */
	private void preloadUnrespondedEventsForAllTeams(TeamMembershipCollectionPreloader teams){
		ArrayList<TeamMembership> teamMemberships = teams.getResources();
		for (TeamMembership currentTeamMembership:teamMemberships){
			preloadUnrespondedEventsForTeam(currentTeamMembership);
		}
	}
	
	private void preloadUnrespondedEventsForTeam(TeamMembership teamMembership){
		Log.i(this.getClass().getName(),
				"Attempting to peload Unresponded Events for team " + teamMembership.getTeam().getName());
		
		// Built from the team id and member id, like the other per-team preloaders.
		UnrespondedEventsCollectionPreloader unrespondedEvents = 
				new UnrespondedEventsCollectionPreloader(teamMembership.getTeam().getId(), teamMembership.getMemberId());
		
		unrespondedEvents.addServerRequestListener(new ServerRequestListener() {
			
			@Override
			public void serverRequestSuccess(Resource returnedResource) {
				Log.i(this.getClass().getName(),"Got Past Events Successfully");
			}
			
			@Override
			public void serverRequestStarting() {
				Log.i(this.getClass().getName(),"Attempting to get Past Events");
			}
			
			@Override
			public void serverRequestConnectionErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: Connection");
			}
			@Override
			public void serverRequestTimeoutErrorOccured() {
				Log.e(this.getClass().getName(),"ERROR: RequestTimeoutError");
			}
			@Override
			public void serverRequestAPIErrorOccured(int statusCode, String error) {
				Log.e(this.getClass().getName(),"API ERROR: " + error);
			}
			@Override
			public void requestGotUnexpectedResponse(String error) {
				Log.e(this.getClass().getName(),"Umexpected Response ERROR: " + error);
			}
		});
		
		// Issues this team's unresponded-events request through the handler chosen by
		// UnrespondedEventsCollectionPreloader.
		unrespondedEvents.get();
	}
}
