/*
 * Three kinds of legal text content; Java enums are already Serializable.
 */
package com.ralrevex.horizon.ui;

import java.io.Serializable;

public enum EnumContentType implements Serializable {
    TERMS_AND_CONDITIONS,
    PRIVACY_POLICY,
    IMPRESSUM
}
