/*
 * Builds a VodConvivaModel and checks the tag map that convertToHashMapForConviva makes from it,
 * then that Gson with the AutoValue adapter factory writes the model and reads it back equal.
 */
package com.ralrevex.orionandroid.viewmodel.conviva;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralrevex.orionandroid.componentprovider.resourceprovider.IResourceDependencies;
import com.ralrevex.orionandroid.model.license.AutoValueModelGsonFactory;

import java.lang.reflect.Proxy;
import java.util.Map;

import org.junit.Test;

public class VodConvivaModelTest {

    /**
     * Only the pin age varies between the two models the test builds.
     */
    private static VodConvivaModel model(String pinAge) {
        return VodConvivaModel.builder()
                .setCountryCode("nl").setStreamType("On Demand").setViewerId("household-1")
                .setAdult(false).setPinAge(pinAge).setShow("Show").setContentType("episode")
                .setVodType("svod").setCategory("On Demand").build();
    }

    @Test
    public void tagsForConvivaAndGsonRoundTrip() {
        // Every method of this proxy returns "7.1", so whichever resource the model reads,
        // appVersion comes out as "7.1".
        IResourceDependencies resources = (IResourceDependencies) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IResourceDependencies.class}, (proxy, method, args) -> "7.1");
        Map<String, String> tags = model("").convertToHashMapForConviva(resources);
        // The "svod" set on the builder is expected upper-cased.
        assertEquals("SVOD", tags.get("vodType"));
        assertEquals("episode", tags.get("contentType"));
        assertEquals("Show", tags.get("show"));
        assertEquals("7.1", tags.get("appVersion"));
        // An empty pin age leaves the key out instead of writing an empty value.
        assertFalse(tags.containsKey("pinAge"));

        // Without this factory Gson has no adapter for the abstract AutoValue type and can't
        // create it when reading.
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(AutoValueModelGsonFactory.create()).create();
        // A non-empty pin age, so the round trip also covers that field.
        VodConvivaModel original = model("12");
        assertEquals(original, gson.fromJson(gson.toJson(original, VodConvivaModel.class), VodConvivaModel.class));
    }
}
