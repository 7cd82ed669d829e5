package com.briridor.virtuososdk.service;

import com.briridor.virtuososdk.utility.CommonUtil;

/** The states of the license and registration checks that the service acts on. */
final class LicenseCheckCommon {

    private LicenseCheckCommon() {}

    static final class Status {
        /** The client removed its registration on this device (the backplane status it leaves). */
        static final int UNINSTALLED = CommonUtil.BackplaneAuthStatus.UNREGISTERED;

        private Status() {}
    }
}
