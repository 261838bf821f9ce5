/*
 * Jackson-mapped model of a team payment request: amounts, currency, due and notify times,
 * reminder and payer counters, and an array of PaymentVariant entries. The time getters turn epoch
 * seconds into milliseconds and add the UTC offset of the zone named by timeZoneName, so every
 * team-time value depends on that field. getRequestParams packs the editable fields under a
 * team_payment_event object. The post, put and delete wrappers pick a postAction before calling
 * the inherited request methods. Boolean fields marked with Resource.JsonBooleanDeserializer are
 * parsed by that deserializer rather than by Jackson's default.
 */
package net.quaralio.android.app.models;

import android.content.Context;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import net.quaralio.android.R;
import net.quaralio.android.framework.rest.core.Resource;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * NON_EMPTY makes Jackson serialization skip null and empty values; it has no effect on
 * getRequestParams, which builds its JSON by hand.
 */
@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class MAOPayments extends BaseModel {

    @JsonProperty("team_id")
    private Long teamId;

    @JsonProperty("title")
    private String title;

    @JsonProperty("event_id")
    private Long eventId;

    @JsonProperty("event_title")
    private String eventTitle;

    @JsonProperty("member_id")
    private long memberId;

    /**
     * Kept as a string and sent unchanged, unless payment variants replace it in getRequestParams.
     */
    @JsonProperty("amount")
    private String amount;

    @JsonProperty("final_one_time_pay_amount")
    private String finalOneTimePayAmount;

    @JsonProperty("num_subscription_payments")
    private Integer numSubscriptionPayments;

    @JsonProperty("currency_code")
    private String currencyCode;

    @JsonProperty("payer_pays_collection_fee")
    private @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    Boolean payerpaysCollectionFee;

    @JsonProperty("merchant_account_id")
    private long merchantAccountId;

    /**
     * Epoch seconds held as a string; the millisecond getters parse it, so it must contain a plain
     * integer.
     */
    @JsonProperty("due_date_at")
    private String dueDate;

    @JsonProperty("explanation")
    private String explanation;

    @JsonProperty("notify_at")
    private Long notifyAt;

    @JsonProperty("archive_date_at")
    private Long archiveDate;

    @JsonProperty("has_reminder")
    private Boolean hasReminder;

    @JsonProperty("total_reminders")
    private Long totalReminderCount;

    @JsonProperty("sent_reminders_count")
    private Long sentRemindersCount;

    @JsonProperty("next_resend_at")
    private Long nextResendAt;

    @JsonProperty("mao_form_id")
    private Long maoFormId;

    @JsonProperty("attach_form")
    private Boolean attachForm;

    @JsonProperty("tiny_url")
    private String tinyUrl;

    /**
     * Time zone ID used by getTimezoneUtcOffset for every team-time conversion.
     */
    @JsonProperty("timezone_name")
    private String timeZoneName;

    @JsonProperty("currency_symbol")
    private String currencySymbol;

    @JsonProperty("total_payers")
    private int totalPayers;

    /**
     * When non-empty, the first entry's amount replaces amount in getRequestParams.
     */
    @JsonProperty("payment_variants")
    private PaymentVariant[] paymentVariants;

    @JsonProperty("total_paid_payers")
    private int totalPaidPayers;

    @JsonProperty("total_partial_paid_payers")
    private long totalPartialPaidPayers;

    @JsonProperty("country_code")
    private String countryCode;

    @JsonProperty("has_payers")
    private @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    Boolean hasPayers;

    @JsonProperty("payment_complete?")
    private @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    Boolean isPaymentComplete;

    @JsonProperty("team_title")
    private String teamTitle;

    @JsonProperty("collected_amount")
    private double collectedAmount;

    @JsonProperty("failed")
    private int failed;

    @JsonProperty("paid_percent")
    private Integer paidPercent;

    @JsonProperty("notified_at")
    private String notifiedAt;
    
    @JsonProperty("notify_at_formatted")
    private String notifyAtformatted;

    @JsonProperty("allows_subscription_payment")
    private @JsonDeserialize(using = Resource.JsonBooleanDeserializer.class)
    Boolean allowsSubscriptionPayment;
    
    private long pId;

    /**
     * Set by postToAdd, postToArchived and postToUnarchived; postToEdit and sendNotificationsLater
     * keep whatever value an earlier call left here.
     */
    String postAction;

    String requestParams;

    /**
     * Null is reported as false, so getRequestParams always sends an explicit boolean for this
     * key.
     */
    public Boolean getAllowsSubscriptionPayment() {
        return allowsSubscriptionPayment != null ? allowsSubscriptionPayment : false;
    }


    public String getAmount() {
        return amount;
    }


    public Long getArchiveDate() {
        return archiveDate;
    }


    public Boolean getAttachForm() {
        return attachForm;
    }
    public double getCollectedAmount() {
        return collectedAmount;
    }


    public String getCountryCode() {
        return countryCode;
    }


    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    @JsonIgnore
    public long getDueAtInMilisecondsInTeamTimeZone(){
        // Long.valueOf throws NumberFormatException when dueDate is null or not numeric;
        // getDueDateInMillisecondsInTeamTimezone does the same conversion but returns 0 for null.
        long dueDateSeconds = Long.valueOf(dueDate);
        long dueAtInMiliseconds = TimeUnit.SECONDS.toMillis(dueDateSeconds);
        // The offset is looked up at the due instant itself, so daylight saving at that moment is
        // included: 86400 seconds becomes 86,400,000 ms, and in a zone at +2h this returns
        // 93,600,000.
        return dueAtInMiliseconds + getTimezoneUtcOffset(dueAtInMiliseconds);
    }


    public String getDueDate() {
        return dueDate;
    }


    public String getDueDateAtDayInMonth() {
        // Shifts into team time first, then formats with pattern "d" for the day of month; a null
        // dueDate gives the day for millisecond 0 instead of throwing.
        return DateUtils.formatDateUtc("d", new Date( getDueDateInMillisecondsInTeamTimezone() ));
    }


    public String getDueDateAtMonth() {
        // Same team-time shift as the day getter, formatted with pattern "MMM" for the short month
        // name.
        return DateUtils.formatDateUtc("MMM", new Date( getDueDateInMillisecondsInTeamTimezone() ));
    }


    /**
     * @return due date in system time
     */
    @JsonIgnore
    public long getDueDateInMilliseconds(){
        // No zone offset is added here; multiplying by 1000 gives the raw instant, and a null or
        // non-numeric dueDate throws.
        return Long.valueOf( dueDate ) * 1000;
    }

    /**
     * @return due date in team timezone
     */
    @JsonIgnore
    public long getDueDateInMillisecondsInTeamTimezone() {
        // Returning 0 lets the day and month getters run before a due date is set.
        if (dueDate == null) {
            return 0;
        }

        long dueDateSeconds = Long.parseLong(dueDate);
        long dueDateInMillis = TimeUnit.SECONDS.toMillis(dueDateSeconds);
        // Offset in milliseconds at that instant: negative for zones west of UTC, and including
        // daylight saving.
        int timeZoneOffset = getTimezoneUtcOffset( dueDateInMillis );
        return dueDateInMillis + timeZoneOffset;
    }


    public Long getEventId() {
        return eventId;
    }


    public String getEventTitle() {
        return eventTitle;
    }

    public String getExplanation() {
        return explanation;
    }


    public int getFailed() {
        return failed;
    }

    public String getFinalOneTimePayAmount() {
        return finalOneTimePayAmount;
    }


    public Boolean getHasPayers() {
        return hasPayers;
    }


    public Boolean getHasReminder() {
        return hasReminder;
    }


    public Boolean getIsPaymentComplete() {
        return isPaymentComplete;
    }


    public Long getMaoFormId() {
        return maoFormId;
    }


    public long getMemberId() {
        return memberId;
    }


    public long getMerchantAccountId() {
        return merchantAccountId;
    }


    public Long getNextResendAt() {
        return nextResendAt;
    }
    
    
    /**
     * @return get the next resend time in team timezone
     */
    @JsonIgnore
    public long getNextResendAtInMilisecondsInTeamTimeZone() {
        // Unboxing a null nextResendAt throws NullPointerException, so callers must check
        // getNextResendAt first.
        long dueDateSeconds = getNextResendAt();
        long dueAtInMiliseconds = TimeUnit.SECONDS.toMillis(dueDateSeconds);
        return dueAtInMiliseconds + getTimezoneUtcOffset(dueAtInMiliseconds);
    }

    public String getNotifiedAt() {
        return notifiedAt;
    }

    public Long getNotifyAt() {
        return notifyAt;
    }

    @JsonIgnore
    public long getNotifyAtInMilisecondsInTeamTimeZone(){
        // Same seconds-to-team-time conversion as for the due date; a null notifyAt throws when it
        // is unboxed.
        long dueDateSeconds = getNotifyAt();
        long notifyAtInMiliseconds = TimeUnit.SECONDS.toMillis(dueDateSeconds);
        return notifyAtInMiliseconds + getTimezoneUtcOffset(notifyAtInMiliseconds);
    }

    public String getNotifyAtformatted() {
        return notifyAtformatted;
    }

    public Integer getNumSubscriptionPayments() {
        return numSubscriptionPayments;
    }

    public Integer getPaidPercent() {
        return paidPercent;
    }


    public Boolean getPayerpaysCollectionFee() {
        return payerpaysCollectionFee;
    }

    /**
     * Only delegates to the inherited getFull; no field is changed here.
     */
    public void getPayment(){
         getFull();
    }


    public PaymentVariant[] getPaymentVariants() {
        return paymentVariants;
    }


    public @Override
    JSONObject getRequestParams() {

        JSONObject jsonObject = new JSONObject();
        JSONObject payment_event = new JSONObject();
        try {
            // An id of 0 marks a new record, so the key is left out and only edits carry it.
            if(getId() != 0){
                payment_event.put("id", getId());
            }
            // org.json's put removes the key when the value is null, so unset fields below are
            // simply absent from the request.
            payment_event.put("title", getTitle());
            payment_event.put("team_title", getTeamTitle());
            payment_event.put("team_id", getTeamId());
            payment_event.put("event_title", getEventTitle() );
            payment_event.put("event_id", getEventId());
            payment_event.put("amount", getAmount());
            payment_event.put("currency_code", getCurrencyCode() );
            payment_event.put("merchant_account_id", getMerchantAccountId() );
            payment_event.put("due_date_at", getDueDate() );

            // Empty or null text is sent as JSONObject.NULL, which keeps the key present as an
            // explicit JSON null instead of dropping it.
            payment_event.put("explanation",
                    TextUtils.isEmpty(getExplanation()) ?
                            JSONObject.NULL : getExplanation() );

            payment_event.put("payer_pays_collection_fee", getPayerpaysCollectionFee() );
            payment_event.put("allows_subscription_payment", getAllowsSubscriptionPayment() );
            payment_event.put("num_subscription_payments", getNumSubscriptionPayments() );
            payment_event.put("notify_at", getNotifyAt() );
            payment_event.put("mao_form_id", getMaoFormId() );
            payment_event.put("attach_form", getAttachForm() );

            JSONArray arryForms = new JSONArray();
            // With variants, the amount written above is overwritten by the first variant's
            // amount, and each variant adds its own request object to payment_variants_attributes;
            // with null or empty variants neither key is touched.
            if( paymentVariants != null && paymentVariants.length > 0 ){
                    payment_event.put("amount",
                            getPaymentVariants()[0].getVariantAmount());
                    for (PaymentVariant variant : paymentVariants) {
                        arryForms.put(variant.getRequestParams());
                    }
                    payment_event.put("payment_variants_attributes", arryForms);
            }
            jsonObject.put("team_payment_event", payment_event);
            // When set, notify_at is sent twice: inside the event object and again at the top
            // level.
            if( getNotifyAt() != null)
                jsonObject.put("notify_at", getNotifyAt());
        } catch (Exception e) {
            // A failing put stops the filling-in, but the partly built object is still returned.
            e.printStackTrace();
        }
        
        return jsonObject;
    }

    public Long getSentRemindersCount() {
        return sentRemindersCount;
    }


    public Long getTeamId() {
        return teamId;
    }

    public String getTeamTitle() {
        return teamTitle;
    }

    public String getTimeZoneName() {
        return timeZoneName;
    }

    public int getTimezoneUtcOffset( long atDateMillis ){
        // TimeZone.getTimeZone returns GMT for an ID it does not recognise, so an unknown name
        // gives an offset of 0.
        TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
        return timeZone.getOffset(atDateMillis);
    }


    public String getTinyUrl() {
        return tinyUrl;
    }

    public String getTitle() {
        return title;
    }


    public int getTotalPaidPayers() {
        return totalPaidPayers;
    }


    public long getTotalPartialPaidPayers() {
        return totalPartialPaidPayers;
    }


    public int getTotalPayers() {
        return totalPayers;
    }


    public Long getTotalReminderCount() {
        return totalReminderCount;
    }


    public void postToAdd() {
        // Clears postAction so the create request carries no action left over from an earlier
        // archive or unarchive.
        setPostAction(null);
        post();
    }
    

    public void postToArchived() {
        // The action is stored before put() so it is already set when the request is made.
        setPostAction("archive");
        put();
    }

    public void postToEdit() {
        put();
    }

    public void postToUnarchived() {
        setPostAction("unarchive");
        put();
    }

    public void putToDelete() {
        delete();
    }

    public void sendNotificationsLater() {
        // Same put() as postToEdit, with postAction left as it was.
        put();
    }

    public void setAllowsSubscriptionPayment(Boolean allowsSubscriptionPayment) {
        this.allowsSubscriptionPayment = allowsSubscriptionPayment;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }


    public void setArchiveDate(Long archiveDate) {
        this.archiveDate = archiveDate;
    }


    public void setAttachForm(Boolean attachForm) {
        this.attachForm = attachForm;
    }


    public void setCollectedAmount(double collectedAmount) {
        this.collectedAmount = collectedAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }


    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }


    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }


    public void setEventId(Long eventId) {
        this.eventId = eventId;
    }

    public void setEventTitle(String eventTitle) {
        this.eventTitle = eventTitle;
    }

    /**
     * @param explanation the explanation to set
     */
    public void setExplanation(String explanation) {
        this.explanation = explanation;
    }

    public void setFailed(int failed) {
        this.failed = failed;
    }

    public void setHasReminder(Boolean hasReminder) {
        this.hasReminder = hasReminder;
    }


    public void setIsPaymentComplete(Boolean isPaymentComplete) {
        this.isPaymentComplete = isPaymentComplete;
    }


    public void setMaoFormId(Long maoFormId) {
        this.maoFormId = maoFormId;
    }


    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }


    public void setMerchantAccountId(long merchantAccountId) {
        this.merchantAccountId = merchantAccountId;
    }


    public void setNextResendAt(Long nextResendAt) {
        this.nextResendAt = nextResendAt;
    }


    public void setNotifiedAt(String notifiedAt) {
        this.notifiedAt = notifiedAt;
    }

    public void setNotifyAt(Long notifyAt) {
        this.notifyAt = notifyAt;
    }


    public void setNumSubscriptionPayments(Integer numSubscriptionPayments) {
        this.numSubscriptionPayments = numSubscriptionPayments;
    }

    /**
     * Takes an int that is autoboxed into the Integer field, so this setter never stores null.
     */
    public void setPaidPercent(int paidPercent) {
        this.paidPercent = paidPercent;
    }

    public void setPayerpaysCollectionFee(Boolean payerpaysCollectionFee) {
        this.payerpaysCollectionFee = payerpaysCollectionFee;
    }


    public void setPaymentVariants(PaymentVariant[] paymentVariants) {
        this.paymentVariants = paymentVariants;
    }

    protected void setPostAction(String postActionName) {
        this.postAction = postActionName;
    }

    public void setRequestParams(String json){
        // Holds raw JSON text; getRequestParams builds its own object and does not read this
        // field.
        requestParams = json;
    }

    public void setSentRemindersCount(Long sentRemindersCount) {
        this.sentRemindersCount = sentRemindersCount;
    }

    public void setTeamId(Long teamId) {
        this.teamId = teamId;
    }


    public void setTeamTitle(String teamTitle) {
        this.teamTitle = teamTitle;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public void setTotalPaidPayers(int totalPaidPayers) {
        this.totalPaidPayers = totalPaidPayers;
    }

    /**
     * @param totalPartialPaidPayers the totalPartialPaidPayers to set
     */
    public void setTotalPartialPaidPayers(long totalPartialPaidPayers) {
        this.totalPartialPaidPayers = totalPartialPaidPayers;
    }

    /**
     * @param totalPayers the totalPayers to set
     */
    public void setTotalPayers(int totalPayers) {
        this.totalPayers = totalPayers;
    }


    public void setTotalReminderCount(Long totalReminderCount) {
        this.totalReminderCount = totalReminderCount;
    }


    @JsonIgnore
    @Override
    protected void validate(ArrayList<String> errors, Context context) {
        // Only amount is checked here; every other field passes validation even when empty.
        validatePresenceOf(amount, context.getString(R.string.first_name_blank));
    }
}
