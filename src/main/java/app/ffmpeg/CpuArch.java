/*
 * Maps a checksum string to one of the known binary architectures; fromChecksum compares it
 * case-insensitively with each constant's checksum and returns NONE for empty, null or unmatched
 * input.
 */
package app.ffmpeg;

import android.text.TextUtils;

public enum CpuArch {

    x86("0dd4dbad305ff197a1ea9e6158bd2081d229e70e"),
    ARMv7("871888959ba2f063e18f56272d0d98ae01938ceb"),
    NONE(null);

    public String checksum;

    CpuArch(String checksum) {
        this.checksum = checksum;
    }

    public static CpuArch fromChecksum(String checksum) {
        if (!TextUtils.isEmpty(checksum)) {
            for (CpuArch cpuArch : CpuArch.values()) {
                if (checksum.equalsIgnoreCase(cpuArch.checksum)) {
                    return cpuArch;
                }
            }
        }
        return NONE;
    }

}
