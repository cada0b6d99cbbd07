/*
 * Base fragment that inflates the layout LayoutResolver maps to its class. Once the view exists,
 * it creates a presenter by a naming rule into the subclass's "presenter" field and calls the
 * presenter's init(Fragment). After that it queues a one-shot idle handler, so onAfterUIInited
 * runs when the main message queue next has nothing to do. Reflection failures are printed and
 * swallowed.
 */
package com.pw.app.ipcpro.component.base;

import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.audio.capture.layout.LayoutResolver;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class FragmentWithPresenter extends Fragment {

    private static final String PRESENTER_NAME = "presenter";

    protected String genPresenterPackageName() {
        //根据Class name生成Presenter Name
        String className = this.getClass().getSimpleName();
        String presenterClassName = className.replaceFirst("Fragment", "");
        // Example: com.pw.app.ipcpro.component.bind.FragmentBindWay becomes
        // com.pw.app.ipcpro.presenter.bind.PresenterBindWay.
        return this.getClass().getName().replaceFirst("component", "presenter").replace(className, "Presenter" + presenterClassName);
    }

    /**
     * Needs a presenter class with a no-argument constructor, and a field named presenter declared
     * on the concrete fragment class.
     */
    protected void onCreatePresenter() {
        String fullPresenterName = genPresenterPackageName();
        Class clazzPresenter;
        try {
            clazzPresenter = Class.forName(fullPresenterName);
            Field field = getClass().getDeclaredField(PRESENTER_NAME);
            Constructor constructor = clazzPresenter.getDeclaredConstructor();
            field.setAccessible(true);
            Object presenter = constructor.newInstance();
            field.set(this, presenter);
        } catch (ClassNotFoundException | java.lang.InstantiationException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        int layoutId = LayoutResolver.getLayoutId(getClass());
        if (layoutId <= 0) {
            // With a null view the framework skips onViewCreated, so no presenter is created or
            // initialized.
            return null;
        }
        return inflater.inflate(layoutId, container, false);
    }

    protected void onInitPresenter() {
        String presenterName = genPresenterPackageName();

        try {
            Class clazzPresenter = Class.forName(presenterName);

            //get obj
            Field field = getClass().getDeclaredField(PRESENTER_NAME);
            field.setAccessible(true);
            Object presenter = field.get(this);

            //call
            Method method = clazzPresenter.getMethod("init", Fragment.class);
            method.setAccessible(true);
            method.invoke(presenter, this);
        } catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException | NoSuchFieldException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs on every view creation, so a fragment whose view is rebuilt, such as one
        // returning from the back stack, gets a new presenter in place of the old one.
        onCreatePresenter();
        onInitPresenter();

        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                onAfterUIInited();
                // Returning false removes the handler after one call, so onAfterUIInited runs once
                // per onViewCreated.
                return false;
            }
        });
    }

    protected void onAfterUIInited() {

    }

}
