/*
 * Lookup table turning WireFieldType entries into case numbers 1 to 18 for a switch; any slot not
 * written stays 0.
 */
package ads.mediation.bridge;

public final class FieldTypeSwitchMap {
    /**
     * Sized from WireFieldType.values(), yet written at fixed slots 0 to 17, so the enum needs at
     * least 18 constants or class initialization fails.
     */
    public static final int[] $SwitchMap$ads$mediation$bridge$WireFieldType = new int[WireFieldType.values().length];

    static {
        // Every entry sits in its own try block, so a NoSuchFieldError for one constant skips only
        // that slot.
        try {
            WireFieldType type = WireFieldType.DOUBLE;
            // The first eight entries keep slot and case in step, with slot n getting case n+1:
            // DOUBLE takes slot 0 and case 1, BOOL slot 7 and case 8.
            $SwitchMap$ads$mediation$bridge$WireFieldType[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.FLOAT;
            $SwitchMap$ads$mediation$bridge$WireFieldType[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.INT64;
            $SwitchMap$ads$mediation$bridge$WireFieldType[2] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.UINT64;
            $SwitchMap$ads$mediation$bridge$WireFieldType[3] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.INT32;
            $SwitchMap$ads$mediation$bridge$WireFieldType[4] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.FIXED64;
            $SwitchMap$ads$mediation$bridge$WireFieldType[5] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.FIXED32;
            $SwitchMap$ads$mediation$bridge$WireFieldType[6] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.BOOL;
            $SwitchMap$ads$mediation$bridge$WireFieldType[7] = 8;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.BYTES;
            // From here the slots jump: BYTES writes slot 11 with case 9 and UINT32 slot 12 with
            // case 10, while slots 8, 9 and 10 are filled near the end.
            $SwitchMap$ads$mediation$bridge$WireFieldType[11] = 9;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.UINT32;
            $SwitchMap$ads$mediation$bridge$WireFieldType[12] = 10;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.SFIXED32;
            $SwitchMap$ads$mediation$bridge$WireFieldType[14] = 11;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.SFIXED64;
            $SwitchMap$ads$mediation$bridge$WireFieldType[15] = 12;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.SINT32;
            $SwitchMap$ads$mediation$bridge$WireFieldType[16] = 13;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.SINT64;
            $SwitchMap$ads$mediation$bridge$WireFieldType[17] = 14;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.STRING;
            // STRING, GROUP and MESSAGE fill slots 8, 9 and 10 with cases 15, 16 and 17, and ENUM
            // takes slot 13 with case 18, so case numbers follow listing order, not slot order.
            $SwitchMap$ads$mediation$bridge$WireFieldType[8] = 15;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.GROUP;
            $SwitchMap$ads$mediation$bridge$WireFieldType[9] = 16;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.MESSAGE;
            $SwitchMap$ads$mediation$bridge$WireFieldType[10] = 17;
        } catch (NoSuchFieldError e) {}
        try {
            WireFieldType type = WireFieldType.ENUM;
            $SwitchMap$ads$mediation$bridge$WireFieldType[13] = 18;
        } catch (NoSuchFieldError e) {}
    }
}
