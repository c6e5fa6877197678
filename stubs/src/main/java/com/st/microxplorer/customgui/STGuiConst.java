/* Stand-in for STM32CubeMX (the host program, which can't be had): GUI scaling, here 1:1. */
package com.st.microxplorer.customgui;

public final class STGuiConst {

    private STGuiConst() {
    }

    public static int resizeInt(double size) {
        return (int) Math.round(size);
    }
}
