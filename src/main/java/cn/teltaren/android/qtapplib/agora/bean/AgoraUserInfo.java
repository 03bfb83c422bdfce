/*
 * Holds one participant's profile and converts it to and from Base64-wrapped JSON through Gson.
 * setAgoraUserInfo fills an instance from the current user held by UserInfoHelper.
 * getAgoraUserInfoStr builds a fresh instance that way and encodes it. objectTojson encodes any
 * given instance the same way, and getAgoraUserInfo reverses the encoding. The level field is
 * never set from the current user, so it is only carried when a caller sets it.
 */
package cn.teltaren.android.qtapplib.agora.bean;

import android.util.Base64;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

public class AgoraUserInfo {

    private String uid; //用户id
    private String name, headimg, schoolCode;
    private int role;
    private int level;
    private long agoraUId;

    /**
     * Copies the current user's profile into this instance, preferring the nickname and falling
     * back to the name when the nickname is null or empty; level keeps whatever value it had, 0
     * for a new instance.
     */
    public void setAgoraUserInfo() {
        this.name = UserInfoHelper.getUserInfo().getNickname();
        if (name == null || name.length() == 0){
            this.name = UserInfoHelper.getUserInfo().getName();
        }
        this.role = UserInfoHelper.getUserInfo().getRole();
        this.headimg = UserInfoHelper.getUserInfo().getHeadImg();
        this.schoolCode = UserInfoHelper.getUserInfo().getSchoolCode();
        this.uid = UserInfoHelper.getUserInfo().getUid();
        this.agoraUId= UserInfoHelper.getUserInfo().getAgoraUId();
    }

    /**
     * Decodes the Base64 text with NO_WRAP, reads the bytes as UTF-8 and parses them into a new
     * instance; the receiver's own fields are not used, and Gson parse errors are not caught here.
     */
    public AgoraUserInfo getAgoraUserInfo(String info){
        Gson gson = new Gson();
        AgoraUserInfo agoraUserInfo = null;
        try {
            agoraUserInfo = gson.fromJson(new String(Base64.decode(info,Base64.NO_WRAP), "utf-8"),AgoraUserInfo.class);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return agoraUserInfo;
    }

    /**
     * Ignores this instance's fields and always encodes the current user's profile, so it can be
     * called on any instance.
     */
    public String getAgoraUserInfoStr() {
        Gson gson = new Gson();
        AgoraUserInfo agoraUserInfo = new AgoraUserInfo();
        agoraUserInfo.setAgoraUserInfo();
        String mgs = Base64.encodeToString(gson.toJson(agoraUserInfo).getBytes(),Base64.NO_WRAP);//转码
        return mgs;
    }

    public String objectTojson(AgoraUserInfo uInfo) {
        Gson gson = new Gson();
        String mgs = Base64.encodeToString(gson.toJson(uInfo).getBytes(),Base64.NO_WRAP);//转码
        return mgs;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public long getAgoraUId() {
        return agoraUId;
    }

    public void setAgoraUId(long agoraUId) {
        this.agoraUId = agoraUId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
