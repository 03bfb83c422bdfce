/*
 * Picks a label color by looking for substrings in a subject or section name. setLabel then
 * applies the text, the text color and a matching outlined rounded background. Null names, and
 * names that match nothing, get DEFAULT_COLOR.
 */
package cn.teltaren.android.qtapplib.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

/**
 * 科目、学段标签：按名称设置文字、文字颜色和圆角边框
 */
public class CourseColorInfoUtils {

	private static final String[] SUBJECTS = {"语文", "数学", "英语", "物理", "化学", "生物", "历史", "地理", "政治"};
	/**
	 * Parallel to SUBJECTS index for index; both arrays hold nine entries.
	 */
	private static final int[] SUBJECT_COLORS = {0xFFE95B5B, 0xFF4A90E2, 0xFF7ED321, 0xFF9B59B6, 0xFF1ABC9C,
			0xFF2ECC71, 0xFFB8860B, 0xFF16A085, 0xFFD35400};
	private static final int DEFAULT_COLOR = 0xFF999999;

	/**
	 * 科目标签，未知科目用灰色
	 */
	public static void setAttributeCommon(Context context, String subjectName, TextView textView) {
		int color = DEFAULT_COLOR;
		if (subjectName != null) {
			for (int i = 0; i < SUBJECTS.length; i++) {
				// The first entry of SUBJECTS found in the name wins, so a name containing two
				// subjects takes the color of the one listed earlier.
				if (subjectName.contains(SUBJECTS[i])) {
					color = SUBJECT_COLORS[i];
					break;
				}
			}
		}
		setLabel(textView, subjectName, color, context.getResources().getDisplayMetrics().density);
	}

	/**
	 * 学段标签：小学、初中、高中各一种颜色
	 */
	public static void setSectionAttribute(String sectionName, TextView textView) {
		int color = DEFAULT_COLOR;
		if (sectionName != null) {
			if (sectionName.contains("小学")) {
				color = 0xFF7ED321;
			} else if (sectionName.contains("初中")) {
				color = 0xFF4A90E2;
			} else if (sectionName.contains("高中")) {
				color = 0xFFFF8A00;
			}
		}
		setLabel(textView, sectionName, color, textView.getResources().getDisplayMetrics().density);
	}

	private static void setLabel(TextView textView, String text, int color, float density) {
		textView.setText(text);
		textView.setTextColor(color);
		GradientDrawable border = new GradientDrawable();
		border.setColor(Color.TRANSPARENT);
		// The stroke is 1 dp cut to whole pixels, so density 2.75 gives 2 px. The corner radius is
		// 2 dp without rounding.
		border.setStroke((int) density, color);
		border.setCornerRadius(2 * density);
		textView.setBackgroundDrawable(border);
	}
}
