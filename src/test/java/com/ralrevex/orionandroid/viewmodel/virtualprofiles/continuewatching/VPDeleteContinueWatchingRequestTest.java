/*
 * Checks the JSON body of a continue-watching delete request through Gson with the AutoValue type
 * adapter factory registered.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class VPDeleteContinueWatchingRequestTest {

    @Test
    public void theDeleteBodyNamesTitlesAndShowsAndReadsBack() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(AutoValueModelGsonFactory.create()).create();
        IVPDeleteContinueWatchingRequest request = IVPDeleteContinueWatchingRequest.Impl.getBuilder()
                .setShowIds(Collections.singletonList("s1"))
                .setTitleIds(Arrays.asList("t1", "t2"))
                .build();

        String json = gson.toJson(request);

        // The output puts titleIds before showIds, even though the builder set showIds first.
        assertEquals("{\"titleIds\":[\"t1\",\"t2\"],\"showIds\":[\"s1\"]}", json);
        // Parsing accepts the keys in the other order and yields a value equal to the built one.
        assertEquals(request, gson.fromJson("{\"showIds\":[\"s1\"],\"titleIds\":[\"t1\",\"t2\"]}", VPDeleteContinueWatchingRequest.class));
        // A missing titleIds reads back as an empty list, not null.
        assertEquals(Collections.emptyList(), gson.fromJson("{\"showIds\":[\"s1\"]}", VPDeleteContinueWatchingRequest.class).getTitleIds());
    }
}
