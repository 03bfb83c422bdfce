/*
 * Shows one subject's download records as a list with a section of unfinished files and a section
 * of status-6 files, each under a header row, and deletes checked rows in edit mode. Loads are
 * posted as pool tasks that query, group rows with buildDisplayList and post MSG_FILES_LOADED to
 * the handler, which swaps in the list. A delete posts one task per checked file, then a delayed
 * MSG_DELETE_DONE reloads the list and broadcasts the change.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.blockdownload.DownloadService;
import cn.teltaren.android.qtapplib.model.HomePageModel;
import cn.teltaren.android.qtapplib.ui.base.BaseFragment;
import cn.teltaren.android.qtapplib.utils.BroadCastUtil;
import cn.teltaren.qfdapp.setting.R;
import cn.teltaren.qfdapp.setting.offlinedownload.adapter.DownloadAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SettingOfflineDownloadingFileFragment extends BaseFragment
        implements View.OnClickListener, BaseFragment.CommonInitMethod {


    /**
     * Used both as the argument key and as the subject extra in update broadcasts;
     * SubjectChangeReceiver reads the same literal, so the two must change together.
     */
    private static final String SUBJECT_NAME_KEY = "subject_name";
    /**
     * Subject this page shows; the localized all-courses string means no filter. Set from the
     * arguments in onCreate and read by tasks on pool threads.
     */
    String subjectName;
    private boolean editMode;
    private Handler callbackHandler;
    private ListView listView;
    private View emptyView;
    private View rootView;
    private LinearLayout deleteLayout;
    CheckBox selectAllBox;
    Button deleteButton;
    DownloadAdapter adapter;
    /**
     * Display list including header rows, replaced as a whole on each MSG_FILES_LOADED; the
     * adapter's checked-state keys are indexes into this list.
     */
    List<DownloadFileInfoBean> downloadFiles = new ArrayList<>();
    /**
     * Header rows, from 0 to 2, in the last list built by buildDisplayList.
     */
    int headerCount = 0;
    HomePageModel homePageModel;

    boolean needsRefreshNotify = false;

    /**
     * Set and cleared by DownloadServiceConnection.
     */
    Messenger serviceMessenger;
    boolean serviceBound;


    /**
     * DownloadMessageHandler and the query tasks use these values too.
     */
    static final int MSG_FILES_LOADED = 100111;
    static final int MSG_DELETE_DONE = 10012;
    /**
     * A Handler built with no looper argument uses the constructing thread's looper, normally the
     * main thread, where its view updates must run.
     */
    Handler handler = new DownloadMessageHandler(this);

    /**
     * Passed to the service as replyTo, so service progress messages reach the same handler.
     */
    private Messenger replyMessenger = new Messenger(handler);
    private ServiceConnection serviceConnection = new DownloadServiceConnection(this);
    private AdapterView.OnItemClickListener itemClickListener = new FileItemClickListener(this);

    public void setCallbackHandler(Handler callbackHandler) {
        this.callbackHandler = callbackHandler;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
        registerChangeReceiver();
    }

    public static SettingOfflineDownloadingFileFragment newInstance(String subjectName) {

        Bundle args = new Bundle();
        args.putString(SUBJECT_NAME_KEY, subjectName);
        SettingOfflineDownloadingFileFragment fragment = new SettingOfflineDownloadingFileFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadArguments() {
        Bundle args = getArguments();
        if (args != null) {
            subjectName = args.getString(SUBJECT_NAME_KEY);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.setting_offline_download_fragment, container, false);
        // Order matters: setAdapter needs listView from initView, and setListener needs the
        // adapter.
        initView(rootView);
        initData();
        setAdapter();
        setListener();
        return rootView;

    }

    @Override
    public void initView(View rootView) {
        listView = (ListView) rootView.findViewById(R.id.lv_download_file);
        emptyView = rootView.findViewById(R.id.data_empty_layout);
        deleteLayout = (LinearLayout) rootView.findViewById(R.id.delete_layout);
        selectAllBox = (CheckBox) rootView.findViewById(R.id.cb_select_all);
        deleteButton = (Button) rootView.findViewById(R.id.btn_delete);
        updateEmptyView();

        listView.setEmptyView(emptyView);

    }

    @Override
    public void initData() {
        homePageModel = new HomePageModel(getActivity());
    }

    @Override
    public void setAdapter() {
        adapter = new DownloadAdapter(getActivity(), downloadFiles);

        listView.setAdapter(adapter);
    }

    @Override
    public void setListener() {

        selectAllBox.setOnCheckedChangeListener(new SelectAllCheckListener(this));
        deleteButton.setOnClickListener(this);
        adapter.setSelectionListener(new SelectionChangeListener(this));

        listView.setOnItemClickListener(itemClickListener);

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        loadDownloadFiles(subjectName);

        super.onResume();
    }

    /**
     * Registers replyMessenger as a service client; does nothing until the connection has set
     * serviceBound.
     */
    private void sendRegisterMessage() {
        Message message = Message.obtain();
        message.what = DownloadService.MSG_ADD_CLIENT;
        message.replyTo = replyMessenger;
        if (serviceBound) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void sendStopServiceMessage() {
        Message message = Message.obtain();
        message.what = DownloadService.MSG_CLEAR_CLIENTS;
        if (serviceBound) {
            try {
                serviceMessenger.send(message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    private void bindDownloadService(Activity activity) {
        Intent intent = new Intent(activity, DownloadService.class);
        intent.setAction("ACTION_CONNECT");
        activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Called after each list swap. On an empty list the pending delete notification is cleared
     * even when callbackHandler is null, so it fires at most once for each delete.
     */
    final void updateEmptyView() {
        if (downloadFiles.size() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            if (needsRefreshNotify) {
                if (callbackHandler != null) {
                    callbackHandler.sendEmptyMessage(2);
                }
                needsRefreshNotify = false;
            }
            emptyView.setVisibility(View.VISIBLE);
            TextView empty = (TextView) emptyView.findViewById(R.id.data_empty_text);
            empty.setText(context.getString(R.string.no_offline_course));
        }
    }

    /**
     * Called by the activity. Entering edit mode shows the delete bar, puts the adapter in
     * selection mode and removes item clicks; leaving reverses all three.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        updateDeleteLayout(this.editMode);
        adapter.setSelectionMode(editMode);
        toggleItemClick(edit);
    }

    private void updateDeleteLayout(boolean showDeleteLayout) {
        if (showDeleteLayout) {
            deleteLayout.setVisibility(View.VISIBLE);
            // Select-all is enabled only when the page has rows; this is set on entering edit mode
            // and later loads do not change it.
            selectAllBox.setEnabled(downloadFiles.size() > 0);
        } else {
            deleteLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_delete) {
            // Keys are indexes into downloadFiles, header rows included. Keys past the end are
            // skipped, and only rows of type 2 are deleted.
            Iterator<Map.Entry<Integer, Boolean>> iterator = adapter.getCheckedStates().entrySet().iterator();
            DownloadFileInfoBean downloadFileInfoBean;
            while (iterator.hasNext()) {
                Map.Entry<Integer, Boolean> next = iterator.next();
                if (next.getValue()) {
                    if (downloadFiles != null && downloadFiles.size() > 0 && next.getKey() < downloadFiles.size()) {
                        downloadFileInfoBean = downloadFiles.get(next.getKey());
                        if (downloadFileInfoBean.getType() == 2) {
                            deleteFileInfo(downloadFileInfoBean);
                        }

                    }
                }
            }
            // The delete tasks are not awaited; MSG_DELETE_DONE arrives 500 ms later, hides this
            // dialog and reloads.
            showProgessDialog(false);
            handler.sendEmptyMessageDelayed(MSG_DELETE_DONE, 500);

        }

    }

    private void deleteFileInfo(final DownloadFileInfoBean fileInfo) {
        DeleteFileInfoTask task = new DeleteFileInfoTask(this, "deleteFileInfoTask", fileInfo);
        task.postShortTask();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterChangeReceiver();
    }

    /**
     * Marks every record type 2 and puts status-6 records, newest first, in one section and all
     * others, in query order, in the other. Each non-empty section gets a header (type 0 with id
     * "-1", type 1 with id "-2"), and headerCount is counted again from zero. Example: statuses 1,
     * 6, 6 give header 0, file, header 1, newer, older, with headerCount 2.
     */
    List<DownloadFileInfoBean> buildDisplayList(List<DownloadFileInfoBean> fileInfoBeen) {
        List<DownloadFileInfoBean> displayList = new ArrayList<>();
        List<DownloadFileInfoBean> downloading = new ArrayList<>();
        List<DownloadFileInfoBean> downloaded = new ArrayList<>();
        headerCount = 0;

        for (DownloadFileInfoBean bundleBean : fileInfoBeen) {

            if (bundleBean.getFile_status() == 6) {
                bundleBean.setType(2);
                downloaded.add(bundleBean);
                Collections.sort(downloaded, dateComparator);
            } else {
                bundleBean.setType(2);
                downloading.add(bundleBean);
            }
        }
        if (downloading.size() > 0) {
            DownloadFileInfoBean downloadingHeader = new DownloadFileInfoBean();
            downloadingHeader.setType(0);
            downloadingHeader.setFile_id("-1");
            downloading.add(0, downloadingHeader);
            headerCount++;

            displayList.addAll(downloading);
        }

        if (downloaded.size() > 0) {
            DownloadFileInfoBean donwloadedHeader = new DownloadFileInfoBean();
            donwloadedHeader.setType(1);
            donwloadedHeader.setFile_id("-2");
            downloaded.add(0, donwloadedHeader);
            headerCount++;
            displayList.addAll(downloaded);
        }

        return displayList;

    }

    /**
     * The subject is fixed when the task is created, while reloadFiles reads subjectName when its
     * task runs.
     */
    void loadDownloadFiles(String subject) {
        QuerySubjectFilesTask task = new QuerySubjectFilesTask(this, "QueryDownloadFileInfoTask", subject);
        task.postLongTask();
    }

    public void reloadFiles() {
        QueryCurrentSubjectFilesTask task = new QueryCurrentSubjectFilesTask(this, "QueryDownloadFileInfoTask");
        task.postLongTask();
    }

    private void setFileWatched(String fileId, boolean watched) {
        UpdateFileWatchedTask task = new UpdateFileWatchedTask(this, "updateFileToWatchedTask", fileId, watched);
        task.postLongTask();
    }

    private Comparator<DownloadFileInfoBean> dateComparator = new DownloadDateComparator(this);

    /**
     * With no listener in edit mode, taps only change the selection and do not reach
     * FileItemClickListener.
     */
    private void toggleItemClick(final boolean editMode) {
        if (editMode) {
            listView.setOnItemClickListener(null);
        } else {
            listView.setOnItemClickListener(itemClickListener);
        }
    }

    /**
     * Reloads this page when another page broadcasts a stat change for a different subject.
     */
    BroadcastReceiver statUpdateReceiver = new SubjectChangeReceiver(this);

    private void registerStatReceiver() {
        LocalBroadcastManager.getInstance(getActivity())
                .registerReceiver(statUpdateReceiver,
                        new IntentFilter("SEND_UPDATE_DOWNLOAD_PAGE_STAT"));
    }

    /**
     * Sends this page's subject along, so that receivers can tell the change came from this
     * subject.
     */
    final void sendUpdateBroadcast() {

        Intent intent = new Intent();
        intent.setAction("SEND_UPDATE_DOWNLOAD_PAGE_STAT");
        intent.putExtra(SUBJECT_NAME_KEY, subjectName);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
    }

    BroadcastReceiver changeToDownloadReceiver = new DownloadPageReceiver(this);

    /**
     * Registered in onCreate and removed in onDestroy, so it stays active while the view is gone.
     */
    private void registerChangeReceiver() {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                changeToDownloadReceiver, new IntentFilter(BroadCastUtil.CHANGE_TO_DOWNLOAD_PAGE));
    }

    private void unregisterChangeReceiver() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(changeToDownloadReceiver);
    }
}
