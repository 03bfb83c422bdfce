/*
 * Lists every image path in external media storage, newest first, lets the user check rows and
 * returns the checked paths as the "select_result" string list. onCreate fills paths once from the
 * media query and hands that same list to the adapter, so list position i and paths index i name
 * the same image, and commit reads the checked positions back through that index. The starting
 * intent supplies "max_select_count" (default 1) and "select_count_mode" (0 for single choice, any
 * other value for multiple).
 */
package cn.teltaren.android.qtapplib.ui.imageselector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.ui.base.BaseActivity;
import cn.teltaren.android.qtapplib.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 相册图片选择: 返回"select_result"中选中图片的路径列表
 */
public class MultiImageSelectorActivity extends BaseActivity {
    /** 调用方在启动前设置: 0 拍照, 2 相册 */
    public static int CameraState;

    private final ArrayList<String> paths = new ArrayList<String>();
    private ListView listView;
    private int maxCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_selector_activity);
        // Only commit enforces this limit; the list itself lets more rows be checked. For example,
        // with a limit of 3 a fourth check is allowed and is refused only when the commit button
        // is pressed.
        maxCount = getIntent().getIntExtra("max_select_count", 1);
        // Only the file path column is requested, which is why getString(0) below reads column 0.
        // A null cursor leaves the list empty.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        listView = (ListView) findViewById(R.id.image_selector_list);
        listView.setChoiceMode(getIntent().getIntExtra("select_count_mode", 1) == 0 ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, paths));
        findViewById(R.id.image_selector_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
    }

    private void commit() {
        ArrayList<String> result = new ArrayList<String>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < paths.size(); i++) {
            // getCheckedItemPositions may be null; then nothing counts as checked and an empty
            // list is returned.
            if (checked != null && checked.get(i)) {
                result.add(paths.get(i));
            }
        }
        // Too many checks keep the screen open with a toast, so the user can uncheck some rows and
        // press commit again.
        if (result.size() > maxCount) {
            ToastUtils.toastShort(this, getString(R.string.image_selector_max, maxCount));
            return;
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", result));
        finish();
    }
}
