/*
 * Describes one change to a player surface and can only be built through the static factories,
 * because the constructor is private. Each factory sets surfaceCode plus the fields for its own
 * action and leaves every other field at 0 or null, so one instance carries a single kind of
 * change. The fields are package-private and have no getters.
 */
package com.pw.sdk.core.param.player;

import android.view.Surface;

public class ParamPlayerConfig {
      /**
       * The explicit 0 matches the int default; every factory overwrites it with the caller's
       * code.
       */
      int surfaceCode=0;

     int rotation;

     int width;
     int height;

     int deltaX;
     int deltaY;

     int zoomDelta;
     int zoomCenterX;
     int zoomCenterY;

     int scaleType;
     Surface surface;


     private ParamPlayerConfig(){

     }



    /**
     * Only width and height are filled; for example, forChange(2, 1280, 720) leaves rotation, the
     * deltas and zoom at 0 and surface null.
     */
    public static ParamPlayerConfig forChange(int surfaceViewCode,int width,int height){
         ParamPlayerConfig config= new ParamPlayerConfig();
         config.surfaceCode = surfaceViewCode;
         config.width = width;
         config.height = height;
         return config;
    }


    /**
     * This is the only factory that sets surface; the reference is held, not copied.
     */
    public static ParamPlayerConfig forCreate(int surfaceViewCode,Surface surface){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.surface = surface;
        return config;
    }

    public static ParamPlayerConfig forDeltaX(int surfaceViewCode,int deltaX){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.deltaX = deltaX;
        return config;
    }

    public static ParamPlayerConfig forDeltaY(int surfaceViewCode,int deltaY){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.deltaY = deltaY;
        return config;
    }


    /**
     * The zoom amount and its center travel together; forDeltaZoom(1, 5, 100, 200) yields
     * zoomDelta 5 centred at (100, 200), with deltaX and deltaY left at 0.
     */
    public static ParamPlayerConfig forDeltaZoom(int surfaceViewCode,int deltaZoom,int zoomCenterX,int zoomCenterY){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.zoomDelta = deltaZoom;
        config.zoomCenterX = zoomCenterX;
        config.zoomCenterY = zoomCenterY;
        return config;
    }
    /**
     * Sets nothing beyond surfaceCode, so every other field keeps its default.
     */
    public static ParamPlayerConfig forDestroy(int surfaceViewCode){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;

        return config;
    }

    public static ParamPlayerConfig forRotation(int surfaceViewCode,int rotation){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.rotation = rotation;

        return config;
    }

    public static ParamPlayerConfig forScaleType(int surfaceViewCode,int scaleType){
        ParamPlayerConfig config= new ParamPlayerConfig();
        config.surfaceCode = surfaceViewCode;
        config.scaleType = scaleType;

        return config;
    }





}
