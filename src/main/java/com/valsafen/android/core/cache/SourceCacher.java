package com.valsafen.android.core.cache;

import com.valsafen.android.api.cache.CachingParameters;
import com.valsafen.android.api.cache.CachingTaskError;
import com.valsafen.android.api.cache.CachingTaskStatus;
import com.valsafen.android.api.source.SourceDescription;
import com.valsafen.android.api.source.drm.DRMConfiguration;
import com.valsafen.android.core.jsenv.http.HttpClientBridge;
import com.valsafen.android.internal.cache.CachedContent;

import java.util.List;
import java.util.UUID;

/**
 * Downloads one task's source and reports what it did to its events listener. Sizes are in bytes,
 * times in seconds; -1 means not known yet.
 */
public interface SourceCacher {

    /**
     * Gets a cacher's state changes, progress, errors and the steps of offline license creation.
     */
    interface EventsListener {
        void onStateChange(CachingTaskStatus status);

        void onProgress();

        void onError(CachingTaskError error);

        void onStartOfflineLicenseCreation();

        /**
         * Reports a license event for the given key ids, with the error it carries.
         */
        void onOfflineLicenseEvent(List<UUID> keyIds, CachingTaskError error, boolean isProgressive);

        void onFinishOfflineLicenseCreation();
    }

    /**
     * Gives the cacher its task id, source, parameters and the HTTP client it fetches through.
     */
    void init(String id, SourceDescription source, CachingParameters parameters, HttpClientBridge httpClientBridge);

    void setEventsListener(EventsListener listener);

    void start();

    void pause();

    /**
     * Deletes the cached files.
     */
    void removeFiles();

    /**
     * Deletes the cached files and the task's stored entry.
     */
    void removeAll();

    /**
     * Renews the task's offline license with the given DRM configuration.
     */
    void renew(DRMConfiguration configuration);

    CachedContent getCached();

    /**
     * The source's duration in seconds, or -1 while not known.
     */
    double getDuration();

    double getBytes();

    double getBytesCached();

    double getSecondsCached();

    double getPercentageCached();
}
