/*
 * Shows the alarm records stored for one camera inside a time window given by the launching
 * intent, lets the user select and delete them, and decides how to view a tapped alarm. onCreate
 * requests the cloud order (filling mCloudeOrderInfo and cloudStartTime), loads rows from alarmDao
 * into alarmItems and builds the list. A tap in normal mode checks the camera version and then its
 * record storage location. Any failed check opens V2DownPicActivity. Otherwise the alarm time is
 * converted, cloud credentials are fetched, the day's index file is downloaded, the file spans are
 * merged into ranges, and the user is offered record playback or live view. remoteBeginTime,
 * remoteEndTime, the retry flags and the cloud order info are shared by these asynchronous
 * callbacks, and every exit path clears the window's rows in newAlarmDao.
 */
package com.pelrelio.activity.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrelio.R;
import com.pelrelio.activity.main.AlarmDeviceAdapter;
import com.pelrelio.activity.play.V2DevicePlayActivity;
import com.pelrelio.base.BaseActivity;
import com.pelrelio.db.DaoProvider;
import com.pelrelio.monitor.DeviceMonitor;
import com.pelrelio.monitor.TagRegistry;
import com.pelrelio.db.dao.idao.IAlarmDao;
import com.pelrelio.db.dao.idao.INewAlarmDao;
import com.pelrelio.db.model.DbXmAlarm;
import com.pelrelio.model.AlarmHolder;
import com.pelrelio.myutil.CloudIndexUtil;
import com.pelrelio.myutil.TimezoneUtil;
import com.pelrelio.myutil.log.AppLog;
import com.pelrelio.myutil.storage.StoragePathUtil;
import com.pelrelio.myutil.permission.PermissionCallback;
import com.pelrelio.myutil.permission.PermissionUtils;
import com.pelrelio.myview.AutoFitTextView;
import com.pelrelio.myview.selection.SelectionHelper;
import com.pelrelio.myview.selection.SelectionListener;
import com.pelrelio.myview.selection.SelectionTarget;
import com.pelrelio.widget.dialog.ConfirmDialog;
import com.pelrelio.widget.dialog.ConfirmListener;
import com.pelrelio.widget.dialog.DialogCancelListener;
import com.nordaren.core.model.XmCloudCredentialInfo;
import com.nordaren.core.model.XmCloudInfo;
import com.nordaren.core.model.XmCloudeOrderInfo;
import com.nordaren.core.model.XmErrInfo;
import com.nordaren.core.model.XmRecordStorageLocation;
import com.nordaren.core.model.XmRemoteFile;
import com.nordaren.core.model.XmVersionFeature;
import com.nordaren.core.sysInterface.IXmFilePlayCtrl;
import com.nordaren.core.sysInterface.OnXmListener;
import com.nordaren.core.sysInterface.OnXmSimpleListener;
import com.nordaren.utils.handler.WeakHandler;
import com.nordaren.utils.log.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class V2AlarmDeviceListActivity extends BaseActivity implements PermissionCallback {
    private Context context = this;
    /**
     * True while the check-all control offers "inverse"; it becomes true when every item is
     * selected and false as soon as one is missing.
     */
    private boolean allSelected = false;
    private boolean editMode = false;
    /**
     * Replaced by a new list on every loadAlarms call, so the adapter has to be given the new
     * reference through setAlarms after each reload, as the receiver and onResume do.
     */
    private ArrayList<AlarmHolder> alarmItems;
    /**
     * The same list object is handed to the adapter in initViews, so adding, removing or clearing
     * here changes what the adapter draws after notifyDataSetChanged.
     */
    private ArrayList<AlarmHolder> selectedItems = new ArrayList<AlarmHolder>();
    private ListView alarmListView;
    private AlarmDeviceAdapter alarmAdapter;
    private AlarmReceiver alarmReceiver2;
    private AutoFitTextView titleNextButton;
    private TextView deleteTextView;
    private TextView checkAllTextView;
    private LinearLayout emptyLayout;
    private INewAlarmDao newAlarmDao;
    private IAlarmDao alarmDao;
    private ConfirmDialog deleteDialog;

    /**
     * Camera whose alarms are shown; it falls back to 0 when the intent has no "device_camera_id"
     * extra.
     */
    private int cameraId;
    /**
     * Window bounds read from the intent; they are cast to int wherever they go to loadAlarms or
     * newAlarmDao, so they must fit in an int.
     */
    private long alarmBeginTime;
    private long alarmEndTime;
    /**
     * Scroll offsets saved each time the list comes to rest and restored in onResume.
     */
    private int listScrollX;
    private int listScrollY;
    private IXmFilePlayCtrl filePlayController;
    /**
     * Set to false on every tap path that falls back to the downloaded-picture screen.
     */
    boolean isCloudAvailable = true;
    private ConfirmDialog realTimeDialog;
    private ConfirmDialog gotoRecordDialog;
    /**
     * Playback bounds in milliseconds, computed by prepareRemotePlayback; isContain may move
     * remoteBeginTime by up to -10 or +50 seconds before gotoRecordPlayback sends it on.
     */
    private long remoteBeginTime;
    private long remoteEndTime;
    /**
     * Start of the cloud retention window in epoch seconds, set by handleCloudInfo; it stays 0
     * when the order reports provider id 0.
     */
    private int cloudStartTime;
    /**
     * Each flag allows one delayed retry of its cloud step per tap, and onItemClick resets both
     * before starting a new chain.
     */
    private boolean credentialRetried = false;
    private boolean indexRetried = false;

    /**
     * Created in initViews; its deleteItems call ends in selectionListener.onDelete, which does
     * the actual removal.
     */
    SelectionHelper selectionManager;
    /**
     * Runs after the delete is confirmed. It removes the chosen holders from the list, deletes
     * their database rows and image files, closes the screen if the window is now empty, leaves
     * edit mode and refreshes the list.
     */
    SelectionListener selectionListener = new SelectionListener() {
        @Override
        public void onDelete(@NonNull ViewGroup target, @NonNull SelectionHelper.SelectionItem[] selectedItems) {
            // Removes each item by object reference; the database step below walks the outer
            // selectedItems field, which holds the same holders.
            for (SelectionHelper.SelectionItem selectionItem : selectedItems) {
                alarmItems.remove(selectionItem.item);
            }

            // Gathers the records for one batch remove and deletes each record's local file when
            // it has a non-empty path.
            ArrayList<DbXmAlarm> temp_alarms = new ArrayList<DbXmAlarm>();
            for (int i = 0; i < V2AlarmDeviceListActivity.this.selectedItems.size(); ++i) {
                temp_alarms.add(V2AlarmDeviceListActivity.this.selectedItems.get(i).getAlarm());
                if (!TextUtils.isEmpty(V2AlarmDeviceListActivity.this.selectedItems.get(i).getAlarm().getPath())) {
                    deleteLocalFile(V2AlarmDeviceListActivity.this.selectedItems.get(i).getAlarm().getPath());
                }
            }
            alarmDao.remove(temp_alarms);

            // When no alarm rows remain in the window, the matching newAlarmDao rows are cleared
            // and the screen finishes. The steps below still run before the activity goes away.
            if (alarmDao.queryCountByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, alarmBeginTime, alarmEndTime) == 0) {
                newAlarmDao.deleteByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, (int) alarmBeginTime, (int) alarmEndTime);
                finish();
                animateOut();
            }

            setTitle("");
            // toggleEditMode also clears the selection and resets the title. The explicit clear
            // below covers the case where nothing was selected and edit mode is kept.
            if (V2AlarmDeviceListActivity.this.selectedItems.size() > 0) {
                toggleEditMode();
            }

            V2AlarmDeviceListActivity.this.selectedItems.clear();
            // The refresh is posted so the adapter redraws once this callback has returned.
            handler.post(new Runnable() {
                public void run() {
                    alarmAdapter.notifyDataSetChanged();
                }
            });

            // Announces the deletion with a broadcast carrying this action; this class does not
            // register a receiver for it.
            Intent intent = new Intent();
            intent.setAction("ALARM_DELETE_ACTION");
            sendBroadcast(intent);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_v2_alarm_device_list);
        // Every later step reads the current account, so with none the screen closes at once.
        if (xmSystem.xmGetCurAccount() == null) {
            finish();
            return;
        }

        Intent intent = getIntent();
        newAlarmDao = DaoProvider.getNewAlarmDao(this);
        alarmDao = DaoProvider.getAlarmDao(this);
        cameraId = intent.getIntExtra("device_camera_id", 0);

        // The controller must be set before loadAlarms, which uses it to read each picture's
        // security type.
        filePlayController = xmSystem.xmGetFilePlayController();
        filePlayController.setCurCameraId(cameraId);

        alarmBeginTime = intent.getLongExtra("alarm_begin_time", 0);
        alarmEndTime = intent.getLongExtra("alarm_end_time", 0);
        // Shows the loading dialog and starts the cloud order request; the reply arrives
        // asynchronously and may come after the list is built.
        cancelLoading();
        // Must come before initViews, because the adapter and updateEmptyView both read
        // alarmItems.
        loadAlarms((int) alarmBeginTime, (int) alarmEndTime);
        initViews();
        Logger.d("AAAAAEEEEE", "this is V2AlarmDeviceListActivity");

    }

    /**
     * Shows the loading dialog and asks the server for the camera's cloud order. On success it
     * records the order and the start of the retention window; on error it only hides the dialog
     * and logs the code.
     */
    private void cancelLoading() {
        showLoading();
        xmSystem.xmGetInfoManager(cameraId).xmUpdateCloudInfoFromServer(new OnXmListener() {
            @Override
            public void onSuc(Object result) {
                handleCloudInfo((XmCloudeOrderInfo) result);
            }

            @Override
            public void onErr(XmErrInfo error) {
                V2AlarmDeviceListActivity.this.dismissLoadingDialog();
                AppLog.log("AAAAA V2AlarmDeviceListActivity -> xmUpdateCloudInfoFromServer onErr:" + error.errCode);

            }

            // With a non-zero provider id, the second '|' field of the config is read as a day
            // count. For example, seven days at a current time of 1,000,000 s gives cloudStartTime
            // = 1,000,000 - 604,800 = 395,200.
            public void handleCloudInfo(XmCloudeOrderInfo xmCloudeOrderInfo) {
                V2AlarmDeviceListActivity.this.dismissLoadingDialog();
                if (xmCloudeOrderInfo.getCloud_provider_id() != 0) {
                    mCloudeOrderInfo = xmCloudeOrderInfo;
                    // The config must contain a '|' followed by a numeric field, or this line
                    // throws.
                    int days = Integer.valueOf(mCloudeOrderInfo.getConfig().split("\\|")[1]);
                    cloudStartTime = (int) (System.currentTimeMillis() / 1000 - 24 * 60 * 60 * days);
                }
            }
        });
    }

    /**
     * Null until a cloud order with a non-zero provider arrives; while null, MergeCloudFileToUse
     * applies no retention cutoff.
     */
    private XmCloudeOrderInfo mCloudeOrderInfo;

    /**
     * Builds a new alarmItems from the rows stored for the current user and camera between a and
     * b. If the DAO returns null, the list stays empty. Each holder is marked secured when its
     * picture file exists and reports security type 1 or 2, and unsecured when the file is
     * missing. When the controller is null or the path is empty, the flag is left unset.
     */
    private void loadAlarms(int a, int b) {
        alarmItems = new ArrayList<>();
        if (xmSystem.xmGetCurAccount() != null) {
            ArrayList<DbXmAlarm> alarms = (ArrayList<DbXmAlarm>) alarmDao.queryByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, a, b);
            if (alarms == null) {
                return;
            }

            for (int i = 0; i < alarms.size(); i++) {
                AlarmHolder alarmHolder = new AlarmHolder();
                alarmHolder.setAlarm(alarms.get(i));
                if (filePlayController != null && !TextUtils.isEmpty(alarms.get(i).getPath())) {
                    if (new File(alarms.get(i).getPath()).exists()) {
                        // The security type is read from the file twice, once for each compared
                        // value.
                        if (filePlayController.getJpgSecurityType(alarms.get(i).getPath()) == 1
                                || filePlayController.getJpgSecurityType(alarms.get(i).getPath()) == 2) {
                            alarmHolder.setSecured(true);
                        } else {
                            alarmHolder.setSecured(false);
                        }
                    } else {
                        alarmHolder.setSecured(false);
                    }
                }
                alarmItems.add(alarmHolder);
            }

        }
    }

    /**
     * Wires the title bar, list, check-all and delete controls, and registers the new-alarm
     * receiver. It relies on alarmItems already being loaded.
     */
    private void initViews() {
        setTitleRes(R.string.qq_alarm_title);
        bindClickById(R.id.btn_bar_back);
        bindClickById(R.id.lin_select);
        titleNextButton = (AutoFitTextView) findViewById(R.id.btn_common_title_next);
        titleNextButton.setText(getResources().getString(R.string.select));
        titleNextButton.setVisibility(View.VISIBLE);
        titleNextButton.setOnClickListener(this);
        emptyLayout = (LinearLayout) findViewById(R.id.lay_alarm_none);
        updateEmptyView();
        deleteTextView = (TextView) findViewById(R.id.tv_photo_delete);
        checkAllTextView = (TextView) findViewById(R.id.tv_photo_checkall);
        alarmListView = (ListView) findViewById(R.id.lv_alarm_info_device_list);
        // The adapter shares both lists with this activity, so later changes to them only need
        // notifyDataSetChanged.
        alarmAdapter = new AlarmDeviceAdapter(alarmItems, selectedItems, this, xmSystem.xmGetCurAccount().getmUserId());
        alarmAdapter.setXmSystem(xmSystem);
        alarmAdapter.setBeginTime(alarmBeginTime);
        alarmAdapter.setEndTime(alarmEndTime);

        alarmListView.setAdapter(alarmAdapter);
        // Delete requests flow from deleteSelectedAlarms through this helper to selectionListener.
        selectionManager = new SelectionHelper(new SelectionTarget(alarmListView),selectionListener);
        //listView点击监听
        alarmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // In normal mode the tap starts the viewing chain, which needs storage permission. In
            // edit mode it toggles the row's selection and updates the title and check-all label.
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                indexRetried = false;
                credentialRetried = false;
                if (!editMode) {
                    if (PermissionUtils.hasPermission(V2AlarmDeviceListActivity.this, PermissionUtils.PermissionType.Storage)) {
                        // The new-alarm row for this record is cleared before any check, so it is
                        // gone whichever viewer finally opens.
                        newAlarmDao.deleteByRecord(alarmItems.get(position).getAlarm().getRecordId());
                        showLoading();
                        // Chain: camera version, then storage location, then prepareRemotePlayback
                        // when the mode is 1. A failure at any step hides the loading dialog and
                        // opens the picture screen for the same position.
                        xmSystem.xmGetInfoManager(cameraId).xmGetCameraVersion(new OnXmListener() {
                            @Override
                            public void onSuc(Object result) {
                                checkVersion((String) result);
                            }

                            @Override
                            public void onErr(XmErrInfo error) {
                                isCloudAvailable = false;
                                dismissLoadingDialog();
                                openDownPicActivity(position);
                            }

                            public void checkVersion(String version) {
                                if (!xmSystem.xmGetInfoManager(cameraId).xmIsValidVersionFeature(XmVersionFeature.Version_MinCloudIPCVersion6, version)) {
                                    isCloudAvailable = false;
                                    dismissLoadingDialog();
                                    openDownPicActivity(position);
                                } else {
                                    xmSystem.xmGetInfoManager(cameraId).xmGetRecordStorageLocation(new OnXmListener() {
                                        @Override
                                        public void onSuc(Object result) {
                                            checkStorage((XmRecordStorageLocation) result);
                                        }

                                        @Override
                                        public void onErr(XmErrInfo error) {
                                            isCloudAvailable = false;
                                            dismissLoadingDialog();
                                            openDownPicActivity(position);
                                        }

                                        public void checkStorage(XmRecordStorageLocation location) {
                                            if (location.getMode() == 1) {
                                                prepareRemotePlayback(position);
                                            } else {
                                                dismissLoadingDialog();
                                                isCloudAvailable = false;
                                                openDownPicActivity(position);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                    } else {
                        // Request code 109 is matched in onPermissionResult.
                        requestPermissions(V2AlarmDeviceListActivity.this, PermissionUtils.PermissionType.Storage, 109);
                    }
                } else {
                    // The holder comes from the adapter at the tapped position. With three items
                    // selected, the title becomes the "choosed" text, then 3, then the "pieces"
                    // text.
                    AlarmHolder tempItem = (AlarmHolder) parent.getAdapter().getItem(position);
                    toggleSelection(tempItem);
                    alarmAdapter.notifyDataSetChanged();
                    if (selectedItems.size() == 0) {

                        setTitle("");
                    } else {
                        setTitle(getDialogContext().getString(R.string.choosed) + selectedItems.size() + getDialogContext().getString(R.string.pieces));
                    }
                    // Keeps the check-all label in step with the selection. With both lists empty,
                    // 0 equals 0 and the label switches to "inverse".
                    if (selectedItems.size() == alarmItems.size()) {
                        allSelected = true;
                        checkAllTextView.setText(R.string.inverse);
                    }
                    if (selectedItems.size() < alarmItems.size()) {
                        allSelected = false;
                        checkAllTextView.setText(R.string.select_all);
                    }
                }
            }
        });

        alarmListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The offsets are only saved once scrolling stops, so onResume restores the last
                // resting position.
                if (scrollState == SCROLL_STATE_IDLE) {
                    listScrollX = alarmListView.getScrollX();
                    listScrollY = alarmListView.getScrollY();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        checkAllTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When everything is selected, this clears the selection. Otherwise it adds each
                // non-null item not already selected, so an item is never selected twice.
                if (allSelected) {
                    selectedItems.clear();
                    allSelected = false;
                    checkAllTextView.setText(R.string.select_all);
                } else {
                    for (int i = 0; i < alarmItems.size(); i++) {
                        if ((alarmItems.get(i) != null) && (!selectedItems.contains(alarmItems.get(i)))) {
                            selectedItems.add(alarmItems.get(i));
                        }
                    }
                    allSelected = true;
                    checkAllTextView.setText(R.string.inverse);
                }
                alarmAdapter.notifyDataSetChanged();

                if (selectedItems.size() == 0) {

                    setTitle("");
                } else {
                    setTitle(getDialogContext().getString(R.string.choosed) + selectedItems.size() + getDialogContext().getString(R.string.pieces));
                }
            }
        });

        deleteTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing with an empty selection. The confirm dialog is built once and
                // reused on later presses.
                if (selectedItems.size() > 0) {
                    if (deleteDialog == null) {
                        deleteDialog = createDialog(R.string.reminder, R.string.are_you_sure_you_want_to_delete_these_items, null, null, new ConfirmListener() {
                            @Override
                            public void onConfirm() {
                                deleteSelectedAlarms();
                            }
                        }, null);
                    }
                    deleteDialog.show();
                }
            }
        });
        //注册报警广播
        alarmReceiver2 = new AlarmReceiver();
        // Reloads the list whenever a new alarm is broadcast; onDestroy unregisters it.
        registerAlarmReceiver(alarmReceiver2, "com.xm.NewAlarmAction");
    }

    /**
     * Alarm times are in seconds. They are scaled to milliseconds and the local zone and DST
     * offset is subtracted. For example, a begin time of 1,700,000,000 s with an offset of
     * 28,800,000 ms gives 1,700,000,000,000 - 28,800,000 = 1,699,971,200,000 ms.
     */
    private void prepareRemotePlayback(int position) {
        Calendar calendar = Calendar.getInstance();
        int offset = calendar.get(java.util.Calendar.ZONE_OFFSET) + calendar.get(java.util.Calendar.DST_OFFSET);
        remoteBeginTime = alarmItems.get(position).getAlarm().getBeginTime() * 1000L - offset;
        remoteEndTime = alarmItems.get(position).getAlarm().getEndTime() * 1000L - offset;
        // The shifted begin time chooses the day whose cloud index is fetched.
        Time requestTime = new Time();
        requestTime.set(remoteBeginTime);
        loadCloudIndex(requestTime);
    }

    /**
     * Works out the request day's bounds, 00:00:00 to 23:59:59, and the index file name for that
     * day. It then starts the credential step, with a local path made of the alarm directory, a
     * separator and the index name. When no index name can be derived, the loading dialog is
     * dropped and the live-view dialog is offered.
     */
    private void loadCloudIndex(final Time requestTime) {
        final Time dayBegin = new Time();
        final Time dayEnd = new Time();
        // One formatted string is reused for the index name, the cloud file path and the local
        // alarm directory, so all three refer to the same day.
        String dateTime = TimezoneUtil.formatMillis(requestTime.toMillis(false));
        dayBegin.set(0, 0, 0, requestTime.monthDay, requestTime.month, requestTime.year);
        dayEnd.set(59, 59, 23, requestTime.monthDay, requestTime.month, requestTime.year);
        final String indexname = CloudIndexUtil.getIndexName(dateTime);
        if (!TextUtils.isEmpty(indexname)) {
            final String tmpindexPath = StoragePathUtil.getAlarmDir(xmSystem.xmGetCurAccount().getmUsername(), cameraId, dateTime) + File.separator;
            final String indexPath = tmpindexPath + indexname;
            final String indexDir = tmpindexPath;
            getCloudCredentialInfo(dateTime, indexPath, indexDir, dayBegin, dayEnd, requestTime);
        } else {
            dismissLoadingDialog();
            Logger.d("AAAAAEEEEE", "TextUtils.isEmpty(indexname)");
            AppLog.log("AAAAA  V2AlarmDeviceListActivity TextUtils.isEmpty(indexname)");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showRealTimeDialog();
                }
            });
        }
    }

    /**
     * Fetches cloud credentials for the request time. The first failure in a tap waits 1000 ms and
     * calls this method again with the same arguments; a second failure hides the loading dialog
     * and offers live view. Success hands the credentials to downloadCloudIndex.
     */
    private void getCloudCredentialInfo(final String dateTime, final String indexPath, final String indexDir, final Time dayBegin, final Time dayEnd, final Time requestTime) {
        xmSystem.xmGetInfoManager(cameraId).xmGetCloudCredentialInfo(new OnXmListener() {
            @Override
            public void onSuc(Object result) {
                handleCredentials((XmCloudCredentialInfo) result);
            }

            @Override
            public void onErr(XmErrInfo error) {
                // credentialRetried is only reset by a new tap, so one tap gets at most one retry.
                if (!credentialRetried) {
                    AppLog.log("AAAAA  V2AlarmDeviceListActivity getCloudCredentialInfo onErr1:" + error.errCode);
                    credentialRetried = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            getCloudCredentialInfo(dateTime, indexPath, indexDir, dayBegin, dayEnd,
                                    requestTime);
                        }
                    }, 1000);
                    return;
                }
                dismissLoadingDialog();
                Logger.d("AAAAAEEEEE", "getCloudCredentialInfo onErr");
                AppLog.log("AAAAA  V2AlarmDeviceListActivity getCloudCredentialInfo onErr2:" + error.errCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRealTimeDialog();
                    }
                });
            }

            public void handleCredentials(XmCloudCredentialInfo credentialInfo) {
                downloadCloudIndex(credentialInfo, dateTime, indexPath, indexDir, dayBegin, dayEnd,
                        requestTime);
            }
        }, requestTime);
    }

    /**
     * Downloads the day's index file from the cloud path "dateTime/indexName" to indexPath. It
     * follows the same single delayed retry as the credential step, guarded by indexRetried, and
     * then offers live view. Success goes on to searchCloudIndex.
     */
    private void downloadCloudIndex(final XmCloudCredentialInfo credentialInfo, final String dateTime, final String indexPath, final String indexDir, final Time dayBegin, final Time dayEnd, final Time requestTime) {
        String time = CloudIndexUtil.getIndexName(dateTime);
        String cloudFileName = dateTime + "/" + time;
        Logger.d("AAAAAEEEEE", "mCameraId:" + cameraId + ", credentialInfo:"
                + credentialInfo.getCloud_provider_id() + ", cloudFileName:" + cloudFileName
                + ", indexPath:" + indexPath);

        xmSystem.xmDowncloudFile(cameraId, credentialInfo, cloudFileName, indexPath, new OnXmSimpleListener() {
            @Override
            public void onErr(XmErrInfo error) {
                if (!indexRetried) {
                    AppLog.log("AAAAA  V2AlarmDeviceListActivity downloadCloudIndex onErr1:" + error.errCode);
                    indexRetried = true;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            downloadCloudIndex(credentialInfo, dateTime, indexPath, indexDir,
                                    dayBegin, dayEnd, requestTime);
                        }
                    }, 1000);
                    return;
                }
                dismissLoadingDialog();
                Logger.d("AAAAAEEEEE", "downloadCloudIndex onErr");
                AppLog.log("AAAAA  V2AlarmDeviceListActivity downloadCloudIndex onErr2:" + error.errCode);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRealTimeDialog();
                    }
                });
            }

            @Override
            public void onSuc() {
                searchCloudIndex(indexPath, indexDir, dayBegin, dayEnd);
            }
        });
    }

    /**
     * Parses the downloaded index for files between the day bounds (passed in seconds), turns them
     * into remote files, merges them into ranges and checks whether the alarm start falls inside
     * one. It first tries the exact start, then the shifted starts. A hit offers record playback;
     * a missing file, a null parse result or no hit falls through to the live-view dialog.
     */
    private void searchCloudIndex(String indexPath, String indexDir, Time dayBegin, Time dayEnd) {
        if (new File(indexPath).exists()) {
            List<XmCloudInfo> cloudFileListt = xmSystem.parseCloudFileByIndex(indexDir, dayBegin.toMillis(false) / 1000, dayEnd.toMillis(false) / 1000);
            if (cloudFileListt != null) {
                List<XmRemoteFile> xmRemoteFileList = parseCloudFileToRemoteFile(cloudFileListt);
                List<AlarmCloudRange> alarmCloudRanges = MergeCloudFileToUse(xmRemoteFileList);
                if (isContain(alarmCloudRanges, remoteBeginTime, false)) {
                    dismissLoadingDialog();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            showGotoRecordDialog();
                        }
                    });
                    return;
                } else {
                    if (isContain(alarmCloudRanges, remoteBeginTime, true)) {
                        dismissLoadingDialog();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                showGotoRecordDialog();
                            }
                        });
                        return;
                    }
                }
            }
        }
        // The nested post puts the live-view dialog behind two passes through the handler queue.
        dismissLoadingDialog();
        Logger.d("AAAAAEEEEE", "showGotoRealPlayDialog");
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showRealTimeDialog();
                    }
                });
            }
        });
    }

    /**
     * Turns cloud entries into remote files. Entries with an empty path are skipped, begin and end
     * seconds become Time values in milliseconds, the name is the last path segment and the size
     * is set to 0. A null input gives an empty list.
     */
    private List<XmRemoteFile> parseCloudFileToRemoteFile(List<XmCloudInfo> cloudFileListt) {
        Log.d("XmTimeLineFragment", "parseCloudFileToRemoteFile:begin " + Logger.timestamp());
        List<XmRemoteFile> temp_list = new ArrayList<>();
        if (cloudFileListt != null) {
            for (int i = 0; i < cloudFileListt.size(); i++) {
                if (!TextUtils.isEmpty(cloudFileListt.get(i).getCloudFilePath())) {
                    Time st = new Time();
                    st.set(cloudFileListt.get(i).getBegintime() * 1000L);
                    Time et = new Time();
                    et.set(cloudFileListt.get(i).getEndtime() * 1000L);
                    XmRemoteFile t = new XmRemoteFile();
                    t.setStartTime(st);
                    t.setEndTime(et);
                    t.setFileName(new File(cloudFileListt.get(i).getCloudFilePath()).getName());
                    t.setFilePath(cloudFileListt.get(i).getCloudFilePath());
                    t.setFileSize(0);
                    temp_list.add(t);
                }
            }
        }
        return temp_list;
    }

    /**
     * Merges the remote files into continuous ranges. Files that end before the retention cutoff
     * (now minus the order's day count, in milliseconds) are skipped; without order info the
     * cutoff is 0 and all files are kept.
     */
    private List<AlarmCloudRange> MergeCloudFileToUse(List<XmRemoteFile> list) {
        List<AlarmCloudRange> alarmCloudRangeList = new ArrayList<AlarmCloudRange>();
        AlarmCloudRange tempRange;
        XmRemoteFile mPreXmRemoteFile = null;
        long timeTaoCan = 0;
        if (mCloudeOrderInfo != null) {
            String[] cloudOrder = mCloudeOrderInfo.getConfig().split("\\|");
            long preStartTime = Long.valueOf(cloudOrder[1]);//当前套餐天数
            timeTaoCan = System.currentTimeMillis() - preStartTime * 24 * 60 * 60 * 1000;
            Logger.log("AAAAAEEEEE", "mCloudeOrderInfo.getConfig:" + mCloudeOrderInfo.getConfig() + ", days:" + preStartTime + ", timeTaoCan:" + timeTaoCan + ",getOrder_start_time:" + mCloudeOrderInfo.getOrder_start_time());
        } else {
            Logger.d("AAAAAEEEEE", "mCloudeOrderInfo==null");
            AppLog.log("AAAAA  mCloudeOrderInfo==null");
        }
        // A file joins the last range when the previous kept file's end lies within the file's own
        // start and end. For example, 10:00-10:05 followed by 10:04-10:10 becomes one range
        // 10:00-10:10, and a following 10:12-10:15 starts a new range. Only the immediately
        // preceding file is compared, so merging relies on the files arriving in time order.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getEndTime().toMillis(false) >= timeTaoCan) {
                XmRemoteFile mXmRemoteFile = list.get(i);
                if (mPreXmRemoteFile == null) {
                    tempRange = new AlarmCloudRange();
                    tempRange.startTime = list.get(i).getStartTime();
                    tempRange.endTime = list.get(i).getEndTime();
                    tempRange.file = list.get(i);
                    alarmCloudRangeList.add(tempRange);
                } else {
                    if (mPreXmRemoteFile.getEndTime().toMillis(false) >= mXmRemoteFile.getStartTime().toMillis(false) && mPreXmRemoteFile.getEndTime().toMillis(false) <= mXmRemoteFile.getEndTime().toMillis(false)) {
                        tempRange = new AlarmCloudRange();
                        tempRange.startTime = alarmCloudRangeList.get(alarmCloudRangeList.size() - 1).startTime;
                        // The last range is replaced by one that keeps its start, takes the
                        // current file's end and points at the current file.
                        alarmCloudRangeList.remove(alarmCloudRangeList.size() - 1);
                        tempRange.endTime = list.get(i).getEndTime();
                        tempRange.file = list.get(i);
                        alarmCloudRangeList.add(tempRange);
                    } else {
                        tempRange = new AlarmCloudRange();
                        tempRange.startTime = list.get(i).getStartTime();
                        tempRange.endTime = list.get(i).getEndTime();
                        tempRange.file = list.get(i);
                        alarmCloudRangeList.add(tempRange);
                    }
                }
                mPreXmRemoteFile = list.get(i);
            }
        }
        return alarmCloudRangeList;
    }

    /**
     * Checks the ranges in order and returns on the first hit, and only while startTime is greater
     * than cloudStartTime. Without needBefore it tests plain containment. With needBefore it tries
     * offsets of -10, +10, +20, +30, +40 and +50 seconds and moves remoteBeginTime by the offset
     * that hits.
     */
    private boolean isContain(List<AlarmCloudRange> list, long startTime, boolean needBefore) {
        for (int i = 0; i < list.size(); i++) {
            if (startTime > cloudStartTime) {
                if (!needBefore) {
                    if (startTime >= list.get(i).startTime.toMillis(false) && startTime <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime!");
                        return true;
                    }
                } else {
                    // Example: with a range of 100,000-200,000 ms and a start of 95,000, the -10 s
                    // try gives 85,000 and misses, while the +10 s try gives 105,000 and hits, so
                    // remoteBeginTime grows by 10,000.
                    if (startTime - 10000 >= list.get(i).startTime.toMillis(false) && startTime - 10000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime - 10000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime - 10!");
                        return true;
                    }
                    if (startTime + 10000 >= list.get(i).startTime.toMillis(false) && startTime + 10000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime + 10000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime + 10!");
                        return true;
                    }
                    if (startTime + 20000 >= list.get(i).startTime.toMillis(false) && startTime + 20000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime + 20000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime + 20!");
                        return true;
                    }
                    if (startTime + 30000 >= list.get(i).startTime.toMillis(false) && startTime + 30000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime + 30000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime + 30!");
                        return true;
                    }
                    if (startTime + 40000 >= list.get(i).startTime.toMillis(false) && startTime + 40000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime + 40000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime + 40!");
                        return true;
                    }
                    if (startTime + 50000 >= list.get(i).startTime.toMillis(false) && startTime + 50000 <= list.get(i).endTime.toMillis(false)) {
                        remoteBeginTime = remoteBeginTime + 50000;
                        AppLog.log("V2AlarmDeviceListActivity isContain at startTime + 50!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * One merged span of cloud recording; file is the last remote file merged into it.
     */
    private class AlarmCloudRange {
        public Time startTime;
        public Time endTime;
        public XmRemoteFile file;
    }

    /**
     * Built on first use and reused afterwards; confirming opens live view and cancelling only
     * closes the dialog.
     */
    private void showRealTimeDialog() {
        if (realTimeDialog == null) {
            realTimeDialog = new ConfirmDialog(V2AlarmDeviceListActivity.this);
            realTimeDialog.setPositive(R.string.realTime, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    gotoRealTimePlayback();
                }
            }).setNegative(R.string.cancel, new DialogCancelListener() {

                @Override
                public void onCancel() {
                }
            }).setMessage(R.string.recoed_searching_result_none);
        }
        realTimeDialog.show();
    }

    /**
     * Built once like the live-view dialog; confirming opens the player on the found recording.
     */
    private void showGotoRecordDialog() {
        if (gotoRecordDialog == null) {
            gotoRecordDialog = new ConfirmDialog(V2AlarmDeviceListActivity.this);
            gotoRecordDialog.setPositive(R.string.record_goto_look, new ConfirmListener() {
                @Override
                public void onConfirm() {
                    gotoRecordPlayback();
                }
            }).setNegative(R.string.cancel, new DialogCancelListener() {

                @Override
                public void onCancel() {
                }
            }).setMessage(R.string.recoed_search_finish_tip);
        }
        gotoRecordDialog.show();
    }

    /**
     * Opens the player for this camera with no playback extras, so it starts in live view.
     */
    private void gotoRealTimePlayback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getDialogContext(), V2DevicePlayActivity.class);
                intent.putExtra("ID", cameraId);
                startActivity(intent);
                animateIn();
            }
        });
    }

    /**
     * Does nothing when no device monitor is registered under the tag or it does not know this
     * camera. Otherwise it opens the player with the millisecond bounds and NeedPlayBack set to
     * true.
     */
    private void gotoRecordPlayback() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                DeviceMonitor devMonitor = (DeviceMonitor) TagRegistry.getTag("TAG_DEV_MONITOR");
                if (devMonitor == null) {
                    return;
                }
                if (devMonitor.getDevice(cameraId) == null) {
                    return;
                }
                Intent intent = new Intent(getDialogContext(), V2DevicePlayActivity.class);
                intent.putExtra("ID", cameraId);
                intent.putExtra("RemoteBeginTime", remoteBeginTime);
                intent.putExtra("RemoteEndTime", remoteEndTime);
                intent.putExtra("NeedPlayBack", true);
                startActivity(intent);
                animateIn();
            }
        });
    }

    /**
     * Receives PERMISSION_INVALID from onPermissionResult when storage permission is refused.
     */
    private Handler alarmHandler = new AlarmHandler(this);

    private static class AlarmHandler extends WeakHandler<V2AlarmDeviceListActivity> {
        private static final int PERMISSION_INVALID = 101;

        public AlarmHandler(V2AlarmDeviceListActivity context) {
            super(context);
        }

        @Override
        public void handleMessage(V2AlarmDeviceListActivity activity, Message msg) {
            int what = msg.what;
        }
    }

    /**
     * Opens the picture screen for one alarm, passing the serialized holder, the camera and the
     * window. Result code 101 from that screen is handled in onActivityResult.
     */
    private void openDownPicActivity(int position) {
        Intent intent = new Intent(this, V2DownPicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("cur_alarm", (AlarmHolder) alarmAdapter.getItem(position));
        intent.putExtra("device_camera_id", cameraId);
        intent.putExtra("alarm_begin_time", alarmBeginTime);
        intent.putExtra("alarm_end_time", alarmEndTime);
        intent.putExtras(bundle);
        startActivityForResult(intent, 0);
        animateIn();
    }

    /**
     * Shows the empty placeholder when alarmItems is null or has no entries.
     */
    private void updateEmptyView() {
        if (alarmItems != null && alarmItems.size() > 0) {
            emptyLayout.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns each selected holder into a position and item pair by matching record ids against
     * alarmItems. Every item with the same id is added, so a repeated id yields several pairs. The
     * helper then calls selectionListener.onDelete.
     */
    private void deleteSelectedAlarms() {
        ArrayList<SelectionHelper.SelectionItem> list = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            for (int j = 0; j < alarmItems.size(); j++) {
                if (alarmItems.get(j).getAlarm().getRecordId() == (selectedItems.get(i).getAlarm().getRecordId())) {
                    list.add(new SelectionHelper.SelectionItem(j, alarmItems.get(j)));
                }
            }
        }
        selectionManager.deleteItems(list);
    }

    /**
     * A null holder is ignored; otherwise membership in the selection is flipped, using the
     * holder's equals.
     */
    private void toggleSelection(AlarmHolder tempAlarm) {
        if (tempAlarm != null) {
            if (selectedItems.contains(tempAlarm)) {
                selectedItems.remove(tempAlarm);
            } else {
                selectedItems.add(tempAlarm);
            }

        }
    }

    /**
     * The result of the delete is not checked, so a file that cannot be removed leaves no trace
     * here.
     */
    private void deleteLocalFile(String path) {
        File tempFile = new File(path);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    /**
     * Releasing the back key clears the window's new-alarm rows and leaves the screen. true is
     * returned for every key, so the key-up is always reported as handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        super.onKeyUp(keyCode, event);
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                newAlarmDao.deleteByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, (int) alarmBeginTime, (int) alarmEndTime);
                exitAlarmList();
            }
        }
        return true;
    }

    /**
     * The back button leaves the screen the same way; the title's next button switches edit mode.
     */
    @Override
    protected void onPageAction(int id) {
        switch (id) {
            case R.id.btn_bar_back:
                newAlarmDao.deleteByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, (int) alarmBeginTime, (int) alarmEndTime);
                exitAlarmList();
                break;
            case R.id.btn_common_title_next:
                toggleEditMode();
                break;
        }
    }

    /**
     * A back press also leaves the list, and the event is then still passed to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitAlarmList();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Leaving edit mode restores the full list height, resets the labels and title and clears the
     * selection. Entering it shrinks the list by the check-all control's height and switches the
     * adapter to selection mode.
     */
    private void toggleEditMode() {
        if (editMode) {
            resetListLayout();
            alarmAdapter.setEditMode(false);
            editMode = false;
            titleNextButton.setText(R.string.select);
            checkAllTextView.setText(R.string.select_all);
            setTitleRes(R.string.alarm);
            selectedItems.clear();
            alarmAdapter.notifyDataSetChanged();
        } else {
            shrinkListForEdit();
            alarmAdapter.setEditMode(true);
            editMode = true;
            titleNextButton.setText(R.string.cancel);
            alarmAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebuilds the list from the database when a new alarm is broadcast. A null intent is ignored.
     */
    private class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            } else {
                if (intent.getAction().equals("com.xm.NewAlarmAction")) {
                    // loadAlarms makes a new list, so the adapter has to receive it before it
                    // redraws.
                    loadAlarms((int) alarmBeginTime, (int) alarmEndTime);
                    if (alarmAdapter != null) {
                        alarmAdapter.setAlarms(alarmItems);
                        alarmAdapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateEmptyView();
                            }
                        });
                    }
                }
            }
        }

    }

    /**
     * Registers the receiver for a single action; it must be paired with unregisterAlarmReceiver.
     */
    private void registerAlarmReceiver(BroadcastReceiver receiver, String action) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        registerReceiver(receiver, filter);
    }

    private void unregisterAlarmReceiver(BroadcastReceiver receiver) {
        unregisterReceiver(receiver);
    }

    /**
     * Only request 109 (storage) is handled; a refusal posts PERMISSION_INVALID to alarmHandler
     * and a grant does nothing more here.
     */
    @Override
    public void onPermissionResult(boolean isPermissionOK, int permissionType) {
        switch (permissionType) {
            case 109:
                if (!isPermissionOK) {
                    alarmHandler.sendEmptyMessage(AlarmHandler.PERMISSION_INVALID);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Uses the current measured heights, so the views must already be laid out. For example, a
     * 1200 px list with a 120 px check-all control becomes 1080 px tall.
     */
    private void shrinkListForEdit() {
        android.view.ViewGroup.LayoutParams layoutParams = alarmListView.getLayoutParams();
        layoutParams.height = alarmListView.getHeight() - checkAllTextView.getHeight();
        alarmListView.setLayoutParams(layoutParams);
    }

    /**
     * Replaces the list's parameters with new LinearLayout ones that fill the parent in both
     * directions.
     */
    private void resetListLayout() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        alarmListView.setLayoutParams(layoutParams);
    }

    /**
     * Any exception from unregistering is swallowed, so teardown finishes even if the receiver is
     * no longer registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alarmReceiver2 != null) {
            try {
                unregisterAlarmReceiver(alarmReceiver2);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The adapter already exists after onCreate, so this also runs on the first resume. It reloads
     * the rows, hands the new list to the adapter and restores the saved scroll offsets.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (alarmAdapter != null && alarmItems != null) {
            loadAlarms((int) alarmBeginTime, (int) alarmEndTime);
            alarmAdapter.setAlarms(alarmItems);
            alarmAdapter.notifyDataSetChanged();
            alarmListView.scrollTo(listScrollX, listScrollY);
        }
    }

    /**
     * Clears the window's new-alarm rows before going back, so every way out leaves none behind.
     */
    public void exitAlarmList() {
        newAlarmDao.deleteByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, (int) alarmBeginTime, (int) alarmEndTime);
        onBackPressed();
    }

    /**
     * Result code 101 from the picture screen triggers a recount. If the window has no alarm rows
     * left, its new-alarm rows are cleared and this screen closes too.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.log("Demo", "V2AlarmDevice" + requestCode + "--" + resultCode);
        if (resultCode == 101) {
            Logger.d("AAAAA", "onActivityResult:101");
            if (alarmDao.queryCountByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, alarmBeginTime, alarmEndTime) == 0) {
                newAlarmDao.deleteByCameraIdAndTime(xmSystem.xmGetCurAccount().getmUserId(), cameraId, (int) alarmBeginTime, (int) alarmEndTime);
                finish();
                animateOut();
            }
        }
    }
}
