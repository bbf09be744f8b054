package com.zenridex.ble;

public class ConvertUtil {

    /**
     * 字节数组转十六进制字符串，每个字节两位
     */
    public static String bytes2hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * 十六进制字符串转十进制字符串
     */
    public static String hex2dec(String hex) {
        return String.valueOf(Long.parseLong(hex, 16));
    }
}
