package cn.teltaren.android.qtapplib.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 课堂聊天消息
 */
@DatabaseTable(tableName = "MessageBean")
public class MessageBean extends BaseBean {
}
