/*
 * Both fields are public; an unset isLast reads 0, which differs from the last-page value 1.
 */
package cn.teltaren.android.qtapplib.http.api.response.baseData;

import cn.teltaren.android.qtapplib.bean.baseData.SchoolBean;

import java.util.List;

/**
 * 学校列表的一页；isLast 为1表示已是最后一页
 */
public class SchoolResp {
	public int isLast;
	public List<SchoolBean> items;
}
