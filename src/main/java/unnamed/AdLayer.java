/*
 * Runs one layer of a waterfall ad load and hands control down a chain of layers linked through
 * nextLayer. startLoad starts the layer's ads, either all in one loop or one per posted task when
 * bidding is enabled, and arms a timeout. Each finished ad goes through checkStatus, which
 * delivers it, holds it in filledAd, or moves on to the next layer. The last layer ends the load,
 * and on timeout it searches every layer's timeoutAds. With observers registered, most outcomes go
 * out as CompareEvents instead of direct callbacks; hasResult, timedOut, finished, filledAd and
 * fillCounter carry the state between these steps.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.Observer;

public abstract class AdLayer extends AdLayerBase {

    /**
     * Primary and fallback pair rebuilt by refreshCandidates; startLoad resets the fallback to
     * head.
     */
    public final CandidateSet candidates = new CandidateSet();
    /**
     * Created lazily by addObserver. Once it holds at least one observer, fill, finish and upload
     * decisions are sent as events instead of running callbacks here.
     */
    public EventSubject observers;
    /**
     * Bound to the main looper and used only for the layer timeout.
     * removeCallbacksAndMessages(null) drops every pending post, which is how a delivered fill
     * cancels the timeout.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ad held back by checkStatus when it could not be delivered at once; checkFallbackState
     * delivers it later, and refreshCandidates prefers it as the fallback.
     */
    public AdBase filledAd;
    /**
     * Set once a fill is delivered or the last layer ends; after that, checkStatus holds new fills
     * in filledAd instead of delivering them.
     */
    public boolean finished;

    public AdLayer(LayerParams params) {
        super(params);
    }

    /**
     * Ecpm of the last ad in this layer's chain, recorded when loading reaches it. The initial -1
     * means unset, and loadNextLayer only sends its compare event once this is 0 or more.
     */
    public double lastEcpm = -1;
    public volatile boolean isTimeout = false;

    /**
     * True when some other priority has already filled. A filled priority of 0 or less means
     * nothing has filled. For example, filled priority 2 in a priority-3 layer gives true, and
     * filled priority 3 gives false.
     */
    public boolean hasExtraFill() {
        return fillCounter.getFilledPriority() > 0 && fillCounter.getFilledPriority() != priority;
    }

    /**
     * Reports this layer's ecpm to observers first, then either starts the next layer or, as the
     * last layer, finishes the whole load and sets finished.
     */
    public void loadNextLayer() {
        if (hasObservers()) {
            if (lastEcpm >= 0) {
                CompareEvent event = new CompareEvent("COMPARE_GROUP_LOAD_NEXT");
                event.ecpm = lastEcpm;
                observers.notifyObservers(event);
            }
        }

        AdLayerBase next = this.nextLayer;
        if (next != null) {
            Logger.info(TAG, logPrefix + "开始下一分层加载", logFlag);
            logBuffer.setLength(0);
            next.startLoad();
        } else {
            Logger.info(TAG, logPrefix + "当前分层为最后分层，无下一分层", logFlag);
            finishLayerLoad();
            finished = true;
        }
    }

    @Override
    public AdBase getNextAd(boolean isLoadMiss) {
        AdBase cached = getCachedAd(isLoadMiss);
        if (cached != null) {
            return cached;
        }
        AdLayerBase next = this.nextLayer;
        return next != null ? next.getNextAd(isLoadMiss) : null;
    }

    /**
     * Ends the load. With observers, this only sends an event and no callback runs. Otherwise the
     * current ad, possibly refilled from a shared or fallback pool by tryAddAd(null), decides
     * between the fill and no-fill callback.
     */
    public void finishLayerLoad() {
        Runnable task;
        if (hasObservers()) {
            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            observers.notifyObservers(event);
        }
        else {
            if (tryAddAd(null)) hasResult = true;
            AdBase ad = getCurrentAd();
            if (ad != null) {
                fromSharedPool = true;
                hasResult = true;
                Logger.info(TAG, logPrefix + "实时加载无广告返回，从共享池/兜底池补充了一个", logFlag);
                task = () -> notifyFilled(ad);
            } else {
                Logger.info(TAG, logPrefix + "所有分层加载失败，回调无填充", logFlag);
                task = () -> notifyNoFill();
            }

            // The callback task goes to ThreadPool.execute, and onLayerDone is called as soon as
            // execute returns.
            ThreadPool.execute(task);
            if (loadParams != null) {
                loadParams.onLayerDone(adSlot);
            }
        }
        // Runs on both branches; it is an empty hook in this class.
        onLoadFinished();
    }

    private void notifyFilled(AdBase ad) {
        Logger.info(TAG, logPrefix + "回调有填充[" + ad.getAdId() + "]，触发监听", logFlag);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    private void notifyNoFill() {
        if (loadParams != null) {
            loadParams.appendLog("所有广告源加载失败");
        }
        Logger.info(TAG, logPrefix + "回调无填充，触发监听", logFlag);
        if (callback != null) {
            callback.onFailure("所有广告源加载失败");
        }
    }

    /**
     * The ad argument is not read: the delivered ad is taken from getCurrentAd, so callers call
     * setCurrentFill first. Without observers, the ad is marked no-bid and added, then
     * onFilledLate runs on the thread pool to log and call onSuccess.
     */
    public void onCachedFill(AdBase ad) {
        if (hasObservers()) {
            if (fillCount > 1) {
                Logger.debug(TAG, logPrefix + "服务器配置填充个数：" + fillCount + ", 当前瀑布流填充个数为：" + fillCounter.getFilledCount());
            }
            CompareEvent event = new CompareEvent("COMPARE_BIDDING_GROUP_ECPM_TYPE");
            event.layer = this;
            observers.notifyObservers(event);
        }
        else {
            AdBase current = getCurrentAd();
            if (current != null) {
                current.markNoBid();
            }
            tryAddAd(current);
            Logger.info(TAG, logPrefix + "回调有填充 CB_NoBid", logFlag);
            ThreadPool.execute(this::onFilledLate);
            if (loadParams != null) {
                loadParams.onLayerDone(adSlot);
            }
        }
        onLoadFinished();
    }

    /**
     * Appends source, priority, weight and cache details to the load log, then dispatches the fill
     * and calls callback.onSuccess.
     */
    private void onFilledLate() {
        if (loadParams != null) {
            AdBase ad = getCurrentAd();
            if (ad != null) {
                loadParams.appendLog("广告源：" + ad.getSource().getName());
                loadParams.appendLog("策略中的优先级：" + priority);
                loadParams.appendLog("优先级中的权重：" + ad.getWeight());
                loadParams.appendLog("是否从缓存获取：" + loadParams.isFromCache());
                loadParams.appendLog("广告源ID：" + ad.getAdId());
            }
        }

        AdBase ad = getCurrentAd();
        String adId = ad != null ? ad.getAdId() : "";
        Logger.info(TAG, logPrefix + "11回调有填充[" + adId + "]，触发监听", logFlag);
        dispatchFill(ad);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // Picks the best candidate among the leading bidding ads and the ad to fall back on after it
    public void refreshCandidates() {
        // Primary is not cleared between calls. The first leading bidding ad fills an empty slot,
        // and later ones replace it only while the held primary is unfilled and the new ad is not
        // expired. For example, with unfilled A followed by unexpired B, the primary becomes B; a
        // filled primary is never replaced.
        AdBase node = head;
        while (node != null && node.isBidding) {
            if (candidates.primary != null) {
                if (!candidates.primary.isFilled && !node.isExpired()) {
                    candidates.primary = node;
                }
            } else {
                candidates.primary = node;
            }
            node = node.getNext();
        }
        // Fallback order is filledAd, then the ad after primary, then the next layer's head. If
        // none exists, the previous fallback is left in place.
        if (candidates.primary != null) {
            AdBase source = null;
            if (filledAd != null) {
                source = filledAd;
            } else {
                AdBase afterPrimary = candidates.primary.getNext();
                if (afterPrimary != null) {
                    source = afterPrimary;
                } else {
                    AdLayerBase next = this.nextLayer;
                    if (next != null) {
                        AdBase nextHead = next.head;
                        if (nextHead != null) {
                            source = nextHead;
                        }
                    }
                }
            }
            if (source != null) {
                candidates.fallback = source;
            }
        }
    }

    /**
     * Recurses down the chain and returns the set of the deepest AdLayer whose primary is set. For
     * example, in L1, L2, L3 where only L2 has a primary, L2's set is returned; recursion stops at
     * a next layer that is not an AdLayer.
     */
    public CandidateSet resolveCandidates() {
        AdLayerBase next = this.nextLayer;
        if (next != null && next instanceof AdLayer) {
            CandidateSet parentCandidates = ((AdLayer) next).resolveCandidates();
            return parentCandidates.primary != null ? parentCandidates : candidates;
        }
        return candidates;
    }

    @Override
    public void startLoad() {
        // Cleared so the timeout search only sees ads that timed out during this run.
        timeoutAds.clear();
        if (isListEmpty()) {
            loadNextLayer();
            return;
        }

        if (AppSettings.getInstance().isBiddingEnabled()) {
            uiHandler.post(this::loadCurrentDeferred);
        } else {
            AdBase current = head;
            while (current != null) {
                Logger.info(TAG, logPrefix + "子位置[" + current.getPosition() + "]，" + current.getAdId() + "，" + current.getSource().getName() + " 开始加载", logFlag);
                logBuffer.append("第[").append(getLayerIndex()).append("]层开始执行; ");
                current.startLoad();

                getManager().markLayerStart(adUnitId);

                AdBase next = current.getNext();
                if (next == null) {
                    lastEcpm = current.getEcpm();
                }
                current = next;
            }
        }

        // No timeout is armed once a priority at or below this one has filled.
        if (isFillIncomplete()) {
            Logger.debug(TAG, logPrefix + "瀑布流需要填充多个，当前组不需要设置组内超时");
        } else {
            scheduleTimeout();
        }
        // Set after the loads are started; refreshCandidates may overwrite it as ads finish.
        candidates.fallback = head;
    }

    private void loadCurrentDeferred() {
        loadSubLayer(head);
    }

    /**
     * The posted timeout is dropped by any removeCallbacksAndMessages(null) on handler, for
     * example when checkStatus delivers a fill.
     */
    public void scheduleTimeout() {
        handler.postDelayed(this::onLoadTimeout, timeoutMs);
    }

    // Layer timed out: fall back to the cache pool or to ads collected in the timeout lists
    private void onLoadTimeout() {
        // timedOut is set first, so any ad that fills later is routed by checkStatus to
        // onLayerTimeout instead of being delivered.
        timedOut = true;
        hasResult = false;

        AdBase pooled = pollAd(adSlot, 0);
        AdBase cacheResult = loadParams.getCacheAd();
        // A cache ad already held by loadParams replaces the polled one only when its unit id
        // matches this layer's.
        if (cacheResult != null && cacheResult.getUnitId().equals(adUnitId)) {
            Logger.info(TAG, logPrefix + "showCache已使用实时加载的广告", logFlag);
            pooled = cacheResult;
        }

        if (pooled != null) {
            Logger.info(TAG, logPrefix + "从缓存获取成功，" + pooled.getAdId(), logFlag);
            setCurrentFill(pooled);
            hasResult = true;
            onCachedFill(pooled);
            Logger.debug(TAG, logPrefix + "瀑布流超时，保底调用一次Unit上报");
            requestUploadIfNeeded();
        } else {
            Logger.info(TAG, logPrefix + "加载失败，失败原因：超时 & 从缓存获取失败", logFlag);
            // Only the last layer searches. It walks from the first layer through getNext and
            // stops at the first timeoutAds list that yields an ad.
            if (nextLayer == null) {
                AdLayerBase layer = getManager().getFirstLayer();
                while (layer != null) {
                    if (layer.timeoutAds.size() > 0) {
                        AdBase fallback = pickFromList(layer.timeoutAds);
                        if (fallback != null) {
                            Logger.info(TAG, logPrefix + "从超时列表获取成功，" + fallback.getAdId(), logFlag);
                            setCurrentFill(fallback);
                            hasResult = true;
                            timeoutAds.clear();
                            onCachedFill(fallback);
                            break;
                        }
                    }
                    layer = layer.getNext();
                }
                Logger.debug(TAG, logPrefix + "最后一层瀑布流超时，保底调用一次Unit上报");
                requestUploadIfNeeded();
            }
        }
        // Advances even with a result while the fill target is unmet. For example, with fillCount
        // 2 and one ad filled, loadNextLayer still runs.
        if (!hasResult || fillCounter.getFilledCount() < fillCount) {
            loadNextLayer();
        }
    }

    /**
     * Starts one ad, then posts the next ad's load to uiHandler, so the chain is started one ad
     * per posted task. When isLoadingSubLayer is set and another ad follows, the chain stops here
     * and lastEcpm is not recorded.
     */
    public final void loadSubLayer(AdBase ad) {
        Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + "，" + ad.getSource().getName() + " 开始加载", logFlag);
        logBuffer.append("第[").append(getLayerIndex()).append("]层开始执行; ");
        ad.startLoad();

        getManager().markLayerStart(adUnitId);

        AdBase next = ad.getNext();
        if (next != null && !isLoadingSubLayer) {
            uiHandler.post(() -> runLoadSubLayer(next));
        } else if (next == null) {
            lastEcpm = ad.getEcpm();
        }
    }

    private void runLoadSubLayer(AdBase ad) {
        loadSubLayer(ad);
    }

    public StringBuffer getLogBuffer() {
        return logBuffer;
    }

    @Override
    public void onAdFailed(AdBase ad) {
        Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 加载失败", logFlag);
        logBuffer.append("第[").append(ad.getLayerIndex()).append("]层.").append("onAdFailed([").append(ad.getAdId()).append(", ").append(ad.getWeight()).append("]); ");

        checkStatus(ad);

        if (!timedOut) {
            // head is null once checkStatus has removed the last remaining ad from this layer.
            if (head == null) {
                if (hasObservers()) {
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    observers.notifyObservers(event);
                }
            } else {
                requestUploadIfNeeded();
            }
        }
    }

    @Override
    public void onAdLoaded(AdBase ad) {
        Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 加载成功，ecpm：" + ad.getEcpm(), logFlag);
        logBuffer.append("第[").append(ad.getLayerIndex()).append("]层.").append("onAdLoaded([").append(ad.getAdId()).append(", ").append(ad.getWeight()).append("]); ");

        checkStatus(ad);

        if (!timedOut) {
            if (head == null) {
                if (hasObservers()) {
                    CompareEvent event = new CompareEvent("COMPARE_GROUP_COMPARE_ECPM");
                    observers.notifyObservers(event);
                }
            } else {
                requestUploadIfNeeded();
            }
        }
    }

    /**
     * Observers count only when the subject exists and holds at least one observer.
     */
    public boolean hasObservers() {
        return observers != null && observers.countObservers() > 0;
    }

    @Override
    public void addObserver(Observer observer) {
        if (observers == null) {
            observers = new EventSubject();
        }
        observers.addObserver(observer);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        EventSubject oldObservers = observers;
        if (oldObservers != null) {
            oldObservers.deleteObservers();
        }
        super.onDestroy();
    }

    @Override
    public void requestUploadIfNeeded() {
        if (hasObservers()) {
            CompareEvent event = new CompareEvent("UPLOAD_AD_UNIT_REQUEST_EVENT_TYPE");
            observers.notifyObservers(event);
            return;
        }

        if (isFullyLoaded()) {
            if (nextLayer == null) {
                getManager().requestUpload(adUnitId);
            }
        } else {
            if (isFillingEnabled() && !hasResult) {
                if (nextLayer == null) {
                    getManager().requestUpload(adUnitId);
                }
                return;
            }
            if (timedOut) {
                if (getCurrentAd() != null) {
                    getManager().requestUpload(adUnitId);
                    return;
                }
                if (nextLayer == null) {
                    getManager().requestUpload(adUnitId);
                    return;
                }
            }
            if (isFillingEnabled()) {
                getManager().requestUpload(adUnitId);
            }
        }
    }

    /**
     * True when some priority at or below this one has filled. For example, filled priority 2 in
     * layer 3 gives true, filled priority 4 gives false, and 0 gives false.
     */
    public final boolean isFillIncomplete() {
        return fillCounter.getFilledPriority() > 0 && fillCounter.getFilledPriority() <= priority;
    }

    /**
     * Returns true only when a's weight is strictly greater than b's.
     */
    public boolean isHigherWeight(AdBase a, AdBase b) {
        return a.getWeight() > b.getWeight();
    }

    /**
     * Only the first branch acts: while the filled count is below fillCount and filling is
     * enabled, it loads the next layer. The other branches only log.
     */
    public void logFillProgress(AdBase ad) {
        if (fillCounter.getFilledCount() < fillCount && isFillingEnabled()) {
            Logger.warn(TAG, logPrefix + "当前填充个数为：" + fillCounter.getFilledCount() + "，不满足服务器配置的填充个数：" + fillCount + "，继续下一层填充");
            loadNextLayer();
        } else if (isFillingEnabled() && fillCount > 1 && fillCounter.getFilledCount() >= fillCount) {
            Logger.warn(TAG, logPrefix + "当前填充个数为：" + fillCounter.getFilledCount() + "，已满足服务器配置的填充个数：" + fillCount + "，【填充完成】");
        } else if (isFillingEnabled() && fillCount <= 1) {
            Logger.notice(TAG, logPrefix + "当前广告位没有配置瀑布流填充多个缓存");
        }
    }

    /**
     * Reached after a failed ad in a layer that has not timed out. A held filledAd that is now
     * ready is delivered the same way checkStatus delivers a fill.
     */
    public void checkFallbackState(AdBase ad) {
        if (filledAd != null && !finished && isFillReady(filledAd)) {
            handler.removeCallbacksAndMessages(null);
            hasResult = true;
            Logger.info(TAG, logPrefix + "子位置[" + filledAd.getPosition() + "]，" + filledAd.getAdId() + " 回调加载成功，id是： " + filledAd.getAdId(), logFlag);
            setCurrentFill(filledAd);
            onCachedFill(filledAd);
            finished = true;
            fillCounter.setFilledPriority(priority);
            logFillProgress(ad);
            return;
        }
        // Every ad has finished and none was held. The layer resets, notifies completion and
        // advances, unless it timed out, since onLoadTimeout makes its own loadNextLayer call.
        if (isFullyLoaded() && filledAd == null) {
            handler.removeCallbacksAndMessages(null);
            hasResult = false;
            onReset();
            notifyComplete(true);
            if (!timedOut) {
                Logger.info(TAG, logPrefix + "当前分层已完成加载，准备加载下一分层广告", logFlag);
                loadNextLayer();
            }
        }
        onStateChanged();
    }

    /**
     * Called for every finished ad. A filled ad takes one of three paths. If another priority
     * already filled, it becomes filledAd with no callback. If this layer is finished or the ad is
     * not ready, it is held in filledAd unless a heavier ad is held there. Otherwise it is
     * delivered now: the timeout is cancelled, finished is set and this priority is recorded.
     */
    public void checkStatus(AdBase ad) {
        // With an empty list, a filled ad under its fill limit is only removed from the list and
        // the pool; nothing is delivered.
        if (isListEmpty()) {
            Logger.info(TAG, logPrefix + "adLoadersIsEmpty", logFlag);
            if (ad.isFilled && !ad.isFillLimitReached()) {
                removeAd(ad);
                removeFromPool(adSlot, ad);
                if (isCallbackNeeded()) {
                    loadParams.onLayerDone(adSlot);
                }
            }
            return;
        }

        // Runs before this ad is removed, so the ad can still be chosen as primary.
        refreshCandidates();
        logBuffer.append("on checkStatus: [");
        logBuffer.append(ad.getAdId());
        logBuffer.append(", ");
        logBuffer.append(ad.getWeight());
        logBuffer.append("]; ");

        if (ad.isFilled) {
            markFilled(ad);
            // Counted before the timeout check, so fills that arrive late still count toward
            // fillCount.
            fillCounter.incrementFilledCount();
            if (timedOut) {
                onLayerTimeout(ad);
                return;
            }
            if (hasExtraFill()) {
                Logger.notice(TAG, logPrefix + "配置了多个填充[" + fillCount + "]，后续有填充直接放缓存池，当前已填充个数：" + fillCounter.getFilledCount());
                handler.removeCallbacksAndMessages(null);
                hasResult = true;
                removeAd(ad);
                removeFromPool(adSlot, ad);
                setCurrentFill(ad);
                filledAd = ad;
                if (isCallbackNeeded()) {
                    loadParams.onLayerDone(adSlot);
                }
            } else if (finished || !isFillReady(ad)) {
                // Ties keep the earlier ad. With 5 held, a new 5 leaves it in place, while a new 7
                // replaces it.
                if (filledAd == null || isHigherWeight(ad, filledAd)) {
                    filledAd = ad;
                }
                Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 放缓存池，id是： " + ad.getAdId(), logFlag);
                logBuffer.append("call deleteAdLoader in checkStatus() 2; ");
                removeAd(ad);
                removeFromPool(adSlot, ad);
            } else {
                // Cancels the timeout before delivering, so onLoadTimeout cannot also run for this
                // layer.
                handler.removeCallbacksAndMessages(null);
                hasResult = true;
                logBuffer.append("call deleteAdLoader in checkStatus() 1; ");
                removeAd(ad);
                removeFromPool(adSlot, ad);
                setCurrentFill(ad);
                Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 回调加载成功，id是： " + ad.getAdId(), logFlag);
                filledAd = ad;
                onCachedFill(ad);
                finished = true;
                // Recording this priority makes hasExtraFill true for any layer of another
                // priority that reads this counter.
                fillCounter.setFilledPriority(priority);
            }
            logFillProgress(ad);
        } else {
            Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 广告加载失败，id是： " + ad.getAdId(), logFlag);
            Logger.notice(TAG, logPrefix + "配置了多个填充[" + fillCount + "]，代码位[" + ad.getAdId() + "]加载失败，当前已填充个数：" + fillCounter.getFilledCount());
            // A failed ad after the layer timed out is ignored.
            if (timedOut) {
                Logger.info(TAG, logPrefix + "分层超时，不处理", logFlag);
                return;
            }
            checkFallbackState(ad);
        }
    }

    /**
     * Moves a late-filled ad into the pool and into this layer's timeoutAds, where the last
     * layer's timeout search can find it.
     */
    public void onLayerTimeout(AdBase ad) {
        if (ad != null) {
            Logger.info(TAG, logPrefix + "子位置[" + ad.getPosition() + "]，" + ad.getAdId() + " 分层已超时，放缓存池，id是： " + ad.getAdId(), logFlag);
            logBuffer.append("call deleteAdLoader in checkIsLoadTimeout(); ");
            removeAd(ad);
            removeFromPool(adSlot, ad);

            logBuffer.append("call addAdLoader in checkIsLoadTimeout(); ");
            addToPool(ad);

            pendingAd = true;
            timeoutAds.add(ad);

            if (isCallbackNeeded()) {
                loadParams.onLayerDone(adSlot);
            }
        } else {
            Logger.info(TAG, logPrefix + "分层超时，不处理", logFlag);
        }
        onStateChanged();
    }

    /**
     * Empty hook called from checkFallbackState before completion is notified.
     */
    public void onReset() {
    }

    /**
     * Empty hook called at the end of finishLayerLoad and onCachedFill.
     */
    public void onLoadFinished() {

    }

    @Override
    public CandidateSet getCandidates() {
        return resolveCandidates();
    }

    /**
     * Works only when hasResult is set. It returns a copy of head. If head is empty and
     * isLoadMiss is true, it polls the cache and retries.
     */
    public AdBase getCachedAd(boolean isLoadMiss) {
        if (hasResult) {
            AdBase ad = head;
            if (ad != null) {
                return ad.getCacheCopy();
            }
            if (!isLoadMiss) return null;
            ad = pollCachedAd(false);
            if (ad != null) {
                Logger.info(TAG, logPrefix + "重新从缓存获取成功，" + ad.getAdId(), logFlag);
                hasResult = true;
                setCurrentFill(ad);
                // Retries through the same path now that hasResult is set and the polled ad is the
                // current fill.
                return getCachedAd(isLoadMiss);
            }
        }
        return null;
    }
}
