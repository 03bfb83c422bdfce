/*
 * Holds the doodle board's settings as mutable static fields, shared by every caller in the
 * process: tool and brush bit constants, current flags, line widths and colors. DoodleToolbar
 * writes the width fields directly. resetDefaults puts most fields back to their starting values.
 */
package cn.teltaren.android.qtapplib.justalk;

import cn.teltaren.android.qtapplib.utils.UserInfoHelper;

public class DoodleConfig {
    private static final int FLAG_NONE = 0;
    public static final int TOOL_SELECT = 1;
    public static final int TOOL_MOVE = TOOL_SELECT << 1;
    public static final int TOOL_SCRAWL = TOOL_MOVE << 1;
    public static final int TOOL_LINE = TOOL_SCRAWL << 1;
    public static final int TOOL_RECTANGLE = TOOL_LINE << 1;
    public static final int TOOL_CIRCLE = TOOL_RECTANGLE << 1;
    public static final int TOOL_ARROW = TOOL_CIRCLE << 4;
    public static final int BRUSH_BLACK = TOOL_SELECT << 6;
    public static final int BRUSH_BLUE = TOOL_SELECT << 7;
    public static final int BRUSH_RED = TOOL_SELECT << 8;
    public static final int BRUSH_GREEN = BRUSH_RED << 2;
    public static final int FLAG_EXTRA = BRUSH_GREEN << 1;
    /**
     * Shift binds tighter than |, so the starting values are: currentFlags 4 | 2048 = 2052,
     * defaultBrushType 64 | 4 | 1 = 69 and defaultBrushSize 64 | 4 = 68.
     */
    public static int currentFlags = FLAG_NONE | TOOL_SCRAWL | FLAG_EXTRA;
    public static int defaultBrushType = TOOL_SELECT << 6 | TOOL_SCRAWL | TOOL_SELECT;
    public static int defaultBrushSize = TOOL_SCRAWL << 4 | TOOL_SCRAWL;
    public static int defaultColorIndex = FLAG_NONE;
    public static boolean fillEnabled = true;
    public static boolean clearPending = false;
    public static int maxStrokeCount = 30;
    public static float LINE_HUGE = 0.04f;
    public static float LINE_SMALL = 0.002f;
    public static float LINE_MID = 0.004f;
    public static float LINE_LARGE = 0.008f;
    public static float LINE_XLARGE = 0.016f;
    public static float currentLineWidth = LINE_SMALL;
    public static float currentPenWidth = LINE_SMALL;
    public static int COLOR_BLACK = 0xFF000000;
    public static int COLOR_ORANGE = 0xFFE58945;
    public static int COLOR_WHITE = 0xFFFFFFFF;
    public static int COLOR_DEFAULT = 0xFFFFFFFF;


    /**
     * Sets back the values the field initializers give, except maxStrokeCount, the LINE_* sizes
     * and COLOR_ORANGE, which it leaves alone.
     */
    public static void resetDefaults() {
        currentFlags = FLAG_NONE | TOOL_SCRAWL | FLAG_EXTRA;
        defaultBrushType = TOOL_SELECT << 6 | TOOL_SCRAWL | TOOL_SELECT;
        defaultBrushSize = TOOL_SCRAWL << 4 | TOOL_SCRAWL;
        defaultColorIndex = FLAG_NONE;
        fillEnabled = true;
        clearPending = false;
        COLOR_BLACK = 0xFF000000;
        currentLineWidth = LINE_SMALL;
        COLOR_WHITE = 0xFFFFFFFF;
        COLOR_DEFAULT = 0xFFFFFFFF;
        // The pen width changes only for role 1 (LINE_SMALL) or role 4 (LINE_MID). With no user
        // info, or any other role, it keeps the width last chosen.
        if(UserInfoHelper.getUserInfo()!=null){
            if(UserInfoHelper.getUserInfo().getRole()==1){
                currentPenWidth= LINE_SMALL;
            }else if(UserInfoHelper.getUserInfo().getRole()==4){
                currentPenWidth= LINE_MID;
            }
        }
    }
}
