package formatting;

/**
 * Formats card input as it is typed: the number in groups of four digits, the expiry as MM/YY.
 */
public class CardFormatter {

    /**
     * Keeps only digits, at most 15 for a number starting with "3" and 16 otherwise, separated by a
     * space after every fourth digit.
     */
    public static String formatNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("[^0-9]", "");
        int maxLength = digits.startsWith("3") ? 15 : 16;
        if (digits.length() > maxLength) {
            digits = digits.substring(0, maxLength);
        }

        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
        }
        return formatted.toString();
    }

    /**
     * The month alone while no year digit is typed, otherwise "month/year" with at most two year
     * digits.
     */
    public static String formatExpiry(String month, String year) {
        if (year == null || year.isEmpty()) {
            return month;
        }
        return month + "/" + (year.length() > 2 ? year.substring(0, 2) : year);
    }
}
