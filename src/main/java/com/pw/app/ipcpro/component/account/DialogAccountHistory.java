/*
 * Dialog that lists StringSetCache values in a rounded-corner window. The list height is capped at
 * half the activity's screen height. Picking an entry writes it as the account into VmLogin's
 * current AccountCredentials, blanks the password, refreshes that live data and closes the dialog.
 * The view holder exists only from onViewCreated until dismissal. Cancel closes the dialog without
 * changing the credentials.
 */
package com.pw.app.ipcpro.component.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import app.callback.StringResultCallback;
import app.cache.client.StringSetCache;
import app.device.info.AccountCredentials;
import app.ui.dialog.RoundedCornerSetting;
import app.dialog.WideDialog;

import app.click.ThrottleClickListener;
import app.display.Density;

import com.pw.app.ipcpro.viewholder.VhDialogAccountHistory;
import com.pw.app.ipcpro.viewmodel.account.VmLogin;
import com.pw.app.ipcpro.widget.DividerDecoration;
import com.pw.rv.helper.RecycleViewHelper;
import com.melmero.R;

import java.util.ArrayList;
import java.util.List;

public class DialogAccountHistory extends WideDialog {

    public static DialogAccountHistory getInstance() {
        // Returns a fresh dialog on every call rather than a shared one.
        return new DialogAccountHistory();
    }

    private VhDialogAccountHistory vh;
    private VmLogin vm;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setDialogViewSetting(new RoundedCornerSetting());
        // Scoping the provider to the host activity gives this dialog the same VmLogin instance as
        // other screens that ask that activity for it.
        vm = new ViewModelProvider(mFragmentActivity).get(VmLogin.class);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Releases the view holder once the dialog is gone, so its views are not kept alive.
        vh = null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        vh = new VhDialogAccountHistory(view);

        vh.vCancel.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                dismissAllowingStateLoss();
            }
        });


        DisplayMetrics dm = Density.getActivityMetrics(getActivity());

        // A screen 1920 px high caps the list at (int)(1920 * 0.5) = 960 px.
        vh.vList.setMaxHeight((int) (dm.heightPixels * 0.5));
        // new ArrayList copies the values, so the adapter's list is separate from the cache's own
        // collection.
        List<String> data = new ArrayList<>(StringSetCache.getInstance().values);
        AdapterAccountHistory adapter = new AdapterAccountHistory(getActivity(), data);
        RecycleViewHelper.setupRecycleView(getActivity(), vh.vList, adapter);
        vh.vList.addItemDecoration(new DividerDecoration(getActivity()));

        adapter.setOnStringResult(new StringResultCallback() {
            @Override
            public void onResult(String text) {
                AccountCredentials cre = vm.liveDataAccountPsw.getValue();
                // Without credentials in the live data the tap is ignored and the dialog stays
                // open.
                if (cre == null) return;
                cre.setAccount(text);
                cre.setPassword("");
                // The credentials object is changed in place, so refresh() is called afterwards to
                // push the change through liveDataAccountPsw.
                vm.liveDataAccountPsw.refresh();
                dismissAllowingStateLoss();
            }
        });

    }

    @Override
    protected int getResId() {
        return R.layout.layout_page_dialog_account_history;
    }
}
