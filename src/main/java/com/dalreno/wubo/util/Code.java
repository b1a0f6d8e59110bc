/*
 * Builds a QR bitmap sized from the screen width. ZXing encodes the content to a bit matrix of
 * exactly size x size, the matrix is copied into a pixel array row by row, and then the logo, if
 * one is given, is painted over the middle. An encoding failure returns null rather than throwing,
 * so callers must check the result.
 */
package com.dalreno.wubo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * QR codes: the content as a square QR bitmap, two thirds of the screen width wide, with the logo
 * drawn at its centre (high error correction keeps it readable).
 */
public class Code {

    public static Bitmap createQRImage(Context context, String content, Bitmap logo) {
        // On a 1080-pixel-wide screen the code is 720 x 720.
        int size = MetricUtil.getWindowWidth(context) * 2 / 3;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        // A quiet zone of one module instead of ZXing's default of four, so more of the square is
        // code.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            return null;
        }
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // Index y * size + x lays the rows out in the order setPixels reads them with
                // stride size.
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
        if (logo != null) {
            // the logo covers a fifth of the code's width, well inside what level H restores
            int logoSize = size / 5;
            // With size 720, the logo is 144 pixels and its left and top edges are at 288.
            int left = (size - logoSize) / 2;
            // A null source rect draws the whole logo scaled into the square, so a logo that is
            // not square gets stretched.
            new Canvas(bitmap).drawBitmap(logo, null, new Rect(left, left, left + logoSize, left + logoSize), null);
        }
        return bitmap;
    }
}
