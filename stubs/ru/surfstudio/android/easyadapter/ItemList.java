/*
 * Stand-in for Surf's EasyAdapter ItemList (ru.surfstudio.android.easyadapter), which no registry
 * serves: the rows of an EasyAdapter, each a data item with the controller that shows it.
 */
package ru.surfstudio.android.easyadapter;

import java.util.ArrayList;

import ru.surfstudio.android.easyadapter.controller.BaseItemController;
import ru.surfstudio.android.easyadapter.controller.BindableItemController;
import ru.surfstudio.android.easyadapter.controller.NoDataItemController;

public class ItemList extends ArrayList<ItemList.Item> {

    public static ItemList create() {
        return new ItemList();
    }

    public <T> ItemList add(T data, BindableItemController<T, ?> controller) {
        add(new Item(controller, data));
        return this;
    }

    public ItemList add(NoDataItemController<?> controller) {
        add(new Item(controller, null));
        return this;
    }

    public <T> ItemList addIf(boolean condition, T data, BindableItemController<T, ?> controller) {
        return condition ? add(data, controller) : this;
    }

    /** One row: its data (null for a NoDataItemController) and its controller. */
    public static final class Item {

        final BaseItemController controller;
        final Object data;

        Item(BaseItemController controller, Object data) {
            this.controller = controller;
            this.data = data;
        }

        @SuppressWarnings("unchecked")
        String getId() {
            return controller.getItemId(data);
        }
    }
}
