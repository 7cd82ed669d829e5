package com.ralrevex.horizon.ui.coachmark;

import com.google.auto.value.AutoValue;
import com.ralrevex.orionandroid.CoachmarkDeviceType;

/**
 * AutoValue model that feeds the CoachmarkType constructor. builder() presets device type ALL and
 * user type 2, so a type that sets only key, layout and priority is shown for every device and
 * user.
 */
@AutoValue
public abstract class CoachmarkTypeModel implements ICoachmarkTypeModel {
    public static Builder builder() {
        return new CoachmarkTypeModelImpl.CoachmarkTypeModelBuilderImpl()
                .setCoachmarkDeviceType(CoachmarkDeviceType.ALL)
                .setCoachmarkUserType(2);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        abstract Builder setCoachmarkLayout(final int coachmarkLayout);
        abstract Builder setCoachmarkDeviceType(final CoachmarkDeviceType coachmarkDeviceType);
        abstract CoachmarkTypeModel build();
        abstract Builder setCoachmarkUserType(final int coachmarkUserType);
        abstract Builder setKey(final String key);
        abstract Builder setPriority(final int priority);

    }
}
