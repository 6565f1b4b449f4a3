/*
 * Provides XOR scrambling: a String XORed with a caller key, and a chained byte-array cipher whose
 * decrypt undoes encrypt, both editing the array in place.
 */
package newland.com.library.Encryption;

public class XORUtils {


    //加密
    public static String encrypt(String data, int key) {
        byte[] dataBytes = data.getBytes();
        int length = dataBytes.length;
        for (int i = 0; i < length; i++) {
            dataBytes[i] = (byte) (dataBytes[i] ^ key);
        }
        return new String(dataBytes);
    }


    //字节数组异或加密
    public byte[] encrypt(byte[] bytes) {
        int len = bytes.length;
        int key = 18;
        for (int i = 0; i < len; i++) {
            bytes[i] = (byte) (bytes[i] ^ key);
            // Chains the cipher: the next byte is XORed with this byte's encrypted value, not with
            // 18.
            key = bytes[i];
        }
        return bytes;
    }

    //字节数组解密
    public byte[] decrypt(byte[] bytes) {
        int len = bytes.length;
        int key = 18;
        // Runs backwards so each byte is XORed with the byte before it while that one is still
        // encrypted; e.g. {1,2} encrypts to {19,17} and decrypts back to {1,2}.
        for (int i = len - 1; i > 0; i--) {
            bytes[i] = (byte) (bytes[i] ^ bytes[i - 1]);
        }
        bytes[0] = (byte) (bytes[0] ^ key);
        return bytes;
    }

}
