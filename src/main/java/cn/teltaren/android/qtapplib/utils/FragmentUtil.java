/*
 * Creates fragments by fully qualified class name through reflection.
 */
package cn.teltaren.android.qtapplib.utils;

import android.support.v4.app.DialogFragment;

import cn.teltaren.android.qtapplib.ui.base.BaseFragment;

/**
 * 按类名创建Fragment
 */
public class FragmentUtil {

	/**
	 * @return 类不存在或无法创建时返回null
	 */
	public static BaseFragment getFragment(String className) {
		try {
			// The class needs a public no-argument constructor. A missing class, a failing
			// constructor or a wrong type all end in the catch, are logged only in debug mode, and
			// give null.
			return (BaseFragment) Class.forName(className).newInstance();
		} catch (Exception e) {
			DebugUtils.printLogE("FragmentUtil", "create " + className + " failed: " + e);
			return null;
		}
	}

	/**
	 * @return 类不存在或无法创建时返回null
	 */
	public static DialogFragment getDialogFragment(String className) {
		try {
			return (DialogFragment) Class.forName(className).newInstance();
		} catch (Exception e) {
			DebugUtils.printLogE("FragmentUtil", "create " + className + " failed: " + e);
			return null;
		}
	}
}
