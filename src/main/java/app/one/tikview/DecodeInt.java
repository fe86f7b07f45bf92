package app.one.tikview;

import java.util.Arrays;
import java.util.List;

public class DecodeInt {

    public static byte[] de(String str, String strKey) {

    byte[] data = str.getBytes();
    byte[] key = strKey.getBytes();
    byte[] crypt = new byte[data.length];
        for(int i = 0; i < data.length; i++) {
        crypt[i] = (byte)(data[i] ^ key[i % key.length]);
    }
    return crypt;
}

    public static String en(byte[] crypt, String strKey) {
        byte[] res = new byte[crypt.length];
        byte[] key = strKey.getBytes();
        for(int i = 0; i < crypt.length; i++) {
            res[i] = (byte)(crypt[i] ^ key[i % key.length]);
        }
        return new String(res);
    }

    public static String idYoutube(String str){
        List<String> link = Arrays.asList(str);
        String url = null;
        for (String s: link) {
            if (s.contains("")) {
            String[] idUrl = s.split("");
            url = idUrl[1];
        }
     }
        return url;
    }

}
