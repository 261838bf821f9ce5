package app.util;

/**
 * countryCode must be lowercase and not null, because a switch on a null String throws
 * NullPointerException.
 */
public class PhoneNumberRules {
    /**
     * Returns phone number pattern for the given country code. The country code must be downcase
     */
    public static String getPhonePattern(String countryCode) {
        // Key: country code in lowercase
        switch (countryCode) {
            case "us":
                return "^\\([0-9]{3}\\) [0-9]{3}-[0-9]{4}$";   // (xxx) xxx-xxxx
            case "ca":
                return "^\\([0-9]{3}\\) [0-9]{3}-[0-9]{4}$";   // (xxx) xxx-xxxx
            case "ie":
                return "^08[0-9] [0-9]{3} [0-9]{4}$";          // 08x xxx xxxx
            case "gb":
                return "^44 07[0-9]{3} [0-9]{3} [0-9]{3}$";    // 44 07xxx xxx xxx
            case "nx":
                return "^44 07[0-9]{3} [0-9]{3} [0-9]{3}$";    // 44 07xxx xxx xxx
            case "au":
                return "^04[0-9]{2} [0-9]{3} [0-9]{3}$";       // 04xx xxx xxx
            case "za":
                return "^0[0-9]{2} [0-9]{3} [0-9]{4}$";        // 0xx xxx xxxx
            case "nz":
                // nz has a pattern, a digit count and an example, but isSupportedPhoneCountry
                // returns false for it.
                return "^02[0-9]{8}$";         // 02xxxxxxxx
            case "in":
                return "^[0-9]{5} [0-9]{5}$";                  // xxxxx xxxxx
            default:
                // Unknown countries accept any text.
                return ".*";
        }
    }

    /**
     * Only digits are counted. For example, us "(xxx) xxx-xxxx" has 10 and gb "44 07xxx xxx xxx"
     * has 13, while unknown countries get 40.
     */
    public static int getPhoneDigitCount(String countryCode) {
        // Key: country code in lowercase
        switch (countryCode) {
            case "us":
                return 10;
            case "ca":
                return 10;
            case "ie":
                return 10;
            case "gb":
                return 13;
            case "nx":
                return 13;
            case "au":
                return 10;
            case "za":
                return 10;
            case "nz":
                return 10;
            case "in":
                return 10;
            default:
                return 40;
        }
    }

    public static String getPhoneExample(String countryCode) {
        // Key: country code in lowercase
        switch (countryCode) {
            case "us":
                return "(xxx) xxx-xxxx";
            case "ca":
                return "(xxx) xxx-xxxx";
            case "ie":
                return "08x xxx xxxx";
            case "gb":
                return "44 07xxx xxx xxx";
            case "nx":
                return "44 07xxx xxx xxx";
            case "au":
                return "04xx xxx xxx";
            case "za":
                return "0xx xxx xxxx";
            case "nz":
                return "02xxxxxxxx";
            case "in":
                return "xxxxx xxxxx";
            default:
                // Unknown countries have no example.
                return "";
        }
    }

    public static boolean isSupportedPhoneCountry(String countryCode) {
        // The comparison is exact and case-sensitive, and nz is not in the list.
        return countryCode != null && (countryCode.equals("us") || countryCode.equals("ca") ||
                countryCode.equals("ie") || countryCode.equals("gb") || countryCode.equals("au") ||
                 countryCode.equals("za") || countryCode.equals("nx") || countryCode.equals("in"));
    }

}
