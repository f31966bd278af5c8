/*
 * Converts an int to Roman numerals by greedy subtraction over a descending table that includes
 * the subtractive pairs.
 */
package com.nordaza.code.util;

/**
 * 题号用的罗马数字，如 4 -> IV，1994 -> MCMXCIV
 */
public class IntegertoRoman {

    private static final int[] VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};
    private static final String[] SYMBOLS = {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

    public static String intToRoman(int num) {
        StringBuilder roman = new StringBuilder();
        for (int i = 0; i < VALUES.length; i++) {
            // For 1994: M leaves 994, CM leaves 94, XC leaves 4, then IV. Zero or a negative
            // number gives "".
            while (num >= VALUES[i]) {
                num -= VALUES[i];
                roman.append(SYMBOLS[i]);
            }
        }
        return roman.toString();
    }
}
