/*
 * Reactor operator that holds back a device's points until enough have piled up to pick a base
 * point, then releases the whole batch. Points whose status isn't RUN, or whose device already has
 * a real-time position in positionControl, pass straight through. Other points are stored in a
 * per-device list in positionControl. When the stored count is a nonzero multiple of
 * continuousValidCnt, the stored points plus the current one are scanned for continuousValidCnt
 * consecutive points that pass simpleGpsValidate pairwise. If such a window is found, validity
 * spreads backward and forward from it, the stored list is deleted, and every point is re-emitted
 * as DAWN or INVALID.
 */
package com.valdanix.platform.gpsdata.core.another;

import com.alibaba.fastjson.JSON;
import com.valdanix.platform.gpsdata.api.dto.GpsFullData;
import com.valdanix.platform.gpsdata.config.GpsConfig;
import com.valdanix.platform.gpsdata.core.DataHandlerUtils;
import com.valdanix.platform.gpsdata.core.PositionControl;
import com.valdanix.platform.gpsdata.core.wrap.GpsFullDataWrap;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.reactivestreams.Subscription;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

import reactor.core.CoreSubscriber;
import reactor.core.Disposable;
import reactor.core.publisher.Flux;
import reactor.core.publisher.FluxOperator;
import reactor.core.publisher.Operators;

/**
 * gps 黎明前定位数据补发todo 考虑有效高阶Flux        // todo 黎明前处理，如果丢帧了，如何处理
 *
 */
public class DawnPositionFlux extends FluxOperator<GpsDataProxy, GpsDataProxy> {

    private final static Logger logger = LoggerFactory.getLogger(DawnPositionFlux.class);
    private GpsConfig gpsConfig;
    private RedisTemplate<String, GpsFullData> redisTemplate;
    private PositionControl positionControl;

    /**
     * Build a {@link FluxOperator} wrapper around the passed upstream and return the
     * subtype for further operator "fusion".
     *
     * @param source
     */
    public DawnPositionFlux(Flux<GpsDataProxy> source, PositionControl positionControl, GpsConfig gpsConfig) {
        super(source);
        this.gpsConfig = gpsConfig;
        this.positionControl = positionControl;
    }

    @Override
    public void subscribe(CoreSubscriber<? super GpsDataProxy> actual) {
        // Each subscriber gets its own ContinueSubscriber between upstream and downstream; the
        // state that decides what to emit lives in positionControl, not in this object.
        ContinueSubscriber continueSubscriber = new ContinueSubscriber(actual, positionControl, gpsConfig);
        source.subscribe(continueSubscriber);
    }

    /**
     * Acts as subscriber to the upstream and as subscription to the downstream, so downstream
     * demand and cancellation are passed to s unchanged.
     */
    static class ContinueSubscriber implements
            Disposable,
            CoreSubscriber<GpsDataProxy>,
            Subscription {
        CoreSubscriber<? super GpsDataProxy> actual;
        PositionControl positionControl;
        GpsConfig gpsConfig;
        Subscription s;

        ContinueSubscriber(CoreSubscriber<? super GpsDataProxy> actual,PositionControl positionControl, GpsConfig gpsConfig) {
            this.actual = actual;
            this.gpsConfig = gpsConfig;
            this.positionControl = positionControl;
        }

        @Override
        public void dispose() {
            s.cancel();
        }

        @Override
        public void request(long n) {
            s.request(n);
        }

        @Override
        public void cancel() {
            s.cancel();
            logger.warn("cancel");
        }

        @Override
        public void onSubscribe(Subscription s) {
            // Operators.validate accepts only the first subscription and cancels any later one, so
            // s is set once.
            if (Operators.validate(this.s, s)) {
                this.s = s;
                actual.onSubscribe(this);
            }
        }

        @Override
        public void onError(Throwable t) {
            actual.onError(t);
        }

        @Override
        public void onComplete() {
            actual.onComplete();
        }

        @Override
        public void onNext(GpsDataProxy data) {
            // Points not in RUN status are forwarded untouched and skip the holding logic.
            if (!GpsDataProxy.GpsDataProxyStatus.RUN.equals(data.getStatus())) { // todo -----------  某一些数据的状态流转有问题
                actual.onNext(data);
                return ;
            }

            GpsFullDataWrap wrap = data.getEntity();
            String guid = wrap.getGuid();
            long gpsTime = wrap.getGpsFullData().getGpsTime();
            // A stored real-time position for this guid and time means a base point already
            // exists, so the point is forwarded for normal processing.
            GpsFullData pre = positionControl.getRealTime(guid, gpsTime);
            if (null != pre) {      // 历史已经存在
                // 上游上报上来了？
                actual.onNext(data);
                return;
            }
            Set<GpsFullData> gpsDataSet = positionControl.getList(guid, gpsTime);

            logger.debug("Redis stored for key {}, size {}", PositionKey.DAWNLIST.buildKey(guid, gpsTime), gpsDataSet.size()); // Redis中的键， 存储大小

            // 先存入数据
            boolean isPass = isAccumulateEnoughPoints(data, gpsDataSet);      // 验证积累的数据点是否足够
            // Not enough points: the current point has already been stored or emitted as a
            // duplicate, so only its wrapper is released and nothing more is emitted here.
            if (!isPass) { // 没有摊开成List, 补发位置 释放数据，否则会内存泄漏
                wrap.release();
                return;
            }

            // The stored points come first, in the set's iteration order, and the current point
            // goes last; on this path the current point is not added to the stored list.
            List<GpsFullData> list = new ArrayList<>(gpsDataSet);
            list.add(wrap.getGpsFullData());
            // 将一组数据摊开验证, 返回的是正确的数据点的序号
            Integer idx = findBasePoint(list, gpsDataSet, data);        // 找到基准点
            // No window was found: findBasePoint has already stored or sunk the current point, and
            // the stored list stays in place until the next multiple.
            if (idx == null) {
                // 没有找到基准点
                wrap.release();
                return;
            }

            // 找到了基准点，向前验证数据的有效性
            forwardCheck(list, idx);

            // 向后验证数据的有效性
            backwardCheck(list, idx);

            // The stored list is removed before re-emitting, so the device's next point starts a
            // new count unless a real-time position now exists.
            positionControl.deleteList(guid, gpsTime);
            // 转发List中的数据并发电你位置校正的数据
            for (GpsFullData gpsFullData : list) {
                // Each point is emitted in a new wrapper with a null second argument, and its
                // status follows isValid, so points the checks did not accept and that were not
                // already valid go out as INVALID.
                GpsFullDataWrap gpsFullDataWrap = new GpsFullDataWrap(gpsFullData, null);
                GpsDataProxy proxy = new GpsDataProxy(gpsFullDataWrap);
                proxy.setStatus(gpsFullData.isValid() ? GpsDataProxy.GpsDataProxyStatus.DAWN : GpsDataProxy.GpsDataProxyStatus.INVALID);
                actual.onNext(proxy);
            }

            // Only the incoming wrapper is released; its point still travels on inside a new
            // wrapper from the loop above.
            wrap.release(); // 释放
        }

        /**
         * Passes only when the stored count is a nonzero multiple of continuousValidCnt; with the
         * default 4, counts 4 and 8 pass while 0, 3 and 5 fail. A missing setting is replaced by 4
         * and written back into the shared gpsConfig. On failure the point is emitted as INVALID
         * if it duplicates a stored one, otherwise it is added to the stored list.
         */
        private boolean isAccumulateEnoughPoints(GpsDataProxy data, Set<GpsFullData> gpsDataSet) {
            int redisQueueSize = CollectionUtils.size(gpsDataSet);
            int configSize = (null == gpsConfig.getContinuousValidCnt()? 4:gpsConfig.getContinuousValidCnt());
            gpsConfig.setContinuousValidCnt(configSize);    // 暂时处理办法，需要gpsConfig 注入的速度 大于 kafka订阅数据并处理
            if (0 != redisQueueSize && redisQueueSize % configSize == 0) { // 正在阻塞的状态，因为没有数据返回
                return true;
            }

            logger.info("设备ID：{}，redis队列中gps数据不足，当前保存数量：{}，等待数量之后进行验证有效性", data.getEntity().getGuid(), redisQueueSize);// 等待数量
            boolean duplicate = sinkIfDuplicate(actual, data, gpsDataSet);   // 如果有重复的值需要沉降
            // 判断是否重复
            if (duplicate) {    // todo 重复值忽略
                return false;
            }

            // 加入缓存
            positionControl.addToList(data.getGpsFullData().getGuid(), data.getGpsFullData());

            return false;
        }

        /**
         * Slides a window of continuousValidCnt points over the list and returns the start of the
         * first window whose neighbours all pass validation. Example with count 4 and 5 points:
         * windows start only at 0 and 1. The loop bound keeps every window exactly the configured
         * size. If no window is found, the point is sunk or stored as in isAccumulateEnoughPoints
         * and null is returned.
         */
        private Integer findBasePoint(List<GpsFullData> list, Set<GpsFullData> gpsDataSet, GpsDataProxy data) {
            int idx;
            int size = list.size();
            GpsFullData found = null;
            String guid = data.getGpsFullData().getGuid();
            for (idx = 0; idx + gpsConfig.getContinuousValidCnt() <= size; idx++) {
                List<GpsFullData> collect = list.stream().skip(idx).limit(gpsConfig.getContinuousValidCnt()).collect(Collectors.toList());
                boolean valid = whetherAllValid(collect);
                if (valid) {


                    found = collect.get(0); // 首单位置
                    logger.info("设备ID：{}，找到第一个有效数值点：{}", found.getGuid(), JSON.toJSONString(found, true));
                    break;
                }
            }

            if (null == found) {    //todo 暂不考虑更优的处理情况
                logger.info("设备ID：{}，redis队列中gps数据不足，当前保存数量：{}，等待数量之后进行验证有效性", guid ,gpsDataSet.size());

                boolean duplicate = sinkIfDuplicate(actual, data, gpsDataSet);

                if (duplicate) {    // todo 重复值忽略
                    return null;
                }

                // 加入缓存
                positionControl.addToList(guid, data.getGpsFullData());

                return null;
            }

            return idx;
        }

        /**
         * A stored point counts as a duplicate when guid, longitude, latitude and GPS time all
         * match. The incoming point is then marked invalid and emitted at once, so it is never
         * stored twice.
         */
        private boolean sinkIfDuplicate(CoreSubscriber<? super GpsDataProxy> actual, GpsDataProxy data, Set<GpsFullData> gpsDataSet) {
            boolean anyMatch = gpsDataSet.stream().anyMatch(g -> {
                if (g.getGuid().equals(data.getEntity().getGuid()) &&
                        g.getLongitude() == data.getGpsFullData().getLongitude() &&
                        g.getLatitude() == data.getGpsFullData().getLatitude() &&
                        g.getGpsTime() == data.getGpsFullData().getGpsTime()
                ) {
                    return true;
                }
                return false;
            });

            if (anyMatch) {
                data.setStatus(GpsDataProxy.GpsDataProxyStatus.INVALID);
                data.getGpsFullData().setValid(false);
                actual.onNext(data);
            }

            return anyMatch;
        }


        /**
         * Checks each adjacent pair with simpleGpsValidate and stops at the first failure; a list
         * whose size differs from continuousValidCnt throws IllegalStateException.
         */
        private boolean whetherAllValid(List<GpsFullData> datum) {
            if (datum.size() != gpsConfig.getContinuousValidCnt()) {
                logger.error("size not match, expected {}, but {}", gpsConfig.getContinuousValidCnt(), datum.size());
                throw new IllegalStateException(String.format("size not match, expected %d, but %d", gpsConfig.getContinuousValidCnt(), datum.size()));
            }

            Iterator<GpsFullData> iterator = datum.iterator();
            // 循环验证数值点
            boolean hasFirst = iterator.hasNext();
            if (!hasFirst) {
                return false;
            }
            GpsFullData pre = iterator.next();

            while(iterator.hasNext()) {
                GpsFullData next = iterator.next();
                boolean validate = DataHandlerUtils.simpleGpsValidate(pre, next, gpsConfig);
                if (!validate) {
                    return false;
                }

                pre = next;
            }

            return true;
        }

        /**
         * Walks from the base point toward index 0. The base point gets mileage 0 and is written
         * first. Each earlier point that validates against the last accepted one is marked valid
         * with mileage 0, written as the real-time position, and becomes the new reference.
         */
        private void forwardCheck(List<GpsFullData> list, int idx) {
            GpsFullData forward = list.get(idx);
            forward.setGpsMileage(0d);
            positionControl.setRealTime(forward);   // 更新最新的位置信息, 这里的距离理论上会小于正常情况
            // 向前验证
            for (int i = idx - 1; i >= 0; i--) {
                GpsFullData each = list.get(i);
                boolean valid = DataHandlerUtils.simpleGpsValidate(forward, each, gpsConfig);
                if (valid) {
                    each.setValid(true);
                    each.setGpsMileage(0d); // 默认向前验证的距离是 0
                    positionControl.setRealTime(each);  // 更新最新的位置信息, 这里的距离理论上会小于正常情况
                    forward = each; // todo bug origin 是 指针 ，传值了
                }
            }
        }

        /**
         * Walks from the base point to the end. The continuousValidCnt points of the base window
         * are marked valid without a check, since findBasePoint already proved them; later points
         * are accepted only if they validate against the last accepted point.
         */
        private void backwardCheck(List<GpsFullData> list, int idx) {
            GpsFullData backward = list.get(idx);
            // 向后验证
            for (int i = idx; i < list.size(); i++) {
                GpsFullData each = list.get(i);

                if (i < idx ||
                        i >= idx + gpsConfig.getContinuousValidCnt()) {     // 前面的元素已经证明是有效的
                    boolean valid = DataHandlerUtils.simpleGpsValidate(backward, each, gpsConfig);
                    if (valid) {
                        each.setValid(true);
                        backward = each;
                    }
                } else {

                    each.setValid(true);
                    backward = each;
                }
            }

        }
    }
}
