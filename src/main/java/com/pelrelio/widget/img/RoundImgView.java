/*
 * An ImageView that draws its drawable cropped to a circle and can overlay a grey-tinted lock icon
 * and a white play triangle. onDraw converts the drawable to a bitmap and rebuilds the shader
 * whenever circlePaint is null or the measured size differs from the last draw. Each setImage
 * override clears circlePaint, which forces this rebuild. updateShader scales the bitmap so its
 * shorter side matches the view's shorter side and sets the circle's center and radius; onDraw
 * then translates the canvas so that center lands at the view's center. The two overlay flags are
 * read on the next draw, and their setters do not invalidate.
 */
package com.pelrelio.widget.img;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelrelio.R;

public class RoundImgView extends ImageView {
    private Paint circlePaint;
    private Bitmap sourceBitmap;
    private int centerX;
    private int centerY;
    private float radius;
    /**
     * These hold the measured size at the last successful draw and start at 0.
     */
    private int lastHeight = 0;
    private int lastWidth = 0;
    private Drawable lockIcon;
    private boolean isSecurityFile;
    /**
     * Set from index 0 of PwRoundImage only by the two-argument constructor; otherwise it stays
     * false until setRecordIsDisplayable is called.
     */
    private boolean recordDisplayable;


    public RoundImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public RoundImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PwRoundImage);
        recordDisplayable = a.getBoolean(0, false);
    }

    public RoundImgView(Context context) {
        super(context);
    }

    Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // A BitmapDrawable's own bitmap is used directly; any other drawable is rendered into a
        // new bitmap.
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size is rendered at 30 pixels in that dimension.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 30;
        }
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 30;
        }

        // Non-opaque drawables get ARGB_8888 so that transparency is kept; opaque ones use
        // RGB_565.
        Bitmap bitmap = Bitmap.createBitmap(intrinsicWidth, intrinsicHeight,
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                        : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    public void setImageResource(int resId) {
        // A null circlePaint makes the next onDraw rebuild the bitmap and shader from the new
        // image.
        circlePaint = null;
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        circlePaint = null;
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        circlePaint = null;
        super.setImageBitmap(bm);
    }

    private void updateShader() {
        if (sourceBitmap == null) {
            return;
        }
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int min = Math.min(sourceBitmap.getWidth(), sourceBitmap.getHeight());

        if (this.getMeasuredWidth() > 0 && this.getMeasuredHeight() > 0) {
            int cropedSize = Math.min(this.getMeasuredWidth(), this.getMeasuredHeight());
            // Example: a 200 by 100 bitmap in a 50 by 80 view gives cropedSize 50 and scale 0.5,
            // so the scaled bitmap is 100 by 50, with centerX 50, centerY 25 and radius 25.
            float scale = 1.0f * cropedSize / min;
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            centerX = (int) (sourceBitmap.getWidth() * scale / 2.0f);
            centerY = (int) (sourceBitmap.getHeight() * scale / 2.0f);
            shader.setLocalMatrix(matrix);
            radius = cropedSize / 2.0f;
        } else {
            // Before measurement the bitmap is unscaled and the radius is half its shorter side.
            centerX = sourceBitmap.getWidth() / 2;
            centerY = sourceBitmap.getHeight() / 2;
            radius = min / 2.0f;
        }
        circlePaint.setShader(shader);
    }

    private boolean isSizeChanged() {
        return this.getMeasuredWidth() != lastWidth || this.getMeasuredHeight() != lastHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (circlePaint == null || isSizeChanged()) {
            sourceBitmap = toBitmap(this.getDrawable());
            this.updateShader();
        }
        // With no drawable, updateShader leaves circlePaint null, so nothing is drawn and
        // lastWidth and lastHeight stay unchanged, and the next draw tries again.
        if (circlePaint == null) {
            return;
        }
        // 平移原点至中心
        canvas.translate(this.getMeasuredWidth() / 2.0f - centerX, this.getMeasuredHeight() / 2.0f - centerY);
        // Continuing the example, the translation is (25 - 50, 40 - 25), which moves the bitmap
        // point (50, 25) to the view's center (25, 40).
        this.lastHeight = this.getMeasuredHeight();
        this.lastWidth = this.getMeasuredWidth();
        // 绘制圆形图片
        canvas.drawCircle(centerX, centerY, radius, circlePaint);

        if(isSecurityFile) {
            // The icon is loaded and tinted on every draw and centered on the circle in the
            // translated coordinates.
            lockIcon = getResources().getDrawable(R.drawable.file_locked);
            lockIcon.setColorFilter(this.getResources().getColor(R.color.color_primary_grey), PorterDuff.Mode.SRC_IN);
            int left = centerX - lockIcon.getIntrinsicWidth() / 2;
            int right = left + lockIcon.getIntrinsicWidth();
            int top = centerY - lockIcon.getIntrinsicHeight() / 2;
            int bottom = top + lockIcon.getIntrinsicHeight();
            lockIcon.setBounds(left, top, right, bottom);
            lockIcon.draw(canvas);
        }

        if(recordDisplayable){
            Paint trianglePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            trianglePaint.setColor(Color.WHITE);
            // The triangle's side is a third of the view's shorter side, and triangleA is its
            // inradius, side / (2√3). Because the tip is at twice that distance, the centroid sits
            // on the center. For a 90 by 90 view, side 30 gives triangleA 8, a vertical edge at x
            // - 8 spanning y ± 15, and a tip at x + 16.
            int triangleLength = (int) (Math.min(this.getMeasuredWidth(), this.getMeasuredHeight()) / 3);
            int halfOfTriangleLength = triangleLength/2;
            int triangleA = (int) (triangleLength/(2*Math.sqrt(3)));
            Path path = new Path();
            path.moveTo(centerX - triangleA, centerY - halfOfTriangleLength);
            path.lineTo(centerX - triangleA, centerY + halfOfTriangleLength);
            path.lineTo(centerX + (triangleA*2), centerY);
            path.close();
            canvas.drawPath(path, trianglePaint);
        }
    }

    /**
     * 录像是否显示播放标志
     */
    public void setRecordIsDisplayable(boolean isDisplayable) {
        // No invalidate is made here, so the change shows at the next redraw.
        this.recordDisplayable = isDisplayable;
    }

    /**
     * 是否显示加密标签
     */
    public void setIsSecurotyFile(boolean isSecurityFile) {
        // As with setRecordIsDisplayable, the lock icon appears or disappears only at the next
        // redraw.
        this.isSecurityFile = isSecurityFile;
    }
}
