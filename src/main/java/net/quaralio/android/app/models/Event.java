/*
 * An event model for a team calendar. Jackson fills it from JSON, and getRequestParams builds the
 * JSON that is sent back. Time fields hold epoch seconds as strings; the *Milliseconds getters
 * turn them into millisecond longs, which the formatting getters show in a resolved time zone. The
 * permission helpers combine notification, payment, cancelled and past state to decide whether
 * delete or cancel is disabled. validate checks fields before saving. writeToParcel and the Parcel
 * constructor must read and write the fields in the same order.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.util.ViewUtil;
import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import net.quaralio.android.R;
import net.quaralio.android.app.models.player_of_game.PollModel;
import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONObject;

@JsonInclude(JsonInclude.Include.ALWAYS)
public class Event extends BaseModel implements Parcelable {
    private static final long serialVersionUID = 6617972434497564976L;
    private static final String TAG = Event.class.getSimpleName();

    /**
     * These type codes are compared ignoring case in isGame and isOther, but getRequestParams
     * compares with EVENT_TYPE_GAME using case-sensitive equals.
     */
    public static final String EVENT_TYPE_GAME = "game";
    public static final String EVENT_TYPE_RACE = "race";
    public static final String EVENT_TYPE_SOCIAL = "social";
    public static final String EVENT_TYPE_TOURNAMENT = "tournament";
    public static final String EVENT_TYPE_TRAINING = "training";
    public static final String EVENT_TYPE_MEETING = "meeting";

    /**
     * getRequestParams sends this value as "logged_member_id", not "member_id".
     */
    @JsonProperty("member_id")
    private Long memberId;

    @JsonProperty("team_id")
    private Long teamId;

    @JsonProperty("club_id")
    private Long clubId;

    /**
     * The three attendance counts may be missing from the JSON, so they can be null. Their getters
     * return 0 in that case.
     */
    @JsonProperty("accepted_count")
    private Long acceptedCount;

    @JsonProperty("declined_count")
    private Long declinedCount;

    @JsonProperty("unresponded_count")
    private Long unrespondedCount;

    @JsonProperty("venue")
    private String venue;

    @JsonProperty("title")
    private String title;

    /**
     * Holds epoch seconds as a string; getStartsAtMilliseconds multiplies by 1000, so "1700000000"
     * becomes 1700000000000 ms.
     */
    @JsonProperty("starts_at")
    private String startsAt;

    @JsonProperty("notification_status")
    private String notificationStatus;

    @JsonProperty("horizon")
    private String horizon;

    /**
     * This and the other boolean flags are read through Resource.JsonBooleanDeserializer rather
     * than Jackson's default boolean handling.
     */
    @JsonProperty("cancelled")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean cancelled;

    @JsonProperty("past")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean past;

    @JsonProperty("description")
    private String description;

    @JsonProperty("address")
    private String address;

    @JsonProperty("place_id")
    private String placeId;

    @JsonProperty("opponent")
    private String opponent;

    @JsonProperty("lat")
    private Float lat;

    @JsonProperty("lng")
    private Float lng;

    @JsonProperty("opponent_email")
    private String opponentEmail;

    @JsonProperty("opponent_phone")
    private String opponentPhone;

    @JsonProperty("event_type")
    private String eventType;

    @JsonProperty("send_opponent_game_notification")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean notifyOpponent;

    /**
     * The JSON key "poll_disabled" maps to this flag, and getRequestParams writes it back under
     * the same key.
     */
    @JsonProperty("poll_disabled")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean manOfTheMatchDisabled;

    @JsonProperty("meets_at")
    private String meetsAt;

    @JsonProperty("meet_location")
    private String meetLocation;

    @JsonProperty("notify_at")
    private String notifyAt;

    /**
     * areNotificationsSent treats both null and the string "0" as "not sent", so both forms must
     * be kept in mind when setting this.
     */
    @JsonProperty("notified_at")
    private String notifiedAt;

    @JsonProperty("notification_id")
    private int notificationId;

    @JsonProperty("has_meetup")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean meetup;

    @JsonProperty("recurring_count")
    private Integer recurringCount;

    @JsonProperty("cancellation_reason")
    private String cancellationReason;

    /**
     * Despite its key name, this is a plain boolean, and getRequestParams sends it back under the
     * same key.
     */
    @JsonProperty("boolean_reminder_email_cancellation_at")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean emailRemindersEnabled;

    /**
     * The two description keys arrive separately. getRequestParams sends getDescription() under
     * one of them, chosen by event type.
     */
    @JsonProperty("non_game_description")
    private String nonGameDescription;

    @JsonProperty("game_description")
    private String gameDescription;

    /**
     * This is read from JSON but is neither parceled nor sent; the outgoing payment attributes
     * come from payments instead.
     */
    @JsonProperty("payment_event_attr")
    private PaymentEventAttributes paymentEventAttributes;

    /**
     * writeToParcel stores this with writeSerializable, so MAOPayments must stay Serializable.
     */
    @JsonProperty("team_payment_event")
    private MAOPayments payments;

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @JsonProperty("available_sms_texts")
    private Long totalSmsCountAvailable;

    @JsonProperty("send_reminders")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean sendReminders;

    @JsonProperty("sent_reminders_count")
    private Integer sentRemindersCount;

    @JsonProperty("total_reminders")
    private Integer totalReminders;

    /**
     * Epoch seconds as a string, converted by getNextResendAtMilliseconds.
     */
    @JsonProperty("next_resend_at")
    private String nextResendAt;

    @JsonProperty("team_name")
    private String teamName;

    @JsonProperty("score")
    private String score;

    @JsonProperty("opponent_file_name")
    private String opponentAvatarThumb;

    @JsonProperty("team_file_name")
    private String teamAvatarThumb;

    /**
     * Set locally through setCollectMoney. Payment validation and "payment_event_attr" in the
     * request happen only when this is true and payments is non-null.
     */
    private boolean collectMoney;

    private String timezoneName;

    @JsonProperty("custom_team_group_id")
    private Long customTeamGroupId;

    @JsonProperty("poll")
    private PollModel pollModel;


    @JsonProperty("lineup_member")
    @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    private boolean lineupMember;

    /**
     * Nests an event under the "event" key when a payload needs that shape.
     */
    public static class Wrapper {
        public Wrapper(Event event) {
            this.event = event;
        }

        @JsonProperty("event")
        private Event event;

        public Event getEvent() {
            return event;
        }

        public void setEvent(Event event) {
            this.event = event;
        }
    }

    public Event() {
        super();
    }

    /**
     * Delete is disabled if notifications were sent, or if needToCheckPayment is set and payments
     * has a notifiedAt, or if deletion is not allowed. For example, notifiedAt "0",
     * needToCheckPayment false and eventDeleteAllowed true give false, so delete stays enabled.
     */
    @JsonIgnore
    public boolean shouldDisableDelete(boolean eventDeleteAllowed, boolean needToCheckPayment) {
        return areNotificationsSent() || ((getPayments() != null && needToCheckPayment && getPayments().getNotifiedAt() != null))
                || ((!eventDeleteAllowed));
    }

    /**
     * This is the reverse of delete: cancel stays disabled until notifications are sent. Cancel is
     * enabled only when notifications were sent, cancellation is allowed, and the event is neither
     * cancelled nor past.
     */
    @JsonIgnore
    public boolean shouldDisableCancel(boolean eventCancelAllowed) {
        return !areNotificationsSent() || ((!eventCancelAllowed)
                || isCancelled() || isPast());
    }


    /**
     * Formats meetsAt as 24-hour "HH:mm" in the given zone ID. If meetsAt is null,
     * getMeetsAtMilliseconds returns 0 and the epoch instant is formatted. An unknown zone ID
     * makes TimeZone.getTimeZone fall back to GMT.
     */
    @JsonIgnore
    public String getMeetTimeReadable(String timezoneId) {
        TimeZone timeZone = TimeZone.getTimeZone(timezoneId);
        return DateUtils.formatDateInZone("HH:mm", new Date(getMeetsAtMilliseconds()), timeZone);
    }

    public boolean shouldNotifyOpponent() {
        return notifyOpponent;
    }

    public boolean isManOfTheMatchDisabled() {
        return manOfTheMatchDisabled;
    }

    public boolean shouldSendReminders() {
        return sendReminders;
    }

    /**
     * Sent means notifiedAt is non-null and not the literal "0"; any other value counts as sent.
     */
    @JsonIgnore
    public boolean areNotificationsSent() {
        return (getNotifiedAt() != null && !getNotifiedAt().equals("0"));
    }

    public boolean areEmailRemindersEnabled() {
        return emailRemindersEnabled;
    }


    /**
     * Returns 0 when unset. Otherwise it parses seconds and scales to ms; a non-numeric string
     * throws NumberFormatException. The same pattern appears in the notifyAt, startsAt and meetsAt
     * getters below.
     */
    @JsonIgnore
    public long getNextResendAtMilliseconds() {
        if (nextResendAt == null) {
            return 0;
        } else {
            return Long.parseLong(nextResendAt) * 1000;
        }
    }

    @JsonIgnore
    public long getNotifyAtMilliseconds() {
        if (notifyAt == null) {
            return 0;
        } else {
            return Long.parseLong(notifyAt) * 1000;
        }
    }

    @JsonIgnore
    public long getStartsAtMilliseconds() {
        if (startsAt == null) {
            return 0L;
        } else {
            return Long.parseLong(startsAt) * 1000;
        }
    }

    /**
     * Weekday of the start, e.g. "Sat"; null without a start time.
     */
    @JsonIgnore
    public String getStartsAtDayOfWeek() {
        return formatStartsAt("EEE");
    }

    /**
     * Day of the month of the start, e.g. "14".
     */
    @JsonIgnore
    public String getStartsAtDayInMonth() {
        return formatStartsAt("d");
    }

    /**
     * Month of the start, e.g. "Sep".
     */
    @JsonIgnore
    public String getStartsAtMonth() {
        return formatStartsAt("MMM");
    }

    /**
     * Full start date and time, e.g. "Sat, 14 Sep 2013 @ 18:30".
     */
    @JsonIgnore
    public String getStartsAtReadable() {
        return formatStartsAt("EEE, d MMM yyyy @ HH:mm");
    }

    /**
     * Weekday and time of the start, e.g. "Sat 18:30".
     */
    @JsonIgnore
    public String getStartsAtDayAndTime() {
        return formatStartsAt("EEE HH:mm");
    }

    /**
     * Formats the start in the event's time zone, else in the current team's, else the device's.
     */
    private String formatStartsAt(String pattern) {
        // Returns null rather than formatting epoch 0, which is how all five start-time getters
        // above return null without a start.
        if (startsAt == null) {
            return null;
        }
        String zoneName = timezoneName;
        // If the event has no zone and there is no current team, zoneName stays null and the
        // device default zone is used below.
        if (zoneName == null && TeamMembership.getCurrentTeam() != null) {
            zoneName = TeamMembership.getCurrentTeam().getTimeZoneName();
        }
        TimeZone timeZone = zoneName != null ? TimeZone.getTimeZone(zoneName) : TimeZone.getDefault();
        return DateUtils.formatDateInZone(pattern, new Date(getStartsAtMilliseconds()), timeZone);
    }

    @JsonIgnore
    public long getMeetsAtMilliseconds() {
        if (meetsAt == null) {
            return 0L;
        } else {
            return Long.parseLong(meetsAt) * 1000;
        }
    }

    /**
     * Matches "game" in any letter case; a null type is not a game.
     */
    @JsonIgnore
    public boolean isGame() {
        if (eventType == null) {
            return false;
        } else {
            return eventType.equalsIgnoreCase(EVENT_TYPE_GAME);
        }
    }

    /**
     * Venue and start time are always checked. Payment fields are checked only when collecting
     * money with a payments object. A single-amount payment must have an amount below the
     * amount_limit integer resource. A payment with variants is checked per variant instead.
     */
    @Override
    protected void validate(ArrayList<String> validationErrors, Context context) {
        validatePresenceOf(venue,
                context.getString(R.string.venue_cant_be_blank));

        validatePresenceOf(startsAt,
                context.getString(R.string.starts_at_date_and_time_blank));
        if (collectMoney && payments != null) {
            if (payments.getPaymentVariants() == null) {
                validatePresenceOf(payments.getAmount(),
                        context.getString(R.string.amount_blank));
                validateIsLessThen(payments.getAmount(), context.getResources().getInteger(R.integer.amount_limit),
                        context.getString(R.string.amount_must_be_number),
                        context.getString(R.string.amount_must_be_less_than_5000));
            } else {
                PaymentVariant paymentVariants[] = payments.getPaymentVariants();
                boolean nullAmountPresent = false;
                boolean blankNamePresent = false;
                // The flags make each problem produce at most one message. For example, three
                // variants with two null amounts add one "amount blank" error. An empty array adds
                // nothing.
                for (PaymentVariant variant : paymentVariants) {
                    if (variant.getVariantAmount() == null) {
                        nullAmountPresent = true;
                    }
                    if (TextUtils.isEmpty(variant.getVariantName())) {
                        blankNamePresent = true;
                    }
                }
                if (nullAmountPresent)
                    validationErrors.add(context.getString(R.string.one_of_variant_amounts_is_blank));
                if (blankNamePresent)
                    validationErrors.add(context.getString(R.string.one_of_variant_names_is_blank));
            }
        }
    }

    public String getVenue() {
        return venue;
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    // Getters and setters
    @JsonIgnore
    public Long getTeamId() {
        return teamId;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }

    @JsonIgnore
    public Long getClubId() {
        return clubId;
    }

    public void setClubId(Long clubId) {
        this.clubId = clubId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStartsAt() {
        return startsAt;
    }

    public void setStartsAt(String startsAt) {
        this.startsAt = startsAt;
    }

        /**
         * Missing counts read as 0, so callers can unbox the result without a null check; the same
         * holds for the declined and unresponded getters.
         */
        public Long getAcceptedCount() {
        return acceptedCount != null ? acceptedCount : 0;
    }

    public void setAcceptedCount(Long count) {
        this.acceptedCount = count;
    }

    public Long getDeclinedCount() {
        return declinedCount != null ? declinedCount : 0;
    }

    /**
     * Takes a primitive long, so this setter cannot set declinedCount back to null.
     */
    public void setDeclinedCount(long count) {
        this.declinedCount = count;
    }

    public Long getUnrespondedCount() {
        return unrespondedCount != null ? unrespondedCount : 0;
    }

    public void setUnrespondedCount(Long unrespondedCount) {
        this.unrespondedCount = unrespondedCount;
    }

    public String getNotificationStatus() {
        return notificationStatus;
    }

    public void setNotificationStatus(String notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public String getHorizon() {
        return horizon;
    }

    public void setHorizon(String horizon) {
        this.horizon = horizon;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isPast() {
        return past;
    }

    public void setPast(boolean past) {
        this.past = past;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }


    public String getOpponent() {
        return opponent;
    }

    public void setOpponent(String opponent) {
        this.opponent = opponent;
    }

    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    public String getOpponentEmail() {
        return opponentEmail;
    }

    public void setOpponentEmail(String opponentEmail) {
        this.opponentEmail = opponentEmail;
    }

    public String getOpponentPhone() {
        return opponentPhone;
    }

    public void setOpponentPhone(String opponentPhone) {
        this.opponentPhone = opponentPhone;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setNotifyOpponent(boolean notifyOpponent) {
        this.notifyOpponent = notifyOpponent;
    }

    public void setManOfTheMatchDisabled(boolean manOfTheMatchDisabled) {
        this.manOfTheMatchDisabled = manOfTheMatchDisabled;
    }

    public String getMeetsAt() {
        return meetsAt;
    }

    public void setMeetsAt(String meetsAt) {
        this.meetsAt = meetsAt;
    }

    public String getMeetLocation() {
        return meetLocation;
    }

    public void setMeetLocation(String meetLocation) {
        this.meetLocation = meetLocation;
    }

    public String getNotifyAt() {
        return notifyAt;
    }

    public void setNotifyAt(String notifyAt) {
        this.notifyAt = notifyAt;
    }

    public String getNotifiedAt() {
        return notifiedAt;
    }

    public void setNotifiedAt(String notifiedAt) {
        this.notifiedAt = notifiedAt;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public boolean hasMeetup() {
        return meetup;
    }

    public void setMeetup(boolean meetup) {
        this.meetup = meetup;
    }

    public Integer getRecurringCount() {
        return recurringCount;
    }

    public void setRecurringCount(Integer recurringCount) {
        this.recurringCount = recurringCount;
    }

    public String getCancellationReason() {
        return cancellationReason;
    }

    public void setCancellationReason(String cancellationReason) {
        this.cancellationReason = cancellationReason;
    }

    public String getNonGameDescription() {
        return nonGameDescription;
    }

    public void setNonGameDescription(String description) {
        this.nonGameDescription = description;
    }

    public String getGameDescription() {
        return gameDescription;
    }

    public void setGameDescription(String description) {
        this.gameDescription = description;
    }

    public PaymentEventAttributes getPaymentEventAttributes() {
        return paymentEventAttributes;
    }

    public void setPaymentEventAttributes(PaymentEventAttributes paymentEventAttributes) {
        this.paymentEventAttributes = paymentEventAttributes;
    }

    public MAOPayments getPayments() {
        return payments;
    }

    public void setPayments(MAOPayments payments) {
        this.payments = payments;
    }

    public void setEmailRemindersEnabled(boolean emailRemindersEnabled) {
        this.emailRemindersEnabled = emailRemindersEnabled;
    }

    public Long getTotalSmsCountAvailable() {
        return totalSmsCountAvailable;
    }

    public void setTotalSmsCountAvailable(Long totalSmsCountAvailable) {
        this.totalSmsCountAvailable = totalSmsCountAvailable;
    }

    public Integer getSentRemindersCount() {
        return sentRemindersCount;
    }

    public void setSentRemindersCount(Integer sentRemindersCount) {
        this.sentRemindersCount = sentRemindersCount;
    }

    public Integer getTotalReminders() {
        return totalReminders;
    }

    public void setTotalReminders(Integer totalReminders) {
        this.totalReminders = totalReminders;
    }

    public String getTeamName() {
        return teamName;
    }

    public void setTeamName(String teamName) {
        this.teamName = teamName;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getOpponentAvatarThumb() {
        return opponentAvatarThumb;
    }

    public void setOpponentAvatarThumb(String opponentAvatarThumb) {
        this.opponentAvatarThumb = opponentAvatarThumb;
    }

    public String getTeamAvatarThumb() {
        return teamAvatarThumb;
    }

    public void setTeamAvatarThumb(String teamAvatarThumb) {
        this.teamAvatarThumb = teamAvatarThumb;
    }

    /**
     * True only for a non-null type outside the six known constants, compared ignoring case. For a
     * null type, both isOther and isGame return false.
     */
    @JsonIgnore
    public boolean isOther() {
        if (eventType == null) {
            return false;
        }

        return !eventType.equalsIgnoreCase(EVENT_TYPE_GAME) && !eventType.equalsIgnoreCase(EVENT_TYPE_TOURNAMENT) &&
                !eventType.equalsIgnoreCase(EVENT_TYPE_RACE) && !eventType.equalsIgnoreCase(EVENT_TYPE_SOCIAL) && !eventType.equalsIgnoreCase(EVENT_TYPE_TRAINING) && !eventType.equalsIgnoreCase(EVENT_TYPE_MEETING);
    }

    public void setCollectMoney(boolean collectMoney) {
        this.collectMoney = collectMoney;
    }

    public boolean getCollectMoney() {
        return collectMoney;
    }

    public void setTimezoneName(String timezoneName) {
        this.timezoneName = timezoneName;
    }

    @JsonIgnore
    public String getTimezoneName() {
        return timezoneName;
    }

    public void setCustomTeamGroupId(Long customTeamGroupId) {
        this.customTeamGroupId = customTeamGroupId;
    }

    public Long getCustomTeamGroupId() {
        return customTeamGroupId;
    }

    /**
     * A club event has a clubId that ViewUtil.isNullOrZero rejects, while customTeamGroupId passes
     * that check.
     */
    @JsonIgnore
    public boolean isClubEvent() {
        return !ViewUtil.isNullOrZero(clubId) && ViewUtil.isNullOrZero(customTeamGroupId);
    }

    /**
     * Builds {"team_id", "logged_member_id", "event": {...}}. org.json's put drops a key whose
     * value is null, so unset fields are left out. Any exception is printed, and the partly filled
     * object is still returned.
     */
    @Override
    public JSONObject getRequestParams() {
        JSONObject eventParams = new JSONObject();
        try {
            eventParams.put("team_id", getTeamId());
            eventParams.put("logged_member_id", getMemberId());
            JSONObject eventDataParams = new JSONObject();
            eventDataParams.put("event_type", getEventType());
            eventDataParams.put("starts_at", getStartsAt());
            eventDataParams.put("venue", getVenue());
            eventDataParams.put("recurring_count", getRecurringCount());
            eventDataParams.put("opponent", getOpponent());
            eventDataParams.put("has_meetup", hasMeetup());
            eventDataParams.put("meets_at", getMeetsAt());
            eventDataParams.put("meet_location", getMeetLocation());
            eventDataParams.put("poll_disabled", isManOfTheMatchDisabled());
            eventDataParams.put("send_opponent_game_notification", shouldNotifyOpponent());
            eventDataParams.put("opponent_email", getOpponentEmail());
            eventDataParams.put("opponent_phone", getOpponentPhone());
            eventDataParams.put("address", getAddress());
            eventDataParams.put("place_id", getPlaceId());
            // The check is case-sensitive, so a type of "Game" sends its description as
            // "non_game_description".
            if (EVENT_TYPE_GAME.equals(getEventType()))
                eventDataParams.put("game_description", getDescription());
            else
                eventDataParams.put("non_game_description", getDescription());
            eventDataParams.put("boolean_reminder_email_cancellation_at", areEmailRemindersEnabled());
            // Takes the nested "team_payment_event" object from the payments request params.
            // getJSONObject throws if it is absent, which the catch below absorbs.
            if (getCollectMoney() && getPayments() != null)
                eventDataParams.put("payment_event_attr", getPayments().getRequestParams().getJSONObject("team_payment_event"));
            eventParams.put("event", eventDataParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventParams;
    }

    public PollModel getPollModel() {
        return pollModel;
    }

    public void setPollModel(PollModel pollModel) {
        this.pollModel = pollModel;
    }

    /**
     * Reads from the passed event, not from this one. Polling is on when a poll exists and its
     * status reports success, the notification status is neither null nor "declined", and the
     * event marks a lineup member. For example, status "accepted" with a successful poll and
     * lineupMember true gives true.
     */
    public boolean isPollingEnabled(Event event) {
        return event.getPollModel() != null
                && event.getPollModel().getStatusMessageMode().isSucess()
                && !checkNotificationIsNullOrNot(event.getNotificationStatus())
                && event.isLineupMember();
    }

    public boolean isLineupMember() {
        return lineupMember;
    }

    public void setLineupMember(boolean lineupMember) {
        this.lineupMember = lineupMember;
    }

    /**
     * Returns true for a missing status or exactly "declined". isPollingEnabled negates this
     * result.
     */
    private boolean checkNotificationIsNullOrNot(String status) {
        return status == null || status.equals("declined");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The id from BaseModel goes first. Boxed fields use writeValue so null survives the round
        // trip. Booleans are written as single bytes. Any reordering here must be mirrored in
        // Event(Parcel).
        dest.writeLong(this.id);
        dest.writeValue(this.memberId);
        dest.writeValue(this.teamId);
        dest.writeValue(this.clubId);
        dest.writeValue(this.acceptedCount);
        dest.writeValue(this.declinedCount);
        dest.writeValue(this.unrespondedCount);
        dest.writeString(this.venue);
        dest.writeString(this.title);
        dest.writeString(this.startsAt);
        dest.writeString(this.notificationStatus);
        dest.writeString(this.horizon);
        dest.writeByte(this.cancelled ? (byte) 1 : (byte) 0);
        dest.writeByte(this.past ? (byte) 1 : (byte) 0);
        dest.writeString(this.description);
        dest.writeString(this.address);
        dest.writeString(this.placeId);
        dest.writeString(this.opponent);
        dest.writeValue(this.lat);
        dest.writeValue(this.lng);
        dest.writeString(this.opponentEmail);
        dest.writeString(this.opponentPhone);
        dest.writeString(this.eventType);
        dest.writeByte(this.notifyOpponent ? (byte) 1 : (byte) 0);
        dest.writeByte(this.manOfTheMatchDisabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.meetsAt);
        dest.writeString(this.meetLocation);
        dest.writeString(this.notifyAt);
        dest.writeString(this.notifiedAt);
        dest.writeInt(this.notificationId);
        dest.writeByte(this.meetup ? (byte) 1 : (byte) 0);
        dest.writeValue(this.recurringCount);
        dest.writeString(this.cancellationReason);
        dest.writeByte(this.emailRemindersEnabled ? (byte) 1 : (byte) 0);
        // Uses Java serialization for payments, matching readSerializable in the constructor.
        dest.writeSerializable(this.payments);
        dest.writeValue(this.totalSmsCountAvailable);
        dest.writeByte(this.sendReminders ? (byte) 1 : (byte) 0);
        dest.writeValue(this.sentRemindersCount);
        dest.writeValue(this.totalReminders);
        dest.writeString(this.nextResendAt);
        dest.writeString(this.teamName);
        dest.writeString(this.score);
        dest.writeString(this.opponentAvatarThumb);
        dest.writeString(this.teamAvatarThumb);
        dest.writeByte(this.collectMoney ? (byte) 1 : (byte) 0);
        dest.writeString(this.timezoneName);
        dest.writeValue(this.customTeamGroupId);
        // pollModel is written with the caller's flags and read back with PollModel's class
        // loader.
        dest.writeParcelable(this.pollModel, flags);
        dest.writeByte(this.lineupMember ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a mismatch would shift every
     * later field. paymentEventAttributes is not in the parcel, so it is null afterwards.
     */
    protected Event(Parcel in) {
        this.id = in.readLong();
        this.memberId = (Long) in.readValue(Long.class.getClassLoader());
        this.teamId = (Long) in.readValue(Long.class.getClassLoader());
        this.clubId = (Long) in.readValue(Long.class.getClassLoader());
        this.acceptedCount = (Long) in.readValue(Long.class.getClassLoader());
        this.declinedCount = (Long) in.readValue(Long.class.getClassLoader());
        this.unrespondedCount = (Long) in.readValue(Long.class.getClassLoader());
        this.venue = in.readString();
        this.title = in.readString();
        this.startsAt = in.readString();
        this.notificationStatus = in.readString();
        this.horizon = in.readString();
        this.cancelled = in.readByte() != 0;
        this.past = in.readByte() != 0;
        this.description = in.readString();
        this.address = in.readString();
        this.placeId = in.readString();
        this.opponent = in.readString();
        // The casts match the writeValue types. If the boxed field types change, these casts and
        // the class loaders must change too.
        this.lat = (Float) in.readValue(Float.class.getClassLoader());
        this.lng = (Float) in.readValue(Float.class.getClassLoader());
        this.opponentEmail = in.readString();
        this.opponentPhone = in.readString();
        this.eventType = in.readString();
        this.notifyOpponent = in.readByte() != 0;
        this.manOfTheMatchDisabled = in.readByte() != 0;
        this.meetsAt = in.readString();
        this.meetLocation = in.readString();
        this.notifyAt = in.readString();
        this.notifiedAt = in.readString();
        this.notificationId = in.readInt();
        this.meetup = in.readByte() != 0;
        this.recurringCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.cancellationReason = in.readString();
        this.emailRemindersEnabled = in.readByte() != 0;
        this.payments = (MAOPayments) in.readSerializable();
        this.totalSmsCountAvailable = (Long) in.readValue(Long.class.getClassLoader());
        this.sendReminders = in.readByte() != 0;
        this.sentRemindersCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalReminders = (Integer) in.readValue(Integer.class.getClassLoader());
        this.nextResendAt = in.readString();
        this.teamName = in.readString();
        this.score = in.readString();
        this.opponentAvatarThumb = in.readString();
        this.teamAvatarThumb = in.readString();
        this.collectMoney = in.readByte() != 0;
        this.timezoneName = in.readString();
        this.customTeamGroupId = (Long) in.readValue(Long.class.getClassLoader());
        this.pollModel = in.readParcelable(PollModel.class.getClassLoader());
        this.lineupMember = in.readByte() != 0;
    }

    /**
     * The Android framework uses CREATOR to rebuild events from parcels, delegating to the
     * protected Parcel constructor.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
