/*
 * Keeps the values entered across the registration screens in one process-wide instance, so each
 * screen writes its part and later screens can read it back. The instance is created eagerly with
 * the class and the constructor is private, so getInstance always returns that same object. Values
 * from one attempt stay in place until cleanUserRegisterInfo runs. That method returns every field
 * to the value it is declared with.
 */
package cn.teltaren.android.qtapplib.bean.userInfo;

/**
 * 注册、选择年级和学校的各界面之间传递所填信息(单例)；state 为注册进行到的步骤
 */
public class UserRegisterInfo {

	/**
	 * Built during class initialization, which the JVM runs once, so creating it needs no lock.
	 */
	private static final UserRegisterInfo instance = new UserRegisterInfo();

	private String registerPhone;
	private String registerVerifyCode;
	private String registerRealName;
	private String registerNickName;
	private String registerPassworld;
	private String inviterPhone;
	private String registerGradeId;
	private String registerGradeName;
	/**
	 * Starts at -1, not 0. cleanUserRegisterInfo resets it to the same -1, so code comparing
	 * against -1 sees a reset instance the same way as a fresh one.
	 */
	private long sectionId = -1;
	private String registerSchoolCode;
	private String registerSchoolName;
	private String registerAreaCode;
	private String registerAreaName;
	private String registerProvinceCode;
	private String registerProvinceName;
	/**
	 * Set through setState and zeroed by the reset; this class never reads it.
	 */
	private int state;
	private long registerStartTime;
	private boolean registerComplete;

	private UserRegisterInfo() {
	}

	public static UserRegisterInfo getInstance() {
		return instance;
	}

	/**
	 * Synchronized on the instance. Each field gets back its declared initial value: null for the
	 * strings, -1 for sectionId, 0 for state and start time, and false for completion.
	 */
	public synchronized void cleanUserRegisterInfo() {
		registerPhone = null;
		registerVerifyCode = null;
		registerRealName = null;
		registerNickName = null;
		registerPassworld = null;
		inviterPhone = null;
		registerGradeId = null;
		registerGradeName = null;
		sectionId = -1;
		registerSchoolCode = null;
		registerSchoolName = null;
		registerAreaCode = null;
		registerAreaName = null;
		registerProvinceCode = null;
		registerProvinceName = null;
		state = 0;
		registerStartTime = 0;
		registerComplete = false;
	}

	public String getRegisterPhone() {
		return registerPhone;
	}

	public void setRegisterPhone(String registerPhone) {
		this.registerPhone = registerPhone;
	}

	public String getRegisterVerifyCode() {
		return registerVerifyCode;
	}

	public void setRegisterVerifyCode(String registerVerifyCode) {
		this.registerVerifyCode = registerVerifyCode;
	}

	public String getRegisterRealName() {
		return registerRealName;
	}

	public void setRegisterRealName(String registerRealName) {
		this.registerRealName = registerRealName;
	}

	public String getRegisterNickName() {
		return registerNickName;
	}

	public void setRegisterNickName(String registerNickName) {
		this.registerNickName = registerNickName;
	}

	public void setRegisterPassworld(String registerPassworld) {
		this.registerPassworld = registerPassworld;
	}

	public String getInviterPhone() {
		return inviterPhone;
	}

	public void setInviterPhone(String inviterPhone) {
		this.inviterPhone = inviterPhone;
	}

	public String getRegisterGradeId() {
		return registerGradeId;
	}

	public void setRegisterGradeId(String registerGradeId) {
		this.registerGradeId = registerGradeId;
	}

	public String getRegisterGradeName() {
		return registerGradeName;
	}

	public void setRegisterGradeName(String registerGradeName) {
		this.registerGradeName = registerGradeName;
	}

	public long getSectionId() {
		return sectionId;
	}

	public void setSectionId(long sectionId) {
		this.sectionId = sectionId;
	}

	public String getRegisterSchoolCode() {
		return registerSchoolCode;
	}

	public void setRegisterSchoolCode(String registerSchoolCode) {
		this.registerSchoolCode = registerSchoolCode;
	}

	public String getRegisterSchoolName() {
		return registerSchoolName;
	}

	public void setRegisterSchoolName(String registerSchoolName) {
		this.registerSchoolName = registerSchoolName;
	}

	public String getRegisterAreaCode() {
		return registerAreaCode;
	}

	public void setRegisterAreaCode(String registerAreaCode) {
		this.registerAreaCode = registerAreaCode;
	}

	public String getRegisterAreaName() {
		return registerAreaName;
	}

	public void setRegisterAreaName(String registerAreaName) {
		this.registerAreaName = registerAreaName;
	}

	public String getRegisterProvinceCode() {
		return registerProvinceCode;
	}

	public void setRegisterProvinceCode(String registerProvinceCode) {
		this.registerProvinceCode = registerProvinceCode;
	}

	public String getRegisterProvinceName() {
		return registerProvinceName;
	}

	public void setRegisterProvinceName(String registerProvinceName) {
		this.registerProvinceName = registerProvinceName;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Takes no argument and stamps the current wall-clock time in milliseconds. Calling it again
	 * overwrites the earlier stamp, and the reset sets it back to 0.
	 */
	public void setRegisterStartTime() {
		this.registerStartTime = System.currentTimeMillis();
	}

	public void setRegisterComplete(boolean registerComplete) {
		this.registerComplete = registerComplete;
	}
}
