// Stand-in for BGAQRCode's zxing scanner view (cn.bingoogolapple.qrcode, not served by any Maven
// registry): decodes the frames with zxing core (com.google.zxing:core), through the lib_zxing
// stand-in's CodeUtils.
package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ZXingView extends QRCodeView {

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ZXingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected String processData(Bitmap frame) {
        return CodeUtils.decode(frame);
    }
}
