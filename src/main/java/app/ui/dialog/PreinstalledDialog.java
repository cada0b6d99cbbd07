/*
 * Shows an image from a file path, or else from a URI string, in a centered, wrap-content dialog
 * with rounded corners and confirm and cancel buttons. Setters store state before showing.
 * onViewCreated builds the ViewHolder, wires each button to close the dialog and then run its
 * listener once, and loads the image. A decoded file bitmap widens the container to 80% of the
 * screen width and sizes the image to keep the bitmap's aspect ratio.
 */
package app.ui.dialog;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import app.click.ThrottleClickListener;
import app.display.Density;
import com.blankj.utilcode.util.StringUtils;
import com.melmero.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class PreinstalledDialog extends ViewSettingWindowDialog {

    protected ViewHolder views;
    private String confirmText;
    private String cancelText;
    private View.OnClickListener confirmListener;
    private View.OnClickListener cancelListener;
    private String imagePath;
    private String imageUri;

    /**
     * Each call returns a new dialog.
     */
    public static PreinstalledDialog create() {
        return new PreinstalledDialog();
    }


    /**
     * Stores the path as given; onViewCreated later checks that the file exists before decoding
     * it.
     */
    public PreinstalledDialog setImagePath(String source, Object... args) {
        this.imagePath = source;
        return this;
    }


    public PreinstalledDialog setOnConfirmEvent(View.OnClickListener confirmEvent) {
        this.confirmListener = confirmEvent;
        return this;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        views = new ViewHolder(view);
        views.cancelView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Closing comes before the listener, and clearing the listener afterwards keeps it
                // from running twice.
                close();
                if (cancelListener != null) {
                    cancelListener.onClick(v);
                    cancelListener = null;
                }
            }
        });
        views.confirmView.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                close();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                    confirmListener = null;
                }
            }
        });

        // A non-empty path takes priority, so when it is set but the file is missing or does not
        // decode, the URI branch is not tried.
        if(!StringUtils.isEmpty(imagePath)){
            File file = new File(imagePath);
            if(file.exists()){
                try {
                    // The stream is never closed here; a file that does not decode gives a null
                    // bitmap and the image view is left empty.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath));
                    if (bitmap != null) {
                        DisplayMetrics metrics = Density.getMetrics(getActivity().getWindowManager());
                        ViewGroup.LayoutParams params = views.container.getLayoutParams();
                        // On a 1080-pixel-wide screen this gives 864. The container's width is set
                        // to that value, while its height stays as the layout defines it.
                        int width = (int) (metrics.widthPixels * 0.8);
                        params.width=width;
                        //计算按比例放缩
                        int newHeight=width*bitmap.getHeight()/bitmap.getWidth();
                        views.imageView.setLayoutParams(new LinearLayout.LayoutParams(width,newHeight));
                        views.container.setLayoutParams(params);
                        views.imageView.setImageBitmap(bitmap);
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }else if(!StringUtils.isEmpty(imageUri)){
            try {
                // Any failure in parsing or loading the URI is caught and printed, leaving the
                // image view unchanged.
                views.imageView.setImageURI(Uri.parse(imageUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Button texts replace the layout's defaults only when non-empty.
        if (confirmText != null && !confirmText.isEmpty()) {
            views.confirmView.setText(confirmText);
        }
        if (cancelText != null && !cancelText.isEmpty()) {
            views.cancelView.setText(cancelText);
        }
    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_preinstalled;
    }

    /**
     * Looks up the two buttons, the image and its container by id in the inflated layout; the
     * casts throw ClassCastException if the layout's view types differ.
     */
    public class ViewHolder {
        public AppCompatTextView cancelView;
        public AppCompatTextView confirmView;
        public ImageView imageView;
        public LinearLayout container;

        public ViewHolder(View view) {
            cancelView = (AppCompatTextView) view.findViewById(R.id.vCancel);
            confirmView = (AppCompatTextView) view.findViewById(R.id.vConfirm);
            imageView = (ImageView) view.findViewById(R.id.vImageView);
            container = (LinearLayout) view.findViewById(R.id.ll_id);
        }
    }
}
