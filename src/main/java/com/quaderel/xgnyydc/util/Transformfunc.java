/*
 * Static helpers for device identity, request signing, hashing, random values, time conversion and
 * bitmap drawing. getDeviceID joins the length-digit string from getUniquePsuedoID with a serial,
 * the wlan0 MAC address or the Android ID, and hashes both into a UUID. Signal sorts the request
 * parameters into a query string and appends the lowercase MD5 hex of the app's first signing
 * certificate (getSignValidString via getRawSignature and toHexString). It then signs that with
 * HmacSHA1Encrypt, using MyApplication.signKey. The class holds no mutable state, but signing
 * needs MyApplication's instance and signKey to be available first.
 */
package com.quaderel.xgnyydc.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.quaderel.xgnyydc.application.MyApplication;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Transformfunc {

    public static   final   String MARKET_ID = "A";    // 应用下载商店
    public static   final   String BOOK_TYPE = "1";     // 应用书源
    public static   final   String APP_KEY = "YOUR_APP_KEY";     // APP ID

    // 查看词义对话框返回值
    public final static int DLG_RES_OK = 1;
    public final static int DLG_RES_CANCEL = 0;
    public final static int DLG_RES_CLOSE = 2;
    public static final int DLG_REQ_WORDDETAIL = 13;

    /**
     * 获得无线网卡的地址
     */
    public static String getWlanMacAddress() {

        // Returns null when no wlan0 interface is found or a SocketException is thrown; otherwise
        // returns colon-separated two-digit lowercase hex, e.g. bytes {0x02, 0xAB} give "02:ab".
        String macAddress = null;
        StringBuilder buf = new StringBuilder();
        NetworkInterface networkInterface = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                NetworkInterface candidate = interfaces.nextElement();
                // Only the interface named exactly wlan0 is used; the first match ends the search.
                if (candidate.getName().equals("wlan0")) {
                    networkInterface = candidate;
                    break;
                }
            }
            if (networkInterface == null) {
                return macAddress;
            }
            byte[] addr = networkInterface.getHardwareAddress();
            String txt = "";
            byte b = addr[0];
            // Masking with 0xFF turns a negative byte into its 0..255 value, so -1 gives "ff"
            // rather than a sign-extended string.
            txt = Integer.toHexString(b & 0xFF);
            if (txt.length() == 1) {
                buf.append('0');
            }
            buf.append(txt);
            for (int i = 1; i < addr.length; i++) {
                buf.append(':');
                txt = Integer.toHexString(addr[i] & 0xFF);
                if (txt.length() == 1) {
                    buf.append('0');
                }
                buf.append(txt);
            }

            macAddress = buf.toString();

        } catch (SocketException e) {

        }

        return macAddress;
    }

    /**
     * 获得设备的唯一标识
     *
     * @return
     */
    public static String getUniquePsuedoID() {
        // Builds a short string from one hex digit per Build field: the field's length mod 16. A
        // brand of length 6 adds "6", and a model of length 17 adds "1" (17 % 16). Up to ten
        // digits result, fewer when fields are null.
        String[] abis = Build.SUPPORTED_ABIS;
        StringBuilder abiBuilder = new StringBuilder();
        try {
            for (String abi : abis) {
                abiBuilder.append(abi);
            }
        } catch (Exception e) {
            // If reading the ABI list fails, its digit is left out rather than aborting the whole
            // ID.
            abiBuilder = null;
        }

        String m_szDevIDShort = "";

        if (android.os.Build.BOARD != null) {
            m_szDevIDShort += Integer.toHexString(Build.BOARD.length() % 16);
        }
        if (Build.BRAND != null) {
            m_szDevIDShort += Integer.toHexString(Build.BRAND.length() % 16);
        }

        if (abiBuilder != null) {
            m_szDevIDShort += Integer.toHexString(abiBuilder.length() % 16);
        }

        if (android.os.Build.DEVICE != null) {
            m_szDevIDShort += Integer.toHexString(Build.DEVICE.length() % 16);
        }

        if (android.os.Build.MANUFACTURER != null) {
            m_szDevIDShort += Integer.toHexString(Build.MANUFACTURER.length() % 16);
        }

        if (android.os.Build.MODEL != null) {

            m_szDevIDShort += Integer
                    .toHexString(Build.MODEL.length() % 16);
        }

        if (Build.PRODUCT != null) {

            m_szDevIDShort += Integer
                    .toHexString(Build.PRODUCT.length() % 16);
        }

        if (android.os.Build.DISPLAY != null) {
            m_szDevIDShort += Integer.toHexString(Build.DISPLAY.length() % 16);

        }

        if (Build.ID != null) {
            m_szDevIDShort += Integer.toHexString(Build.ID.length() % 16);

        }

        if (Build.FINGERPRINT != null) {
            m_szDevIDShort += Integer.toHexString(Build.FINGERPRINT.length() % 16);
        }
        return m_szDevIDShort;
    }

    /**
     * 获得设备硬件标识
     * @param context 上下文
     * @return 硬件标识
     */
    public static String getDeviceID( Context context) {
        // Combines the Build-length digits with a serial value into a UUID whose high and low 64
        // bits are the two Strings' hashCodes, so equal inputs always yield the same ID.
        String m_szDevIDShort = getUniquePsuedoID();
        String serial = "kaouyu";
        // Before Android O the serial comes from Build.SERIAL via reflection and is prefixed with
        // the wlan0 MAC when one exists; from O on the Android ID setting is read instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = "serial";
            try {
                Object obj = Build.class.getField("SERIAL").get(null);
                if (obj != null) {
                    serial = obj.toString();
                } else {
                    serial = "kaouyu";
                }
            } catch (Exception localException) {
            }
            String wlanMac = getWlanMacAddress();
            if (!TextUtils.isEmpty(wlanMac)) {
                serial = wlanMac + serial;
            }
        } else {
            serial = Settings.System.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        }

        // Both parts get fixed fallbacks when empty, so hashCode never runs on null.
        if (TextUtils.isEmpty(m_szDevIDShort)) {
            m_szDevIDShort = "PsuedoID";
        }

        if (TextUtils.isEmpty(serial)) {
            serial = "kaouyu";
        }

        return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
    }

    /**
     * 字符串的sha1签名
     * @param encrySrc 原字符串
     * @return sha1结果
     */
    public static String encryptToSHA(String encrySrc ) {

        // Returns the SHA-1 digest of the platform-default-charset bytes as 40 uppercase hex
        // characters, or "" if SHA-1 is unavailable; a null argument throws.
        MessageDigest sha = null;
        byte[] encryptByte = null;
        try {
            sha = MessageDigest.getInstance("SHA-1");

            sha.update(encrySrc.getBytes());
            encryptByte = sha.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // byte change to char res
        return (encryptByte != null) ? byte2hex(encryptByte) : "";
    }

    /**
     * byte change to char
     * @param bytes 待转字符
     * @return 转换结果
     */
    private static String byte2hex(byte[] bytes) {
        // Each byte becomes exactly two hex digits, e.g. 0x0A gives "0a" and then "0A" after the
        // final uppercasing.
        StringBuilder sign = new StringBuilder();
        for (byte aByte : bytes) {
            String hex = Integer.toHexString(aByte & 0xFF);
            if (hex.length() == 1) {
                sign.append("0").append(hex);
            } else {
                sign.append(hex);
            }
        }
        return sign.toString().toUpperCase();
    }


    // 获得小写字母和数字随机数

    public static String getNumSmallLetter(int len) {
        // Each position is a lowercase letter or a digit with even odds; len of zero or less
        // yields "".
        StringBuilder sb = new StringBuilder();
        Random random = new Random();
        int n = 0;

        for (int i = 0; i < len; i++) {
            n = random.nextInt(2) % 2;

            if (0 == n) // 字母
            {
                // a -- z 的ASCII码
                int choice = 97;// 小写字母
                int num = random.nextInt(26);
                sb.append((char) (choice + num));
            } else // 数字
            {
                sb.append(random.nextInt(10));
            }
        }

        return sb.toString();
    }

    /**
     * Returns a value in [small, big), e.g. (3, 7) gives 3 to 6, and 0 when big is not greater
     * than small. If big - small overflows to a non-positive int, nextInt throws.
     */
    public static int getNum(int small, int big) {
        int num = 0;

        if (big > small) {
            Random random = new Random();
            num = small + random.nextInt(big - small);
        }

        return num;
    }

    /**
     * 通讯接口签名
     * @param para 请求参数
     * @param urlencode 为1时签名结果进行URL编码，并返回带签名的查询串；否则只返回签名
     * @return 签名或带签名的查询串
     * @throws Exception
     */
    public static String Signal( Map<String, String> para, int urlencode)
            throws Exception {

        // 把数组所有元素排序，并按照“参数=参数值”的模式用“&”字符拼接成字符串

        // --------------------------------------------------------------------------------
        String prestr = ""; // 参与签名的参数串
        // The TreeMap orders keys by natural String order, so the signed string does not depend on
        // the caller's map order. A null key throws, and a null value throws at the equals check
        // below.
        TreeMap<String, String> mapsort = new TreeMap<String, String>(para);

        for (Map.Entry<String, String> entry : mapsort.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();

            // The signal entry and any entry with an empty value are left out of the signed
            // string. For example {b=2, a=1, c=""} gives prestr "a=1&b=2&".
            if (key.equals("signal")) {
                continue;
            }

            if (value.equals("")) {
                continue;
            }

            prestr = prestr + key + "=" + value + "&";

        }

        // 签名串
        String signStr = prestr + "appsignature" + "=" + getSignValidString();

        // With urlencode 1 the result is "?" + prestr + "&signal=" + the URL-encoded signature;
        // any other value returns only the Base64 signature.
        if (urlencode == 1) {
            return "?" + prestr + "&signal=" + HmacSHA1Encrypt(signStr, MyApplication.signKey, urlencode);
        }

        return (HmacSHA1Encrypt( signStr, MyApplication
                .signKey, urlencode) );

    }

    private static String HmacSHA1Encrypt(String encryptText,
                                   String encryptKey, int urlencode) throws Exception {
        // Key and text are both taken as UTF-8 bytes, so non-ASCII parameters sign the same on
        // every device.
        byte[] data = encryptKey.getBytes(StandardCharsets.UTF_8);
        // 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
        SecretKeySpec secretKey = new SecretKeySpec(data, "HmacSHA1");
        // 生成一个指定 Mac 算法 的 Mac 对象
        Mac mac = Mac.getInstance("HmacSHA1");
        // 用给定密钥初始化 Mac 对象
        mac.init(secretKey);

        byte[] text = encryptText.getBytes(StandardCharsets.UTF_8);
        // 完成 Mac 操作
        byte[] tmpResult = mac.doFinal(text);

        // Base64.DEFAULT inserts line breaks, which are stripped here. The 20-byte HMAC becomes 28
        // characters, and URL encoding then escapes '+', '/' and '=' for use in a query string.
        if (urlencode == 1) {
            return URLEncoder.encode(Base64.encodeToString(tmpResult, Base64.DEFAULT)
                    .replaceAll("[\r\n]",""), "UTF-8");
        } else {
            return (Base64.encodeToString(tmpResult, Base64.DEFAULT)
                    .replaceAll("[\r\n]",""));
        }
    }

    /**
     * 切割时间戳
     * @param timestamp 秒为单位的时间戳
     * @param format 输出时间戳格式
     * @return 格式化的时间戳
     */
    public static String timeStamp2Date(String timestamp, String format) {
        // The literal text "null" is treated like a missing value and gives "". A non-numeric
        // timestamp throws NumberFormatException.
        if (timestamp == null || timestamp.isEmpty() || timestamp.equals("null")) {
            return "";
        }
        if (format == null || format.isEmpty()) {
            format = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        // The input is in seconds and is multiplied by 1000 for Date. For example "90" formats as
        // 00:01:30 past the epoch in the device's default time zone.
        return sdf.format(new Date(Long.parseLong(timestamp) * 1000));
    }

    /**
     *
     * @Title: getMobileInfo
     * @Description: ( 获取手机及当前语言信息.)
     * @return
     */
    public static String getMobileInfo() {
        // Produces "language#release#model#brand", e.g. "en#10#M1#B1", with "#HarmonyOS" appended
        // when isHarmonyOs reports true.
        String sb = Locale.getDefault().getLanguage() + "#"
                + Build.VERSION.RELEASE // 操作系统版本
                + "#" + Build.MODEL // 手机型号

                + "#" + Build.BRAND; // 硬件制造商商

        if (isHarmonyOs()) {
            sb += "#" + "HarmonyOS"; // 是否是鸿蒙系统
        }

        return sb;
    }

    /**
     * 判断是否是鸿蒙系统
     */
    public static boolean isHarmonyOs() {
        try {
            // The vendor class is looked up by reflection, so on devices without it the Throwable
            // catch returns false. The class object passed to invoke serves only as the receiver
            // for a static call.
            Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
        } catch (Throwable e) {
            return false;
        }

    }

    /**
     * 字符串解码
     * @param s 需解码字符串
     * @return 解码结果
     */
    public static String decode(String s) {
        if (s == null)
            return null;
        StringBuffer strBuf = new StringBuffer();
        int len = s.length();
        for (int i = 0; i < len; i++) {
            if (s.charAt(i) != '\\') {
                strBuf.append(s.charAt(i));
                continue;
            }
            if (i < len - 5 && (s.charAt(i + 1) == 'u' || s.charAt(i + 1) == 'U')) {
                try {
                    char ch = (char) Integer.parseInt(s.substring(i + 2, i + 6), 16);
                    strBuf.append(ch);
                    // Skips the "u" and the four hex digits; the loop's i++ then moves past the
                    // last of them.
                    i += 5;
                    continue;
                } catch (NumberFormatException ex) {
                    // On bad hex only the backslash is kept here, and the following characters are
                    // copied literally by later iterations.
                    strBuf.append(s.charAt(i));
                }
            } else {
                strBuf.append(s.charAt(i));
            }
        }
        return strBuf.toString();
    }
    /**
    * date2TimeStamp:(日期转时间戳). <br/>
    *
    * @param date_str 日期字符串
    * @param format   日期格式
    * @return 时间戳
    */
    public static long date2TimeStamp(String date_str, String format) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
            // parse gives milliseconds, so dividing by 1000 yields seconds. Any failure, including
            // a null argument, returns 0, which cannot be told apart from the epoch itself.
            return sdf.parse(date_str).getTime() / 1000; //10位的秒级时间戳
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
    * getBitmapFromVectorDrawable:(获取当前vector图集的bitmap). <br/>
    *
    * @param context  上下文
    * @param drawableId 图集id
    * @return bitmap
    */

    public static Bitmap getBitmapFromVectorDrawable(Context context, int drawableId,
                                                     int width, int height, boolean hasBg) {
        // The bitmap is created and returned even when the drawable id resolves to nothing; it
        // then stays fully transparent.
        Drawable drawable = ContextCompat.getDrawable(context, drawableId);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (width < 0) width = canvas.getWidth();
        if (height < 0) height = canvas.getHeight();
        if (drawable != null) {
            if (hasBg) {
                Paint background = new Paint();
                background.setAntiAlias(true);
                background.setDither(true);
                background.setColor(Color.WHITE);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    //定义Rect对象,指定四个坐标
                    Rect rect = new Rect(0, 0, width, height);
                    canvas.drawRect(rect, background);
                } else {
                    //定义RectF,指定坐标 RoundRect绘制的都是浮点,RoundRect内部的其他函数也是如此
                    RectF rect = new RectF(0, 0, width, height);
                    // On Lollipop and later the white background has rounded corners with radii of
                    // 30% of each side, e.g. 100x80 gives radii 30 and 24.
                    canvas.drawRoundRect(rect, width * 0.3f, height * 0.3f, background);
                }
            }
            // The drawable is stretched to the full bitmap, so its own aspect ratio is not kept.
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
        }
        return bitmap;
    }

    /**
     * @desc:添加二维码Logo图标。
     * @param source
     * @param logo
     * @param rate
     * @return
     */
    public static Bitmap addQRCodeLogo(Bitmap source, Bitmap logo, float rate) {
        if (source == null) {
            return null;
        }
        if (logo == null) {
            return source;
        }

        // A rate outside [0, 1] falls back to 0.2, meaning the logo covers a fifth of the QR width
        // and height.
        if (rate < 0 || rate > 1) {
            rate = 0.2f;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        float sourceWidthF = sourceWidth;
        float sourceHeightF = sourceHeight;

        Bitmap result = Bitmap.createBitmap(sourceWidth, sourceHeight,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(source, 0, 0, null);

        // Scaling is taken about the source centre, so a logo drawn centred stays centred. For a
        // 500x500 source, a 50x50 logo and rate 0.2, scale is 2: the logo is drawn at 225..275 and
        // ends up covering 200..300.
        float scale_x = (sourceWidthF * rate) / logoWidth;
        float scale_y = (sourceHeightF * rate) / logoHeight;
        canvas.scale(scale_x, scale_y, sourceWidthF / 2, sourceHeightF / 2);

        int top = sourceHeight / 2 - logoHeight / 2;
        int left = sourceWidth / 2 - logoWidth / 2;

        canvas.drawBitmap(logo, left, top, null);
        return result;
    }

    /**
     * 获取应用内置版本号
     * @param mContext
     * @return
     */
    public static long getAppVersionCode(Context mContext) {
        // Returns the fixed value 107006 whatever context is passed.
        return 107006;
    }
    /**
     * get the raw signature of the given packageName
     *
     * @param packageName packageName
     * @return
     */
    private static Signature[] getRawSignature(Context mContext, String packageName) {
        // Returns null for a null or empty package name or an unknown package; otherwise returns
        // the signatures array from PackageManager.
        if ((packageName == null) || (packageName.length() == 0)) {
            return null;
        }
        PackageManager pm = mContext.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo != null) {
                return packageInfo.signatures;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // 捕获不到包异常
        }
        return null;
    }
    /**
     * 获度当前应用的签名
     * @return sb.toString()
     * @throws NoSuchAlgorithmException
     */
    private static String getSignValidString() throws NoSuchAlgorithmException {

        // The MD5 of the first signature becomes 32 lowercase hex characters. If no signature is
        // found, the null array makes sign[0] throw and the result is "".
        Signature[] sign = getRawSignature(MyApplication.getInstance().getApplicationContext(),
                "com.quaderel.xgnyydc");
        String sb = "";
        try {
            MessageDigest msgDigest = MessageDigest.getInstance("MD5");
            byte[] bytes = sign[0].toByteArray();
            msgDigest.update(bytes);
            byte[] digest = msgDigest.digest();
            sb = toHexString(digest);
        } catch (Exception ex) {

        }
        return sb;
    }

    /**
     * Unlike byte2hex this keeps lowercase output, e.g. {0x0F, 0xA0} gives "0fa0", and it returns
     * null for a null array.
     */
    public static String toHexString(byte buf[]) {
        if (buf == null)
            return null;
        StringBuffer strbuf = new StringBuffer(buf.length * 2);
        int i;

        for (i = 0; i < buf.length; i++) {
            String temp;
            int tempint = buf[i] & 0xff;
            temp = Integer.toString(tempint, 16);
            if (temp.length() == 1)
                temp = '0' + temp;
            strbuf.append(temp);
        }

        return strbuf.toString();
    }

}
