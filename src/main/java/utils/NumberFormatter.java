package utils;

public class NumberFormatter {

    /**
     * Rounds a number given as text to the given count of decimals, e.g. (2, "1184.456") gives "1184.46".
     */
    public static String format(int decimals, String number) {
        // This uses the default locale, so under German "1184.456" gives "1184,46". Text that is
        // not a number throws NumberFormatException.
        return String.format("%." + decimals + "f", Double.parseDouble(number));
    }
}
