/*
 * Renders a code into a 200×70 bitmap over four crossing grey lines. One shared instance remembers
 * the code, so getCode answers the code last drawn by any caller.
 */
package com.pelrelio.myutil;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Draws a verification code as a picture (each character a little turned, over a few lines, so
 * it is read by a person), and keeps the code last drawn.
 */
public class VerifyCodeHelper {
    private static final int WIDTH = 200;
    private static final int HEIGHT = 70;
    private static final VerifyCodeHelper INSTANCE = new VerifyCodeHelper();

    private String code = "";

    public static VerifyCodeHelper getInstance() {
        return INSTANCE;
    }

    public Bitmap createBitmap(String code) {
        // The code is stored before drawing; null is kept as an empty code, which draws only the
        // background and lines.
        this.code = code == null ? "" : code;
        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(0x99, 0x99, 0x99));
        paint.setStrokeWidth(2);
        for (int i = 0; i < 4; i++) {
            // Line i runs from height (i+1)/5 on the left to (4-i)/5 on the right: 14 to 56, 28 to
            // 42, 42 to 28 and 56 to 14, so the lines cross in the middle.
            canvas.drawLine(0, HEIGHT * (i + 1) / 5f, WIDTH, HEIGHT * (4 - i) / 5f, paint);
        }
        paint.setColor(Color.rgb(0x22, 0x33, 0x66));
        paint.setTextSize(HEIGHT * 0.6f);
        // The 180 pixels between two 10-pixel margins are split evenly. Four characters get 45
        // each and start at x 10, 55, 100 and 145.
        float step = this.code.isEmpty() ? 0 : (WIDTH - 20) / (float) this.code.length();
        for (int i = 0; i < this.code.length(); i++) {
            canvas.save();
            float x = 10 + i * step;
            // Characters alternate between -12 and +12 degrees about the centre of their cell;
            // save and restore stop each rotation from adding to the next.
            canvas.rotate(i % 2 == 0 ? -12 : 12, x + step / 2, HEIGHT / 2f);
            canvas.drawText(String.valueOf(this.code.charAt(i)), x, HEIGHT * 0.7f, paint);
            canvas.restore();
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }
}
