/*
 * Picks a cached ad from up to four pools (high-ecpm, shared, normal and backup) to replace or
 * back up the ad the caller currently holds. Each pool is asked only when its own switch or the
 * position config enables it. selectCachedAd ranks the pool results by ecpm alone, while
 * selectCachedAds ranks them through a TreeSet of AdCandidate wrappers. The winner is then
 * compared with the current ad: a cheaper winner is refused, and an equal-ecpm winner must have a
 * strictly higher priorityRank. Both checks are skipped when the current ad is inside its show
 * limit, and outside peek mode the accepted ad is marked used before it is returned.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.yao.guang.adcore.ad.data.PositionConfigBean;

import java.util.Collection;
import java.util.TreeSet;

public class CachedAdSelector {
    /**
     * Wraps every non-null ad in an AdCandidate and adds it to the collection; a null array is
     * ignored. A single AdBase argument arrives as a one-element array, so passing a null ad adds
     * nothing. With a TreeSet, a candidate that compares equal to one already present is not
     * added.
     */
    public static void wrapCandidates(Collection<AdCandidate> candidates, AdBase... adItems) {
        if (adItems != null) {
            AdCandidate candidate;
            for (AdBase adItem : adItems) {
                if (adItem != null) {
                    candidate = new AdCandidate(adItem);
                    candidates.add(candidate);
                }
            }
        }
    }

    // 数值越大优先级越高，空广告为 -1
    public static int priorityRank(@Nullable AdBase ad) {
        // Non-template ads rank highest at 10. Among template ads the flags are tested in order,
        // so a plain template scores 9, then custom 8, self-rendering 7 and model template 6. A
        // template ad that is both custom and self-rendering gets 8, because the custom branch is
        // reached first.
        int priority = -1;
        if (ad != null) {
            priority = 0;
            boolean isCustomAd = ad.isCustomAd();
            boolean isSelfRenderingAd = ad.isSelfRendering();
            boolean isModelTemplate = ad.isModelTemplate();
            boolean isTemplate = ad.isTemplate();
            boolean isTemplateCustomAd = isTemplate && !isCustomAd && !isSelfRenderingAd && !isModelTemplate;
            if (!ad.isTemplate()) {
                priority = 10;
            } else if (isTemplateCustomAd) {
                priority = 9;
            } else if (isCustomAd) {
                priority = 8;
            } else if (isSelfRenderingAd) {
                priority = 7;
            } else if (isModelTemplate) {
                priority = 6;
            }
        }
        return priority;
    }

    /**
     * Returns the cached ad that should replace adItemCache, or null when the current ad should
     * stay. Without a current ad its ecpm is treated as -1, so a winner with a non-negative ecpm
     * passes the price check.
     */
    public static AdBase selectCachedAd(String callPosId, AdLoadParams loadParams, AdBase adItemCache, boolean useCache, boolean needPeekMode) {
        double adEcpm = -1;
        if (adItemCache != null) {
            adEcpm = adItemCache.getEcpm();
        }
        // The position config may be null; then the normal pool is skipped, and null is passed to
        // the high-ecpm and backup switches.
        PositionConfigBean positionInfo = PositionConfigs.getConfig(callPosId);
        String normalPosId = loadParams.getNormalPositionId();
        String highEcpmPosId = loadParams.getHighEcpmPositionId();
        String sharePosId = loadParams.getSharePositionId();
        String backupPosId = loadParams.getBackupPositionId();
        String tagId = loadParams.getLogTag();
        AdBase highEcpmAd = null;
        boolean highEcpmPoolEnable = HighPriorityPoolCheck.getInstance().isEnabled(callPosId, positionInfo);
        if (highEcpmPoolEnable) {
            Logger.debug(tagId, "支持从高价广告池获取广告");
            highEcpmAd = AdPoolManager.getHighEcpmPool().getHighEcpmAd(highEcpmPosId, adItemCache, useCache, true);
            if (highEcpmAd != null) {
                Logger.debug(tagId, "高价广告池中查询广告 " + highEcpmAd.getPositionId());
                Logger.debug(tagId, "高价广告池中查询广告ECPM " + highEcpmAd.getEcpm());
            } else {
                Logger.debug(tagId, "高价广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从高价广告池查询广告");
        }

        AdBase shareCacheAd = null;
        boolean sharePoolSwitch = SharePoolSwitch.isEnabled();
        if (sharePoolSwitch) {
            Logger.debug(tagId, "支持从共享广告池中查询广告");
            shareCacheAd = AdPoolManager.getSharePool().getSharedAd(sharePosId, callPosId, loadParams.getShareQueryKey(), adItemCache, useCache, true);
            if (shareCacheAd != null) {
                Logger.debug(tagId, "共享广告池中查询广告 " + shareCacheAd.getPositionId());
                Logger.debug(tagId, "共享广告池中查询广告ECPM " + shareCacheAd.getEcpm());
            } else {
                Logger.debug(tagId, "共享广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从共享广告池查询广告");
        }

        AdBase normalItemCache = null;
        if (positionInfo != null && positionInfo.isEnableCache()) {
            Logger.debug(tagId, "支持从普通广告池配置支持缓存");
            normalItemCache = AdPoolManager.getNormalPool().getNormalAd(normalPosId, adItemCache, useCache, true);
            if (normalItemCache != null) {
                Logger.debug(tagId, "普通广告池中查询广告 " + normalItemCache.getPositionId());
                Logger.debug(tagId, "普通广告池中查询广告ECPM " + normalItemCache.getEcpm());
            } else {
                Logger.debug(tagId, "普通广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        AdBase backupCacheAd = null;
        boolean supportBackUpPool = BackupPoolSwitch.getInstance().isEnabled(callPosId, positionInfo);
        if (supportBackUpPool) {
            Logger.debug(tagId, "支持从兜底广告池查询广告");
            backupCacheAd = AdPoolManager.getBackupPool().getBackupAd(backupPosId, adItemCache, useCache);
            if (backupCacheAd != null) {
                Logger.debug(tagId, "兜底广告池中查询广告 " + backupCacheAd.getPositionId());
                Logger.debug(tagId, "兜底广告池中查询广告ECPM " + backupCacheAd.getEcpm());
            } else {
                Logger.debug(tagId, "兜底广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从兜底广告池查询广告");
        }

        // Nested higherEcpmOf keeps its first argument on ties, so equal ecpms resolve as normal
        // over high-ecpm over backup over shared. For example, normal 5.0, high 5.0 and backup 6.0
        // yields backup.
        AdBase finalItemCache = higherEcpmOf(normalItemCache, higherEcpmOf(highEcpmAd, higherEcpmOf(backupCacheAd, shareCacheAd)));
        if (finalItemCache != null) {
            // This is an identity comparison: when a pool hands back the very ad the caller
            // already holds, nothing changes.
            if (finalItemCache == adItemCache) {
                Logger.debug(tagId, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return null;
            }
            double finalItemEcpm = finalItemCache.getEcpm();
            Logger.debug(tagId, "胜出的缓存广告位 " + finalItemCache.getAdSource() + " - " + finalItemCache.getPositionId() + ", ecpm: " + finalItemEcpm);
            // When the current ad is in its show limit, the price and priority checks are
            // bypassed, and the winner is accepted even if it is cheaper.
            if (useCache && adItemCache != null && ShowLimiter.isInShowLimit(adItemCache)) {
                Logger.debug(tagId, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + finalItemEcpm);
            } else {
                // Ecpm values are compared as doubles, so only an exact match reaches the
                // tie-break below.
                if (finalItemEcpm < adEcpm) {
                    Logger.debug(tagId, "最终加载的缓存广告位ecpm: " + finalItemEcpm + " 小于当前使用的广告ecpm: " + adEcpm + ",不使用缓存");
                    return null;
                }
                // On an exact tie the cached ad must rank strictly higher. A non-template winner
                // (10) replaces a current template ad (9 or lower), but between two non-template
                // ads the current one is kept.
                if (finalItemEcpm == adEcpm) {
                    int priority = priorityRank(finalItemCache);
                    int currentPriority = priorityRank(adItemCache);
                    if (currentPriority >= priority) {
                        Logger.debug(tagId, "Ecpm相同：" + finalItemEcpm + "，缓存池广告位[" + finalItemCache.getPositionId() + "]优先级低于当前使用的广告[" + adItemCache.getPositionId() + "], 不使用缓存");
                        return null;
                    }
                }
            }
            // Peek mode returns the winner without calling markUsed; only the non-peek path marks
            // it.
            if (!needPeekMode) {
                finalItemCache.markUsed();
            }
            return finalItemCache;
        } else {
            return null;
        }
    }

    // 返回值 [0] 为胜出并可使用的缓存广告，[1] 为备选广告
    public static AdBase[] selectCachedAds(String callPosId, AdLoadParams loadParams, AdBase adItemCache, boolean useCache, boolean needPeekMode) {
        // Uses the same pool queries and acceptance rules as selectCachedAd, but each pool returns
        // an array and every non-null entry competes. The result always has length two, with [0]
        // null whenever the current ad is kept.
        double adEcpm = adItemCache == null ? -1 : adItemCache.getEcpm();
        PositionConfigBean positionInfo = PositionConfigs.getConfig(callPosId);
        String normalPosId = loadParams.getNormalPositionId();
        String highEcpmPosId = loadParams.getHighEcpmPositionId();
        String sharePosId = loadParams.getSharePositionId();
        String backupPosId = loadParams.getBackupPositionId();
        String tagId = loadParams.getLogTag();
        AdBase[] cachedAds = new AdBase[2];
        AdBase[] highEcpmAd = null;
        boolean highEcpmPoolEnable = HighPriorityPoolCheck.getInstance().isEnabled(callPosId, positionInfo);
        if (highEcpmPoolEnable) {
            Logger.debug(tagId, "支持从高价广告池获取广告");
            highEcpmAd = AdPoolManager.getHighEcpmPool().getHighEcpmAds(highEcpmPosId, adItemCache, useCache);
            if (highEcpmAd != null && highEcpmAd[0] != null) {
                Logger.debug(tagId, "高价广告池中查询广告 " + highEcpmAd[0].getPositionId());
                Logger.debug(tagId, "高价广告池中查询广告ECPM " + highEcpmAd[0].getEcpm());
            } else {
                Logger.debug(tagId, "高价广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从高价广告池查询广告");
        }

        AdBase[] shareCacheAd = null;
        boolean sharePoolSwitch = SharePoolSwitch.isEnabled();
        if (sharePoolSwitch) {
            Logger.debug(tagId, "支持从共享广告池中查询广告");
            shareCacheAd = AdPoolManager.getSharePool().getSharedAds(sharePosId, callPosId, loadParams.getShareQueryKey(), adItemCache, useCache);
            if (shareCacheAd != null && shareCacheAd[0] != null) {
                Logger.debug(tagId, "共享广告池中查询广告 " + shareCacheAd[0].getPositionId());
                Logger.debug(tagId, "共享广告池中查询广告ECPM " + shareCacheAd[0].getEcpm());
            } else {
                Logger.debug(tagId, "共享广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从共享广告池查询广告");
        }

        AdBase[] normalItemCache = null;
        if (positionInfo != null && positionInfo.isEnableCache()) {
            Logger.debug(tagId, "支持从普通广告池配置支持缓存");
            normalItemCache = AdPoolManager.getNormalPool().getNormalAds(normalPosId, adItemCache, useCache);
            if (normalItemCache != null && normalItemCache[0] != null) {
                Logger.debug(tagId, "普通广告池中查询广告 " + normalItemCache[0].getPositionId());
                Logger.debug(tagId, "普通广告池中查询广告ECPM " + normalItemCache[0].getEcpm());
            } else {
                Logger.debug(tagId, "普通广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "广告池配置不支持缓存，不从普通缓存池获取广告");
        }

        AdBase[] backupCacheAdArr = null;
        boolean supportBackUpPool = BackupPoolSwitch.getInstance().isEnabled(callPosId, positionInfo);
        if (supportBackUpPool) {
            Logger.debug(tagId, "支持从兜底广告池中查询广告");
            backupCacheAdArr = AdPoolManager.getBackupPool().getBackupAds(backupPosId, adItemCache, useCache);
            if (backupCacheAdArr != null && backupCacheAdArr[0] != null) {
                Logger.debug(tagId, "兜底广告池中查询广告 " + backupCacheAdArr[0].getPositionId());
                Logger.debug(tagId, "兜底广告池中查询广告ECPM " + backupCacheAdArr[0].getEcpm());
            } else {
                Logger.debug(tagId, "兜底广告池无缓存广告");
            }
        } else {
            Logger.debug(tagId, "不支持从兜底广告池查询广告");
        }

        // Candidates are ordered by AdCandidate's comparison, and the first one becomes the
        // winner. The order of the pools below matters only for entries that compare equal, where
        // the one added first stays.
        TreeSet<AdCandidate> candidates = new TreeSet<AdCandidate>();
        wrapCandidates(candidates, normalItemCache);
        wrapCandidates(candidates, highEcpmAd);
        wrapCandidates(candidates, backupCacheAdArr);
        wrapCandidates(candidates, shareCacheAd);

        AdCandidate firstItem = null;
        if (!candidates.isEmpty()) {
            firstItem = candidates.first();
        }
        AdBase bestAd = null;
        if (firstItem != null) {
            bestAd = firstItem.ad;
        }

        // The current ad is added only after the winner is fixed, so this step can make it the
        // fallback in [1] but never bestAd.
        wrapCandidates(candidates, adItemCache);
        AdBase secondItem = null;
        if (firstItem != null && candidates.size() > 1) {
            // Walks the set in order to find a fallback. It skips the winner, skips any candidate
            // priced above the winner and skips pairs that AdFilter.shouldExclude rejects, then
            // takes the first candidate that remains.
            for (AdCandidate candidate : candidates) {
                if (candidate != null && !firstItem.equals(candidate)) {
                    if (firstItem.ad != null && candidate.ad != null && firstItem.ad.getEcpm() < candidate.ad.getEcpm()) {
                        continue;
                    }
                    if (AdFilter.shouldExclude(tagId, firstItem.ad, candidate.ad)) {
                        continue;
                    }
                    secondItem = candidate.ad;
                    break;
                }
            }
        }
        // [0] starts as null and is filled only when bestAd passes every check at the end.
        cachedAds[0] = null;
        cachedAds[1] = secondItem;

        if (bestAd != null) {
            if (bestAd == adItemCache) {
                Logger.debug(tagId, "最终加载的缓存广告位就是当前广告自己，不需要再做处理");
                return cachedAds;
            }
            double finalItemEcpm = bestAd.getEcpm();
            Logger.debug(tagId, "胜出的缓存广告位 " + bestAd.getAdSource() + " - " + bestAd.getPositionId() + ", ecpm: " + finalItemEcpm);
            if (useCache && adItemCache != null && ShowLimiter.isInShowLimit(adItemCache)) {
                Logger.debug(tagId, "考虑到相对高价的缓存都处于展示时间限制中，最终使用低价的缓存广告位ecpm: " + finalItemEcpm);
            } else {
                if (finalItemEcpm < adEcpm) {
                    Logger.debug(tagId, "胜出的缓存广告位ecpm: " + finalItemEcpm + " 小于当前使用的广告ecpm: " + adEcpm + ", 不使用缓存");
                    // A rejected winner replaces secondItem as the fallback unless AdFilter
                    // excludes it against the current ad; in that case secondItem stays in [1].
                    if (!AdFilter.shouldExclude(tagId, adItemCache, bestAd)) {
                        cachedAds[1] = bestAd;
                    }
                    return cachedAds;
                }

                if (finalItemEcpm == adEcpm) {
                    int priority = priorityRank(bestAd);
                    int currentPriority = priorityRank(adItemCache);
                    if (currentPriority >= priority) {
                        Logger.debug(tagId, "Ecpm相同：" + finalItemEcpm + "，缓存池广告位[" + bestAd.getPositionId() + "]优先级低于当前使用的广告[" + adItemCache.getPositionId() + "], 继续使用原来的广告");
                        if (!AdFilter.shouldExclude(tagId, adItemCache, bestAd)) {
                            cachedAds[1] = bestAd;
                        }
                        return cachedAds;
                    }
                }
            }
            if (!needPeekMode) {
                bestAd.markUsed();
            }
            cachedAds[0] = bestAd;
        }
        return cachedAds;
    }

    /**
     * Returns the ad with the higher ecpm. Ties go to the first ad, a single null yields the other
     * ad, and two nulls yield null. For example, (3.0, 3.0) gives the first ad and (null, 2.0)
     * gives the second.
     */
    public static AdBase higherEcpmOf(AdBase firstItem, AdBase secondItem) {
        if (secondItem == null) {
            return firstItem;
        }
        if (firstItem != null && firstItem.getEcpm() >= secondItem.getEcpm()) {
            return firstItem;
        }
        return secondItem;
    }

    /**
     * Non-peek shortcut, so the chosen ad is marked used.
     */
    public static AdBase selectCachedAdSimple(String callPosId, AdLoadParams loadParams, AdBase adItemCache, boolean useCache) {
        return selectCachedAd(callPosId, loadParams, adItemCache, useCache, false);
    }
}
