/*
 * Handles a click on a shape item built by ShapeToolbar. The tag index picks line, rectangle,
 * circle or arrow on the callback, marks just that item as selected, shows the matching icon on
 * the label, closes the pop-up and its overlay, and notifies the listener.
 */
package cn.teltaren.qfd.teaching.view;

import android.view.View;

/**
 * Click listener for shape tool items.
 */
class ShapeClickListener implements View.OnClickListener {
    final ShapeToolbar owner;

    ShapeClickListener(ShapeToolbar owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        int shapeIndex = (Integer) v.getTag();

        if (shapeIndex == 0)
            owner.callback.onLine();
        else if (shapeIndex == 1)
            owner.callback.onRectangle();
        else if (shapeIndex == 2)
            owner.callback.onCircle();
        else if (shapeIndex == 3)
            owner.callback.onArrow();

        // Tags are the build-loop positions, so they line up with itemViews after buildToolItems
        // has cleared and refilled it.
        for (int index = 0; index < owner.itemViews.size(); index++) {
            if (index == shapeIndex) {
                owner.itemViews.get(index).setSelected(true);
            } else {
                owner.itemViews.get(index).setSelected(false);
            }
        }

        // penShapeIcons has four entries, so the tag must be 0 to 3 here.
        owner.labelView.setBackgroundResource(owner.penShapeIcons[shapeIndex]);
        owner.container.setVisibility(View.GONE);
        owner.overlay.setVisibility(View.GONE);

        if (owner.listener != null) {
            owner.listener.onShapeSelected(v);
        }
    }
}
