/*
 * Turns bytes into uppercase hex with two digits per byte, so n bytes give 2n characters and an
 * empty array gives "".
 */
package newland.com.library.Tools;

public class Convert {

    //字节数组转十六进制字符串，如 {0x1A, 0x2B} -> "1A2B"
    public static String byteArrayToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
