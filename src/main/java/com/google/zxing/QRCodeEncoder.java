/*
 * Turns a string into a square QR code bitmap and can draw a logo over its center. The public
 * overloads fill in defaults (black code, white background, no logo) and all end in the
 * five-argument method. That method encodes with the shared HINTS map, paints each matrix cell
 * into an ARGB pixel array, then passes the bitmap to addLogoToQRCode. Any exception on the way is
 * printed and turned into a null result.
 */
package com.google.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import androidx.annotation.ColorInt;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * 功能描述：二维码生成工具类
 */
public class QRCodeEncoder {


    /**
     * Every call shares this publicly mutable map, so changing an entry alters all later encodes.
     * Level H is zxing's highest error-correction level, so the code stays readable with part of
     * it covered, and a margin of 0 leaves no quiet zone around the modules.
     */
    public static final Map<EncodeHintType, Object> HINTS = new EnumMap<>(EncodeHintType.class);
    static {
        HINTS.put(EncodeHintType.CHARACTER_SET, "utf-8");//设置编码
        HINTS.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);//设置纠错等级
        HINTS.put(EncodeHintType.MARGIN, 0);
    }

    private QRCodeEncoder() {

    }

    public static Bitmap syncEncodeQRCode(String content, int size) {
        return syncEncodeQRCode(content, size, Color.BLACK);
    }

    public static Bitmap syncEncodeQRCode(String content, int size, @ColorInt int codeColor) {
        return syncEncodeQRCode(content, size, codeColor, null);
    }

    public static Bitmap syncEncodeQRCode(String content, int size, @ColorInt int codeColor, Bitmap logoBitmap) {
        return syncEncodeQRCode(content, size, codeColor, Color.WHITE, logoBitmap);
    }

    /**
     * @param content          字符串内容
     * @param size             二维码图片大小
     * @param codeColor        二维码颜色
     * @param backgroundColor  二维码背景色
     * @param bottomLogoBitmap Logo图标
     * @return 生成的二维码图片，失败时为null
     */
    public static Bitmap syncEncodeQRCode(String content, int size, @ColorInt int codeColor,
                                          @ColorInt int backgroundColor, Bitmap bottomLogoBitmap) {
        try {
            BitMatrix matrix = new MultiFormatWriter().encode(content, BarcodeFormat.QR_CODE, size, size,
                    HINTS);
            // Row-major layout: cell (x, y) goes to index y * size + x, so with size 3 the cell
            // (1, 2) lands at 7; setPixels reads it back with stride size.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * size + x] = codeColor;
                    } else {
                        pixels[y * size + x] = backgroundColor;
                    }
                }
            }
            final Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            // 需要绘制上去的Logo图片
            return addLogoToQRCode(bitmap, bottomLogoBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached when encoding or drawing throws, for example when the content is too long to fit
        // in a QR code.
        return null;
    }

    /**
     * 在二维码中间添加Logo图案
     */
    private static Bitmap addLogoToQRCode(Bitmap qrCode, Bitmap logo) {
        if (qrCode == null || logo == null) {
            return qrCode;
        }

        int qrCodeWidth = qrCode.getWidth();
        int qrCodeHeight = qrCode.getHeight();

        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        // This scale makes the logo one fifth of the code's width: with a 500 px code and a 200 px
        // logo, scale = 100 / 200 = 0.5. Height uses the same factor, so the logo keeps its aspect
        // ratio.
        float scale = (qrCodeWidth * 1.0f / 5) / logoWidth;

        Bitmap createBitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(createBitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // Scaling about the center keeps the logo centered: its left edge (W - lw) / 2 maps to
            // W / 2 - scale * lw / 2, so in the example the logo spans x = 200 to 300.
            canvas.scale(scale, scale, qrCodeWidth / 2, qrCodeHeight / 2);
            canvas.drawBitmap(logo, (qrCodeWidth - logoWidth) / 2, (qrCodeHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            e.printStackTrace();
            createBitmap = null;
        }

        return createBitmap;
    }
}
