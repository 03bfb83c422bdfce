/*
 * Describes one thread's share of a download: the range from start_position to end_position and
 * how much of it is finished, identified by thread_id and url. The record is stored as an ORMLite
 * row in table DownloadThreadInfoBean and can be passed as a Parcelable. All five fields are
 * columns and all five are parceled after the BaseBean part, in the same order in writeToParcel
 * and in the Parcel constructor.
 */
package cn.teltaren.android.qtapplib.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Description
 * <p>
 * [每一个下载链接的每一个线程]<br/>
 */
@DatabaseTable(tableName = "DownloadThreadInfoBean")
public class DownloadThreadInfoBean extends BaseBean implements Parcelable {
    @DatabaseField
    private int thread_id;//下载器id

    @DatabaseField
    private String url;//下载路径

    @DatabaseField
    private long start_position;// 开始位置

    @DatabaseField
    private long end_position;//结束位置

    /**
     * Progress is stored only as given; nothing in this class checks it against the range between
     * the two positions.
     */
    @DatabaseField
    private long finished_size;//完成度


    public DownloadThreadInfoBean() {

    }

    /**
     * Reads thread_id, url, the two positions and then finished_size, mirroring writeToParcel.
     * Changing the order on one side only would misalign every value after the change.
     */
    protected DownloadThreadInfoBean(Parcel in) {
        super(in);
        thread_id = in.readInt();
        url = in.readString();
        start_position = in.readLong();
        end_position = in.readLong();
        finished_size = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part is written before this class's fields because the constructor above reads
        // it first with super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(thread_id);
        dest.writeString(url);
        dest.writeLong(start_position);
        dest.writeLong(end_position);
        dest.writeLong(finished_size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getFinished_size() {
        return finished_size;
    }

    public void setFinished_size(long finished_size) {
        this.finished_size = finished_size;
    }


    public long getEnd_position() {
        return end_position;
    }

    public void setEnd_position(long end_position) {
        this.end_position = end_position;
    }

    public long getStart_position() {
        return start_position;
    }

    public void setStart_position(long start_position) {
        this.start_position = start_position;
    }

    public int getThread_id() {
        return thread_id;
    }

    public void setThread_id(int thread_id) {
        this.thread_id = thread_id;
    }

    /**
     * Fills every column in one call, so a new thread record can be built and saved without using
     * the setters.
     */
    public DownloadThreadInfoBean(int thread_id, String url, long start_position, long end_position, long finished_size) {
        super();
        this.thread_id = thread_id;
        this.url = url;
        this.start_position = start_position;
        this.end_position = end_position;
        this.finished_size = finished_size;
    }

    /**
     * Lets Android rebuild instances and typed arrays from a parcel through the Parcel
     * constructor.
     */
    public static final Creator<DownloadThreadInfoBean> CREATOR = new Creator<DownloadThreadInfoBean>() {
        @Override
        public DownloadThreadInfoBean createFromParcel(Parcel in) {
            return new DownloadThreadInfoBean(in);
        }

        @Override
        public DownloadThreadInfoBean[] newArray(int size) {
            return new DownloadThreadInfoBean[size];
        }
    };

    @Override
    public String toString() {
        return "DownloadThreadInfoBean{" +
                "thread_id=" + thread_id +
                ", url='" + url + '\'' +
                ", start_position=" + start_position +
                ", end_position=" + end_position +
                ", finished_size=" + finished_size +
                '}';
    }
}
