/*
 * Request body for deleting continue-watching items: it holds show ids and title ids and is
 * serialized with Gson through its generated type adapter.
 */
package com.ralrevex.orionandroid.viewmodel.virtualprofiles.continuewatching;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;

import java.util.Collections;
import java.util.List;

// Its AutoValue classes stand beside it as source: the processor, which takes none of its builder's names, is not run on it.
public abstract class VPDeleteContinueWatchingRequest implements IVPDeleteContinueWatchingRequest {

  public static Builder builder() {
    // Both lists start empty, so a request built without calling either setter still carries empty
    // lists.
    return new VPDeleteContinueWatchingRequestBase.Builder()
        .putShowIds(Collections.<String>emptyList())
        .putTitleIds(Collections.<String>emptyList());
  }

  public static TypeAdapter<VPDeleteContinueWatchingRequest> typeAdapter(Gson gson) {
    return new AutoValue_VPDeleteContinueWatchingRequest.GsonTypeAdapter(gson);
  }

  abstract static class Builder implements IVPDeleteContinueWatchingRequest.AutoBuilder {

    @Override
    public IVPDeleteContinueWatchingRequest.AutoBuilder setTitleIds(List value) {
      return putTitleIds(value);
    }

    public abstract Builder putTitleIds(List<String> value);

    @Override
    public IVPDeleteContinueWatchingRequest.AutoBuilder setShowIds(List value) {
      return putShowIds(value);
    }

    public abstract Builder putShowIds(List<String> value);

    public abstract VPDeleteContinueWatchingRequest create();

    @Override
    public IVPDeleteContinueWatchingRequest build() {
      return create();
    }
  }
}
