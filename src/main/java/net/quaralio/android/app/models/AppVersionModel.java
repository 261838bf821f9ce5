/*
 * Holds the app-version check result read from JSON: the latest version string, a force-update
 * flag and a message. It can also split a dotted version name into three integer release numbers.
 * Those numbers are filled only by setVersionName; nothing from JSON sets them.
 */
package net.quaralio.android.app.models;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppVersionModel extends BaseModel {

    @JsonProperty("latest_version")
    private String latestVersion;

    /**
     * Bound to the JSON key "force_update" and may be null when the key is absent.
     */
    @JsonProperty("force_update")
    private Boolean forceUpgrade;

    @JsonProperty("message")
    private String upgradeLabel;

    /**
     * Not mapped to JSON; the three release numbers below are derived from this name.
     */
    private String versionName;
    private Integer majorReleaseNumber;
    private Integer minorReleaseNumber;
    private Integer maintenanceReleaseNumber;

    public Boolean getForceUpgrade() {
        return forceUpgrade;
    }

    public String getLatestVersion() {
        return latestVersion;
    }

    public Integer getMaintenanceReleaseNumber() {
        return maintenanceReleaseNumber;
    }

    public Integer getMajorReleaseNumber() {
        return majorReleaseNumber;
    }

    public Integer getMinorReleaseNumber() {
        return minorReleaseNumber;
    }

    public String getUpgradeLabel() {
        return upgradeLabel;
    }

    public String getVersionName() {
        return versionName;
    }

    @JsonIgnore
    public void setForceUpgrade(Boolean forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    @JsonIgnore
    public void setLatestVersion(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    @JsonIgnore
    public void setMaintenanceReleaseNumber(Integer maintenanceReleaseNumber) {
        this.maintenanceReleaseNumber = maintenanceReleaseNumber;
    }

    @JsonIgnore
    public void setMajorReleaseNumber(Integer majorReleaseNumber) {
        this.majorReleaseNumber = majorReleaseNumber;
    }

    @JsonIgnore
    public void setMinorReleaseNumber(Integer minorReleaseNumber) {
        this.minorReleaseNumber = minorReleaseNumber;
    }

    @JsonIgnore
    public void setUpgradeLabel(String upgradeLabel) {
        this.upgradeLabel = upgradeLabel;
    }

    @JsonIgnore
    public void setVersionName(String versionName) {
        this.versionName = versionName;

        // Parse version name and set major, minor and maintenance release numbers
        if (versionName != null && versionName.length() > 4) {
            String[] releaseNumbers = versionName.split("\\.");

            if (releaseNumbers.length == 3) {
                majorReleaseNumber = Integer.parseInt(releaseNumbers[0]);
                minorReleaseNumber = Integer.parseInt(releaseNumbers[1]);
                maintenanceReleaseNumber = Integer.parseInt(releaseNumbers[2]);
            }
        }
    }
}
