package com.ralrevex.orionandroid.xcore.impl.processor;

import android.content.ContentValues;

import by.istin.android.xcore.processor.impl.AbstractGsonBatchProcessor;
import by.istin.android.xcore.provider.IDBContentProviderSupport;

import com.ralrevex.orionandroid.dbentities.editorial.Editorial;
import com.ralrevex.orionandroid.viewmodel.editorials.EditorialService;

/**
 * Stores an editorial feed as one Editorial row with its media groups (keyed by the feed id that
 * the request carries).
 */
public class EditorialProcessor extends AbstractGsonBatchProcessor<ContentValues> {

    public EditorialProcessor(IDBContentProviderSupport holderContext) {
        super(Editorial.class, ContentValues.class, holderContext);
    }

    @Override
    public String getAppServiceKey() {
        return EditorialService.PROCESSOR_KEY;
    }
}
