/*
 * Runs a stitch job on the device channel cached in LedStateCache and shows its 21 frames in a
 * three-column grid as they arrive. onInitView builds 21 placeholder Labels and binds the adapter.
 * onAfterInit clears the account's stitch folder and starts the SDK run on a worker thread, and
 * stops the run when the activity is destroyed. The subscriber puts each reported frame's file
 * path into its Label, then refreshes that cell and the progress bar. On success it saves the
 * result to the gallery and opens the big-picture screen; a stop without success shows a dialog
 * that leads back to main.
 */
package com.pw.app.ipcpro.presenter.device.union;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import app.navigation.ActivityNavigator;
import app.files.FileUtils2;
import app.lifecycle.NonNullObserver;
import app.click.ThrottleClickListener;
import app.ipc.common.base.util.VersionUtil;
import app.gallery.MediaStoreFacade;
import app.resources2.ResourceUtils;
import app.cache.client.ClientInfoCache;
import app.device.cache.LedStateCache;
import app.model.item.Label;
import app.file.StoragePaths;
import app.ui.dialog.SingleButtonDialog;
import lib.log.core.Logger;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.pw.app.ipcpro.component.device.union.ActivityDeviceUnionBigPicture;
import com.pw.app.ipcpro.component.main.ActivityMain;
import com.pw.app.ipcpro.presenter.base.LifecycleEventObserverBase;
import com.pw.app.ipcpro.presenter.base.PresenterAndroidBase;
import com.pw.app.ipcpro.viewholder.VhDeviceUnionImages;
import com.pw.app.ipcpro.viewmodel.device.union.VmDeviceUnionImages;
import com.pw.sdk.android.PwSdk;
import com.pw.sdk.android.PwSdkCb;
import com.pw.sdk.android.thread.ThreadExeUtil;
import com.pw.sdk.core.model.PwDeviceUnion;
import com.pw.sdk.core.model.PwModClientInfo;
import com.melmero.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PresenterDeviceUnionImages extends PresenterAndroidBase {

    private VmDeviceUnionImages vm;
    private VhDeviceUnionImages vh;

    private AdapterUnionImage adapter;

    /**
     * Number of frames in a run; it sizes both the placeholder list and the progress bar maximum,
     * and onReceive maps value 1 to cell 0 up to value 21 to cell 20.
     */
    private final int imageCount = 21;
    private int minProgress = 0;
    private int maxProgress = imageCount;
    private int progress = 0;

    private List<Label> unionImages;

    @Override
    public void initDataEvent(LifecycleOwner lifecycleOwner) {
        //进度
        vm.liveDataGetImageCount.observe(lifecycleOwner, new NonNullObserver<Integer>() {
            @Override
            public void onChangeWithCheck(Integer value) {
                // Shows the latest reported frame count as a plain integer; it is 0 right after a
                // run starts.
                vh.vProgressText.setText(String.format("%d", value));
            }
        });
    }

    @Override
    public void initViewEvent() {
        super.initViewEvent();
        vh.vBack.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                ActivityNavigator.startActivityClearTask(mFragmentActivity, ActivityMain.class);
            }
        });
    }

    @Override
    public void onAfterInit() {
        super.onAfterInit();
        // startUnion deletes files and starts the SDK run, so it is handed to a named global
        // worker thread instead of the UI thread.
        ThreadExeUtil.execGlobal("StartUnion",new Runnable() {
            @Override
            public void run() {
                startUnion();
            }
        });

        mFragmentActivity.getLifecycle().addObserver(new LifecycleEventObserverBase() {
            @Override
            public void onDestroy() {
                super.onDestroy();
                // Reads the cached channel again at destroy time and stops the run whether or not
                // it finished.
                PwSdk.PwModuleDevice.stopUnion(LedStateCache.getInstance().getChannel());
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        vh.vProgressBar.setMax(maxProgress);

        unionImages = new ArrayList<>();

        for (int i = 0; i < imageCount; i++) {
            Label unionImage = new Label();
            // setMaxLength stores the cell index; the text stays unset, so the adapter shows an
            // empty cell until a frame path arrives.
            unionImage.setMaxLength(i);
            unionImages.add(unionImage);
        }
        SimpleItemAnimator animator = (SimpleItemAnimator) vh.vRecyclerView.getItemAnimator();
        // With change animations off, notifyItemChanged swaps a cell's image in place without a
        // cross-fade.
        animator.setSupportsChangeAnimations(false);
        int spanCount = 3; // 3 columns
        // Gap between cells is 2 dp in pixels; for example, a density of 3.0 gives 6.
        int mItemDecoration = (int) (ScreenUtils.getScreenDensity() * 2);
        // Pixels left over when the screen width is split in three; for example, 1080 gives 0 and
        // 1081 gives 1. The decoration adds this to the left of the third column.
        int itemDecoration_right = ScreenUtils.getScreenWidth() % 3;
        vh.vRecyclerView.addItemDecoration(new SpaceItemDecoration(spanCount, mItemDecoration,itemDecoration_right ));
        vh.vRecyclerView.setLayoutManager(new GridLayoutManager(mFragmentActivity, spanCount));
        adapter = new AdapterUnionImage(mFragmentActivity, unionImages);
        adapter.bindToRecyclerView(vh.vRecyclerView);
    }

    /*** 拼图* */
    private void startUnion() {
        vm.liveDataGetImageCount.setValue(0);
        PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
        String dirPath = StoragePaths.unionDirPath(mFragmentActivity, clientInfo.getAccount());
        // Emptying the folder first means the exists check in onReceive only finds frames written
        // by this run.
        FileUtils2.deleteContents(dirPath);
        PwSdk.PwModuleDevice.startUnion(LedStateCache.getInstance().getChannel(), dirPath, new UnionImageSubscriber());
    }

    private void getUnionPicture() {
        PwDeviceUnion unionPicture = PwSdk.PwModuleDevice.getUnion(LedStateCache.getInstance().getChannel());
        String account = ClientInfoCache.getInstance().clientInfoHolder.getValue().getAccount();
        String sourcePath = unionPicture.getPath();
        // Without a reported path the gallery copy is skipped, but the big-picture screen still
        // opens and then loads nothing.
        if (!TextUtils.isEmpty(sourcePath)) {
            // Gallery folder: Pictures/<app name>/<account>/.
            String unionPath = String.format("%s/%s/%s/", Environment.DIRECTORY_PICTURES, VersionUtil.getAppName(mFragmentActivity), account);
            MediaStoreFacade.saveToGallery(mFragmentActivity, sourcePath, unionPath);
        }
        Intent intent = new Intent(mFragmentActivity, ActivityDeviceUnionBigPicture.class);
        intent.putExtra("imagePath",unionPicture.getPath());
        mFragmentActivity.startActivity(intent);
    }

    private class UnionImageSubscriber implements PwSdkCb.PwUnionSubscriber {
        /**
         * Set only in onSuc; onStop reads it to tell whether the run ended without a result.
         */
        boolean isSuc = false;

        @Override
        public void onStart() {
            Logger.info("start union");
        }

        @Override
        public void onStop() {
            if (!isSuc) {
                SingleButtonDialog dialog = SingleButtonDialog.create();
                dialog.setContentText(ResourceUtils.getString2(mFragmentActivity, R.string.str_union_fail_retry));
                dialog.setOnButtonClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityNavigator.startActivityClearTask(mFragmentActivity, ActivityMain.class);
                    }
                });
                dialog.show(mFragmentActivity);
            }
        }

        @Override
        public void onReceive(int value) {
            // Values below 1 carry no frame and are ignored; frame n is read from unionPath(...,
            // n) and fills cell n - 1.
            if (value < 1) {
                return;
            }
            vm.liveDataGetImageCount.setValue(value);
            PwModClientInfo clientInfo = ClientInfoCache.getInstance().clientInfoHolder.getValue();
            String path = StoragePaths.unionPath(mFragmentActivity, clientInfo.getAccount(), value);
            File file = FileUtils.getFileByPath(path);
            // Only an existing frame file updates the Label, the cell and the progress bar; the
            // count text above is updated regardless.
            if (file.exists()) {
                unionImages.get(value - 1).setText(path);
                // The Label changes on the callback thread, while the adapter and progress bar
                // updates are posted to the UI thread.
                mFragmentActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(value - 1);
                        vh.vProgressBar.setProgress(value);
                    }
                });
            }
        }

        @Override
        public void onSuc() {
            Logger.info("union success");
            // Set before posting, so an onStop that follows sees success and shows no retry
            // dialog.
            isSuc = true;
            mFragmentActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getUnionPicture();
                }
            });
        }

        @Override
        public void onErr(int erroCode) {
        }
    }

    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        private int column;
        private int remainder;

        SpaceItemDecoration(int column, int space, int remainder) {
            this.space = space;
            this.column = column;
            this.remainder = remainder;
        }

        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            // Positions are made 1-based and pos becomes the column from 1 to column; with 3
            // columns, items 1, 2 and 3 get pos 1, 2 and 3, and item 4 wraps back to 1.
            int itemPosition = parent.getChildAdapterPosition(view) + 1;
            int spanSize = column;
            int pos = itemPosition % spanSize;
            if (pos == 0) {
                pos = spanSize;
            }
            // The left inset is (pos-1)*space/column and the right is (column-pos)*space/column.
            // With space 6, column 1 gets 0 and 4, column 2 gets 2 and 2, and column 3 gets 4 and
            // 0, so every cell loses the same total width.
            int mSpace = space / spanSize;
            // The last column also takes the screen-width remainder on its left.
            if (remainder > 0 && pos == spanSize) {
                outRect.left = ((pos - 1) * mSpace) + remainder;
            } else {
                outRect.left = (pos - 1) * mSpace;
            }
            outRect.right = mSpace * (spanSize - pos);
            outRect.bottom = space;
        }

    }

}
