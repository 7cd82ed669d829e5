package com.ralrevex.m4w.core.viewmodel.executable;

import com.ralrevex.m4w.core.models.OptIn;
import com.ralrevex.m4w.core.network.APIService;

/**
 * Writes the set fields of the opt-in to the user's profile.
 */
public class PutProfileExecutable extends ApiExecutable<Boolean> {

    private final OptIn optIn;

    public PutProfileExecutable(APIService apiService, OptIn optIn) {
        super(apiService);
        this.optIn = optIn;
    }

    @Override
    public Boolean execute() throws Exception {
        return accepted(apiService.putProfile(optIn));
    }
}
