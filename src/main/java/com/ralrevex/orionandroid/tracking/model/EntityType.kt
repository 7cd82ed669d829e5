package com.ralrevex.orionandroid.tracking.model

/**
 * The kind of content an event is about; its name is reported as entity.type, except UNKNOWN,
 * which is left out.
 */
enum class EntityType {
    LIVE,
    REPLAY,
    VOD,
    NDVR,
    LINEAR,
    UNKNOWN
}
