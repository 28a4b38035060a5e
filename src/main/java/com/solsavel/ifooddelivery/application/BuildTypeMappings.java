/*
 * Maps each AppConfig.BuildType ordinal to a case number, with the array sized to every enum
 * value; only RELEASE is set, to 1, so every other ordinal stays 0 and matches no case.
 */
package com.solsavel.ifooddelivery.application;

import com.solsavel.ifooddelivery.snpublic.constant.AppConfig;

/**
 * Switch map for when-expressions over {@link AppConfig.BuildType}.
 */
public final class BuildTypeMappings {
    public static final int[] $EnumSwitchMapping$0 = new int[AppConfig.BuildType.values().length];

    static {
        $EnumSwitchMapping$0[AppConfig.BuildType.RELEASE.ordinal()] = 1;
    }
}
