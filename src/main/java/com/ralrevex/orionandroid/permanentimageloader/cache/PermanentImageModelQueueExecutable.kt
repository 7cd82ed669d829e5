/*
 * Reads the rows of the PermanentImageRequest table through the xcore content provider and turns
 * each url column into a PermanentImageModel. The list is the executable's result.
 */
package com.ralrevex.orionandroid.permanentimageloader.cache

import by.istin.android.xcore.ContentProvider
import by.istin.android.xcore.utils.CursorUtils

import com.ralrevex.orionandroid.executors.BaseExecutable
import com.ralrevex.orionandroid.extensions.getStringOrNull
import com.ralrevex.orionandroid.permanentimageloader.data.entity.PermanentImageRequest
import com.ralrevex.orionandroid.permanentimageloader.model.PermanentImageModel

class PermanentImageModelQueueExecutable : BaseExecutable<List<PermanentImageModel>>() {
    public override fun execute(): List<PermanentImageModel> {
        val modelList: MutableList<PermanentImageModel> = ArrayList()
        // cursor() may return null; then the use block is skipped and an empty list comes back.
        val cursorModel = ContentProvider.core().table(PermanentImageRequest.TABLE)
            .cursor()
        // use closes the cursor when the block ends, including after a caught exception.
        cursorModel?.use {
            try {
                if (CursorUtils.isNotEmpty(cursorModel)) {
                    // The do-while reads the current row before it advances, and it stops when
                    // moveToNext returns false.
                    do {
                        // A null url becomes an empty string, so a row without a url still yields
                        // a model.
                        modelList.add(PermanentImageModel(cursorModel.getStringOrNull("url").orEmpty()))
                    } while (cursorModel.moveToNext())
                }
            } catch (e: Exception) {
                // a failed read keeps the models collected so far
            }
        }
        return modelList
    }
}
