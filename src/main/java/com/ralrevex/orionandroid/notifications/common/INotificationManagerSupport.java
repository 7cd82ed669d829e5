/*
 * Marks a host that can supply a notification manager; DownloadErrorListener checks for this type
 * before showing a notification.
 */
package com.ralrevex.orionandroid.notifications.common;

public interface INotificationManagerSupport {

    INotificationManager getNotificationManager();
}
