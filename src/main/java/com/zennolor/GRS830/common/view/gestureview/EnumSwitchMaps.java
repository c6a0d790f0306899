/*
 * Gives each Rotation and TouchMode constant a fixed case number, starting at 1, stored at that
 * constant's ordinal so a switch can look it up as a small int. Both arrays are sized from
 * values().length and filled once in the static initializer, and any slot never assigned stays 0.
 * Each assignment has its own NoSuchFieldError catch, so a missing constant leaves only its own
 * slot at 0 and the rest of the table is still filled.
 */
package com.zennolor.GRS830.common.view.gestureview;

import app.display.Rotation;

class EnumSwitchMaps {
    static final int[] $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode;
    /**
     * Case numbers here do not follow ordinal order: Rotate_180 gets 2 and Rotate_90 gets 3.
     */
    static final int[] $SwitchMap$v4$Rotation = new int[Rotation.values().length];

    static {
        try {
            $SwitchMap$v4$Rotation[Rotation.Rotate_0.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            $SwitchMap$v4$Rotation[Rotation.Rotate_180.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            $SwitchMap$v4$Rotation[Rotation.Rotate_90.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        try {
            $SwitchMap$v4$Rotation[Rotation.Rotate_270.ordinal()] = 4;
        } catch (NoSuchFieldError unused4) {
        }
        // Created only after all Rotation entries are set, then filled so that None is 1 up to
        // MultiTouch at 7.
        $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode = new int[TouchMode.values().length];
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.None.ordinal()] = 1;
        } catch (NoSuchFieldError unused5) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.ImageDrag.ordinal()] = 2;
        } catch (NoSuchFieldError unused6) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.FrameDragLeftTop.ordinal()] = 3;
        } catch (NoSuchFieldError unused7) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.FrameDragLeftBottom.ordinal()] = 4;
        } catch (NoSuchFieldError unused8) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.FrameDragRightTop.ordinal()] = 5;
        } catch (NoSuchFieldError unused9) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.FrameDragRightBottom.ordinal()] = 6;
        } catch (NoSuchFieldError unused10) {
        }
        try {
            $SwitchMap$com$panasonic$GRS830$common$view$gestureview$TouchMode[TouchMode.MultiTouch.ordinal()] = 7;
        } catch (NoSuchFieldError unused11) {
        }
    }
}
