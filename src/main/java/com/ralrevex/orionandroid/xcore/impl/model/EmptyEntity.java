/*
 * Entity class that adds no columns beyond those inherited from BaseColumns.
 */
package com.ralrevex.orionandroid.xcore.impl.model;

import android.provider.BaseColumns;

public class EmptyEntity implements BaseColumns {
}
