/*
 * Shared string keys for the REST API. Bracketed names such as member[email] are field names in
 * the nested resource[field] style. Plain names such as club_id are the query and path parameter
 * names used by the Retrofit interfaces. The rest are value strings for event views and filters,
 * notification filters and a product type.
 */
package net.quaralio.android.app.api;

/**
 * Interface fields are implicitly public static final, so Retrofit annotations in other interfaces
 * can use them as compile-time constants.
 */
public interface ApiConstants {
    String MEMBER_EMAIL = "member[email]";
    String MEMBER_FIRST_NAME = "member[first_name]";
    String MEMBER_LAST_NAME = "member[last_name]";
    String MEMBER_GENDER = "member[gender]";
    String MEMBER_AVATAR = "member[avatar]";
    String MEMBER_PHONE = "member[phone]";
    String MEMBER_GROUP_IDS = "member[group_ids]";

    String ARTICLE_TITLE = "article[title]";
    String ARTICLE_CONTENT = "article[content]";
    String ARTICLE_PHOTO = "article[photo]";

    String CLUB_ID = "club_id";
    String TEAM_ID = "team_id";
    String USER_ID = "user_id";
    String NEWS_ID = "news_id";
    String ARTICLE_ID = "article_id";
    String COMMENT_ID = "comment_id";
    String EVENT_ID = "event_id";
    String NOTIFICATION_ID = "notification_id";
    String REASON = "reason";
    String GROUP = "group";
    String GROUP_ID = "group_id";
    String ID = "id";
    String PAGE = "page";
    String LIMIT = "limit";
    String IDS = "ids";
    String VIEW = "view";
    String TYPE = "type";
    String RECEIVE_NOTIFICATIONS = "receive_notifications";
    String SEND_REMINDERS = "send_reminders";
    String END_DATE = "end_date";
    String HOURS_INTERVAL = "hours_interval";
    /**
     * Nested under event[...]; EventsApi.cancel sends the reason as a multipart part with this
     * name.
     */
    String EVENT_CANCELATION_REASON = "event[cancellation_reason]";
    String TEAMTALK_ID = "teamtalk_id";
    String NOTIFY_AT = "notify_at";

    String MEMBER_ID = "member_id";

    String ORDER_PRODUCT_ID = "order[product_id]";
    String ORDER_STRIPE_CARD_TOKEN = "order[stripe_card_token]";
    String TO = "to";
    String TOGGLE_TO = "toggle_to";

    String PAYER_ID = "payer_id";

    /**
     * Version component names; ForceUpdateApi sends the major, minor and maintenance numbers under
     * these keys.
     */
    String MAJOR = "major";
    String MINOR = "minor";
    String MAINTENANCE = "maintenance";

    /**
     * The EVENT_VIEW_* constants below repeat three of these strings (upcoming, past,
     * unresponded); only "all" appears here alone.
     */
    String EVENTS_ALL_FILTER = "all";
    String EVENTS_UPCOMING_FILTER = "upcoming";
    String EVENTS_PAST_FILTER = "past";
    String EVENTS_UNRESPONDED_FILTER = "unresponded";

    String NOTIFICATION_FILTER_LINEUP = "lineup";
    String NOTIFICATION_FILTER_STANDBY = "standby";
    String NOTIFICATION_FILTER_PIRMARY_AND_SQUAD_AND_STANDBY = "primary_and_squad_and_standby";

    String EVENT_VIEW_UPCOMING = "upcoming";
    String EVENT_VIEW_PAST = "past";
    String EVENT_VIEW_UNRESPONDED = "unresponded";
    String VIDEO_ID = "video_id";
    String VIDEO_HLS_LINK = "video_hls_link";
    String VIDEO_THUMB_URL = "video_thumb_url";

    String PROD_TYPE_SMS_BUNDLE = "SmsBundle";

    String MEETUP = "meetup";

    String COUNTRY = "country";
    String STATE_PROVINCE = "state_province";
    String COUNTRY_LOCALE = "country_locale";

    String FILTER = "filter";
}
