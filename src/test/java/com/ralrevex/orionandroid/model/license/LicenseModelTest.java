/*
 * Checks the license model's builder and value semantics, and that a Gson adapter factory uses a
 * static typeAdapter method when a model's type has one. Building without a signature and a
 * challenge must fail and name both. Equal values must give equal objects and equal hashes, while
 * leaving out the listing id makes a model unequal.
 */
package com.ralrevex.orionandroid.model.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import org.junit.Test;

public class LicenseModelTest {

    @Test
    public void builderNamesEveryMissingRequiredValue() {
        try {
            LicenseModel.builder().setDeviceId("d").build();
            fail();
        } catch (IllegalStateException e) {
            // Only the device id is set, so the message lists the two missing required properties,
            // signature and then challenge; the listing id is not named, and the build at the end
            // of the next test succeeds without it.
            assertEquals("Missing required properties: signature challenge", e.getMessage());
        }
    }

    @Test
    public void builtModelsCompareByValue() {
        LicenseModel a = LicenseModel.builder().setDeviceId("d").setSignature("s").setChallenge("c")
                .setListingId("l").build();
        LicenseModel b = LicenseModel.builder().setDeviceId("d").setSignature("s").setChallenge("c")
                .setListingId("l").build();
        assertEquals(a, b);
        assertEquals(a.hashCode(), b.hashCode());
        // Same values but no listing id: the build succeeds, yet the model differs from a and b.
        assertNotEquals(a, LicenseModel.builder().setDeviceId("d").setSignature("s").setChallenge("c").build());
    }

    @Test
    public void gsonWritesAValueThroughItsModelsAdapter() {
        Gson gson = new GsonBuilder().registerTypeAdapterFactory(AutoValueModelGsonFactory.create()).create();
        // Impl extends Model, whose typeAdapter writes "id-" plus the id as a bare JSON string, so
        // id 7 becomes "id-7" rather than an object.
        assertEquals("\"id-7\"", gson.toJson(new Impl("7")));
        // A type without a typeAdapter method is left to Gson.
        assertEquals("{\"id\":\"7\"}", gson.toJson(new Plain()));
    }

    /**
     * Abstract model with a static typeAdapter(Gson) method, the shape the factory is expected to
     * look for; its adapter only writes, and reading throws.
     */
    abstract static class Model {
        abstract String id();

        static TypeAdapter<Model> typeAdapter(Gson gson) {
            return new TypeAdapter<Model>() {
                @Override
                public void write(JsonWriter out, Model value) throws java.io.IOException {
                    out.value("id-" + value.id());
                }

                @Override
                public Model read(JsonReader in) {
                    throw new UnsupportedOperationException();
                }
            };
        }
    }

    static final class Impl extends Model {
        private final String id;

        Impl(String id) {
            this.id = id;
        }

        @Override
        String id() {
            return id;
        }
    }

    static final class Plain {
        final String id = "7";
    }
}
