package app.ui.transform;

import app.ui.behavior.base.TransformBehaviorBase;

/**
 * Adds nothing to its base class; all transform behavior comes from TransformBehaviorBase.
 */
public class FabTransformBehavior extends TransformBehaviorBase {
}
