package com.ralrevex.m4w.core.models;

import java.util.List;

/**
 * One page of channels.
 */
public interface IChannelsModel {

    List<Channel> getChannels();

    Page getPage();
}
