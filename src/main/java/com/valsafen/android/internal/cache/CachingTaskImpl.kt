/*
 * Drives one source-caching job. It picks a cacher by source type and copies the cacher's
 * callbacks into the shared progress object. It re-saves a task entry in the persistent
 * caching-task collection and sends events to listeners grouped by event type. The public start
 * and pause calls pass the task id to CacheService, while startInternal and pauseInternal act on
 * the cacher directly. Removal happens in two phases: remove() marks the task as removing and
 * pauses it if loading, and the next IDLE state or error then runs evict(), which deletes files,
 * DRM data and the saved entry.
 */
package com.valsafen.android.internal.cache

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import com.valsafen.android.api.cache.CachingParameters
import com.valsafen.android.api.cache.CachingTask
import com.valsafen.android.api.cache.CachingTaskError
import com.valsafen.android.api.cache.CachingTaskLicense
import com.valsafen.android.api.cache.CachingTaskStatus
import com.valsafen.android.api.error.ErrorCode
import com.valsafen.android.api.event.EventListener
import com.valsafen.android.api.event.EventType
import com.valsafen.android.api.event.cache.CacheEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEvent
import com.valsafen.android.api.event.cache.task.CachingTaskEventTypes
import com.valsafen.android.api.source.SourceDescription
import com.valsafen.android.api.source.drm.DRMConfiguration
import com.valsafen.android.api.timerange.TimeRanges
import com.valsafen.android.core.cache.SourceCacher
import com.valsafen.android.core.cache.model.CachingTaskEntry
import com.valsafen.android.core.cache.model.collection.CachingTaskCollection
import com.valsafen.android.core.jsenv.AppContextHelper
import com.valsafen.android.core.jsenv.http.HttpClientBridge
import com.valsafen.android.core.sbggen.cache.CoreSourceCacherBridge
import com.valsafen.android.internal.util.SourceTypeHelper
import com.valsafen.android.internal.logging.Logger
import com.valsafen.android.internal.cachingservice.OfflineLicenseImpl
import com.valsafen.android.internal.cachingservice.CachingTaskProgress
import com.valsafen.android.internal.cachingservice.ProgressiveSourceCacher
import com.valsafen.android.internal.network.NetworkClient
import com.valsafen.android.internal.event.CachingTaskErrorEvent
import com.valsafen.android.internal.event.CachingTaskProgressEventImpl
import com.valsafen.android.internal.event.CachingTaskStateEvent
import com.valsafen.mediacodec.bridge.DrmOfflineSessionStorage
import java.util.Date
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList

internal class CachingTaskImpl(
  override val id: String,
  override val source: SourceDescription,
  override val parameters: CachingParameters,
  val progress: CachingTaskProgress,
  network: NetworkClient,
  httpClientBridge: HttpClientBridge
) :
  CachingTask,
  SourceCacher.EventsListener {

  /**
   * Set by onError and reset to null at the start of start(), so an earlier failure does not carry
   * over into a new run.
   */
  override var error: CachingTaskError? = null
    private set

  /**
   * Key ids gathered from successful license events within one license creation. They are cleared
   * when creation starts or finishes, on a license error, and when DRM data is removed.
   */
  private val keyIds = arrayListOf<UUID>()
  /**
   * True between onStartOfflineLicenseCreation and its finish or error; renew() does nothing while
   * it is set.
   */
  private var offlineSessionCreationStarted = false

  override var progressNotificationId: Int? = null
    private set
  override var statusNotificationId: Int? = null
    private set
  /**
   * onError, onProgress and onStateChange each re-add an entry built from the current progress;
   * evict() removes it by id.
   */
  private val cachingTaskCollection: CachingTaskCollection =
    AppContextHelper.getSingleTon().persistentStorage.cachingTasks
  /**
   * CopyOnWriteArrayList iterates over a snapshot, so a listener that removes itself while an
   * event is being sent does not break the forEach loop.
   */
  private val eventListenersMap = hashMapOf<EventType<*>, CopyOnWriteArrayList<EventListener<in CacheEvent<*>>>>()
  /**
   * Only the first source entry decides which cacher is used.
   */
  private val sourceCacher: SourceCacher = if (SourceTypeHelper.isProgressiveSource(source.sources[0])) {
    ProgressiveSourceCacher(network)
  } else {
    CoreSourceCacherBridge()
  }

  /**
   * Init blocks and property initialisers run in declaration order. The cacher is therefore
   * initialised and listening before the license object is built and before removeIfExpired() can
   * call removeFiles().
   */
  init {
    sourceCacher.init(id, source, parameters, httpClientBridge)
    sourceCacher.setEventsListener(this)
  }

  private val license: CachingTaskLicense = OfflineLicenseImpl(this)

  /**
   * removed makes evict() run once; removing records a requested removal that may wait for the
   * cacher to go IDLE.
   */
  private var removed: Boolean = false
  private var removing: Boolean = false

  private var onRemoveListener: RemoveTaskListener? = null

  init {
    // An expired task only loses its files here; its saved entry and status stay as they are.
    removeIfExpired()
  }

  /**
   * removed is set first, so a nested call from a listener returns at once. The EVICTED event
   * reaches listeners before the map is cleared, so it is the last event they get.
   */
  fun evict() {
    if (removed) {
      return
    }

    removed = true
    sourceCacher.removeAll()
    removeDrmTaskData()
    cachingTaskCollection.removeTask(id)
    progress.status = CachingTaskStatus.EVICTED
    notifyStateChange(CachingTaskStatus.EVICTED)
    onRemoveListener?.onRemoveTask(this)
    eventListenersMap.clear()
  }

  /**
   * The cast is unchecked; each listener is stored under the type it registered for and only
   * receives events sent under that type.
   */
  override fun <T : CachingTaskEvent<*>> addEventListener(eventType: EventType<T>, eventListener: EventListener<in T>) {
    if (!eventListenersMap.containsKey(eventType)) {
      eventListenersMap[eventType] = CopyOnWriteArrayList()
    }
    val list = eventListenersMap[eventType]
    list?.add(eventListener as EventListener<in CacheEvent<*>>)
  }

  /**
   * Does nothing when no DrmOfflineSessionStorage instance exists, which leaves the key ids and
   * the creation flag unchanged.
   */
  fun removeDrmTaskData() {
    val offlineLicenseStorage = DrmOfflineSessionStorage.getInstance()
    if (offlineLicenseStorage != null) {
      offlineSessionCreationStarted = false
      keyIds.clear()
      offlineLicenseStorage.removeTaskDrmData(id)
    }
  }

  fun removeIfExpired() {
    // before() is strict, so an expiration date equal to the current instant does not count as
    // expired.
    if (parameters.expirationDate.before(Date())) {
      Logger.logInfo("THEO_Cache", "Caching task is expired, removing the files.")
      sourceCacher.removeFiles()
    }
  }

  override fun getBytes(): Long {
    return progress.bytes
  }

  override fun getBytesCached(): Long {
    return progress.bytesCached
  }

  override fun getCached(): TimeRanges {
    return progress.cached
  }

  override fun getDuration(): Double {
    return progress.duration
  }

  override fun getPercentageCached(): Double {
    return progress.percentageCached
  }

  override fun getSecondsCached(): Double {
    return progress.secondsCached
  }

  override fun getStatus(): CachingTaskStatus {
    return progress.status
  }

  fun initializeNotificationIds(statusNotificationId: Int, progressNotificationId: Int) {
    this.statusNotificationId = statusNotificationId
    this.progressNotificationId = progressNotificationId
  }

  override fun license(): CachingTaskLicense {
    return license
  }

  /**
   * True only after initializeNotificationIds has set both ids.
   */
  fun notificationIdsInitialized(): Boolean {
    return statusNotificationId != null && progressNotificationId != null
  }

  /**
   * While a removal is pending, an error finishes the removal instead of being reported. Otherwise
   * ERROR is saved, state-change listeners are notified, and then error listeners are.
   */
  override fun onError(error: CachingTaskError) {
    if (removing) {
      evict()
      return
    }

    this.error = error
    progress.status = CachingTaskStatus.ERROR
    cachingTaskCollection.add(CachingTaskEntry(id, id, source, parameters, progress))
    val event = CachingTaskStateEvent(Date(), CachingTaskStatus.ERROR)
    val list = eventListenersMap.get(CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE)
    list?.forEach { eventListener ->
      eventListener.handleEvent(event)
    }
    val errorEvent = CachingTaskErrorEvent(Date(), error)
    val errorListeners = eventListenersMap.get(CachingTaskEventTypes.CACHING_TASK_ERROR)
    errorListeners?.forEach { eventListener ->
      eventListener.handleEvent(errorEvent)
    }
  }

  override fun onFinishOfflineLicenseCreation() {
    Logger.logVerbose("THEO_Cache", "Caching task license creation finished.")
    offlineSessionCreationStarted = false
    keyIds.clear()
  }

  /**
   * On success, ids are added to the ids from earlier events and the whole list is saved under the
   * task id. For example, two events with one id each save two ids, and an empty list is never
   * saved. On error, the cacher is paused and non-progressive sources lose their files before
   * onError runs, which may evict.
   */
  override fun onOfflineLicenseEvent(keyIds: List<UUID>, error: CachingTaskError?, isProgressive: Boolean) {
    if (error == null) {
      Logger.logVerbose("THEO_Cache", "Caching task license creation: OK")
      this.keyIds.addAll(keyIds)
      val offlineLicenseStorage = DrmOfflineSessionStorage.getInstance()
      if (offlineLicenseStorage != null && this.keyIds.isNotEmpty()) {
        offlineLicenseStorage.saveTaskDrmData(this.id, this.keyIds)
      }
    } else {
      Logger.logVerbose("THEO_Cache", "Caching task license creation Error: ${error.description}")
      this.keyIds.clear()
      this.offlineSessionCreationStarted = false
      sourceCacher.pause()
      if (!isProgressive) {
        sourceCacher.removeFiles()
      }
      onError(error)
    }
  }

  /**
   * Copies every metric from the cacher and saves the task on each tick, so the saved entry
   * follows the live progress.
   */
  override fun onProgress() {
    progress.duration = sourceCacher.duration
    progress.bytes = sourceCacher.bytes.toLong()
    progress.bytesCached = sourceCacher.bytesCached.toLong()
    progress.cached = sourceCacher.cached
    progress.secondsCached = sourceCacher.secondsCached
    progress.percentageCached = sourceCacher.percentageCached
    cachingTaskCollection.add(CachingTaskEntry(id, id, source, parameters, progress))
    val progressEvent = CachingTaskProgressEventImpl(Date(), progress)
    val list = eventListenersMap.get(CachingTaskEventTypes.CACHING_TASK_PROGRESS)
    list?.forEach { eventListener ->
      eventListener.handleEvent(progressEvent)
    }
  }

  override fun onStartOfflineLicenseCreation() {
    Logger.logVerbose("THEO_Cache", "Caching task license creation started.")
    offlineSessionCreationStarted = true
    keyIds.clear()
  }

  override fun onStateChange(cachingTaskNewStatus: CachingTaskStatus) {
    // A pending removal completes once the cacher has stopped loading.
    if (removing && cachingTaskNewStatus == CachingTaskStatus.IDLE) {
      evict()
      return
    }

    // A repeated status, such as LOADING then LOADING, is neither saved nor sent to listeners.
    if (progress.status == cachingTaskNewStatus) {
      return
    }
    progress.status = cachingTaskNewStatus
    cachingTaskCollection.add(CachingTaskEntry(id, id, source, parameters, progress))
    notifyStateChange(cachingTaskNewStatus)
  }

  /**
   * Goes through CacheService with the task id; pauseInternal is the call that reaches the cacher.
   */
  override fun pause() {
    val context = AppContextHelper.getSingleTon().context
    CacheService.pauseCaching(context, this.id)
  }

  fun pauseInternal() {
    sourceCacher.pause()
  }

  /**
   * A loading task is paused first and evicted later, when onStateChange sees IDLE or onError
   * fires; in any other state it is evicted at once. Further calls are ignored.
   */
  override fun remove() {
    if (removing) {
      return
    }

    removing = true

    if (progress.status == CachingTaskStatus.LOADING) {
      pause()
    } else {
      evict()
    }
  }

  /**
   * Drops the map entry when its list becomes empty, so the lookups in the dispatch code return
   * null and sending is skipped.
   */
  override fun <T : CachingTaskEvent<*>> removeEventListener(eventType: EventType<T>, eventListener: EventListener<in T>) {
    val list = eventListenersMap.get(eventType)
    list?.remove(eventListener as EventListener<in CacheEvent<*>>)
    if (list != null && list.isEmpty()) {
      eventListenersMap.remove(eventType)
    }
  }

  /**
   * Ignored while an offline license session is being created, so a renewal cannot overlap it.
   */
  fun renew(configuration: DRMConfiguration?) {
    if (offlineSessionCreationStarted) {
      return
    }
    Logger.logInfo("THEO_Cache", "Renewing caching task license.")
    sourceCacher.renew(configuration)
  }

  fun setOnRemoveListener(onRemoveListener: RemoveTaskListener?) {
    this.onRemoveListener = onRemoveListener
  }

  override fun start() {
    error = null
    // On UPSIDE_DOWN_CAKE and later, a denied FOREGROUND_SERVICE_DATA_SYNC permission is reported
    // through onError, and CacheService is not started.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE &&
      AppContextHelper.getSingleTon().context.checkSelfPermission(Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC) == PackageManager.PERMISSION_DENIED) {
      onError(CachingTaskError(ErrorCode.CACHE_SOURCE_ERROR, "Missing `${Manifest.permission.FOREGROUND_SERVICE_DATA_SYNC}` permission in the application AndroidManifest.xml"))
      return
    }

    val context = AppContextHelper.getSingleTon().context
    CacheService.startCaching(context, this.id)
  }

  fun startInternal() {
    sourceCacher.start()
  }

  /**
   * Only notifies listeners; callers save the new status themselves beforehand where needed.
   */
  fun notifyStateChange(cachingTaskNewStatus: CachingTaskStatus) {
    val event = CachingTaskStateEvent(Date(), cachingTaskNewStatus)
    val list = eventListenersMap.get(CachingTaskEventTypes.CACHING_TASK_STATE_CHANGE)
    list?.forEach { eventListener ->
      eventListener.handleEvent(event)
    }
  }

  /**
   * Called from evict() after the task has been removed from the collection and marked EVICTED.
   */
  interface RemoveTaskListener {
    fun onRemoveTask(cachingTask: CachingTaskImpl)
  }
}
