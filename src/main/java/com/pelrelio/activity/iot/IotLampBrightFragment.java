/*
 * Shows a lamp's brightness and color temperature, lets the user change both, and sends the result
 * to the hosting activity. The fragment reads a BrightParams value and a one-shot skip flag from
 * its arguments. In onIdle it builds a BrightView that binds the lamp, halo, temperature slider
 * and seek bar. User edits reach applyBrightness through AdjustCallback. sendBrightness then runs
 * an AsyncTask that calls host.sendBrightness off the UI thread and, on success, writes the values
 * back into the view and reports them with host.onBrightnessApplied.
 */
package com.pelrelio.activity.iot;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.anim.evaluator.ColorEvaluator;
import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.pelrelio.myview.drawable.HaloDrawableFactory;
import com.nordaren.utils.ToastUtil;

import java.io.Serializable;

public class IotLampBrightFragment extends BaseFragment {
    /**
     * Serializable so it can travel in the argument Bundle. The seek bar shows brightness with a
     * maximum of 80, and temperature is clamped to 2000 to 8000 when placed on the slider.
     */
    public static class BrightParams implements Serializable {
        public int brightness;
        public int temperature;
        public BrightParams(int brightness, int temperature) {
            this.brightness = brightness;
            this.temperature = temperature;
        }
    }
    BrightParams args;
    LampControlHost host;
    /**
     * When true, the next reloadBrightness call clears it and returns without sending; it is read
     * from the arg_is_init argument.
     */
    boolean skipApply = false;


    /**
     * onceStatus is stored as arg_is_init and becomes skipApply, so passing true suppresses the
     * send from the first reload.
     */
    public static IotLampBrightFragment newInstance(BrightParams args, boolean onceStatus) {
        IotLampBrightFragment frag = new IotLampBrightFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("arg_data", args);
        bd.putBoolean("arg_is_init", onceStatus);
        frag.setArguments(bd);

        return frag;
    }

    public IotLampBrightFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            Bundle arg = getArguments();
            args = (BrightParams)arg.getSerializable("arg_data");
            skipApply = arg.getBoolean("arg_is_init", false);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A failed cast is caught and ignored, leaving host unset.
            host = (LampControlHost)activity;
        } catch(Exception e) {

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.iot_lamp_bright_control, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Holds the widgets plus the current brightness and temperature. refresh redraws the halo,
     * lamp tint, slider and seek bar from those two fields, so every change path updates the
     * fields first and then calls refresh. Call bindViews, then setup, before setValues or
     * refresh.
     */
    private static class BrightView {
        private ImageView lampView;
        private ImageView haloView;
        private LinearLayout tempContainer;
        private ImageView tempIcon;
        private ImageView tempPicker;
        private SeekBar brightnessBar;

        /**
         * Seek bar maximum; a brightness of 80 gives a fully opaque halo.
         */
        final float maxBrightness = 80;
        int brightness = 0;
        int temperature = 6500;
        float minTemperature = 2000;
        float maxTemperature = 8000;
        int warmColor = 0;
        int coolColor = 0;
        /**
         * In dp until bindViews multiplies it by the screen density, e.g. 150 at density 2 becomes
         * 300 px; calling bindViews twice would scale it again.
         */
        float haloRadius = 150;
        GradientSlider slider;
        AdjustCallback callback;

        public void bindViews(View view) {
            lampView = (ImageView)view.findViewById(R.id.vLamp);
            haloView = (ImageView)view.findViewById(R.id.vHalo);
            tempContainer = (LinearLayout) view.findViewById(R.id.vTempContainer);
            tempIcon = (ImageView) view.findViewById(R.id.ivTempImage);
            tempPicker = (ImageView) view.findViewById(R.id.ivTempPicker);
            brightnessBar = (SeekBar)view.findViewById(R.id.vSeekBright);
            Resources res = view.getResources();
            float density = res.getDisplayMetrics().density;
            haloRadius *= density;
        }

        public void setup(int defaultBright, AdjustCallback cb) {
            brightness = defaultBright;
            this.callback = cb;
            brightnessBar.setMax((int)maxBrightness);
            warmColor = Color.parseColor("#ffc987");
            coolColor = Color.parseColor("#cfdaff");
            slider = new GradientSlider();
            slider.init(tempContainer, tempIcon, tempPicker, new GradientSlider.GradientSliderValueListener() {
                @Override
                public void onValueChanged(float value, boolean fromUser) {
                    // Maps the slider position from 0 to 1 linearly onto 2000 to 8000, e.g. 0.75
                    // gives 6000 * 0.75 + 2000 = 6500. Only user moves reach the callback, so
                    // programmatic changes do not trigger a send.
                    temperature = (int)((maxTemperature - minTemperature) * value + minTemperature);
                    refresh();
                    if (fromUser) {
                        callback.onAdjusted();
                    }
                }
            });
            // The slider gradient runs warm, white, cool, in the same order tempColor blends.
            int[] colors = {warmColor,Color.WHITE,coolColor};
            slider.setColors(colors);
            brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress set by refresh through setProgress arrives with fromUser false and
                    // is ignored, so it does not start another refresh.
                    if(fromUser) {
                        brightness = progress;
                        refresh();
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Sending only when the drag ends gives one request per gesture instead of one
                    // per progress step.
                    callback.onAdjusted();
                }
            });
            // Schedules one more refresh 50 ms later on the view's message queue.
            lampView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            }, 50);
        }

        public void setValues(int temp,int bright) {
            temperature = temp;
            brightness = bright;
            refresh();
        }

        public void refresh() {

            // Halo alpha maps brightness onto 0 to 255, dividing by a float, e.g. brightness 40
            // gives 255 * 40 / 80 = 127.5, cast to 127.
            Drawable halo = HaloDrawableFactory.create(haloRadius,
                    (int) (255 * brightness / maxBrightness));
            haloView.setImageDrawable(halo);
            int tempColor = tempColor(temperature);
            Drawable lampDrawable = lampView.getBackground();
            // Colors the lamp's background drawable with the temperature color and sets the same
            // drawable instance back.
            lampDrawable.setColorFilter(tempColor, PorterDuff.Mode.SRC);
            lampView.setBackground(lampDrawable);
            slider.setValue(tempFraction(temperature));
            brightnessBar.setProgress(brightness);

        }

        /**
         * Inverse of the slider mapping, clamped to 0 and 1, e.g. 6500 gives 4500 / 6000 = 0.75
         * and 9000 gives 1.
         */
        private float tempFraction(int temperature) {
            if (temperature < minTemperature) {
                return 0;
            } else if (temperature < maxTemperature) {
                return (temperature - minTemperature) / (maxTemperature - minTemperature);
            }
            return 1;
        }

        // Warm color below the center temperature blends to white, above it white blends to the cool color.
        private int tempColor(int temperature) {
            // With the 2000 to 8000 range the center is 5000 and each half spans 3000, e.g. 3500
            // blends warm to white at 0.5 and 6500 blends white to cool at 0.5.
            final float centerTemp = (minTemperature + maxTemperature) / 2;
            final float colorChangeSpan = (maxTemperature - minTemperature) / 2;
            ColorEvaluator evaluator = new ColorEvaluator();
            if (temperature < minTemperature) {
                return warmColor;
            } else if (temperature < centerTemp) {
                return (int)evaluator.evaluate((temperature - minTemperature) / colorChangeSpan,
                        warmColor, Color.WHITE);
            } else if (temperature < maxTemperature) {
                return (int)evaluator.evaluate((temperature - centerTemp) / colorChangeSpan,
                        Color.WHITE, coolColor);
            } else {
                return coolColor;
            }
        }

        public int getTemperature() {
            return temperature;
        }

        public int getBrightness() {
            return brightness;
        }
    }

    BrightView brightView;

    @Override
    protected void onIdle() {
        View view = getView();
        brightView = new BrightView();
        brightView.bindViews(view);
        // The default of 50 is replaced right away by setValues with the arguments. setup must run
        // before setValues because refresh uses the slider that setup creates.
        brightView.setup(50, new AdjustCallback() {
            @Override
            public void onAdjusted() {
                applyBrightness();
            }
        });
        brightView.setValues(args.temperature, args.brightness);
        reloadBrightness();
    }

    /**
     * Runs from onIdle and each time the fragment is shown again, resending the view's current
     * values unless the one-shot skip is pending.
     */
    public void reloadBrightness() {
        if (args == null) {
            return;
        }
        // The first call after creation with the initial state does not send anything.
        if (skipApply) {
            skipApply = false;
            return;
        }
        sendBrightness(brightView.getTemperature(), brightView.getBrightness());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadBrightness();
        }
    }

    public void applyBrightness() {
        sendBrightness(brightView.getTemperature(), brightView.getBrightness());
    }

    /**
     * Shows loading before the task and calls host.sendBrightness in the background. The result is
     * applied in onPostExecute on the UI thread, and the finally block hides loading even if
     * updating the view or host throws.
     */
    public void sendBrightness(final int temp, final int bright) {
        new AsyncTask<Void,Void,Void>() {
            boolean success = false;

            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                success = host.sendBrightness(temp, bright);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(aVoid);
            }

            protected void finish(Void aVoid) {
                try {
                    if (success) {
                        // On success the sent values are written back into the view so that it
                        // shows what was applied.
                        brightView.setValues(temp, bright);
                        host.onBrightnessApplied(temp, bright);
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
