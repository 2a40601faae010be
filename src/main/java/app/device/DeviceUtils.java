/*
 * Static helpers for an Android app that cover device identity, request signing, PCM-to-WAV
 * conversion, bitmap drawing and opening an app-store page. Request signing runs buildSignedQuery,
 * then getAppSignatureMd5 (getPackageSignatures, MD5, bytesToLowerHex), then hmacSha1Sign with the
 * key held by MyApplication. getDeviceId combines buildHardwareFingerprint with a serial-plus-MAC
 * string or ANDROID_ID into a UUID. It shares the static idInitialized flag, so it yields an id
 * only until that flag is set. openAppStoreComment picks a store intent from getPhoneBrandTag and,
 * for some tags, uses getAppVersionCode and startMarketIntent.
 */
package app.device;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.quaderel.xgnyydc.application.MyApplication;

import app.word.ui.dialog.ToastUtil;
import androidx.core.content.ContextCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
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

/**
 * Every member is static, and idInitialized is the only state the methods share.
 */
public class DeviceUtils {

  /**
   * The vendor class is looked up by reflection. Any Throwable, such as a missing class, a missing
   * method or an invocation error, is caught and reported as false. Devices without that class
   * therefore answer false, and the brand text is compared ignoring case.
   */
  public static boolean isHarmonyOs() {
    try {
      Class<?> buildExClass = Class.forName("com.huawei.system.BuildEx");
      // The Class object is passed as the receiver; for a static method the receiver is ignored.
      Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
      return osBrand != null && "harmony".equalsIgnoreCase(osBrand.toString());
    } catch (Throwable ignored) {
      return false;
    }
  }

  /**
   * Writes a 44-byte WAV header and then copies the PCM bytes unchanged, without inspecting them,
   * so the source must already match the header's format. It returns false on a missing source, a
   * header of the wrong size, a target that can't be deleted, an I/O error, or a source that can't
   * be removed when asked.
   */
  public static boolean convertPcmToWav(String pcmPath, String wavPath, boolean oldPcmRemove) {
    File pcmFile = new File(pcmPath);
    if (!pcmFile.exists()) return false;
    // The length is narrowed to int to fill the header's 32-bit size fields.
    int totalAudioLen = (int) pcmFile.length();
    // 16 kHz, mono, 16-bit PCM header
    WavWriter header = new WavWriter();
    // The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data. For
    // example, one second of audio (32000 bytes) gives 32036.
    header.riffSize = 36 + totalAudioLen;
    header.fmtSize = 16;
    header.bitsPerSample = 16;
    header.numChannels = 1;
    header.audioFormat = 1;
    header.sampleRate = 16000;
    // blockAlign is channels × bits / 8, which is 1 × 16 / 8 = 2 bytes per frame. byteRate is then
    // 2 × 16000 = 32000 bytes per second.
    header.blockAlign = (short) (1 * 16 / 8);
    header.byteRate = header.blockAlign * 16000;
    header.dataSize = totalAudioLen;
    byte[] h;
    try {
      h = header.toBytes();
    } catch (IOException e) {
      String message = e.getMessage();
      if (message != null) {
        Log.e("PcmToWav", message);
      } else {
        Log.e("PcmToWav", "NULL MESSAGE");
      }
      return false;
    }
    // Any header length other than 44 aborts before the target file is touched.
    if (h.length != 44) return false;

    File wavFile = new File(wavPath);
    // A stale target is removed first, and if it can't be deleted the method gives up.
    if (wavFile.exists()) {
      boolean result = wavFile.delete();
      if (!result) {
        return false;
      }
    }
    BufferedOutputStream outputStream;
    BufferedInputStream cache;
    try {
      byte[] data = new byte[4096];
      outputStream = new BufferedOutputStream(new FileOutputStream(wavPath));
      outputStream.write(h, 0, h.length);
      cache = new BufferedInputStream(new FileInputStream(pcmFile));
      int read;
      // The copy goes in 4096-byte chunks until read returns -1 at end of file.
      while ((read = cache.read(data)) != -1) {
        outputStream.write(data, 0, read);
      }
      cache.close();
      outputStream.close();
    } catch (IOException e) {
      String message = e.getMessage();
      if (message != null) {
        Log.e("PcmToWav", message);
      } else {
        Log.e("PcmToWav", "NULL MESSAGE");
      }
      return false;
    }
    // The source is deleted only after the WAV is fully written, so a failed copy leaves the PCM
    // file in place.
    if (oldPcmRemove) {
      boolean result = pcmFile.delete();
      if (!result) {
        return false;
      }
    }
    Log.i("PcmToWav", "makePCMFileToWAVFile  success!" +
        (new SimpleDateFormat("yyyy-MM-dd hh:mm", Locale.getDefault()).format(new Date())));
    return true;
  }

  /**
   * Each position is a lowercase letter or a single decimal digit, with even odds. For example,
   * size 4 may give "a3k9", and a size of zero or less gives "".
   */
  public static String randomAlphanumeric(int size) {
    StringBuilder result = new StringBuilder();
    Random rand = new Random();
    for (int i = 0; i < size; i++) {
      if (rand.nextInt(2) % 2 == 0) {
        result.append((char) (rand.nextInt(26) + 'a'));
      } else {
        result.append(rand.nextInt(10));
      }
    }
    return result.toString();
  }

  /**
   * Draws the drawable stretched over the whole bitmap, optionally on a white background whose
   * corner radii are 30% of each side. For example, 100×80 gives radii of 30 and 24. If the
   * resource resolves to no drawable, a blank transparent bitmap is returned.
   */
  public static Bitmap createIconBitmap(Context context, int drawableResource, int tagWidth, int tagHeight, boolean withBackground) {
    Drawable drawable = ContextCompat.getDrawable(context, drawableResource);
    Bitmap result = Bitmap.createBitmap(tagWidth, tagHeight, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(result);
    if (tagWidth < 0) {
      tagWidth = canvas.getWidth();
    }
    if (tagHeight < 0) {
      tagHeight = canvas.getHeight();
    }
    if (drawable != null) {
      if (withBackground) {
        Paint painter = new Paint();
        painter.setAntiAlias(true);
        painter.setDither(true);
        painter.setColor(Color.WHITE);
        // Separate float coordinates for drawRoundRect need API 21, so older devices get a square
        // white background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
          canvas.drawRoundRect(0, 0, tagWidth, tagHeight, tagWidth * 0.3f, tagHeight * 0.3f, painter);
        } else {
          canvas.drawRect(0, 0, tagWidth, tagHeight, painter);
        }
      }
      // The bounds span the full bitmap, so the drawable fills it without keeping its aspect
      // ratio.
      drawable.setBounds(0, 0, tagWidth, tagHeight);
      drawable.draw(canvas);
    }
    return result;
  }

  public static void openAppStoreComment(Activity context) {
    String phoneBrandTag = getPhoneBrandTag();
    if (phoneBrandTag.equals("isHuawei") || phoneBrandTag.equals("isHarmony")) {
      try {
        Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
        intent.setPackage("com.huawei.appmarket");
        intent.putExtra("APP_PACKAGENAME", "com.quaderel.xgnyydc");
        context.startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show("您的手机没有安装华为应用市场");
        e.printStackTrace();
      }
    } else if (phoneBrandTag.equals("isXiaomi")) {
      try {
        Uri uri = Uri.parse("mimarket://comments?id=com.quaderel.xgnyydc");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setPackage("com.xiaomi.market");
        context.startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show("您的手机没有安装小米应用市场");
        e.printStackTrace();
      }
    } else if (phoneBrandTag.equals("isOppo") || phoneBrandTag.equals("isOnePlus") || phoneBrandTag.equals("isRealme")) {
      // getAppVersionCode returns -1 for an absent package, so this threshold also tests whether
      // the store is installed. The two checks are independent: the first may launch and the
      // second still runs. If the second store is absent or below the threshold, the generic
      // market link is tried.
      if (getAppVersionCode(context, "com.heytap.market") >= 84000) {
        Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=com.quaderel.xgnyydc");
        startMarketIntent(context, uri, "com.heytap.market");
      }
      if (getAppVersionCode(context, "com.oppo.market") >= 84000) {
        Uri uri = Uri.parse("oaps://mk/developer/comment?pkg=com.quaderel.xgnyydc");
        startMarketIntent(context, uri, "com.oppo.market");
      } else {
        try {
          Uri uri = Uri.parse("market://details?id=com.quaderel.xgnyydc");
          Intent intent = new Intent(Intent.ACTION_VIEW, uri);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          context.startActivity(intent);
        } catch (Exception e) {
          ToastUtil.show("您的手机没有安装Android应用市场");
          e.printStackTrace();
        }
      }
    } else if (phoneBrandTag.equals("isVivo")) {
      try {
        Uri uri = Uri.parse("market://details?id=com.quaderel.xgnyydc&th_name=need_comment");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.bbk.appstore");
        context.startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show("您的手机没有安装Vivo应用市场");
        e.printStackTrace();
      }
    } else if (phoneBrandTag.equals("isHonor")) {
      try {
        // No package is set here, so any app that handles this scheme may answer.
        Uri uri = Uri.parse("honormarket://details?id=com.quaderel.xgnyydc");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show("您的手机没有安装荣耀应用市场");
        e.printStackTrace();
      }
    } else {
      try {
        Uri uri = Uri.parse("market://details?id=com.quaderel.xgnyydc");
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
      } catch (Exception e) {
        ToastUtil.show("您的手机没有安装Android应用市场");
        e.printStackTrace();
      }
    }
  }

  /**
   * Returns null for a null or empty name, an unknown package or a null PackageInfo; otherwise it
   * returns the signatures that GET_SIGNATURES fills in.
   */
  public static Signature[] getPackageSignatures(Context context, String packageName) {
    if (packageName != null && packageName.length() != 0) {
      try {
        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
        if (packageInfo != null) {
          return packageInfo.signatures;
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
    }
    return null;
  }

  /**
   * Finds the interface named wlan0 and formats its hardware address as two-digit lowercase hex
   * pairs joined by colons, such as "0a:1b:2c:3d:4e:5f". The result is null when there is no such
   * interface, no address, or a SocketException. The loop stops at the first wlan0 whether or not
   * it has an address.
   */
  public static String getWifiMacAddress() {
    String macSerial = null;
    try {
      Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
      while (networkInterfaces.hasMoreElements()) {
        NetworkInterface nwi = networkInterfaces.nextElement();
        if (nwi.getName().equals("wlan0")) {
          StringBuilder sb = new StringBuilder();
          byte[] buf = nwi.getHardwareAddress();
          if (buf != null && buf.length > 0) {
            // Masking with 0xFF turns a signed byte such as -1 into 255, so it prints "ff" and not
            // "ffffffff".
            String currentByte = Integer.toHexString(buf[0] & 0xFF);
            if (currentByte.length() == 1) {
              sb.append('0');
            }
            sb.append(currentByte);
            for (int i = 1; i < buf.length; ++i) {
              sb.append(':');
              currentByte = Integer.toHexString(buf[i] & 0xFF);
              if (currentByte.length() == 1) {
                sb.append('0');
              }
              sb.append(currentByte);
            }
            macSerial = sb.toString();
          }
          break;
        }
      }
    } catch (SocketException e) {
    }
    return macSerial;
  }

  /**
   * getSystemInfo appends this value after its HarmonyOS marker.
   */
  public static String getDisplayVersion() {
    return Build.DISPLAY;
  }

  // Returns an id only on the first call; later calls return an empty string
  public static String getDeviceId(Context context) {
    if (DeviceUtils.idInitialized) {
      return "";
    }
    // The flag is set before any work, so later calls return "" even if this computation does not
    // finish.
    DeviceUtils.idInitialized = Boolean.TRUE;
    String buildInfo = buildHardwareFingerprint();
    String androidId = "";
    // Below API 26, Build.SERIAL is read by reflection and prefixed with the wlan0 MAC when one
    // exists. For example, "0a:1b:2c:3d:4e:5f" and "ABC" give "0a:1b:2c:3d:4e:5fABC". If
    // reflection fails, the literal "serial" is kept.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
      String serialString = "serial";
      try {
        Field FIELD;
        FIELD = Build.class.getField("SERIAL");
        Object serial = FIELD.get(null);
        if (serial != null) {
          serialString = serial.toString();
        } else {
          serialString = "kaouyu";
        }
      } catch (Exception e) {
      }
      String wifiMac = getWifiMacAddress();
      if (!TextUtils.isEmpty(wifiMac)) {
        serialString = wifiMac + serialString;
      }
      androidId = serialString;
    } else {
      androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
    }
    if (TextUtils.isEmpty(buildInfo)) {
      buildInfo = "PsuedoID";
    }
    if (TextUtils.isEmpty(androidId)) {
      androidId = "kaouyu";
    }
    // Each half is a 32-bit String hashCode widened to long, so equal inputs always give the same
    // UUID. Sign extension fills the upper bits of a half with ones when its hash is negative: a
    // hash of -1 becomes 0xFFFFFFFFFFFFFFFF.
    return new UUID(buildInfo.hashCode(), androidId.hashCode()).toString();
  }

  /**
   * A null src gives null, and a null watermark returns src itself, not a copy. A scale outside
   * 0..1 becomes 0.2. The watermark is scaled so it spans scale × the source size and sits
   * centred.
   */
  public static Bitmap addWatermark(Bitmap src, Bitmap watermark, float scale) {
    if (src == null) {
      return null;
    } else if (watermark == null) {
      return src;
    } else {
      if (scale < 0f || scale > 1f) {
        scale = 0.2f;
      }
      int w = src.getWidth();
      int h = src.getHeight();
      int ww = watermark.getWidth();
      int wh = watermark.getHeight();
      float sw = w * scale;
      float sh = h * scale;
      Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(newb);
      canvas.drawBitmap(src, 0, 0, null);
      // Example: src 1000×800, watermark 200×100, scale 0.2 gives a target of 200×160 and factors
      // 1.0 and 1.6 about the pivot (500,400). The next line draws at (400,350), so the
      // watermark's centre sits on the pivot and stays centred after scaling.
      canvas.scale(sw / ww, sh / wh, w / 2f, h / 2f);
      canvas.drawBitmap(watermark, w / 2 - ww / 2, h / 2 - wh / 2, null);
      return newb;
    }
  }

  public static String getSystemInfo() {
    // The fields are joined by "#" in the order language, release, model, brand, for example
    // "zh#10#<model>#<brand>".
    String parameter = Locale.getDefault().getLanguage() + "#" + Build.VERSION.RELEASE + "#" + Build.MODEL + "#" + Build.BRAND;
    if (isHarmonyOs()) {
      parameter += "#HarmonyOS" + getDisplayVersion();
    }
    return parameter;
  }

  // The signature covers the sorted parameters plus the app signature digest
  public static String buildSignedQuery(Map<String, String> params, int urlencode) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
    // The TreeMap orders keys in natural String order, so the signed text does not depend on the
    // caller's map order. Keys and values must be non-null: the TreeMap rejects a null key, and
    // v.equals throws on a null value.
    TreeMap<String, String> sort = new TreeMap<String, String>(params);
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, String> entry : sort.entrySet()) {
      String k = entry.getKey();
      String v = entry.getValue();
      // "signal" is skipped because it carries the signature, and empty values are left out. Each
      // kept pair ends in "&", so queryParams is either empty or ends with "&".
      if (k.equals("signal") || v.equals("")) continue;
      sb.append(k).append("=").append(v).append("&");
    }
    String queryParams = sb.toString();
    // Example: {b=2, a=1, c=""} gives "a=1&b=2&", which is then signed as
    // "a=1&b=2&appsignature=<md5>". Values are not URL-encoded, and appsignature never appears in
    // the returned query.
    String signSource = queryParams + "appsignature=" + getAppSignatureMd5();
    String signature = hmacSha1Sign(signSource, MyApplication.signKey, urlencode);
    // With urlencode 1, the result is "?" plus the pairs (with their trailing "&") plus "&signal="
    // and the encoded signature. Any other value returns only the raw Base64 signature.
    return urlencode == 1 ? "?" + queryParams + "&signal=" + signature : signature;
  }

  /**
   * HMAC-SHA1 yields 20 bytes, which Base64 turns into 28 characters ending in one "=". With
   * urlencode 1, URLEncoder then rewrites "+", "/" and "=" as %2B, %2F and %3D.
   */
  public static String hmacSha1Sign(String value, String key, int urlencode) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException {
    final String methodName = "HmacSHA1";
    byte[] data = key.getBytes(StandardCharsets.UTF_8);
    SecretKeySpec secretKey = new SecretKeySpec(data, methodName);
    Mac mac = Mac.getInstance(methodName);
    mac.init(secretKey);
    byte[] text = value.getBytes(StandardCharsets.UTF_8);
    byte[] result = mac.doFinal(text);
    String encoded = Base64.encodeToString(result, Base64.DEFAULT);
    // Base64.DEFAULT adds a line break to its output, which would corrupt the query, so CR and LF
    // are stripped.
    encoded = encoded.replaceAll("[\r\n]", "");
    return urlencode == 1 ? URLEncoder.encode(encoded, "UTF-8") : encoded;
  }

  /**
   * Returns 32 lowercase hex digits of the MD5 of the first signing certificate. If the signatures
   * are null or empty, the exception is caught and "" is returned, so the signed text ends with a
   * bare "appsignature=".
   */
  public static String getAppSignatureMd5() {
    Signature[] signingInfo = DeviceUtils.getPackageSignatures(MyApplication.getInstance().getApplicationContext(), "com.quaderel.xgnyydc");
    String str = "";
    try {
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(signingInfo[0].toByteArray());
      str = bytesToLowerHex(md5.digest());
    } catch (Exception e) {
    }
    return str;
  }

  /**
   * Returns 40 uppercase hex digits, or "" only when SHA-1 is unavailable. getBytes uses the
   * platform's default charset.
   */
  public static String sha1Hex(String text) {
    byte[] buffer = null;
    try {
      MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
      sha1.update(text.getBytes());
      buffer = sha1.digest();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
    if (buffer != null) {
      return bytesToUpperHex(buffer);
    } else {
      return "";
    }
  }

  /**
   * min is inclusive and max exclusive, so (3,7) gives 3 to 6. When max ≤ min the result is 0,
   * even if 0 lies outside the range. If max − min overflows int, nextInt gets a non-positive
   * bound and throws IllegalArgumentException.
   */
  public static int randomIntInRange(int min, int max) {
    if (max > min) {
      return (new Random()).nextInt(max - min) + min;
    } else {
      return 0;
    }
  }

  /**
   * The tests run in order and the first match wins: screen size class, TV or watch mode, a
   * smallest width of at least 600 dp, then a physical diagonal of at least 7 inches.
   */
  public static boolean isTablet(Context context) {
    // Large and xlarge screens both match.
    if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
      return true;
    }
    UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
    if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION || uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_WATCH) {
      return true;
    }
    if (context.getResources().getConfiguration().smallestScreenWidthDp >= 600) {
      return true;
    }
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    float screenWidth = dm.widthPixels / dm.xdpi;
    float screenHeight = dm.heightPixels / dm.ydpi;
    // Example: 1200×1920 px at 240 dpi on both axes is 5×8 inches, and √89 ≈ 9.43 returns true.
    double size = Math.sqrt(screenWidth * screenWidth + screenHeight * screenHeight);
    return size >= 7.0;
  }

  /**
   * Lowercases Build.BRAND and maps each listed alias to a tag that openAppStoreComment compares.
   * An unknown or null brand gives "".
   */
  public static String getPhoneBrandTag() {
    final String manufacturer = Build.BRAND;
    if (manufacturer != null) {
      switch (manufacturer.toLowerCase()) {
        case "huawei":
        case "nova":
          return "isHuawei";
        case "harmony":
          return "isHarmony";
        case "honor":
          return "isHonor";
        case "xiaomi":
        case "redmi":
          return "isXiaomi";
        case "oppo":
          return "isOppo";
        case "vivo":
          return "isVivo";
        case "meizu":
          return "isMeizu";
        case "samsung":
          return "isSamsung";
        case "letv":
        case "lemobile":
          return "isLetv";
        case "smartisan":
          return "isChuizi";
        case "sony":
          return "isSony";
        case "oneplus":
          return "isOnePlus";
        case "realme":
          return "isRealme";
        case "lenovo":
          return "isLenovo";
        case "lg":
          return "isLg";
        case "htc":
          return "isHtc";
        case "zte":
          return "isZte";
        case "coolpad":
          return "isCoolpad";
      }
    }
    return "";
  }

  /**
   * The input must be non-null. Each byte becomes two zero-padded digits and the whole string is
   * then uppercased, so {0x0A, 0xFF} gives "0AFF".
   */
  public static String bytesToUpperHex(byte[] md) {
    final StringBuilder out = new StringBuilder();
    for (byte b : md) {
      String hex = Integer.toHexString(0xFF & b);
      if (hex.length() == 1) {
        out.append("0");
      }
      out.append(hex);
    }
    return out.toString().toUpperCase();
  }

  /**
   * A null input returns null, and {0x0A, 0xFF} gives "0aff".
   */
  public static String bytesToLowerHex(byte[] bytes) {
    if (bytes == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (int i = 0; i < bytes.length; i++) {
      String hexString = Integer.toString(0xFF & bytes[i], 16);
      if (hexString.length() == 1) {
        hexString = '0' + hexString;
      }
      sb.append(hexString);
    }
    return sb.toString();
  }

  // One hex digit per build property: the property's length modulo 16
  public static String buildHardwareFingerprint() {
    // The supported ABI names are concatenated into one string, and its length supplies one digit.
    // If that step throws, the digit is dropped.
    String[] abis = Build.SUPPORTED_ABIS;
    StringBuilder abiCode = null;
    try {
      abiCode = new StringBuilder();
      for (String name : abis) {
        abiCode.append(name);
      }
    } catch (Exception appEx) {
      abiCode = null;
    }
    // Up to ten digits result, one for each non-null property. For example, a BOARD of length 7
    // gives "7", and a FINGERPRINT of length 70 gives 70 % 16 = 6, or "6". Only lengths count, so
    // properties with equal lengths produce equal strings.
    String buildInfo = "";
    if (Build.BOARD != null) {
      buildInfo += Integer.toHexString(Build.BOARD.length() % 16);
    }
    if (Build.BRAND != null) {
      buildInfo += Integer.toHexString(Build.BRAND.length() % 16);
    }
    if (abiCode != null) {
      buildInfo += Integer.toHexString(abiCode.length() % 16);
    }
    if (Build.DEVICE != null) {
      buildInfo += Integer.toHexString(Build.DEVICE.length() % 16);
    }
    if (Build.MANUFACTURER != null) {
      buildInfo += Integer.toHexString(Build.MANUFACTURER.length() % 16);
    }
    if (Build.MODEL != null) {
      buildInfo += Integer.toHexString(Build.MODEL.length() % 16);
    }
    if (Build.PRODUCT != null) {
      buildInfo += Integer.toHexString(Build.PRODUCT.length() % 16);
    }
    if (Build.DISPLAY != null) {
      buildInfo += Integer.toHexString(Build.DISPLAY.length() % 16);
    }
    if (Build.ID != null) {
      buildInfo += Integer.toHexString(Build.ID.length() % 16);
    }
    if (Build.FINGERPRINT != null) {
      buildInfo += Integer.toHexString(Build.FINGERPRINT.length() % 16);
    }
    return buildInfo;
  }

  /**
   * Returns true once startActivity returns without throwing. The toast text on failure is fixed
   * and does not depend on marketPackage.
   */
  public static boolean startMarketIntent(Activity context, Uri uri, String marketPackage) {
    boolean result = false;
    Intent intent;
    try {
      intent = new Intent();
      intent.setAction(Intent.ACTION_VIEW);
      intent.addCategory(Intent.CATEGORY_DEFAULT);
      intent.setPackage(marketPackage);
      intent.setData(uri);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      context.startActivity(intent);
      result = true;
    } catch (Exception e) {
      ToastUtil.show("您的手机没有安装Oppo应用市场");
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Returns -1 when the package is not installed. On API 28 and later the long version code is
   * read; earlier releases give the int versionCode.
   */
  public static long getAppVersionCode(Context context, String packageName) {
    long appVersionCode = -1;
    try {
      PackageManager packageManager = context.getPackageManager();
      PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_META_DATA);
      if (packageInfo != null) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
          appVersionCode = packageInfo.getLongVersionCode();
        } else {
          appVersionCode = packageInfo.versionCode;
        }
      }
    } catch (PackageManager.NameNotFoundException e) {
    }
    return appVersionCode;
  }

  /**
   * A boxed, public flag that getDeviceId sets to TRUE on its first call. Any code that assigns
   * false again re-enables getDeviceId.
   */
  public static Boolean idInitialized = false;

  // An answer that comes after the screen has closed is dropped
  public static boolean isActivityAlive(Activity activity) {
    // Returns false for a null, finishing or destroyed activity.
    return activity != null && !activity.isFinishing() && !activity.isDestroyed();
  }

  /**
   * Shares an app of the app market as text: its market link, through the system's share chooser.
   * The market row's numbers the caller also passes (version code, size, downloads, rating,
   * score) have no place in a text share.
   */
  public static void shareApp(Activity activity, String packageName, int versionCode, int fileSize, int downloadCount, int rating, int score) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, "market://details?id=" + packageName);
    // createChooser makes the system list appear on every share instead of going to a remembered
    // default app.
    activity.startActivity(Intent.createChooser(intent, "分享"));
  }
}
