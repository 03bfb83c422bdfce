/*
 * One whiteboard stroke, sent as an Agora message tagged DATA_NAME_ACTION. Data holds the action
 * kind, page id, pen type and width, plus the stroke's points, which are appended one at a time.
 * jsonToObject rebuilds a received stroke.
 */
package cn.teltaren.android.qtapplib.bean.TeachingData;

import cn.teltaren.android.qtapplib.agora.bean.AgoraMessage;
import cn.teltaren.android.qtapplib.utils.contants.TeachingConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * 白板笔画
 */
public class DoodleActionData extends AgoraMessage<DoodleActionData.Data> {

    public DoodleActionData() {
        super(TeachingConstant.DATA_NAME_ACTION, new Data());
    }

    public static DoodleActionData jsonToObject(String json) {
        return fromJson(json, DoodleActionData.class);
    }

    public static class Data {
        private int actionType;
        private int pageId;
        private int type;
        private float width;
        /**
         * Starts as an empty list, so addPoints works on a new Data without setup; points keep the
         * order in which they were added.
         */
        private List<Point> points = new ArrayList<>();

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public int getPageId() {
            return pageId;
        }

        public void setPageId(int pageId) {
            this.pageId = pageId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public float getWidth() {
            return width;
        }

        public void setWidth(float width) {
            this.width = width;
        }

        public void addPoints(Point point) {
            points.add(point);
        }

        /**
         * Returns the live list, not a copy: changes made through it change the stroke that will
         * be sent.
         */
        public List<Point> getPointsArr() {
            return points;
        }
    }
}
