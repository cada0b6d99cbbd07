/*
 * Collects settings and targets through chained calls. show() then adds a full-size GuideView to a
 * FrameLayout found from the anchor, and one frame later measures every target against that view,
 * records its bounds as holes and inflates its tip. onDraw paints the mask over the whole view,
 * clears the holes with the CLEAR transfer mode and strokes each hole's outline. The HighLight
 * object keeps the only reference to the showing guide, which reset and remove use to take it
 * away. The mask colour, line settings and intercept are read when a GuideView is built, so
 * changes to them take effect only on the next show.
 */
package com.pelrelio.widget.HighLight;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A guide laid over a screen: the screen is dimmed except the targets, each target is outlined,
 * and beside each one a tip layout is placed where its positioner says. Tapping the guide removes
 * it when it intercepts touches and removes itself on a tap.
 */
public class HighLight {

    /**
     * How a target is outlined.
     */
    public enum LineType {
        FULL_LINE, DASH_LINE
    }

    /**
     * Where a tip goes, in the guide's own pixels: the margins from the guide's edges (left and
     * top when the right and bottom ones are 0). left, top, right and bottom are the same margins
     * under shorter names.
     */
    public static class HighLightParams {
        public float leftMargin;
        public float topMargin;
        public float rightMargin;
        public float bottomMargin;
        /**
         * The short names are read only when the matching margin is exactly 0; for example,
         * leftMargin 0 and left 24 place the tip 24 px from the left.
         */
        public float left;
        public float top;
        public float right;
        public float bottom;
    }

    /**
     * Places a tip. targetX and targetY are the target's left and top in the guide, targetRect the
     * target's bounds there. Implement either name.
     */
    public interface HighLightPositioner {
        /**
         * HighLight calls position; its default passes to getPosition, whose default leaves every
         * param at 0, which places the tip at the guide's top-left.
         */
        default void position(float targetX, float targetY, RectF targetRect, HighLightParams params) {
            getPosition(targetX, targetY, targetRect, params);
        }

        default void getPosition(float targetX, float targetY, RectF targetRect, HighLightParams params) {
        }
    }

    /**
     * The guide was removed. Implement either name.
     */
    public interface HighLightCallback {
        /**
         * remove calls onDismiss, whose default calls onRemove.
         */
        default void onDismiss() {
            onRemove();
        }

        default void onRemove() {
        }
    }

    /**
     * Either view is set and viewId is NO_ID (a whole view), or view is null and viewId names a
     * view to look up; rect null means the whole view's bounds are used.
     */
    private static class Target {
        final View view;
        final int viewId;
        final RectF rect;
        final int tipLayout;
        final HighLightPositioner positioner;

        Target(View view, int viewId, RectF rect, int tipLayout, HighLightPositioner positioner) {
            this.view = view;
            this.viewId = viewId;
            this.rect = rect;
            this.tipLayout = tipLayout;
            this.positioner = positioner;
        }
    }

    private final Context context;
    private final List<Target> targets = new ArrayList<>();
    /**
     * Also the root for viewId lookups; null means the Activity's content view is used.
     */
    private View anchor;
    /**
     * Non-null from show until reset; isShowing also requires a parent, so a guide detached by
     * other means counts as not showing.
     */
    private GuideView guideView;
    private boolean autoRemove;
    private boolean intercept;
    private boolean shadow = true;
    private LineType lineType = LineType.FULL_LINE;
    private float lineWidthDp = 1;
    private int lineColor = Color.WHITE;
    /**
     * ARGB black at alpha 0xCC, about 80% opaque.
     */
    private int maskColor = 0xCC000000;
    private HighLightCallback callback;

    public HighLight(Context context) {
        this.context = context;
    }

    /**
     * Whether a tap on the guide removes it (when it intercepts touches).
     */
    public HighLight autoRemove(boolean autoRemove) {
        this.autoRemove = autoRemove;
        return this;
    }

    public HighLight setAutoDismiss(boolean autoDismiss) {
        return autoRemove(autoDismiss);
    }

    /**
     * Whether the guide takes the touches; if not they reach the screen below it.
     */
    public HighLight intercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    /**
     * Whether the screen around the targets is dimmed.
     */
    public HighLight shadow(boolean shadow) {
        this.shadow = shadow;
        return this;
    }

    public HighLight lineType(LineType lineType) {
        this.lineType = lineType;
        return this;
    }

    /**
     * The outline's width in dp.
     */
    public HighLight lineWidth(float widthDp) {
        this.lineWidthDp = widthDp;
        return this;
    }

    public HighLight lineColor(int color) {
        this.lineColor = color;
        return this;
    }

    /**
     * The view the guide covers; it is laid over the nearest FrameLayout holding it (the
     * screen's content when no anchor is given).
     */
    public HighLight anchor(View anchor) {
        this.anchor = anchor;
        return this;
    }

    public HighLight setRootView(View root) {
        return anchor(root);
    }

    public HighLight attachTo(View root) {
        return anchor(root);
    }

    public HighLight setCallback(HighLightCallback callback) {
        this.callback = callback;
        return this;
    }

    public HighLight setOnRemoveCallback(HighLightCallback callback) {
        return setCallback(callback);
    }

    public HighLight addHighLight(View target, int tipLayout, HighLightPositioner positioner) {
        targets.add(new Target(target, View.NO_ID, null, tipLayout, positioner));
        return this;
    }

    public HighLight addTip(View target, int tipLayout, HighLightPositioner positioner) {
        return addHighLight(target, tipLayout, positioner);
    }

    /**
     * A part of a view: rect is in the coordinates of the view with viewId, found under the anchor.
     */
    public HighLight addTarget(int viewId, RectF rect, int tipLayout, HighLightPositioner positioner) {
        // Copies rect, so later changes to the caller's RectF do not move the target.
        targets.add(new Target(null, viewId, new RectF(rect), tipLayout, positioner));
        return this;
    }

    /**
     * Forgets the targets added so far.
     */
    public HighLight clearViews() {
        // A guide already showing keeps its holes and tips; the change applies from the next show.
        targets.clear();
        return this;
    }

    /**
     * Takes a showing guide away without calling the callback.
     */
    public HighLight reset() {
        // Removes the guide from whatever parent it has now, rather than from the host found in
        // show.
        if (guideView != null && guideView.getParent() != null) {
            ((ViewGroup) guideView.getParent()).removeView(guideView);
        }
        // Cleared even when the view was already detached, so the next show builds a new guide.
        guideView = null;
        return this;
    }

    private boolean isShowing() {
        return guideView != null && guideView.getParent() != null;
    }

    public void show() {
        // A second show while one is up does nothing, so targets added since then appear only
        // after reset and show.
        if (isShowing()) {
            return;
        }
        FrameLayout host = findHost();
        // With no anchor and a non-Activity context, or with no FrameLayout up the tree, nothing
        // is shown and no callback runs.
        if (host == null) {
            return;
        }
        guideView = new GuideView(context);
        host.addView(guideView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The runnable captures this guide rather than the field, so if reset and a new show
        // happen before it runs, it still places targets on the guide it was posted for.
        final GuideView shown = guideView;
        // Posted so it runs after layout, since window locations and sizes are only right once the
        // guide and its targets have been laid out.
        shown.post(new Runnable() {
            @Override
            public void run() {
                shown.placeTargets();
            }
        });
    }

    /**
     * Takes the guide away and tells the callback.
     */
    private void remove() {
        // Returns early for a guide that is already reset or detached, so a second tap does not
        // call the callback again.
        if (!isShowing()) {
            return;
        }
        // reset runs before the callback, so onDismiss sees no guide showing and may call show
        // again.
        reset();
        if (callback != null) {
            callback.onDismiss();
        }
    }

    private FrameLayout findHost() {
        View view = anchor;
        if (view == null && context instanceof Activity) {
            view = ((Activity) context).findViewById(android.R.id.content);
        }
        // Walks up the parents until it reaches a FrameLayout, and the anchor itself counts if it
        // is one. The walk ends with null when a parent is not a View, such as the view root.
        while (view != null && !(view instanceof FrameLayout)) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        return (FrameLayout) view;
    }

    private class GuideView extends FrameLayout {
        private final List<RectF> holes = new ArrayList<>();
        private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        GuideView(Context context) {
            super(context);
            setWillNotDraw(false);
            // CLEAR needs a layer of its own to erase only this view's pixels, and the software
            // layer gives it one.
            setLayerType(LAYER_TYPE_SOFTWARE, null);
            maskPaint.setColor(maskColor);
            clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // Converts dp to pixels: a lineWidthDp of 1 at density 3 gives a 3 px stroke.
            float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, lineWidthDp,
                    getResources().getDisplayMetrics());
            linePaint.setStyle(Paint.Style.STROKE);
            linePaint.setStrokeWidth(width);
            linePaint.setColor(lineColor);
            if (lineType == LineType.DASH_LINE) {
                // Dash and gap scale with the stroke: at 3 px, the dashes are 12 px and the gaps 9
                // px.
                linePaint.setPathEffect(new DashPathEffect(new float[]{width * 4, width * 3}, 0));
            }
            // When not clickable, touches fall through to the views below; when clickable without
            // autoRemove, taps are swallowed and nothing happens.
            setClickable(intercept);
            if (intercept) {
                setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Read at tap time, so a change to autoRemove after show still applies.
                        if (autoRemove) {
                            remove();
                        }
                    }
                });
            }
        }

        /**
         * Works out each target's bounds in this view and places its tip.
         */
        void placeTargets() {
            // Cleared so a second call does not duplicate holes; tips added before are not
            // removed.
            holes.clear();
            for (Target target : targets) {
                RectF rect = boundsOf(target);
                // A target whose view cannot be found gets no hole and no tip.
                if (rect == null) {
                    continue;
                }
                holes.add(rect);
                HighLightParams params = new HighLightParams();
                if (target.positioner != null) {
                    // targetX and targetY are the rect's left and top, in this view's pixels.
                    target.positioner.position(rect.left, rect.top, rect, params);
                }
                // Inflated with this view as parent so the layout params resolve, but not
                // attached; addView attaches it with lp.
                View tip = LayoutInflater.from(getContext()).inflate(target.tipLayout, this, false);
                LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.leftMargin = (int) pick(params.leftMargin, params.left);
                lp.topMargin = (int) pick(params.topMargin, params.top);
                lp.rightMargin = (int) pick(params.rightMargin, params.right);
                lp.bottomMargin = (int) pick(params.bottomMargin, params.bottom);
                // Gravity follows which margins are nonzero: rightMargin 20 and topMargin 50 put
                // the tip 20 px from the right and 50 px from the top, and all zeros put it at the
                // top-left.
                lp.gravity = (lp.rightMargin != 0 ? Gravity.RIGHT : Gravity.LEFT)
                        | (lp.bottomMargin != 0 ? Gravity.BOTTOM : Gravity.TOP);
                addView(tip, lp);
            }
            // Redraws so that onDraw uses the new holes.
            invalidate();
        }

        private float pick(float margin, float shortName) {
            return margin != 0 ? margin : shortName;
        }

        private RectF boundsOf(Target target) {
            View view = target.view;
            if (view == null && target.viewId != View.NO_ID) {
                // Id lookups search the anchor, or this guide's host when there is no anchor.
                View root = anchor != null ? anchor : (View) getParent();
                view = root == null ? null : root.findViewById(target.viewId);
            }
            if (view == null) {
                return null;
            }
            int[] mine = new int[2];
            int[] its = new int[2];
            // Both locations are in window coordinates, so their difference is the target's offset
            // inside this view, whatever lies between them; a guide at (0, 80) and a target at
            // (40, 200) give (40, 120).
            getLocationInWindow(mine);
            view.getLocationInWindow(its);
            float dx = its[0] - mine[0];
            float dy = its[1] - mine[1];
            if (target.rect != null) {
                RectF rect = new RectF(target.rect);
                // A part rect is in the target view's coordinates, so shifting it by the view's
                // offset moves it into this view's coordinates.
                rect.offset(dx, dy);
                return rect;
            }
            return new RectF(dx, dy, dx + view.getWidth(), dy + view.getHeight());
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Without shadow, only the outlines are drawn and the screen stays undimmed.
            if (shadow) {
                canvas.drawRect(0, 0, getWidth(), getHeight(), maskPaint);
                for (RectF hole : holes) {
                    // CLEAR erases the mask here, leaving fully transparent holes that show the
                    // target beneath.
                    canvas.drawRect(hole, clearPaint);
                }
            }
            for (RectF hole : holes) {
                // The stroke is centred on the hole's edges, so half of its width lies inside the
                // hole.
                canvas.drawRect(hole, linePaint);
            }
        }
    }
}
