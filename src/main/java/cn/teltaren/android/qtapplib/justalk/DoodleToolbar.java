/*
 * Turns toolbar actions into changes on one DoodleView: brush methods set a color and a brush
 * type, line-size methods update the shared widths in DoodleConfig, and tool methods pick a draw
 * type. Every one of these also switches eraser mode off, so choosing a color, width or tool after
 * the eraser goes back to drawing. onClean only asks for confirmation; the clear itself happens in
 * ClearClickListener.
 */
package cn.teltaren.android.qtapplib.justalk;

import android.content.Context;
import android.graphics.Color;
import android.widget.Toast;

import cn.teltaren.android.qtapplib.R;
import cn.teltaren.android.qtapplib.justalk.doodle.view.DoodleView;
import cn.teltaren.android.qtapplib.utils.AlertDialogUtil;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

public class DoodleToolbar{
    DoodleView doodleView;
    Context context;

    public DoodleToolbar(Context context, DoodleView doodleView) {
        this.doodleView = doodleView;
        this.context = context;
    }

    /**
     * Each brush method takes the same three steps in the same order: color, then eraser off, then
     * brush type. They differ only in the color and brush constant passed.
     */
    public void onBrushBlack() {
        doodleView.setPaintColor(Color.BLACK, true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_BLACK, true);
    }

    public void onBrushBlue() {
        doodleView.setPaintColor(Color.BLUE, true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_BLUE, true);
    }

    public void onBrushRed() {
        doodleView.setPaintColor(Color.RED, true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_RED, true);
    }

    public void onBrushOrange(){
        doodleView.setPaintColor(Color.parseColor("#e68946"), true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_BLUE, true);
    }
    public void onBrushGreen() {
        doodleView.setPaintColor(Color.GREEN, true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_GREEN, true);
    }

    public void onBrushPurple() {
        doodleView.setPaintColor(Color.parseColor("#735db0"), true);
        doodleView.setEraserMode(false,true);
        doodleView.setBrushType(DoodleConfig.BRUSH_BLACK, true);
    }

    public void onEraser() {
        doodleView.setEraserMode(true,true);
    }

    /**
     * Both static widths are written before applyLineWidth runs. Being static, the choice carries
     * over to any later DoodleView until it is changed here or reset by
     * DoodleConfig.resetDefaults.
     */
    public void onLineSmall() {
        DoodleConfig.currentLineWidth = DoodleConfig.LINE_SMALL;
        DoodleConfig.currentPenWidth = DoodleConfig.LINE_SMALL;
        doodleView.setEraserMode(false,true);
        doodleView.applyLineWidth();
    }

    public void onLineMid() {
        DoodleConfig.currentLineWidth = DoodleConfig.LINE_MID;
        DoodleConfig.currentPenWidth = DoodleConfig.LINE_MID;
        doodleView.setEraserMode(false,true);
        doodleView.applyLineWidth();

    }

    public void onLineLarge(){
        DoodleConfig.currentLineWidth = DoodleConfig.LINE_LARGE;
        DoodleConfig.currentPenWidth = DoodleConfig.LINE_LARGE;
        doodleView.setEraserMode(false,true);
        doodleView.applyLineWidth();
    }

    public void onLineExtraLarge() {
        DoodleConfig.currentLineWidth = DoodleConfig.LINE_XLARGE;
        DoodleConfig.currentPenWidth = DoodleConfig.LINE_XLARGE;
        doodleView.setEraserMode(false,true);
        doodleView.applyLineWidth();
    }

    /**
     * The cleanAction is only handed to ClearClickListener. Nothing is cleared or sent unless that
     * listener's onClick runs.
     */
    public void onClean(final int cleanAction) {
        AlertDialogUtil.showAlertDialog(context, 0, R.string.confirm_clear
                , R.string.cancle, R.string.sure,
                null, new ClearClickListener(this,cleanAction));
    }

    /**
     * The toast text depends on TeachingConstant.isPenEnable(), but the scrawl draw type is set
     * and eraser mode turned off in either case.
     */
    public void onScrawl() {
        if (TeachingConstant.isPenEnable()) {
            Toast.makeText(context, "\u6d82\u9e26", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, "\u53d6\u6d88\u6d82\u9e26", Toast.LENGTH_SHORT).show();
        }
        doodleView.setDrawType(DoodleConfig.TOOL_SCRAWL, true);
        doodleView.setEraserMode(false,true);
    }

    /**
     * Like onScrawl, each shape tool below shows a short toast, sets its DoodleConfig draw type
     * and then turns eraser mode off. The brush methods do it the other way round, setting eraser
     * mode before the brush type.
     */
    public void onArrow() {
        Toast.makeText(context, "\u7bad\u5934", Toast.LENGTH_SHORT).show();
        doodleView.setDrawType(DoodleConfig.TOOL_ARROW, true);
        doodleView.setEraserMode(false,true);
    }

    public void onLine(){
        Toast.makeText(context, "\u7ebf", Toast.LENGTH_SHORT).show();
        doodleView.setDrawType(DoodleConfig.TOOL_LINE, true);
        doodleView.setEraserMode(false,true);
    }
    public void onRectangle(){
        Toast.makeText(context, "\u77e9\u5f62", Toast.LENGTH_SHORT).show();
        doodleView.setDrawType(DoodleConfig.TOOL_RECTANGLE, true);
        doodleView.setEraserMode(false,true);
    }
    public void onCircle(){
        Toast.makeText(context, "\u5706", Toast.LENGTH_SHORT).show();
        doodleView.setDrawType(DoodleConfig.TOOL_CIRCLE, true);
        doodleView.setEraserMode(false,true);
    }
}
