/*
 * Checks FavoriteChannelModel.from and EditFavoriteChannelsAdapter together. The model is built
 * from a ChannelsModel with a three-channel line-up and a favourites list, and its channels are
 * then fed to the adapter. After selectAll and unSelectAll the test reads the adapter's selected
 * count and its item list, which holds only the selected channels.
 */
package com.ralrevex.orionandroid.ui.settings.tvsetting.obo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralrevex.orionandroid.viewmodel.channel.ChannelItem;
import com.ralrevex.orionandroid.viewmodel.channel.ChannelsModel;
import com.ralrevex.orionandroid.viewmodel.channel.IChannelItem;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel;
import com.ralrevex.orionandroid.viewmodel.virtualprofiles.channel.IFavoriteChannelModel.IFavoriteChannelItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The favourite-channel model built from the line-up, and the edit dialog's adapter: what it
 * counts and hands to Save after a toggle of all entitled channels.
 */
@RunWith(RobolectricTestRunner.class)
public class EditFavoriteChannelsAdapterTest {

    /**
     * The builder is given every field; only the id, which also serves as the title, and the
     * entitlement vary between channels.
     */
    private static IChannelItem channel(String id, boolean entitled) {
        return ChannelItem.builder().setStationServiceId(id).setChannelTitle(id).setEntitled(entitled)
                .setStationHd(false).setStreamedViaExternalApp(false).setChromeCastSupportedLinear(false)
                .setOutOfHomeEnabled(false).setReplayTvEnabled(false).setReplayTvAvailability(0L)
                .setStartOverAvailability(0L).setReplayTvVosdalAvailability(0L).setVisibleChannel(true)
                .build();
    }

    /**
     * Maps items to their ids in order, so lists are compared by id.
     */
    private static List<String> ids(List<IFavoriteChannelItem> items) {
        List<String> ids = new ArrayList<>();
        for (IFavoriteChannelItem item : items) {
            ids.add(item.getId());
        }
        return ids;
    }

    @Test
    public void selectionFollowsModelAndToggles() {
        // Favourites B and X are passed; X matches no channel in the line-up.
        IFavoriteChannelModel model = FavoriteChannelModel.from(new ChannelsModel(false, true, false, true, false, "Default",
                Arrays.asList(channel("A", true), channel("B", true), channel("C", false)), Arrays.asList("B", "X")));
        // An id missing from the line-up is dropped; only B is marked.
        assertEquals(Arrays.asList("B"), ids(model.getFavoriteChannels()));
        // All three line-up channels are kept, including the one that is not entitled.
        assertEquals(3, model.getChannels().size());

        EditFavoriteChannelsAdapter adapter = new EditFavoriteChannelsAdapter(RuntimeEnvironment.getApplication());
        // The adapter takes its initial selection from the model, so only B starts selected.
        adapter.updateItems(model.getChannels());
        assertEquals(1, adapter.getSelectedItemsCount());
        assertEquals(Arrays.asList("B"), ids(adapter.getItems()));

        // The channel that is not entitled stays unselected; a marked copy equals the model's item.
        adapter.selectAll();
        // Two, not three: C is not entitled and selectAll leaves it out.
        assertEquals(2, adapter.getSelectedItemsCount());
        assertEquals(Arrays.asList("A", "B"), ids(adapter.getItems()));
        // contains relies on equals, so the adapter's copy of B must equal the model's favourite
        // item.
        assertTrue(adapter.getItems().contains(model.getFavoriteChannels().get(0)));

        adapter.unSelectAll();
        assertEquals(0, adapter.getSelectedItemsCount());
        // With nothing selected the item list is empty, so Save would receive no channels.
        assertTrue(adapter.getItems().isEmpty());
    }
}
