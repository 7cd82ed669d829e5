/*
 * Thin wrapper over the generated RenderScript class ScriptC_ImageProcessor. initialize forwards
 * its five arguments to the script's invoke function, and the two mask methods run the script's
 * kernels from one allocation into an output allocation.
 */
package com.ralrevex.horizon.ui.graphics.renderscript;

import android.renderscript.Allocation;
import android.renderscript.RenderScript;

public class ImageProcessor extends ScriptC_ImageProcessor {

    public ImageProcessor(RenderScript renderScript) {
        super(renderScript);
    }

    public void horizontalMask(Allocation allocation, Allocation output) {
        forEach_horizontalMask(allocation, output);
    }

    public void initialize(int step, int start, int top, int bottom, boolean left) {
        invoke_initialize(step, start, top, bottom, left);
    }

    public void verticalMask(Allocation allocation, Allocation output) {
        forEach_verticalMask(allocation, output);
    }

}
