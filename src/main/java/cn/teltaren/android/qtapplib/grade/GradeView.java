/*
 * Grade screen contract: holds the chosen grade code and name the presenter reads, and submits the
 * profile.
 */
package cn.teltaren.android.qtapplib.grade;

import cn.teltaren.android.qtapplib.ui.base.BaseActivity;

public interface GradeView {

	String getGradeCode();

	void submitProfile(BaseActivity activity);

	void setGradeCode(String gradeCode);

	String getGradeName();

	void setGradeName(String gradeName);
}
