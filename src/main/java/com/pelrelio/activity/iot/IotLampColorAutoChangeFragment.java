/*
 * Lets the user edit four swatch colors, kept as HSV triples, and sends them as one set to the
 * hosting activity. In onIdle the fragment builds a ColorsView, wires its palette through
 * setupPalette, loads the colors from the ColorsArgs argument and calls reloadColors. Tapping a
 * swatch selects it. Moving the palette rewrites that swatch's hue and saturation, and user moves
 * also trigger applyCurrentColors. applyColors runs an AsyncTask that calls
 * host.sendAutoChangeColors off the UI thread and, on success, stores the colors in the view and
 * reports them with host.onAutoChangeColorsApplied.
 */
package com.pelrelio.activity.iot;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelrelio.R;
import com.pelrelio.base.BaseFragment;
import com.nordaren.utils.ToastUtil;

import java.io.Serializable;

public class IotLampColorAutoChangeFragment extends BaseFragment {

    /**
     * Each row is an HSV triple in the form Color.HSVToColor takes: hue in degrees, then
     * saturation and value from 0 to 1.
     */
    public static class ColorsArgs implements Serializable {
        public float[][] colors;
        public ColorsArgs(float[][] colors) {
            this.colors = colors;
        }
    }

    /**
     * Owns the palette, the four swatch views and the colors array; selected indexes both
     * colorViews and colors.
     */
    private static class ColorsView {
        private FrameLayout container;
        private ImageView paletteImage;
        private ImageView pickerImage;
        private ImageView color0;
        private ImageView color1;
        private ImageView color2;
        private ImageView color3;
        ColorPalette palette;
        private ImageView colorViews[] = new ImageView[4];
        int selected = 0;
        /**
         * Four default swatches at full saturation and value, with hues of 288, 180, 90 and 10
         * degrees.
         */
        float[][] colors = {{288,1,1},{180,1,1},{90,1,1},{10,1,1}};

        public void bindViews(View result){
            container = (FrameLayout) result.findViewById(R.id.vPaletteContainer);
            paletteImage = (ImageView) result.findViewById(R.id.ivPalette);
            pickerImage = (ImageView) result.findViewById(R.id.ivPicker);
            color0 = (ImageView) result.findViewById(R.id.ivColor0);
            color1 = (ImageView) result.findViewById(R.id.ivColor1);
            color2 = (ImageView) result.findViewById(R.id.ivColor2);
            color3 = (ImageView) result.findViewById(R.id.ivColor3);
            colorViews[0] = color0;
            colorViews[1] = color1;
            colorViews[2] = color2;
            colorViews[3] = color3;
        }

        public void setup(float[] defaultColor,final ColorPalette.ColorPaletteListener listener) {
            selected = 0;
            palette = new ColorPalette();
            // Edits are written into colors[selected] in place. The listener passed to setup hears
            // only user moves, so programmatic palette changes never cause a send.
            palette.init(container, paletteImage, pickerImage, new ColorPalette.ColorPaletteListener() {
                @Override
                public void onColorChanged(float[] color, boolean fromUser) {
                    if (color == null || color.length < 3) {
                        return;
                    }
                    // Only hue and saturation of the selected swatch follow the palette.
                    colors[selected][0] = color[0];
                    colors[selected][1] = color[1];
                    refreshSwatches();
                    if (fromUser) {
                        listener.onColorChanged(color, fromUser);
                    }
                }
            });
            // k copies i so that each click listener keeps its own index; a click only changes the
            // selection and repaints, without sending.
            for (int i = 0; i < colorViews.length; ++i) {
                final int k = i;
                colorViews[i].setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selected = k;
                        refreshSwatches();
                    }
                });
            }
            // Repaints the swatches 10 ms later on the container's message queue.
            container.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshSwatches();
                }
            }, 10);
        }

        /**
         * Puts the selector image on the selected swatch only and clears the others. It then tints
         * each swatch background with its HSV color converted to ARGB, e.g. {180,1,1} gives opaque
         * cyan.
         */
        private void refreshSwatches() {
            for (int i = 0; i < colorViews.length; ++i) {
                ImageView child = colorViews[i];
                if (i == selected) {
                    child.setImageResource(R.drawable.iot_color_auto_change_selector);
                } else {
                    child.setImageDrawable(null);
                }
            }
            for (int i = 0; i < colors.length; ++i) {
                int color = Color.HSVToColor(colors[i]);
                Drawable lampDrawable = colorViews[i].getBackground();
                lampDrawable.setColorFilter(color, PorterDuff.Mode.SRC);
                colorViews[i].setBackground(lampDrawable);
            }
        }

        public float[][] getColors() {
            return colors;
        }

        /**
         * Arrays with fewer than four rows are ignored and the current colors are kept. Otherwise
         * the array is stored by reference, so later palette edits write into it.
         */
        public void setColors(float[][] colors) {
            if (colors == null || colors.length < 4) {
                return;
            }
            this.colors = colors;
            refreshSwatches();
        }

    }

    ColorsArgs args;
    LampControlHost host;
    /**
     * When true, the next reloadColors call clears it and returns without sending; it is read from
     * the arg_is_init argument.
     */
    boolean skipApply = false;

    ColorsView colorsView;

    public IotLampColorAutoChangeFragment() {

    }

    public static IotLampColorAutoChangeFragment newInstance(ColorsArgs args, boolean onceStatus) {
        IotLampColorAutoChangeFragment frag = new IotLampColorAutoChangeFragment();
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
            args = (ColorsArgs)arg.getSerializable("arg_data");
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

        View view = inflater.inflate(R.layout.iot_lamp_color_auto_change, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void onIdle() {
        View view = getView();
        colorsView = new ColorsView();
        colorsView.bindViews(view);
        setupPalette();
        // Runs after setupPalette, which needs the bound views, so that the argument colors
        // replace the defaults and are the ones shown.
        colorsView.setColors(args.colors);
        reloadColors();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            reloadColors();
        }
    }

    /**
     * Called from onIdle and whenever the fragment is shown again; resends the current swatch
     * colors.
     */
    public void reloadColors() {
        if (args == null) {
            return;
        }
        // The first call after creation with the initial state does not send anything.
        if (skipApply) {
            skipApply = false;
            return;
        }
        applyColors(colorsView.getColors());
    }

    public void applyCurrentColors() {
        applyColors(colorsView.getColors());
    }

    public void applyColors(final float[][] colors) {
        new AsyncTask<Void, Void, Void>() {
            boolean success = false;
            @Override
            protected void onPreExecute() {
                activity.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {
                // With fewer than four rows nothing is sent, success stays false and the failure
                // toast shows.
                if (colors == null ||  colors.length < 4) {
                    return null;
                }
                success = host.sendAutoChangeColors(colors);
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                finish(aVoid);
            }

            protected void finish(Void aVoid) {
                try {
                    if (success) {
                        // After a successful send the view adopts the sent array.
                        colorsView.setColors(colors);
                        host.onAutoChangeColorsApplied(colors);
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

    public void setupPalette() {
        colorsView.setup(null, new ColorPalette.ColorPaletteListener() {
            @Override
            public void onColorChanged(float[] color, boolean fromUser) {
                applyCurrentColors();
            }
        });
    }

}
