/*
 * Base activity that pairs each screen with a presenter found by a naming rule and wires it up by
 * reflection. onCreate runs the onBeforeInitPresenter hook, builds the presenter into the
 * subclass's "presenter" field, sets the layout that LayoutResolver maps to the class, and then
 * calls the presenter's init(FragmentActivity). Reflection failures are printed and swallowed, so
 * a screen with no matching presenter class or field still opens, just without a presenter.
 */
package com.pw.app.ipcpro.component.base;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.audio.capture.layout.LayoutResolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class ActivityWithPresenter extends ActivityTheme {

    /**
     * This name is looked up with getDeclaredField, so the field must be declared on the concrete
     * activity class itself, not inherited.
     */
    private static final String PRESENTER_NAME = "presenter";

    private static final String PRESENTER_METHOD_INIT = "init";

    protected void onSetContentView() {
        int layoutId = LayoutResolver.getLayoutId(getClass());
        if (layoutId <= 0) {
            return;
        }
        setContentView(layoutId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        onBeforeInitPresenter();

        onCreatePresenter();

        onSetContentView();

        // This runs after setContentView, so init sees the inflated layout.
        onInitPresenter();
    }

    protected void onInitPresenter() {
        Object presenter = getPresenterField();
        // The presenter is null when the field is missing or onCreatePresenter could not fill it,
        // and init is then skipped.
        if (presenter == null) {
            return;
        }
        String presenterName = genPresenterPackageName();
        try {
            Class clazzPresenter = Class.forName(presenterName);
            // Only a public init(FragmentActivity), declared or inherited, is found here.
            Method method = clazzPresenter.getMethod(PRESENTER_METHOD_INIT, FragmentActivity.class);
            method.setAccessible(true);
            method.invoke(presenter, this);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    protected Object getPresenterField() {
        Object presenter = null;

        try {
            Field field = getClass().getDeclaredField(PRESENTER_NAME);
            field.setAccessible(true);
            presenter = field.get(this);
        } catch (IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
        return presenter;
    }

    protected void onBeforeInitPresenter() {
    }


    /**
     * The presenter class needs a no-argument constructor.
     */
    private void onCreatePresenter() {
        String fullPresenterName = genPresenterPackageName();
        Class clazzPresenter;
        try {
            clazzPresenter = Class.forName(fullPresenterName);
            Field field = getClass().getDeclaredField(PRESENTER_NAME);
            Constructor constructor = clazzPresenter.getDeclaredConstructor();
            field.setAccessible(true);
            Object presenter = constructor.newInstance();
            field.set(this, presenter);
        } catch (ClassNotFoundException | InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }


    protected String genPresenterPackageName() {
        //根据Class name生成Presenter Name
        String className = this.getClass().getSimpleName();
        String presenterClassName = className.replaceFirst("Activity", "");
        // Example: com.pw.app.ipcpro.component.bind.ActivityBindDevice becomes
        // com.pw.app.ipcpro.presenter.bind.PresenterBindDevice.
        return this.getClass().getName().replaceFirst("component", "presenter").replace(className, "Presenter" + presenterClassName);
    }


}
