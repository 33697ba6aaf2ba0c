/*
 * Turns signed Java bytes into their 0–255 values and packs such values into one int, most
 * significant first.
 */
package quarivex.app.utils;

public class NMethods {

    public static int[] signedToUnsignedArray(byte[] signedIntArray) {
        int[] unSignedIntArray = null;

        try {
            unSignedIntArray = new int[signedIntArray.length];
            for (int x = 0; x < signedIntArray.length; x++) {
                unSignedIntArray[x] = signedToUnsignedByte(signedIntArray[x]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return unSignedIntArray;
    }

    public static int getByteArrayToInt(int[] bytes) {
        int result = 0;
        try {
            for (int i = 0; i < bytes.length; i++) {
                int shift = (bytes.length - 1 - i) * 8;
                // Big-endian: [1, 2] gives 1<<8 plus 2, which is 258; an empty or null array gives
                // 0.
                result += bytes[i] << shift;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static int signedToUnsignedByte(byte b) {
        // Masking keeps the low eight bits, so -1 becomes 255 and -128 becomes 128.
        return b & 0xFF;
    }

}
