package com.ralrevex.orionandroid.viewmodel.provider;


import java.io.Serializable;
import java.util.List;

/**
 * A list of on-demand content providers, in their stored order.
 */
public interface IProviderModel {

    List<IProviderItem> getProviders();

    /**
     * One provider. Serializable, so screens pass it in their arguments.
     */
    interface IProviderItem extends Serializable {
        String getId();

        String getTitle();

        String getDescription();

        String getLogo();

        String getBackground();

        /**
         * The name of the provider's ProviderType, or null when its type is unknown.
         */
        String getProviderType();

        /**
         * True for a group of providers, whose children are listed by their parent id.
         */
        boolean isGroupProvider();
    }
}
