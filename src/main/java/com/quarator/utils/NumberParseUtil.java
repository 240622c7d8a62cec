package com.quarator.utils;

public class NumberParseUtil {
    /** Parses a number; null or non-numeric text gives 0 instead of throwing. */
    public static double parseDouble(String text) {
        try {
            return text == null ? 0 : Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
