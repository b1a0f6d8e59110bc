// Stand-in for libzxing's CaptureActivity: the "camera" sees the picture file named by the system property
// wubo.scan; it is decoded with zxing core and its text returned as the extra "result" (RESULT_OK), or the
// scan is cancelled when no picture is set or no code is found in it.
package com.xys.libzxing.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String text = decode(System.getProperty("wubo.scan"));
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("result", text);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private static String decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            BufferedImage img = ImageIO.read(new File(path));
            if (img == null) {
                return null;
            }
            int[] pixels = img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
            RGBLuminanceSource source = new RGBLuminanceSource(img.getWidth(), img.getHeight(), pixels);
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (IOException | NotFoundException e) {
            return null;
        }
    }
}
