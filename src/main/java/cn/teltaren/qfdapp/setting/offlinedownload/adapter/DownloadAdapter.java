/*
 * Backs a list of offline downloads that mixes two header rows with file rows, and picks each
 * row's layout from its bean's type. getView inflates a row or reuses one, and puts the matching
 * holder in a static field; bindItem then fills a file row from that bean's status. updateProgress
 * and updateStatus find a bean by file id, change it in place and refresh the list. In selection
 * mode each file row shows a checkbox instead of its control button. The checkbox states are kept
 * per position in checkedStates, and the count is kept by CheckedChangeListener and selectAll and
 * reported through SelectionListener.
 */
package cn.teltaren.qfdapp.setting.offlinedownload.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.teltaren.android.qtapplib.adapter.QfdWrapBaseAdapter;
import cn.teltaren.android.qtapplib.bean.download.DownloadFileInfoBean;
import cn.teltaren.android.qtapplib.utils.DebugUtils;
import cn.teltaren.android.qtapplib.utils.file.FileUtil;
import cn.teltaren.android.qtapplib.utils.image.ImageLoaderTools;
import cn.teltaren.qfdapp.setting.R;

import java.util.HashMap;
import java.util.List;

public class DownloadAdapter extends QfdWrapBaseAdapter {
    /**
     * Each row type equals a bean's getType() value, because getItemViewType returns that value
     * directly. It also indexes TYPE_TITLES, so a bean type outside 0..2 fails in getView.
     */
    private final static int TYPE_DOWNLOADING_TITLE = 0;
    private final static int TYPE_DOWNLOADED_TITLE = 1;
    private final static int TYPE_ITEM = 2;
    private final static int[] VIEW_TYPES = new int[]{
            TYPE_DOWNLOADING_TITLE,
            TYPE_DOWNLOADED_TITLE,
            TYPE_ITEM

    };

    private final static int[] TYPE_TITLES = new int[]{
            R.layout.setting_item_offline_downloading_title,
            R.layout.setting_item_offline_downloaded_title,
            R.layout.setting_item_offline_download
    };


    Context context;
    private List<DownloadFileInfoBean> files;

    /**
     * These holders are static, so every DownloadAdapter instance shares them. getView sets the
     * holder for its row type, and initHolderViews and bindItem read that field right after,
     * within the same call.
     */
    private static FileHolder fileHolder = null;
    private static DownloadedTitleHolder downloadedHolder = null;
    private static DownloadingTitleHolder downloadingHolder = null;


    /**
     * Holds one file row's views. initHolderViews finds them once and they are stored as the row's
     * tag, so a reused row skips the lookups.
     */
    class FileHolder {
        ImageView cover;
        TextView fileName;
        CheckBox selectBox;
        ProgressBar progressBar;
        ImageButton controlButton;
        TextView leftText;
        TextView speedText;
        RelativeLayout failedLayout;
        View lineView;
    }


    class DownloadingTitleHolder {
        TextView titleView;
    }

    class DownloadedTitleHolder {
        TextView titleView;
    }

    /**
     * This listener is called after every checkbox change and after selectAll, with no null check.
     * It must be set before either can happen.
     */
    public interface SelectionListener {
        public abstract void onSelectionChanged(int selectedCount);
    }

    /**
     * The list is kept by reference, so setFiles clearing and refilling it also changes the
     * caller's list. checkedStates starts empty, and bindItem shows a missing entry as unchecked.
     */
    public DownloadAdapter(Context context, List<DownloadFileInfoBean> files) {
        this.context = context;
        this.files = files;
        checkedStates = new HashMap<Integer, Boolean>();
    }

    private boolean selectionMode = false;

    public void setSelectionMode(boolean mode) {
        this.selectionMode = mode;
        notifyDataSetChanged();
    }

    /**
     * clear runs before addAll, so the argument must not be the list this adapter holds. The new
     * file rows are then marked unchecked, and selectedCount is left as it was.
     */
    public void setFiles(List<DownloadFileInfoBean> files) {
        this.files.clear();
        this.files.addAll(files);
        initCheckedStates(files);
        notifyDataSetChanged();
    }

    /**
     * Header rows (type 0 or 1) get no entry. For example, types [0,2,2,1,2] put false at keys 1,
     * 2 and 4. Keys past the end of the new list keep their old values.
     */
    private void initCheckedStates(List<DownloadFileInfoBean> files) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getType() == 0 || files.get(i).getType() == 1) {
                continue;
            }
            checkedStates.put(Integer.valueOf(i), false);
        }
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public Object getItem(int position) {
        return getFileBean(position);
    }

    public DownloadFileInfoBean getFileBean(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every row fetches its bean, but only file rows use it. A header row's text comes from
        // its layout.
        DownloadFileInfoBean bean = getFileBean(position);
        int type = getItemViewType(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(TYPE_TITLES[type], null);
            switch (type) {
                case TYPE_DOWNLOADING_TITLE:
                    downloadingHolder = new DownloadingTitleHolder();
                    initHolderViews(TYPE_DOWNLOADING_TITLE, convertView);
                    convertView.setTag(downloadingHolder);
                    break;
                case TYPE_DOWNLOADED_TITLE:
                    downloadedHolder = new DownloadedTitleHolder();
                    initHolderViews(TYPE_DOWNLOADED_TITLE, convertView);
                    convertView.setTag(downloadedHolder);
                    break;
                case TYPE_ITEM:
                    fileHolder = new FileHolder();
                    initHolderViews(TYPE_ITEM, convertView);
                    convertView.setTag(fileHolder);
                    if (this.getCount() > 0) {
                        bindItem(bean, position);
                    }
                    break;

                default:
                    break;
            }

        } else {
            // ListView recycles views per type among the getViewTypeCount types, so the tag here
            // is the holder class for this row's type.
            switch (type) {
                case TYPE_DOWNLOADING_TITLE:
                    downloadingHolder = ((DownloadingTitleHolder) convertView.getTag());
                    break;
                case TYPE_DOWNLOADED_TITLE:
                    downloadedHolder = ((DownloadedTitleHolder) convertView.getTag());

                    break;
                case TYPE_ITEM:
                    fileHolder = (FileHolder) convertView.getTag();
                    if (this.getCount() > 0) {
                        bindItem(bean, position);
                    }
                    break;

                default:
                    break;
            }
        }

        return convertView;
    }

    private void initHolderViews(int type, View convertView) {

        switch (type) {
            case TYPE_DOWNLOADING_TITLE:
                downloadingHolder.titleView = (TextView) convertView.findViewById(R.id.setting_offline_downloading_title_id);
                break;
            case TYPE_DOWNLOADED_TITLE:

                downloadedHolder.titleView = (TextView) convertView.findViewById(R.id.settings_offline_downloaded_title_id);
                break;
            case TYPE_ITEM:

                fileHolder.cover = (ImageView) convertView.findViewById(R.id.img_cover);
                fileHolder.fileName = (TextView) convertView.findViewById(R.id.tv_fileName);
                fileHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progress);
                fileHolder.controlButton = (ImageButton) convertView.findViewById(R.id.btn_control);
                fileHolder.selectBox = (CheckBox) convertView.findViewById(R.id.cb_select);
                fileHolder.leftText = (TextView) convertView.findViewById(R.id.tv_left);
                fileHolder.speedText = (TextView) convertView.findViewById(R.id.tv_right);
                fileHolder.failedLayout = (RelativeLayout) convertView.findViewById(R.id.rv_download_failed_layout);
                fileHolder.lineView = convertView.findViewById(R.id.view_line);
                break;

            default:
                break;
        }

    }

    private void bindItem(final DownloadFileInfoBean fileBean, final int position) {

        // The divider under a file row is hidden when the next row is the downloaded header, and
        // shown on the last row. For example, with types [0,2,2,1,2], row 2 hides it and rows 1
        // and 4 show it.
        if (position < getCount() - 1) {

            if (getFileBean(position + 1).getType() == TYPE_DOWNLOADED_TITLE) {
                fileHolder.lineView.setVisibility(View.GONE);
            } else {
                fileHolder.lineView.setVisibility(View.VISIBLE);
            }

        } else if (position == getCount() - 1) {
            fileHolder.lineView.setVisibility(View.VISIBLE);
        }

        // A new listener is made on every bind, so the button acts on the bean now shown. That
        // bean's status is read when the button is clicked.
        fileHolder.controlButton.setOnClickListener(new PlayClickListener(this, fileBean));


        fileHolder.fileName.setText(fileBean.getFile_name());
        // A max of 100 matches calcPercent. For example, 25 of 200 bytes gives 0.125 * 100 = 12.5,
        // which is cast to 12.
        fileHolder.progressBar.setMax(100);

        ImageLoaderTools.displayImage(fileBean.getCover_url(), fileHolder.cover, R.drawable.default_small_image);
        int percent = calcPercent(fileBean.getFinished_size(), fileBean.getFile_length());
        fileHolder.progressBar.setProgress(percent);
        // The listener is detached for the setChecked calls below and attached after them, so
        // binding does not reach CheckedChangeListener.
        fileHolder.selectBox.setOnCheckedChangeListener(null);
        fileHolder.fileName.setTag(fileBean.getDownload_date());

        if (selectionMode) {
            fileHolder.selectBox.setVisibility(View.VISIBLE);
            // A position with no entry shows as unchecked. This also avoids unboxing a null
            // Boolean in setChecked.
            if (checkedStates.get(position) == null) {
                fileHolder.selectBox.setChecked(false);
            } else {
                fileHolder.selectBox.setChecked(checkedStates.get(position));
            }
            fileHolder.controlButton.setVisibility(View.GONE);
        } else {
            fileHolder.selectBox.setVisibility(View.GONE);
            fileHolder.controlButton.setVisibility(View.VISIBLE);
            // The box is cleared while the listener is detached, so its entry in checkedStates and
            // selectedCount stay as they were.
            fileHolder.selectBox.setChecked(false);
        }
        // The listener is attached only after setChecked, so binding never changes selectedCount.
        // From here on, each tap moves the count by one.
        fileHolder.selectBox.setOnCheckedChangeListener(new CheckedChangeListener(this, position));
        fileHolder.progressBar.setVisibility(View.VISIBLE);


        // Each known status sets the button icon, the progress drawable and the visibility of both
        // texts and of the failure layout, because a reused row keeps these from its previous
        // bean. Any other status changes none of them.
        switch (fileBean.getFile_status()) {
            case 2://正在下载
                fileHolder.controlButton.setImageResource(R.drawable.offline_download_pause_icon);
                fileHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.offline_download_progressbar));
                fileHolder.failedLayout.setVisibility(View.GONE);
                fileHolder.leftText.setVisibility(View.VISIBLE);
                fileHolder.speedText.setVisibility(View.VISIBLE);

                // leftText gets finished/total and speedText gets the rate, so each local name is
                // the reverse of the view it fills.
                String leftText = formatSpeed(fileBean.getDownload_speed());
                String speedText = formatProgressText(fileBean.getFinished_size(), fileBean.getFile_length());

                fileHolder.leftText.setText(speedText);
                fileHolder.speedText.setText(leftText);

                break;
            case 3://暂停
                fileHolder.controlButton.setImageResource(R.drawable.offline_download_icon);
                fileHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.offline_download_progressbar_gray));
                fileHolder.speedText.setVisibility(View.VISIBLE);
                fileHolder.leftText.setVisibility(View.VISIBLE);
                fileHolder.failedLayout.setVisibility(View.GONE);
                String leftText2 = formatProgressText(fileBean.getFinished_size(), fileBean.getFile_length());
                fileHolder.speedText.setText("已暂停");
                fileHolder.leftText.setText(leftText2);
                break;
            case 4://等待下载
                fileHolder.leftText.setVisibility(View.VISIBLE);
                fileHolder.leftText.setText(formatProgressText(fileBean.getFinished_size(), fileBean.getFile_length()));
                fileHolder.failedLayout.setVisibility(View.GONE);
                fileHolder.speedText.setVisibility(View.VISIBLE);
                fileHolder.speedText.setText("等待下载…");
                fileHolder.controlButton.setImageResource(R.drawable.offline_download_pause_icon);
                fileHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.offline_download_progressbar_gray));
                break;
            case 5://下载失败
                // On failure the rate text is hidden and the failure layout is shown, while
                // leftText still shows how much was downloaded.
                fileHolder.speedText.setVisibility(View.GONE);
                fileHolder.failedLayout.setVisibility(View.VISIBLE);
                fileHolder.leftText.setVisibility(View.VISIBLE);
                String fp = formatProgressText(fileBean.getFinished_size(), fileBean.getFile_length());
                fileHolder.leftText.setText(fp);
                fileHolder.controlButton.setImageResource(R.drawable.offline_course_restart_idon);
                fileHolder.progressBar.setProgressDrawable(context.getResources().getDrawable(R.drawable.offline_download_progressbar_gray));
                break;

            case 6:// 下载完成
                fileHolder.controlButton.setImageResource(R.drawable.offline_course_play_icon);
                // A finished file shows no bar, only its total size, plus the play icon whose
                // status PlayClickListener acts on.
                fileHolder.progressBar.setVisibility(View.GONE);
                fileHolder.leftText.setVisibility(View.VISIBLE);
                fileHolder.speedText.setVisibility(View.GONE);
                fileHolder.failedLayout.setVisibility(View.GONE);
                String size = FileUtil.formatFileSizeNoDigits(fileBean.getFile_length());
                fileHolder.leftText.setText(size);

                break;

            default:
                break;
        }


    }

    /**
     * Appends "/S" to the formatted byte count. formatProgressText joins two formatted sizes from
     * the same formatter with "/".
     */
    private String formatSpeed(long speed) {

        String speedStr = FileUtil.formatFileSizeNoDigits(speed);

        String firstPart = speedStr;
        firstPart += "/S";

        return firstPart;

    }

    private String formatProgressText(long finishedSize, long fileSize) {

        String firstPart = FileUtil.formatFileSizeNoDigits(finishedSize);

        String secondPart = FileUtil.formatFileSizeNoDigits(fileSize);

        return firstPart + "/" + secondPart;

    }


    @Override
    public int getItemViewType(int position) {

        return getFileBean(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPES.length;
    }

    /**
     * The result is truncated, so 199 of 200 gives 99.5 and then 99. A fileSize of 0 gives NaN,
     * cast to 0, when completeSize is 0. With any other completeSize it gives Infinity, cast to
     * Integer.MAX_VALUE.
     */
    private int calcPercent(long completeSize, long fileSize) {
        return (int) (((double) completeSize / (double) fileSize) * 100);
    }

    /**
     * Only the file id, status, speed and finished size are read from the argument. A finished
     * size of 0 leaves the stored bean unchanged, status included, but the list is still
     * refreshed. An unknown id does nothing.
     */
    public void updateProgress(DownloadFileInfoBean fileBean) {

        String fileId = fileBean.getFile_id();
        long downloadSpeed = fileBean.getDownload_speed();
        long finishedSize = fileBean.getFinished_size();
        DownloadFileInfoBean target = findFileById(fileId);

        if (target != null) {
            if (finishedSize != 0) {
                target.setFinished_size(finishedSize);
                DebugUtils.printLogD("dev", "file apdater setFinished_size = " + finishedSize);
                target.setFile_status(fileBean.getFile_status());
                target.setDownload_speed(downloadSpeed);
            }

            notifyDataSetChanged();
        }

    }

    /**
     * Only the status changes, so the row keeps its last progress and speed. An unknown id does
     * nothing.
     */
    public void updateStatus(DownloadFileInfoBean fileBean) {
        String fileId = fileBean.getFile_id();
        int fileStatus = fileBean.getFile_status();
        DownloadFileInfoBean target = findFileById(fileId);
        if (target != null) {
            target.setFile_status(fileStatus);
            notifyDataSetChanged();
        }


    }

    /**
     * Scans the list in order and returns the first bean whose id equals fileId, or null. Every
     * bean checked before a match, header rows included, needs a non-null id.
     */
    private DownloadFileInfoBean findFileById(String fileId) {
        DownloadFileInfoBean target = null;
        for (DownloadFileInfoBean bean : files) {
            if (bean.getFile_id().equals(fileId)) {
                target = bean;
                break;
            }
        }
        return target;
    }

    /**
     * Keys are list positions, not file ids, so each entry belongs to whichever bean is at that
     * position. getCheckedStates returns this same map, and setCheckedStates swaps it without
     * recomputing selectedCount.
     */
    public HashMap<Integer, Boolean> checkedStates;
    protected DownloadAdapter.SelectionListener selectionListener;
    int selectedCount = 0;


    private boolean allSelected = false;
    private boolean selectAllPending = false;

    public HashMap<Integer, Boolean> getCheckedStates() {
        return checkedStates;
    }

    public void setSelectionListener(DownloadAdapter.SelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Sets every item row, skipping titles, then refreshes so bound checkboxes pick up the new
     * states, and reports the new count to the selection listener.
     */
    public void selectAll(boolean select) {
        // With types [0,2,2,1,2] and select true, keys 1, 2 and 4 become true and the count
        // becomes 3. With false they become false and the count stays 0.
        selectedCount = 0;
        if (select) {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getType() == 0 || files.get(i).getType() == 1) {
                    continue;
                }
                checkedStates.put(Integer.valueOf(i), true);
                selectedCount++;
            }

            allSelected = true;
        } else {
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getType() == 0 || files.get(i).getType() == 1) {
                    continue;
                }
                checkedStates.put(Integer.valueOf(i), false);
            }

            allSelected = false;
        }
        selectAllPending = false;
        notifyDataSetChanged();
        selectionListener.onSelectionChanged(selectedCount);
    }

    public void setCheckedStates(HashMap<Integer, Boolean> checkedStates) {
        this.checkedStates = checkedStates;
    }

    /**
     * CheckedChangeListener changes this count by one per checkbox change, and selectAll sets it.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

}
