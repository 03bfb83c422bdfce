/*
 * Stores one downloaded file's record as an ORMLite row in table DownloadFileInfoBean, and carries
 * the same record between Android components as a Parcelable. Each field marked @DatabaseField is
 * a column. download_speed and type are not columns, so they exist only in memory and in parcels,
 * and a row loaded from the database has 0 in both. writeToParcel and the Parcel constructor must
 * handle the BaseBean part first and then the same fields in the same order. CREATOR is the entry
 * point Android uses to rebuild instances from a parcel.
 */
package cn.teltaren.android.qtapplib.bean.download;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.bean.BaseBean;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import cn.teltaren.android.qtapplib.utils.DebugUtils;

/**
 * Description
 *
 * [1、每一条下载的数据的详细信息]<br/>
 */
@DatabaseTable(tableName = "DownloadFileInfoBean")
public class DownloadFileInfoBean extends BaseBean implements Parcelable{

    @DatabaseField
    private String file_id;

    @DatabaseField
    private String file_name;

    @DatabaseField
    private String file_type;

    /**
     * Each change to this progress value goes through setFinished_size, which logs it before
     * storing it.
     */
    @DatabaseField
    private long finished_size;

    /**
     * This is not a column, so it only lives on the object and in its parcel; an instance read
     * back from the table holds 0 here.
     */
    private long download_speed;

    @DatabaseField
    private long file_length;

    @DatabaseField
    private long download_date;

    /**
     * A new object starts with status 1. ORMLite or the Parcel constructor overwrite this with the
     * saved value when they fill an instance.
     */
    @DatabaseField
    private int file_status = 1;

    @DatabaseField
    private String id_string;

    @DatabaseField
    private String file_url;

    @DatabaseField
    private String local_url;

    @DatabaseField
    private String encode_url;

    @DatabaseField
    private String cover_url;

    @DatabaseField
    private String subject_name;

    @DatabaseField
    private String subject_id;

    /**
     * Like download_speed, this has no column: it survives parceling but reads as 0 from the
     * table.
     */
    private int type;

    @DatabaseField
    private boolean iswatched;

    public DownloadFileInfoBean() {
    }

    /**
     * Rebuilds an instance from a parcel that writeToParcel produced. BaseBean reads its part
     * first, then each field is read in exactly the write order; for example, file_status is the
     * eighth value after the base part. Adding or moving a field on only one side shifts every
     * later read.
     */
    protected DownloadFileInfoBean(Parcel in) {
        super(in);
        file_id = in.readString();
        file_name = in.readString();
        file_type = in.readString();
        finished_size = in.readLong();
        download_speed = in.readLong();
        file_length = in.readLong();
        download_date = in.readLong();
        file_status = in.readInt();
        id_string = in.readString();
        file_url = in.readString();
        local_url = in.readString();
        encode_url = in.readString();
        cover_url = in.readString();
        subject_name = in.readString();
        subject_id = in.readString();
        type = in.readInt();
        // The boolean travels as a byte, so any nonzero byte reads as true, which matches the 1 or
        // 0 that writeToParcel writes.
        iswatched = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first because the Parcel constructor calls super(in) before it reads
        // this class's fields.
        super.writeToParcel(dest, flags);
        dest.writeString(file_id);
        dest.writeString(file_name);
        dest.writeString(file_type);
        dest.writeLong(finished_size);
        dest.writeLong(download_speed);
        dest.writeLong(file_length);
        dest.writeLong(download_date);
        dest.writeInt(file_status);
        dest.writeString(id_string);
        dest.writeString(file_url);
        dest.writeString(local_url);
        dest.writeString(encode_url);
        dest.writeString(cover_url);
        dest.writeString(subject_name);
        dest.writeString(subject_id);
        dest.writeInt(type);
        dest.writeByte((byte) (iswatched ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    public String getFile_id() {
        return file_id;
    }

    public void setFile_id(String file_id) {
        this.file_id = file_id;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_type() {
        return file_type;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public long getFinished_size() {
        return finished_size;
    }

    /**
     * Each call logs the new value through DebugUtils before storing it, so frequent progress
     * updates each add a log line.
     */
    public void setFinished_size(long finished_size) {
        DebugUtils.printLogD("dev", "update finished_size = " + finished_size);
        this.finished_size = finished_size;
    }

    public long getDownload_speed() {
        return download_speed;
    }

    public void setDownload_speed(long download_speed) {
        this.download_speed = download_speed;
    }

    public long getFile_length() {
        return file_length;
    }

    public void setFile_length(long file_length) {
        this.file_length = file_length;
    }

    public long getDownload_date() {
        return download_date;
    }

    public void setDownload_date(long download_date) {
        this.download_date = download_date;
    }

    public int getFile_status() {
        return file_status;
    }

    public void setFile_status(int file_status) {
        this.file_status = file_status;
    }

    public String getId_string() {
        return id_string;
    }

    public void setId_string(String id_string) {
        this.id_string = id_string;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getLocal_url() {
        return local_url;
    }

    public void setLocal_url(String local_url) {
        this.local_url = local_url;
    }

    public String getEncode_url() {
        return encode_url;
    }

    public void setEncode_url(String encode_url) {
        this.encode_url = encode_url;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getSubject_name() {
        return subject_name;
    }

    public void setSubject_name(String subject_name) {
        this.subject_name = subject_name;
    }

    public String getSubject_id() {
        return subject_id;
    }

    public void setSubject_id(String subject_id) {
        this.subject_id = subject_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean iswatched() {
        return iswatched;
    }

    public void setIswatched(boolean iswatched) {
        this.iswatched = iswatched;
    }

    /**
     * Android finds this static field to unparcel the class. createFromParcel delegates to the
     * Parcel constructor, and newArray sizes the typed arrays that array reads need.
     */
    public static final Creator<DownloadFileInfoBean> CREATOR = new Creator<DownloadFileInfoBean>() {
        @Override
        public DownloadFileInfoBean createFromParcel(Parcel in) {
            return new DownloadFileInfoBean(in);
        }

        @Override
        public DownloadFileInfoBean[] newArray(int size) {
            return new DownloadFileInfoBean[size];
        }
    };

    @Override
    public String toString() {
        // Lists every field for logging, including the two that are not columns.
        return "DownloadFileInfoBean{" +
                "file_id='" + file_id + '\'' +
                ", file_name='" + file_name + '\'' +
                ", file_type='" + file_type + '\'' +
                ", finished_size=" + finished_size +
                ", download_speed=" + download_speed +
                ", file_length=" + file_length +
                ", download_date=" + download_date +
                ", file_status=" + file_status +
                ", id_string='" + id_string + '\'' +
                ", file_url='" + file_url + '\'' +
                ", local_url='" + local_url + '\'' +
                ", encode_url='" + encode_url + '\'' +
                ", cover_url='" + cover_url + '\'' +
                ", subject_name='" + subject_name + '\'' +
                ", subject_id='" + subject_id + '\'' +
                ", type=" + type +
                ", iswatched=" + iswatched +
                '}';
    }
}
