package thermometer;

public class HexUtil {

    /**
     * 字节数组转十六进制字符串
     * @param bytes
     * @return
     */
    public static String toHex(byte[] bytes) {
        StringBuilder str = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            str.append(String.format("%02x", bytes[i] & 0xff));
        }
        return str.toString();
    }

    /**
     * 十六进制字符串转十进制字符串
     * @param hex
     * @return
     */
    public static String hexToDecimal(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }
}
