package net.quaralio.android.app.utils;

import java.util.Locale;

/**
 * Performs a bunch of utility functions with ordinal numbers and numerals.
 */

public class OrdinalNumbersHelper {

    /**
     * Possible languages.
     */
    public enum Language {
        ENGLISH, GERMAN, ITALIAN, SPANISH, FRENCH
    }

    /*
     * Current language.
     */
    public static Language checkLanguage() {
        String currentLanguage = Locale.getDefault().getLanguage();

        // Matches on the language-code prefix. Any unlisted language falls back to English.
        return currentLanguage.startsWith("de") ? Language.GERMAN : // german
                currentLanguage.startsWith("fr") ? Language.FRENCH : // french
                        currentLanguage.startsWith("it") ? Language.ITALIAN : // italian
                                currentLanguage.startsWith("es") ? Language.SPANISH : Language.ENGLISH; // english
    }

    /**
     * Translate a number into a literal ordinal in the current language.
     *
     * @param theNumber to ordinal
     * @return String-ordinal
     */
    public static String ordinal(int theNumber) {
        Language currentLanguage = checkLanguage();
        // The locale is read on every call, so a language change applies to the next call.
        return currentLanguage == Language.GERMAN ? ordinalGerman(theNumber)
                : currentLanguage == Language.FRENCH ? ordinalFrench(theNumber)
                : currentLanguage == Language.ITALIAN ? ordinalItalian(theNumber)
                : currentLanguage == Language.SPANISH ? ordinalSpanish(theNumber)
                : ordinalEnglish(theNumber);
    }

    /**
     * @param theNumber to ordinal
     * @return German String-ordinal
     */
    public static String ordinalGerman(int theNumber) {
        // German ordinals are the numeral followed by a period, e.g. 3 gives "3.".
        return theNumber + ".";
    }

    /**
     * @param theNumber to ordinal
     * @return Italian String-ordinal
     */
    public static String ordinalItalian(int theNumber) {
        String[] ordinals = {"Primo", "Secondo", "Terzo", "Quarto", "Quinto", "Sesto", "Settimo", "Ottavo",
                "Nono", "Decimo"};
        // 1 to 10 use the word list, and larger numbers become e.g. "11.". theNumber must be at
        // least 1, because 0 or less indexes outside the array.
        return (theNumber <= ordinals.length) ? ordinals[theNumber - 1] : theNumber + ".";
    }

    /**
     * @param theNumber to ordinal
     * @return Spanish String-ordinal
     */
    public static String ordinalSpanish(int theNumber) {
        String[] ordinals = {"Primero", "Segundo", "Tercero", "Cuarto", "Quinto", "Sexto", "Septimo", "Octavo",
                "Noveno", "Decimo"};
        // Same rule as Italian: words for 1 to 10, "n." above, and theNumber must be at least 1.
        return (theNumber <= ordinals.length) ? ordinals[theNumber - 1] : theNumber + ".";
    }

    /**
     * @param theNumber to ordinal
     * @return english String-ordinal
     */
    public static String ordinalEnglish(int theNumber) {
        String[] sufixes = new String[]{"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // 11, 12 and 13 (also 111, 212 and so on) take "th" whatever the last digit. Examples: 112
        // gives "112th", 22 gives "22nd".
        switch (theNumber % 100) {
            case 11:
            case 12:
            case 13:
                return theNumber + "th";
            default:
                // theNumber must not be negative, since a negative remainder indexes outside the
                // suffix table.
                return theNumber + sufixes[theNumber % 10];
        }
    }

    /**
     * @param theNumber to ordinal
     * @return French String-ordinal
     */
    public static String ordinalFrench(int theNumber) {
        // Only 1 gets "ier" ("1ier"). Every other number gets "e", e.g. "2e".
        if (theNumber == 1)
            return theNumber + "ier";
        else
            return theNumber + "e";
    }

}
