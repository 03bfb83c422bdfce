// Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator), which is not served: the
// obfuscated holder b whose a_2 is the text transition (a(color, color) sets the colours, a(size, size) the sizes).
package com.shizhefei.view.indicator;

import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

public class b {

    public static class a_2 extends OnTransitionTextListener {

        public a_2 a(int selectColor, int unSelectColor) {
            setColor(selectColor, unSelectColor);
            return this;
        }

        public a_2 a(float selectSize, float unSelectSize) {
            setSize(selectSize, unSelectSize);
            return this;
        }
    }
}
