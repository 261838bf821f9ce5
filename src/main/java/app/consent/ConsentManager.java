/*
 * Process-wide singleton that runs consent startup and holds the shared preferences, file cache,
 * fetcher and event bus. start attaches these to the singleton, subscribes an ErrorListener and
 * posts INIT, then runs initialize. initialize fetches the country code and stops on "AA", derives
 * gdprApplies, loads or builds the user profile, then fetches the config and vendor list into the
 * cache. When GDPR applies and isUpdateNeeded finds the stored TC string missing or behind the
 * cached vendor list, start shows the UI, then posts READY. The fragment reads the project id and
 * screen from here when it builds its URL.
 */
package app.consent;

import android.app.Activity;

import app.consent2.ConsentFetcher;
import app.consent2.ConsentFileStore;
import app.consent2.ConsentPreferences;
import com.iabtcf.decoder.TCString;
import com.uniconsent.sdk.UniConsentUIActivity;

import app.parser.ConsentParser;
import app.parser.TcStringDecoder;
import app.parser.VendorDecoder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConsentManager {

    private static ConsentManager instance;

    private ConsentPreferences storage;
    private ConsentFileStore cache;
    private String projectId;
    private ConsentScreen screen = ConsentScreen.GDPRFirstScreen;
    private Activity activity;
    private ConsentFetcher stage;
    private UniConsentUIActivity uiActivity = null;
    /**
     * A single background thread, handed to ConsentFetcher in start.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private boolean uiRequired = false;
    private LogLevel logLevel = LogLevel.ERROR;
    private EventBus eventBus;
    private String lastError = "";
    /**
     * Set by checkConsent from the cached country code; isUpdateNeeded checks only when it is
     * true.
     */
    public boolean gdprApplies = false;
    private UserProfile profile;
    private boolean initialized = false;

    public static ConsentManager getInstance() {
        if (instance == null) {
            instance = new ConsentManager();
        }
        return instance;
    }

    /**
     * Fetches the project configuration for the current project id and writes it to the file
     * cache, where getStoredConsent reads it.
     */
    private void persistState() {

        String fetchApiAsync = this.stage.fetchConfig(getProjectId());

        this.cache.writeConfig(fetchApiAsync);
    }

    /**
     * Returns false and changes no state when the parsed code is "AA". Otherwise the code is
     * cached before isGdprApplicable runs, because that method reads it back from the cache;
     * uiRequired copies the result.
     */
    private boolean checkConsent() {

        String geoData = this.stage.fetchGeoData();

        String countryCode = VendorDecoder.parse(geoData).getCountryCode();

        if ("AA".equals(countryCode)) {
            return false;
        }

        cache.writeGeo(countryCode);
        gdprApplies = isGdprApplicable();
        uiRequired = gdprApplies;

        return true;
    }

    /**
     * Fetches the vendor list and caches it; getStoredVersion parses that copy.
     */
    private void saveTcString() {

        String gvlData = this.stage.fetchVendorList();

        this.cache.writeGvl(gvlData);
    }

    /**
     * Reuses a cached profile as is; otherwise builds one from the device language, the cached
     * country code and a UUID kept in preferences, then caches it. The config and vendor list are
     * fetched again on every call, and false comes only from checkConsent.
     */
    public boolean initialize() {
        if (!checkConsent()) {
            return false;
        }

        UserProfile storedProfile = cache.readUserConsent();

        if (storedProfile == null) {

            String lang = UserIdentity.getDeviceLanguage();
            String payload = getStoredPayload();
            String uuid = UserIdentity.getStoredUuid(storage);
            if (uuid == null) {
                uuid = UserIdentity.generateUuid();
                UserIdentity.storeUuid(storage, uuid);
            }
            storedProfile = new UserProfile(lang, payload, uuid);
            profile = storedProfile;
            cache.writeUserConsent(storedProfile);

        } else {
            profile = storedProfile;
        }

        persistState();
        saveTcString();

        return true;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getStoredConsent(){ return cache.readConfig(); }

    public EventBus getEventBus() {
        return eventBus;
    }

    public boolean isGdprApplicable() {
        return VendorDecoder.isGdprCountry(getStoredPayload());
    }

    public String getStoredPayload() {
        return cache.readGeo();
    }

    /**
     * Parses the cached vendor list and returns -1 when parsing gives null or throws.
     */
    public int getStoredVersion() {
        try {
            String storedGvl = cache.readGvl();
            return ConsentParser.parse(storedGvl) == null ? -1 : ConsentParser.parse(storedGvl).getVersion();
        } catch (Exception e) {
            return -1;
        }
    }

    public ConsentPreferences getStorage() {
        return storage;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public ConsentScreen getScreen() {
        return screen;
    }

    /**
     * Returns the TC string kept in preferences, not a country.
     */
    public String getStoredCountry() {
        return storage.getTcString();
    }

    public int getTcVendorListVersion() {
        TCString tcString = TcStringDecoder.decode(getStoredCountry());

        return tcString == null ? -1 : tcString.getVendorListVersion();
    }

    public UserProfile getProfile() {
        return profile;
    }

    /**
     * Every step acts on the singleton, whichever instance start is called on. If initialize
     * returns false, start returns before the UI check and READY is not posted.
     */
    public ConsentManager start(Activity activity) {
        ConsentManager.getInstance().setActivity(activity);

        //1. Create the internal storages
        ConsentManager.getInstance().storage = new ConsentPreferences(activity.getApplicationContext());
        ConsentManager.getInstance().cache = new ConsentFileStore(activity.getApplicationContext());

        //2. Create stage
        ConsentManager.getInstance().stage = new ConsentFetcher(ConsentManager.getInstance().executor);

        //3. Add eventbus
        ConsentManager.getInstance().eventBus = new EventBus();

        //4. Add Event Listeners
        ErrorListener errorListeners = new ErrorListener();
        ConsentManager.getInstance().eventBus.subscribe(errorListeners);

        ConsentManager.getInstance().eventBus.post(new Event2.EventBuilder().setAction("INIT").setStage(Stage.INIT).build());

        if (!ConsentManager.getInstance().initialize()) {
            return instance;
        }
        if (ConsentManager.getInstance().uiRequired) {
            if (ConsentManager.getInstance().isUpdateNeeded()) {
                ConsentManager.getInstance().showUi();
            }
        }

        ConsentManager.getInstance().getEventBus().post(new Event2.EventBuilder().setStage(Stage.READY).build());

        return instance;
    }

    /**
     * A single UI activity object is created on first use and reused, shown over the activity
     * given to start or setActivity.
     */
    public void showUi() {

        if (uiActivity == null) {
            uiActivity = new UniConsentUIActivity();
        }

        uiActivity.show(activity);

    }

    /**
     * The screen is set before showing, so the fragment's URL carries that screen's id.
     */
    public void showScreen(ConsentScreen screen) {
        setScreen(screen);
        if (uiActivity == null) {
            uiActivity = new UniConsentUIActivity();
        }

        uiActivity.show(activity);
    }

    public ConsentManager setActivity(Activity activity) {
        this.activity = activity;
        return instance;
    }

    public ConsentManager setProjectId(String projectId) {
        this.projectId = projectId;
        return this;
    }

    public ConsentManager setScreen(ConsentScreen screen) {
        this.screen = screen;
        return instance;
    }

    /**
     * For example, a stored TC string at vendor list version 50 with a cached list at 52 gives
     * true; if the cached list fails to parse, its version is -1, so a decodable TC string never
     * triggers an update.
     */
    public boolean isUpdateNeeded() {

        if (gdprApplies) {
            if (TcStringDecoder.decode(getStoredCountry()) == null) {
                return true;
            }
            if (getTcVendorListVersion() < getStoredVersion()) {
                return true;
            }
        }

        return false;
    }

    /**
     * The bus exists only after start has run; until then getEventBus returns null.
     */
    public void addListener(EventListener listener) {
        this.getInstance().getEventBus();
        getInstance().getEventBus().subscribe(listener);
    }

}
