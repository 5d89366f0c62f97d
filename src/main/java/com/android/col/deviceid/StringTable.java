/*
 * Holds six encrypted byte strings. Each is decrypted with ByteCipher, using argument 7, into a
 * UTF-8 String once during class initialization. decodeEntry passes a copy of the entry, not the
 * table's own array.
 */
package com.android.col.deviceid;

public class StringTable {

    public static final byte[][] encodedTable =
            new byte[][]{new byte[]{-82, -72, 67, 125, 16, -64, 10, 20, 42, 61, 32, 32, 85, -100, -92, 69, -105, -40, -62, -39, 97, -121, -58, 122, 23, 11},
                    new byte[]{-84, 93, 57, -80, 11, -127, -105, -108, -94, 121, 108, -93, -54, 85, -49, 94, 13, 19, -17, -51, -40, -19, 86, 45, 119, -77, 15, -37, 6, 85, -101, -21, 40, -56, -106, 89, -47, 118, 29, 60, 104, -18, -35, 8, 80, 85, 19, -2, 32, 98, 119, -24, -59, -11, -34, 36, -22},
                    new byte[]{59, 33, 122, -126, -64, -12, -62, -118, 109, -74, 2, 73, -30, -28, -49, 8, 89, 54, -102, -17, -66, 119, -27, -92, 6, 77, 59, 2, -37, 52, 54, 99, -106, 111, 20},
                    new byte[]{65, -77, 95, -108, -58, 51, 28, -94, 0, 101, -43, -44, 94, -78, -6, 70, -45, -99, -72, 108, 111, -68, 119, -32, -128, 78, 63, -56, -63, -24, -54, 0},
                    new byte[]{-9, 113, -33, -47, -18, 10, -4, -35, -23, -5, -96, -45, -91, 100, 24, -68, -96, -91, -78, -126, -26, 22, -66, 75, -81},
                    new byte[]{-51, -84, -22, -71, 72, -34, 105, 31, -44, 112, 108, -11, 3, 103, 27, 9, -64, 26, -90, 117, 76, 121, 31, 8, -9, -83, 1, -46}
            };


    /**
     * Any failure, including an index outside 0 to 5 or a decryption error, returns "" instead of
     * throwing.
     */
    public static String decodeEntry(int index) {
        try {
            byte[] data = new byte[encodedTable[index].length];
            System.arraycopy(encodedTable[index], 0, data, 0, encodedTable[index].length);
            return new String(ByteCipher.decrypt(data, 7), "utf-8");
        } catch (Throwable e) {

        }
        return "";
    }


    /**
     * Fields are decoded in declaration order during static initialization, and each is "" if its
     * entry fails.
     */
    public static final String firstText = decodeEntry(0);

    public static final String secondText = decodeEntry(1);

    public static final String thirdText = decodeEntry(2);

    public static final String fourthText = decodeEntry(3);

    public static final String fifthText = decodeEntry(4);

    public static final String sixthText = decodeEntry(5);
}
