/*
 * Holds process-wide state as statics: the Application instance captured in onCreate, the acting
 * member id, and a counter. It also configures the shared RequestManager. onCreate stores the
 * instance before calling initRequestManager, because that method reads the app version and the
 * server URL through getAppContext, and both need the instance set. initRequestManager sets the
 * base URL, default headers and preloader class, then wipes and re-registers the table that maps
 * each resource class and HTTP method to a path template. setLoggedMemberId keeps the member id in
 * step across this class, ApiClient and the RequestManager header.
 */
package net.quaralio.android.app;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import app.util.ApiClient;

import java.util.concurrent.atomic.AtomicInteger;

import net.quaralio.android.app.cache_preloaders.MemberCollectionPreloader;
import net.quaralio.android.app.cache_preloaders.PastEventsCollectionPreloader;
import net.quaralio.android.app.cache_preloaders.QuaralioFullPreloader;
import net.quaralio.android.app.cache_preloaders.TeamMembershipCollectionPreloader;
import net.quaralio.android.app.cache_preloaders.UnrespondedEventsCollectionPreloader;
import net.quaralio.android.app.cache_preloaders.UpcomingEventsCollectionPreloader;
import net.quaralio.android.app.models.ActivePaymentsCollection;
import net.quaralio.android.app.models.ArchivedPaymentsCollection;
import net.quaralio.android.app.models.ContactNotification;
import net.quaralio.android.app.models.Event;
import net.quaralio.android.app.models.EventCancellation;
import net.quaralio.android.app.models.GalleryCollection;
import net.quaralio.android.app.models.LineupCollection;
import net.quaralio.android.app.models.MAOFormsInfo;
import net.quaralio.android.app.models.MAOPayments;
import net.quaralio.android.app.models.ManagePayersCollection;
import net.quaralio.android.app.models.ManagePaymentTeamsCollection;
import net.quaralio.android.app.models.MaoForm;
import net.quaralio.android.app.models.MaoFormsCollection;
import net.quaralio.android.app.models.Member;
import net.quaralio.android.app.models.MemberCollection;
import net.quaralio.android.app.models.MemberNewUserForm;
import net.quaralio.android.app.models.MerchantAccount;
import net.quaralio.android.app.models.MessageCollection;
import net.quaralio.android.app.models.MessageComment;
import net.quaralio.android.app.models.MessageCommentCollection;
import net.quaralio.android.app.models.MessageNotificationCollection;
import net.quaralio.android.app.models.Notification;
import net.quaralio.android.app.models.OwedPaymmentsCollection;
import net.quaralio.android.app.models.PaidPaymentsCollection;
import net.quaralio.android.app.models.PastEventsCollection;
import net.quaralio.android.app.models.Payer;
import net.quaralio.android.app.models.PayersCollection;
import net.quaralio.android.app.models.PaymentCheckModel;
import net.quaralio.android.app.models.PaymentNotification;
import net.quaralio.android.app.models.PaymentTransactionCollection;
import net.quaralio.android.app.models.PhotoCollection;
import net.quaralio.android.app.models.SelectPayersCollection;
import net.quaralio.android.app.models.SquadCollection;
import net.quaralio.android.app.models.StandbyCollection;
import net.quaralio.android.app.models.TeamGroup;
import net.quaralio.android.app.models.TeamGroupCollection;
import net.quaralio.android.app.models.TeamMembership;
import net.quaralio.android.app.models.TeamMembershipCollection;
import net.quaralio.android.app.models.TeamsPaymentCollection;
import net.quaralio.android.app.models.UnrespondedEventsCollection;
import net.quaralio.android.app.models.UpcomingEventsCollection;
import net.quaralio.android.app.models.User;
import net.quaralio.android.app.models.UserTeamSmsTextInventory;
import net.quaralio.android.app.models.UserTeamSmsTextInventoryCollection;
import net.quaralio.android.framework.rest.core.RequestManager;
import net.quaralio.android.framework.rest.http.IHttpRequestType;

/**
 * The application: holds the app context, the acting member id, and sets up the older
 * framework.rest layer (base URL, headers and the route of every Resource the app requests).
 */
public class QuaralioApplication extends Application {

    /**
     * Set in onCreate and not cleared afterwards; it is null before onCreate runs, which
     * getAppContext reports as a null context.
     */
    private static QuaralioApplication instance;
    /**
     * Boxed so it can stay null until setLoggedMemberId is first called.
     */
    private static Long loggedMemberId;
    /**
     * Atomic so ids stay distinct when nextCounter is called from several threads; it starts at
     * zero, so the first id handed out is 1.
     */
    private static final AtomicInteger counter = new AtomicInteger();

    public static Context getAppContext() {
        // Callers such as ServerConfig.getSettings test for null here to tell that the app has not
        // been created yet.
        return instance == null ? null : instance.getApplicationContext();
    }

    public static QuaralioApplication getInstance() {
        return instance;
    }

    public static Long getLoggedMemberId() {
        return loggedMemberId;
    }

    /**
     * The acting membership. The Retrofit header and the framework header follow it.
     */
    public static void setLoggedMemberId(long memberId) {
        loggedMemberId = memberId;
        // ApiClient gets the same id, so requests through it and through RequestManager act as the
        // same member.
        ApiClient.setLoggedMemberId(memberId);
        // The header carries the decimal text of the id, so 42 is sent as "42".
        RequestManager.getInstance().setHeader("CURRENT-MEMBER-ID", String.valueOf(memberId));
    }

    /**
     * A fresh number on each call, used as a notification id.
     */
    public static int nextCounter() {
        // Increments before reading, so values run 1, 2, 3 within one process and start again from
        // 1 in a new process; past Integer.MAX_VALUE they wrap to negative numbers.
        return counter.incrementAndGet();
    }

    public static String getPlatformVersion() {
        // Joins the OS release and the app version name with spaces; when the version lookup
        // fails, the result ends in a trailing space because getAppVersion returns an empty
        // string.
        return "Android " + Build.VERSION.RELEASE + " " + getAppVersion();
    }

    private static String getAppVersion() {
        try {
            // Looks up this app's own package with no extra flags, which is enough to read
            // versionName. It relies on getAppContext being non-null, so it must run after
            // onCreate has set the instance.
            PackageInfo pInfo = getAppContext().getPackageManager().getPackageInfo(getAppContext().getPackageName(), 0);
            return pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An empty version still lets callers build the header and the platform string instead
            // of failing.
            return "";
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must come before initRequestManager. getAppVersion and ServerConfig's settings loader
        // both reach the context through this static instance, and without it ServerConfig would
        // fall back to its defaults without caching the file.
        instance = this;
        initRequestManager();
    }

    /**
     * Points the framework layer at the current ServerConfig server and registers its routes.
     * Run again after the server or the account changes.
     */
    public void initRequestManager() {
        // BaseActivity.logout calls this method again, including after an environment switch, so
        // every step here must tolerate being repeated on the same singleton.
        RequestManager manager = RequestManager.getInstance();
        manager.setAppContext(getApplicationContext());
        // The URL is read now, so a later ServerConfig.nextEnvironment or setPort reaches this
        // layer only when this method runs again.
        manager.setBaseURL(ServerConfig.getServerUrl());
        manager.setCachePreloaderClass(QuaralioFullPreloader.class);

        manager.setHeader("Accept", "application/json");
        manager.setHeader("QUARALIO-APP-REQUEST", "Android");
        // Sends an empty value when the package lookup fails.
        manager.setHeader("QUARALIO-ANDROID-APP-VERSION", getAppVersion());

        // Clearing first means a repeated call rebuilds the table, rather than adding a second
        // copy of every route.
        manager.getRoutes().clear();
        // Short local aliases for the same enum constants keep the route table readable.
        IHttpRequestType GET = IHttpRequestType.GET, POST = IHttpRequestType.POST,
                PUT = IHttpRequestType.PUT, DELETE = IHttpRequestType.DELETE;

        // users and teams
        manager.addRoute(User.class, "/users/{id}", GET);
        manager.addRoute(TeamMembershipCollection.class, "/users/{userId}/team_memberships", GET);
        // Each preloader is registered on the same path as the collection it fills, so both fetch
        // the same data.
        manager.addRoute(TeamMembershipCollectionPreloader.class, "/users/{userId}/team_memberships", GET);
        manager.addRoute(TeamMembership.class, "/teams", POST);
        manager.addRoute(TeamGroupCollection.class, "/teams/{teamId}/groups", GET);
        manager.addRoute(TeamGroup.class, "/teams/{teamId}/groups", POST);
        // One class may register several routes that differ only in method, as TeamGroup does for
        // create, update and delete; the create path has no {id}.
        manager.addRoute(TeamGroup.class, "/teams/{teamId}/groups/{id}", PUT);
        manager.addRoute(TeamGroup.class, "/teams/{teamId}/groups/{id}", DELETE);

        // members
        manager.addRoute(MemberCollection.class, "/teams/{teamId}/members", GET);
        manager.addRoute(MemberCollectionPreloader.class, "/teams/{teamId}/members", GET);
        manager.addRoute(Member.class, "/teams/{teamId}/members/{id}", GET);
        manager.addRoute(Member.class, "/teams/{teamId}/members/{id}", DELETE);
        manager.addRoute(MemberNewUserForm.class, "/teams/{teamId}/members/{memberId}/users/{contactId}", DELETE);

        // events and their notifications
        manager.addRoute(PastEventsCollection.class, "/teams/{teamId}/events?view=past&page={currentPage}", GET);
        // The view parameter separates the past, upcoming and unresponded lists on one endpoint,
        // and {currentPage} selects the page.
        manager.addRoute(UpcomingEventsCollection.class, "/teams/{teamId}/events?view=upcoming&page={currentPage}", GET);
        manager.addRoute(UnrespondedEventsCollection.class, "/teams/{teamId}/events?view=unresponded&page={currentPage}", GET);
        manager.addRoute(PastEventsCollectionPreloader.class, "/teams/{teamId}/events?view=past&page={currentPage}", GET);
        manager.addRoute(UpcomingEventsCollectionPreloader.class, "/teams/{teamId}/events?view=upcoming&page={currentPage}", GET);
        manager.addRoute(UnrespondedEventsCollectionPreloader.class, "/teams/{teamId}/events?view=unresponded&page={currentPage}", GET);
        manager.addRoute(Event.class, "/teams/{teamId}/events/{id}", GET);
        manager.addRoute(Event.class, "/teams/{teamId}/events/{id}", DELETE);
        manager.addRoute(EventCancellation.class, "/events/{eventId}/cancel", POST);
        manager.addRoute(Notification.class, "/teams/{teamId}/events/{eventId}/notifications/{id}", GET);
        manager.addRoute(Notification.class, "/teams/{teamId}/events/{eventId}/notifications/{id}/{postAction}", POST);
        // {postAction} is a path segment naming the action, so one template covers every
        // notification action for both POST and PUT.
        manager.addRoute(Notification.class, "/teams/{teamId}/events/{eventId}/notifications/{id}/{postAction}", PUT);
        manager.addRoute(LineupCollection.class, "/teams/{teamId}/events/{eventId}/notifications?filter=lineup", GET);
        manager.addRoute(LineupCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", POST);
        manager.addRoute(LineupCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", PUT);
        // The lineup, squad and standby collections read the same notifications endpoint with
        // different filter values and share the same POST and PUT paths.
        manager.addRoute(SquadCollection.class, "/teams/{teamId}/events/{eventId}/notifications?filter=primary_and_squad_and_standby", GET);
        manager.addRoute(SquadCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", POST);
        manager.addRoute(SquadCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", PUT);
        manager.addRoute(StandbyCollection.class, "/teams/{teamId}/events/{eventId}/notifications?filter=standby", GET);
        manager.addRoute(StandbyCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", POST);
        manager.addRoute(StandbyCollection.class, "/teams/{teamId}/events/{eventId}/notifications/{postAction}", PUT);
        // Unlike the Notification routes, this one names the notification by {notificationId}, not
        // {id}.
        manager.addRoute(ContactNotification.class, "/teams/{teamId}/events/{eventId}/notifications/{notificationId}/update_notify_by_phone", PUT);

        // messages (teamtalk)
        manager.addRoute(MessageCollection.class, "/teams/{teamId}/messages", GET);
        manager.addRoute(MessageCommentCollection.class, "/teams/{teamId}/messages/{messageId}/comments", GET);
        manager.addRoute(MessageComment.class, "/teams/{teamId}/messages/{messageId}/comments", POST);
        // Message notifications use the same {postAction} pattern as event notifications.
        manager.addRoute(MessageNotificationCollection.class, "/teams/{teamId}/messages/{messageId}/notifications", GET);
        manager.addRoute(MessageNotificationCollection.class, "/teams/{teamId}/messages/{messageId}/notifications/{postAction}", POST);
        manager.addRoute(MessageNotificationCollection.class, "/teams/{teamId}/messages/{messageId}/notifications/{postAction}", PUT);

        // photos
        manager.addRoute(PhotoCollection.class, "/teams/{teamId}/photos", GET);
        // Two classes fetch the same photo list, and the class the caller requests picks which one
        // is built.
        manager.addRoute(GalleryCollection.class, "/teams/{teamId}/photos", GET);

        // SMS texts
        manager.addRoute(UserTeamSmsTextInventoryCollection.class, "/users/{userId}/sms_text_inventories", GET);
        // Writes to a single inventory by {id} use POST, not PUT.
        manager.addRoute(UserTeamSmsTextInventory.class, "/users/{userId}/sms_text_inventories/{id}", POST);

        // payments (screens swap some of these routes before their own requests)
        manager.addRoute(ActivePaymentsCollection.class, "/payments?view=active&page={currentPage}", GET);
        manager.addRoute(ArchivedPaymentsCollection.class, "/payments?view=archived&page={currentPage}", GET);
        manager.addRoute(PaidPaymentsCollection.class, "/payments?view=paid&page={currentPage}", GET);
        // Owed payments are listed per user, while the lists above are query views on one global
        // path.
        manager.addRoute(OwedPaymmentsCollection.class, "/users/{userId}/owed_payments?page={currentPage}", GET);
        manager.addRoute(PaymentTransactionCollection.class, "/transactions?page={currentPage}", GET);
        // MAOPayments covers create, update, delete and read, and only the create path lacks {id}.
        manager.addRoute(MAOPayments.class, "/payments", POST);
        manager.addRoute(MAOPayments.class, "/payments/{id}", PUT);
        manager.addRoute(MAOPayments.class, "/payments/{id}", DELETE);
        manager.addRoute(MAOPayments.class, "/payments/{id}", GET);
        manager.addRoute(PayersCollection.class, "/payers", GET);
        manager.addRoute(Payer.class, "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", GET);
        manager.addRoute(Payer.class, "/users/{userId}/merchant_accounts/{merchantAccountId}/payers", POST);
        manager.addRoute(Payer.class, "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", PUT);
        manager.addRoute(Payer.class, "/users/{userId}/merchant_accounts/{merchantAccountId}/payers/{id}", DELETE);
        manager.addRoute(ManagePaymentTeamsCollection.class, "/payers/teams", GET);
        // Shares its path with PayersCollection.
        manager.addRoute(ManagePayersCollection.class, "/payers", GET);
        manager.addRoute(TeamsPaymentCollection.class, "/payments/{pId}/teams", GET);
        manager.addRoute(SelectPayersCollection.class, "/payments/{pId}/payers?page={currentPage}", GET);
        manager.addRoute(PaymentNotification.class, "/payments/{pId}/notifications/send_all", PUT);
        manager.addRoute(MaoFormsCollection.class, "/users/{userId}/merchant_accounts/{merchantAccountId}/mao_forms", GET);
        manager.addRoute(MAOFormsInfo.class, "/merchant_accounts/{merchantAccountId}/mao_forms_info", GET);
        manager.addRoute(MaoForm.class, "/member_payments/{teamMemberPaymentId}/mao_form", GET);
        manager.addRoute(MaoForm.class, "/mao_forms/{id}/answers", POST);
        // The same check path serves both reading and updating, and the method alone picks the
        // operation.
        manager.addRoute(PaymentCheckModel.class, "/users/{userId}/payments/{paymentEventId}/member_payments/{memberPaymentId}/check", GET);
        manager.addRoute(PaymentCheckModel.class, "/users/{userId}/payments/{paymentEventId}/member_payments/{memberPaymentId}/check", PUT);
        manager.addRoute(MerchantAccount.class, "/merchant_accounts", POST);
        // Merchant accounts follow the same split: POST without {id} creates and PUT with {id}
        // updates.
        manager.addRoute(MerchantAccount.class, "/merchant_accounts/{id}", PUT);
    }
}
