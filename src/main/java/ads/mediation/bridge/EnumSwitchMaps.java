/*
 * Two lookup tables turning FieldJavaType and FieldCollection entries into small case numbers for
 * switch statements; any slot never written stays 0.
 */
package ads.mediation.bridge;

public final class EnumSwitchMaps {
    public static final int[] $SwitchMap$ads$mediation$bridge$FieldJavaType = new int[FieldJavaType.values().length];
    public static final int[] $SwitchMap$ads$mediation$bridge$FieldCollection;

    static {
        // Each write is guarded on its own, so a NoSuchFieldError for one constant leaves only
        // that slot at 0.
        try {
            FieldJavaType type = FieldJavaType.BYTE_STRING;
            // Slots are fixed literals, not computed: slot 7 gets case 1, slot 9 case 2, slot 6
            // case 3.
            $SwitchMap$ads$mediation$bridge$FieldJavaType[7] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldJavaType type = FieldJavaType.MESSAGE;
            $SwitchMap$ads$mediation$bridge$FieldJavaType[9] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldJavaType type = FieldJavaType.STRING;
            $SwitchMap$ads$mediation$bridge$FieldJavaType[6] = 3;
        } catch (NoSuchFieldError e) {}
        // The second table is sized only after the first is filled; it maps slot 3 to 1, slot 1 to
        // 2 and slot 0 to 3.
        $SwitchMap$ads$mediation$bridge$FieldCollection = new int[FieldCollection.values().length];
        try {
            FieldCollection collection = FieldCollection.MAP;
            $SwitchMap$ads$mediation$bridge$FieldCollection[3] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            FieldCollection collection = FieldCollection.VECTOR;
            $SwitchMap$ads$mediation$bridge$FieldCollection[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            FieldCollection collection = FieldCollection.SCALAR;
            $SwitchMap$ads$mediation$bridge$FieldCollection[0] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
