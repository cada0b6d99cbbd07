/*
 * Lets the user pick one HSV color for the lamp, using a hue and saturation palette plus
 * saturation and brightness sliders, and sends it to the hosting activity. HsvView keeps a single
 * hsv array that all three controls write into and that refresh reads to redraw them. In onIdle
 * the fragment binds the views, sets up the controls through setupPalette, loads the hsv argument
 * and calls reloadHsv. User edits call applyCurrentHsv, whose AsyncTask calls host.sendColor off
 * the UI thread. On success it stores the color in the view and reports it with
 * host.onColorApplied.
 */
package com.pelrelio.activity.iot;

import android.app.Activity;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.nordaren.utils.ToastUtil;

import java.io.Serializable;

public class IotLampColorControlFragment extends BaseFragment {
    public static class HsvArgs implements Serializable {
        public float[] hsv;
        public HsvArgs(float[] hsv) {
            this.hsv = hsv;
        }
    }

    /**
     * The palette sets hue and saturation, the saturation slider sets only saturation, and the
     * brightness slider sets only value. refresh then pushes the array back to every control so
     * that they agree.
     */
    private static class HsvView {
        private FrameLayout paletteContainer;
        private ImageView paletteImage;
        private ImageView pickerImage;
        private LinearLayout saturationContainer;
        private ImageView saturationImage;
        private ImageView saturationPicker;
        private LinearLayout brightnessContainer;
        private ImageView brightnessImage;
        private ImageView brightnessPicker;

        ColorPalette palette;
        GradientSlider saturationSlider;
        GradientSlider brightnessSlider;
        float[] hsv;
        AdjustCallback listener;

        public void bindViews(View result){
            paletteContainer = (FrameLayout) result.findViewById(R.id.vPaletteContainer);
            paletteImage = (ImageView) result.findViewById(R.id.ivPalette);
            pickerImage = (ImageView) result.findViewById(R.id.ivPicker);
            saturationContainer = (LinearLayout) result.findViewById(R.id.vSaturationContainer);
            saturationImage = (ImageView) result.findViewById(R.id.ivSaturationImage);
            saturationPicker = (ImageView) result.findViewById(R.id.ivSaturationPicker);
            brightnessContainer = (LinearLayout) result.findViewById(R.id.vBrightnessContainer);
            brightnessImage = (ImageView) result.findViewById(R.id.ivBrightnessImage);
            brightnessPicker = (ImageView) result.findViewById(R.id.ivBrightnessPicker);
        }

        public void setup(float[] defaultColor, AdjustCallback cb) {
            // A null or short defaultColor is replaced by {288,1,1}. setupPalette passes null, so
            // this default holds until setHsv loads the argument.
            hsv = defaultColor;
            listener = cb;
            if (hsv ==  null || hsv.length < 3) {
                hsv = new float[]{288,1,1};
            }
            palette = new ColorPalette();
            saturationSlider = new GradientSlider();
            brightnessSlider = new GradientSlider();
            palette.init(paletteContainer, paletteImage, pickerImage, new ColorPalette.ColorPaletteListener() {
                @Override
                public void onColorChanged(float[] color, boolean fromUser) {
                    if (color == null || color.length < 3) {
                        return;
                    }
                    // hsv[2] is left unchanged, so the brightness chosen on its slider survives
                    // palette moves.
                    hsv[0] = color[0];
                    hsv[1] = color[1];
                    refresh();
                    if (fromUser) {
                        listener.onAdjusted();
                    }
                }
            });
            saturationSlider.init(saturationContainer, saturationImage, saturationPicker, new GradientSlider.GradientSliderValueListener() {
                @Override
                public void onValueChanged(float value, boolean fromUser) {
                    // The slider position is inverted, e.g. position 0.25 gives saturation 0.75,
                    // and position 0 means fully saturated.
                    hsv[1] = 1 - value;
                    refresh();
                    if (fromUser) {
                        listener.onAdjusted();
                    }
                }
            });
            brightnessSlider.init(brightnessContainer, brightnessImage, brightnessPicker, new GradientSlider.GradientSliderValueListener() {
                @Override
                public void onValueChanged(float value, boolean fromUser) {
                    // Value uses the same inversion: position 0 is full brightness and position 1
                    // is black.
                    hsv[2] = 1 - value;
                    refresh();
                    if (fromUser) {
                        listener.onAdjusted();
                    }
                }
            });
            paletteContainer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 10);

        }

        private void refresh() {
            if (hsv == null || hsv.length < 3) {
                return;
            }
            palette.setColor(hsv);
            // Slider gradients run from the fully saturated hue to white and to black.
            int color = Color.HSVToColor(new float[]{hsv[0], 1,1});
            int[] colors = {color,Color.WHITE};
            saturationSlider.setColors(colors);
            // Pickers are placed at 1 minus the component, the inverse of the listeners, e.g.
            // saturation 0.75 puts the picker at 0.25.
            saturationSlider.setValue(1 - hsv[1]);
            int[] colors1 = {color,Color.BLACK};
            brightnessSlider.setColors(colors1);
            brightnessSlider.setValue(1 - hsv[2]);
        }

        public float[] getHsv() {
            return hsv;
        }

        public void setHsv(float[] hsv) {
            if (hsv == null || hsv.length < 3) {
                return;
            }
            // Stored by reference, so later edits write into the caller's array, including
            // args.hsv after onIdle.
            this.hsv = hsv;
            refresh();
        }
    }

    HsvArgs args;
    LampControlHost host;
    /**
     * When true, the next reloadHsv call clears it and returns without sending; it is read from
     * the arg_is_init argument.
     */
    boolean skipApply = false;

    HsvView hsvView;

    public IotLampColorControlFragment() {

    }

    public static IotLampColorControlFragment newInstance(HsvArgs args, boolean onceStatus) {
        IotLampColorControlFragment frag = new IotLampColorControlFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("arg_data", args);
        bd.putBoolean("arg_is_init", onceStatus);
        frag.setArguments(bd);

        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            args = (HsvArgs)arg.getSerializable("arg_data");
            skipApply = arg.getBoolean("arg_is_init", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            host = (LampControlHost)activity;
        } catch(Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.iot_lamp_color_control, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onIdle() {
        View view = getView();
        hsvView = new HsvView();
        hsvView.bindViews(view);
        setupPalette();
        // Must follow setupPalette, because the refresh inside setHsv uses the palette and sliders
        // that setup creates.
        hsvView.setHsv(args.hsv);
        reloadHsv();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadHsv();
        }
    }

    /**
     * Runs from onIdle and whenever the fragment is shown again.
     */
    public void reloadHsv() {
        if (args == null) {
            return;
        }
        // The first call after creation with the initial state does not send anything.
        if (skipApply) {
            skipApply = false;
            return;
        }
        applyCurrentHsv();
    }

    public void setupPalette() {
        hsvView.setup(null, new AdjustCallback() {
            @Override
            public void onAdjusted() {
                applyCurrentHsv();
            }
        });
    }

    public void applyCurrentHsv() {
        applyHsv(hsvView.getHsv());
    }

    /**
     * Loading shows before the task and is hidden in the finally block after the result is
     * applied. A false result shows the failure toast.
     */
    public void applyHsv(final float[] hsv) {
        new AsyncTask<Void, Void, Void>() {
            boolean success;
            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {

                success = host.sendColor(hsv);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(aVoid);
            }

            protected void finish(Void aVoid) {
                try {
                    if (success) {
                        hsvView.setHsv(hsv);
                        host.onColorApplied(hsv);
                        ToastUtil.show(activity, R.string.iot_set_success);
                    } else {
                        ToastUtil.show(activity, R.string.set_fail);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    activity.hideLoading();
                }

            }
        }.execute();
    }

}
