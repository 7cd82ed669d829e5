/*
 * Immutable editorial feed value, normally made through Builder, whose defaults are an empty
 * title, zero items and an empty list.
 */
package com.ralrevex.orionandroid.viewmodel.editorials

/**
 * Built only through [builder]; a value never set stays empty.
 */
data class EditorialModel(
    override val title: String,
    override val itemCount: Int,
    override val mediaGroups: List<IEditorialModel.IEditorialItem>
) : IEditorialModel {

    /**
     * The constructor is internal, so code outside the module goes through builder().
     */
    class Builder internal constructor() {
        private var title = ""
        private var itemCount = 0
        private var items: List<IEditorialModel.IEditorialItem> = emptyList()

        fun setTitle(title: String) = apply { this.title = title }

        fun setItemCount(itemCount: Int) = apply { this.itemCount = itemCount }

        /**
         * toList copies the list, so later changes to the caller's list do not reach the built
         * model.
         */
        fun setItems(items: List<IEditorialModel.IEditorialItem>) = apply { this.items = items.toList() }

        fun build() = EditorialModel(title, itemCount, items)
    }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}
