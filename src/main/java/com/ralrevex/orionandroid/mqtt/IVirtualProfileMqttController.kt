package com.ralrevex.orionandroid.mqtt

/**
 * The mqtt controller of the OBO virtual profiles.
 */
interface IVirtualProfileMqttController : IMqttController
