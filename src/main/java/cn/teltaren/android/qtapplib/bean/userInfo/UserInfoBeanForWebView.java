/*
 * Bundles the signed-in user's display name, picture, role, school code, uid and access token so
 * they can be passed as one Parcelable. The display fields read back as "" when
 * StringUtils.isEmpty flags them. The uid, token and role getters return the stored values as they
 * are.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

import android.os.Parcel;
import android.os.Parcelable;

import cn.teltaren.android.qtapplib.utils.StringUtils;

public class UserInfoBeanForWebView implements Parcelable {

    /**
     * 用户名
     */
    private String displayName;
    /**
     * 用户头像
     */
    private String userPic;
    /**
     * 用户角色
     */
    private int role;
    /**
     * 学校名
     */
    private String schoolCode;

    /**
     * Unlike the display fields, uid has no empty-string fallback in its getter.
     */
    private String uid;

    /**
     * The token is written to and read from the parcel with the other fields, so it travels
     * wherever this object is parcelled.
     */
    private String access_token;

    /**
     * Reads in the same order writeToParcel writes: userPic, displayName, role, schoolCode,
     * access_token, uid. Changing one side without the other shifts every later field.
     */
    protected UserInfoBeanForWebView(Parcel in) {
        userPic = in.readString();
        displayName = in.readString();
        role = in.readInt();
        schoolCode = in.readString();
        access_token = in.readString();
        uid = in.readString();
    }

    public String getUid() {
        // Returns the raw field, without the "" substitution the display getters apply.
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getAccess_token() {
        // Returns the stored token unchanged.
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getUserPic() {
        // The display getters share one rule: when StringUtils.isEmpty flags the value they return
        // "" in its place.
        return StringUtils.isEmpty(userPic) ? "" : userPic;
    }

    public String getDisplayName() {
        return StringUtils.isEmpty(displayName) ? "" : displayName;
    }

    public int getRole() {
        return role;
    }

    public String getSchoolCode() {
        return StringUtils.isEmpty(schoolCode) ? "" : schoolCode;
    }


    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel order starts with userPic and then displayName, which is the reverse of the
        // field declarations. It must match the constructor, not the field order.
        dest.writeString(userPic);
        dest.writeString(displayName);
        dest.writeInt(role);
        dest.writeString(schoolCode);
        dest.writeString(access_token);
        dest.writeString(uid);
    }

    public UserInfoBeanForWebView() {
    }

    /**
     * Android's Parcelable contract requires CREATOR so the system can rebuild this object from a
     * parcel.
     */
    public static final Creator<UserInfoBeanForWebView> CREATOR = new Creator<UserInfoBeanForWebView>() {

        public UserInfoBeanForWebView createFromParcel(Parcel source) {
            return new UserInfoBeanForWebView(source);
        }

        public UserInfoBeanForWebView[] newArray(int size) {
            return new UserInfoBeanForWebView[size];
        }
    };

    @Override
    public String toString() {
        // The string holds only the name, school code and role, so uid and access_token stay out
        // of logs built from it.
        return "UserInfoBean [name=" + displayName + ", schoolName=" + schoolCode
                + ", role=" + role + " ]";
    }


}
