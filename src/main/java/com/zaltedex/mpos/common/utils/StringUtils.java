package com.zaltedex.mpos.common.utils;

/**
 * A String utility class to deal with String works.
 *
 */
public class StringUtils {

    public final static String[] EMPTY_ARRAY = new String[0];

    /**
     * Verifies the string contains no characters.
     *
     * @param str the string to verify
     * @return true if the string is empty or null
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Verifies the string contains at least character.
     *
     * @param str the string to verify
     * @return true if the string is not empty or null
     */
    public static boolean isNotEmpty(String str) {
        return str != null && str.length() > 0;
    }

    /**
     * Verifies the string contains at lest one character.
     *
     * @param str the string to verify
     * @return true if the string is not null or not empty without white characters
     */
    public static boolean isNotBlank(String str) {
        if(str == null) {
            return false;
        }

        int length = str.length();
        if(length == 0) {
            return false;
        }

        for(int i = 0; i < length; ++i) {
            if(!Character.isWhitespace(str.charAt(i))) {
                return true;
            }
        }

        return false;
    }

    /**
     * Verifies the string contains no any characters.
     * @param str the string to verify
     * @return true if the string is null or empty with white characters
     */
    public static boolean isBlank(String str) {
        if(str == null) {
            return true;
        }

        int length = str.length();
        if(length == 0) {
            return true;
        }

        for(int i = 0; i < length; ++i) {
            if(!Character.isWhitespace(str.charAt(i))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Left pads a String with spaces (' ').
     * <pre>
     * StringUtils.leftPad("bat", 5)= "  bat"
     * </pre>
     *
     * @param str the String to pad out, may be null
     * @param size the size to pad to
     * @return left padded String or original String if no padding is necessary, null if null String input
     */
    public static String leftPad(final String str, final int size) {
        return leftPad(str, size, ' ');
    }

    /**
     * Left pads a String with a specified character.
     * <p>
     * Pad to a size of {@code size}.
     * </p>
     *
     * <pre>
     * StringUtils.leftPad("bat", 5, ' ')    = "  bat"
     * StringUtils.leftPad("bat", 1, 'z')    = "bat"
     * </pre>
     *
     * @param str the String to pad out, may be null
     * @param size the size to pad to
     * @param padChar the character to pad with
     * @return left padded String or original String if no padding is necessary, null if null String input
     */
    public static String leftPad(final String str, final int size, final char padChar) {
        if(str == null) {
            return null;
        }
        int pads = size - str.getBytes().length;
        if(pads > 0) {
            return leftPad(str, size, String.valueOf(padChar));
        }
        return str;
    }

    /**
     * Left pads a String with a specified String.
     * <p>
     * Pad to a size of {@code size}.
     * </p>
     *
     * <pre>
     * StringUtils.leftPad("bat", 5, "-+")   = "-+bat"
     * </pre>
     * <p>
     * If {@code str} is {@code null}, {@code null} is returned. If {@code padStr} is {@code null} or
     * empty, a single space character is used.
     * </p>
     *
     * @param str the String to pad out, may be null
     * @param size the size to pad to
     * @param padStr the String to pad with, null or empty treated as single space
     * @return left padded String or original String if no padding is necessary, null if null String input
     */
    public static String leftPad(final String str, final int size, String padStr) {
        if(str == null) {
            return null;
        }
        if(padStr == null || padStr.length() == 0) {
            padStr = " ";
        }
        int padLen = padStr.getBytes().length;
        int strLen = str.getBytes().length;
        int pads = size - strLen;
        if(pads <= 0) {
            return str; // returns original String when possible
        }
        if(pads == padLen) {
            return padStr.concat(str);
        } else if(pads < padLen) {
            return padStr.substring(0, pads).concat(str);
        } else {
            char[] padding = new char[pads];
            char[] padChars = padStr.toCharArray();
            for(int i = 0; i < pads; i++) {
                padding[i] = padChars[i % padLen];
            }
            return new String(padding).concat(str);
        }
    }

    public static byte[] toAmountBytes(String amount) {
        String[] split = amount.split("\\.");
        if(split.length > 2) {
            return null;
        }
        String amountBcd;
        String decimal;
        if(split.length == 2) {
            switch(split[1].length()) {
                case 1: {
                    decimal = split[1].concat("0");
                    break;
                }
                case 2: {
                    decimal = split[1];
                    break;
                }
                default: {
                    decimal = split[1].substring(0, 2);
                    break;
                }
            }
            amountBcd = split[0];
        } else if(split.length < 2) {
            decimal = "00";
            int integral;
            try {
                integral = Integer.parseInt(amount);
                amountBcd = integral + "";
            } catch(NumberFormatException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
        byte[] bytes = String.format("%s%s", amountBcd, decimal).getBytes();
        if(bytes.length > 12) {
            return null;
        }
        return bytes;
    }

    public static String maskCardNumber(String cardNumber) {
        if (cardNumber == null) {
            return null;
        }

        String result = "";
        if (cardNumber.length() >= 10) {
            result = cardNumber.substring(0, 6) + "******" + cardNumber.substring(cardNumber.length() - 4);
        }
        return result;
    }
}
