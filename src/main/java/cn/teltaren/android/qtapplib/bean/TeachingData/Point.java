package cn.teltaren.android.qtapplib.bean.TeachingData;

/**
 * A doodle point, normalized to -0.5..0.5 of the canvas.
 */
public class Point {
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
