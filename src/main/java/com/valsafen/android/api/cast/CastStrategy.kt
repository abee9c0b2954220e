package com.valsafen.android.api.cast

/**
 * AUTO follows any session the Cast framework connects; MANUAL casts only when asked to.
 */
enum class CastStrategy {
    AUTO,
    /**
     * With MANUAL, casting begins only through start() or join().
     */
    MANUAL
}
