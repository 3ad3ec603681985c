/*
 * Renders a string as a square QR-code bitmap with ZXing, black modules on white, and returns null
 * when encoding throws a WriterException.
 */
package com.brivetor.colobo.live.selfbuild;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.Hashtable;

public class QrCodeUtils {

    public static Bitmap createQrBitmap(String sUrl, int size) {
        try {
            // UTF-8 lets non-ASCII text encode, level H is the highest error-correction level, and
            // the quiet zone is one module wide.
            Hashtable<EncodeHintType, Object> hashtable = new Hashtable<EncodeHintType, Object>();
            //编码
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //纠错
            hashtable.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            //边框
            hashtable.put(EncodeHintType.MARGIN, 1);
            BitMatrix bitMatrix = new QRCodeWriter().encode(sUrl, BarcodeFormat.QR_CODE, size, size, hashtable);
            // Row-major ARGB buffer: pixel (x, y) sits at y * size + x, so with size 200, pixel
            // (3, 2) is index 403.
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * size + x] = 0xff000000;
                    } else {
                        pixels[y * size + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the buffer holds rows back to back.
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
