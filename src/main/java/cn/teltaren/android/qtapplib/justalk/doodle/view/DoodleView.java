/*
 * Keeps whiteboard strokes per page number and draws the current page's strokes over an optional
 * background bitmap, shifted down by offsetY. Local strokes go through startStroke, moveStroke, an
 * optional touch release and endStroke, with each touch y turned into page coordinates by
 * subtracting offsetY. Synced strokes go through beginRemoteStroke and addRemotePoint, where the
 * last flag closes the stroke. Both kinds are appended to the same page list, so they are drawn in
 * the order they started. prepareTeacherBitmap renders the current page's strokes into an
 * offscreen bitmap without the offset or the background.
 */
package cn.teltaren.android.qtapplib.justalk.doodle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.teltaren.android.qtapplib.justalk.DoodleConfig;

/**
 * 白板：按页保存笔画，画出本地用户画的和同步过来的笔画
 */
public class DoodleView extends View {

    /** 一笔：路径、颜色、线宽，橡皮擦按擦除画 */
    public static class Stroke {
        public final Path path = new Path();
        /**
         * Holds the raw coordinates in step with path, each entry a two-element {x, y} array.
         */
        public final List<float[]> points = new ArrayList<float[]>();
        public int color;
        public float width;
        public boolean eraser;

        /**
         * Whether points is empty decides whether this point opens the path with moveTo or extends
         * it with lineTo.
         */
        void add(float x, float y) {
            if (points.isEmpty()) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
            points.add(new float[]{x, y});
        }
    }

    /**
     * Page lists are created lazily by getStrokes, so even reading a page's strokes adds an empty
     * entry for it.
     */
    private final Map<Integer, List<Stroke>> pages = new HashMap<Integer, List<Stroke>>();
    /**
     * One paint is shared by every stroke, and drawStroke resets its color, width and transfer
     * mode before each one.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int currentPage;
    /**
     * Stays non-null while a local stroke is in progress; isDrawing reports exactly this.
     */
    private Stroke localStroke;
    /**
     * Cleared when addRemotePoint receives last=true, so the next point starts a new stroke.
     */
    private Stroke remoteStroke;
    private int paintColor = Color.BLACK;
    private int brushType = DoodleConfig.BRUSH_BLACK;
    private int drawType = DoodleConfig.TOOL_SCRAWL;
    private boolean eraserMode;
    private int type;
    private int pageType;
    private int mode;
    private float lineWidth = 4f;
    /**
     * Local points subtract it and onDraw adds it back. For example, with offsetY -100 a touch at
     * y 50 is stored as 150 and drawn at 150 - 100 = 50.
     */
    private float offsetY;
    private boolean graphScaled;
    private boolean loadingVisible;
    private int canvasWidth;
    private int canvasHeight;
    private Bitmap teacherBitmap;
    private Bitmap teacherGraphBitmap;

    public DoodleView(Context context) {
        this(context, null);
    }

    public DoodleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // Eraser strokes use CLEAR, which wipes pixels of this software layer, including any
        // background bitmap drawn under them.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(0, offsetY);
        if (teacherGraphBitmap != null && !teacherGraphBitmap.isRecycled()) {
            canvas.drawBitmap(teacherGraphBitmap, 0, 0, null);
        }
        // May create an empty list for the page that is shown.
        for (Stroke stroke : getStrokes(currentPage)) {
            drawStroke(canvas, stroke);
        }
        canvas.restore();
    }

    private void drawStroke(Canvas canvas, Stroke stroke) {
        paint.setColor(stroke.color);
        paint.setStrokeWidth(stroke.width);
        // In CLEAR mode the stroke's color has no effect, and the path only erases.
        paint.setXfermode(stroke.eraser ? new PorterDuffXfermode(PorterDuff.Mode.CLEAR) : null);
        canvas.drawPath(stroke.path, paint);
        // Leaves the shared paint without a transfer mode after each stroke.
        paint.setXfermode(null);
    }

    private List<Stroke> getStrokes(int page) {
        List<Stroke> strokes = pages.get(page);
        if (strokes == null) {
            strokes = new ArrayList<Stroke>();
            pages.put(page, strokes);
        }
        return strokes;
    }

    private Stroke newStroke(int color, float width, boolean eraser) {
        Stroke stroke = new Stroke();
        stroke.color = color;
        stroke.width = width;
        stroke.eraser = eraser;
        return stroke;
    }

    // ---- 本地用户画的笔画 ----

    public void startStroke(int page, float x, float y) {
        currentPage = page;
        // The eraser is six times the line width, so 4 gives 24. The stroke takes the current
        // paintColor even in eraser mode.
        localStroke = newStroke(paintColor, eraserMode ? lineWidth * 6 : lineWidth, eraserMode);
        localStroke.add(x, y - offsetY);
        // Added to the page at once, so it is drawn while still being drawn; endStroke does not
        // add it again.
        getStrokes(page).add(localStroke);
        invalidate();
    }

    public void moveStroke(float x, float y) {
        if (localStroke != null) {
            localStroke.add(x, y - offsetY);
            invalidate();
        }
    }

    /**
     * Returns the finished stroke, or null if none was in progress. The stroke stays in its page
     * list.
     */
    public Stroke endStroke() {
        Stroke stroke = localStroke;
        localStroke = null;
        invalidate();
        return stroke;
    }

    public boolean isDrawing() {
        return localStroke != null;
    }

    // ---- 同步过来的笔画 ----

    public void beginRemoteStroke(int page, int color, float width, boolean eraser) {
        remoteStroke = newStroke(color, width, eraser);
        getStrokes(page).add(remoteStroke);
    }

    public void addRemotePoint(float x, float y, boolean last) {
        if (remoteStroke == null) {
            // A point with no open stroke starts one on the shown page, with the current color and
            // width and not as an eraser.
            beginRemoteStroke(currentPage, paintColor, lineWidth, false);
        }
        // Unlike local points, no offsetY is subtracted, so remote coordinates are taken as page
        // coordinates.
        remoteStroke.add(x, y);
        if (last) {
            remoteStroke = null;
        }
        invalidate();
    }

    public void clearPage(int page) {
        getStrokes(page).clear();
        invalidate();
    }

    public void showPage(int page) {
        currentPage = page;
        // Only the reference is dropped; a stroke in progress stays on its old page.
        localStroke = null;
        invalidate();
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getStrokeCount(int page) {
        return getStrokes(page).size();
    }

    // ---- 画笔 ----

    public void setPaintColor(int color, boolean apply) {
        // Only strokes started later use the new color, because each stroke keeps its own.
        this.paintColor = color;
        if (apply) {
            invalidate();
        }
    }

    public int getPaintColor() {
        return paintColor;
    }

    public void setBrushType(int brushType, boolean apply) {
        this.brushType = brushType;
    }

    public int getBrushType() {
        return brushType;
    }

    public void setDrawType(int drawType, boolean apply) {
        this.drawType = drawType;
    }

    public void setEraserMode(boolean eraser, boolean apply) {
        this.eraserMode = eraser;
    }

    public boolean isEraserMode() {
        return eraserMode;
    }

    /**
     * Uses the view width, or canvasWidth before layout, at least 1. If currentLineWidth were
     * 0.005 at width 800, the result is 4; it never goes below 2.
     */
    public void applyLineWidth() {
        int width = getWidth() > 0 ? getWidth() : canvasWidth;
        this.lineWidth = Math.max(2f, DoodleConfig.currentLineWidth * Math.max(width, 1));
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public void setType(int type, boolean apply) {
        this.type = type;
        if (apply) {
            invalidate();
        }
    }

    public void setPageType(int pageType, boolean apply) {
        this.pageType = pageType;
    }

    public void setMode(int mode, boolean apply) {
        this.mode = mode;
    }

    // ---- 画布 ----

    public void setCanvasSize(int width, int height) {
        this.canvasWidth = width;
        this.canvasHeight = height;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float offsetY) {
        this.offsetY = offsetY;
        invalidate();
    }

    public void setGraphScaled(boolean scaled) {
        this.graphScaled = scaled;
    }

    public void setLoadingVisible(boolean visible) {
        this.loadingVisible = visible;
    }

    public Bitmap prepareTeacherBitmap() {
        // Before layout it falls back to the size given in setCanvasSize, at least 1 by 1.
        int w = getWidth() > 0 ? getWidth() : Math.max(canvasWidth, 1);
        int h = getHeight() > 0 ? getHeight() : Math.max(canvasHeight, 1);
        teacherBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(teacherBitmap);
        // The offset and background are not applied, so strokes land at their stored page
        // coordinates.
        for (Stroke stroke : getStrokes(currentPage)) {
            drawStroke(canvas, stroke);
        }
        return teacherBitmap;
    }

    public Bitmap getTeacherBitmap() {
        // Built lazily on first request; later calls return the same bitmap until
        // prepareTeacherBitmap runs again.
        if (teacherBitmap == null) {
            prepareTeacherBitmap();
        }
        return teacherBitmap;
    }

    public Bitmap getTeacherGraphBitmap() {
        return teacherGraphBitmap;
    }

    public void setTeacherGraphBitmap(Bitmap bitmap) {
        this.teacherGraphBitmap = bitmap;
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    public void redraw() {
        invalidate();
    }

    public void refreshGraph() {
        invalidate();
    }

    public void updateGraph() {
        postInvalidate();
    }

    /**
     * Drops both in-progress strokes, but their strokes stay in the page lists.
     */
    public void stopDrawing() {
        localStroke = null;
        remoteStroke = null;
    }

    /**
     * Adds the release point in page coordinates but leaves localStroke open, so endStroke is
     * still needed.
     */
    public void onTouchRelease(MotionEvent event) {
        if (localStroke != null) {
            localStroke.add(event.getX(), event.getY() - offsetY);
        }
        invalidate();
    }

    public void onTouchFinished(MotionEvent event) {
        onTouchRelease(event);
    }

    public void handleTouchUp(MotionEvent event) {
        onTouchRelease(event);
    }

    /** 清掉当前页的笔画 */
    public void clear() {
        clearPage(currentPage);
    }

    /** 清掉画面，笔画记录留着 */
    public void clearCanvas() {
        // The page map is untouched, so strokes show again on the next draw; only the background
        // and in-progress strokes go.
        teacherGraphBitmap = null;
        localStroke = null;
        remoteStroke = null;
        invalidate();
    }

    public void resetPage() {
        localStroke = null;
        remoteStroke = null;
        // Also resets the scroll, so all pages are drawn without offset again.
        offsetY = 0;
        invalidate();
    }

    public void reset() {
        // Drops every page's strokes, then clears the in-progress state and offset.
        pages.clear();
        resetPage();
    }

    public void release() {
        reset();
        if (teacherBitmap != null) {
            // Only teacherBitmap is recycled; for teacherGraphBitmap just the reference is
            // dropped.
            teacherBitmap.recycle();
            teacherBitmap = null;
        }
        teacherGraphBitmap = null;
    }
}
