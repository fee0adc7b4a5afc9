package app.ui.transform;

import com.google.android.material.transformation.FabTransformationSheetBehavior;

/**
 * Adds nothing to its base class; all transform behavior comes from FabTransformationSheetBehavior.
 */
public class FabTransformBehavior extends FabTransformationSheetBehavior {
}
