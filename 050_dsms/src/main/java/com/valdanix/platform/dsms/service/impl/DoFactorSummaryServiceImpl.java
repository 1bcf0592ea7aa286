/*
 * Computes and stores one summary record per device, factor and time window. Each coarser interval
 * is built from the stored summaries of the next finer interval, and the finest is built from raw
 * history data. doSummaryFactor is the single unit of work: it reads the factor's summary mode,
 * gathers the inputs through getSummaryData, folds them with the shared DataAggregator and saves
 * the result stamped with the window start. The device-wide, tenant-wide and type-wide entry
 * points only page through devices or factors. They submit doSummaryFactor calls to one ten-thread
 * pool and block on a latch until each batch finishes.
 */
package com.valdanix.platform.dsms.service.impl;

import com.google.common.collect.Lists;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.dss.FactorDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.platform.dis.dto.summary.FactorDto;
import com.valdanix.platform.dsms.constant.TimeIntervalType;
import com.valdanix.platform.dsms.dao.SummaryRepository;
import com.valdanix.platform.dsms.dto.FactorSummaryData;
import com.valdanix.platform.dsms.service.DeviceFactorService;
import com.valdanix.platform.dsms.service.DeviceService;
import com.valdanix.platform.dsms.service.DoFactorSummaryService;
import com.valdanix.platform.dsms.stream.DataAggregator;
import com.valdanix.platform.dsms.util.NumberUtil;
import com.valdanix.platform.dss.dto.DeviceHistoryData;
import com.valdanix.platform.dss.dto.FactorValue;
import com.valdanix.platform.dss.ui.IQueryHistoryDataFeignClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BinaryOperator;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class DoFactorSummaryServiceImpl implements DoFactorSummaryService{

    /**
     * Page size for the device listing in the tenant and device-type loops, and the page size
     * argument of the raw history query; a device page of exactly this size is what makes those
     * loops fetch another page.
     */
    private int defaultPageSize=1000;

    @Autowired
    private DeviceService deviceService;

    @Autowired
    private DeviceFactorService deviceFactorService;

    @Autowired
    private IQueryHistoryDataFeignClient queryHistoryDataFeignClient;

    @Autowired
    private SummaryRepository repository;

    @Autowired
    private DataAggregator aggregator;

    private Logger logger = LoggerFactory.getLogger(DoFactorSummaryServiceImpl.class);

    /**
     * One pool for all fan-out work of this bean, so at most ten doSummaryFactor calls run at a
     * time however many callers are waiting on latches.
     */
    private ExecutorService executorService = Executors.newFixedThreadPool(10);

    @Override
    public void doSummaryFactor(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime, Long endTime) {
        String summaryMode = deviceFactorService.getFactorSummaryMode(deviceCode,factorCode);
        // Factors in NO_INTERVAL mode are never summarized, so nothing is read or saved for them.
        if("NO_INTERVAL".equals(summaryMode)){
            return ;
        }
        List<FactorSummaryData> summaryData = getSummaryData(deviceCode,deviceType,factorCode,timeInterval,startTime,endTime);
        // A window with no input values writes no record at all, not a zero record.
        if (summaryData.size() == 0) {
            return;
        }
        // In ACC_INTERVAL mode a lone input is stored with value 0.0 instead of its own value; the
        // record keeps the input's other fields and only takes the window start as its time.
        if(summaryData.size() ==1 && "ACC_INTERVAL".equals(summaryMode)){
            FactorSummaryData data = summaryData.get(0);
            data.setValue(0.0);
            data.setDatetime(startTime);
            logger.info("sava data:{},data type:{}",data,timeInterval);
            repository.save(data, timeInterval);
            return ;
        }
        // Folds left to right, passing the next element first and the running accumulator second
        // to aggregate; for inputs a, b, c the result is aggregate(c, aggregate(b, a)).
        Optional<FactorSummaryData> result = summaryData.stream().reduce(new BinaryOperator<FactorSummaryData>() {
            @Override
            public FactorSummaryData apply(FactorSummaryData aggretor, FactorSummaryData value) {
                return aggregator.aggregate(value,aggretor);
            }
        });
        // get() cannot fail here because an empty list has already returned above.
        FactorSummaryData data = result.get();
        // The saved record is stamped with the window start, whatever datetime the aggregate
        // carried.
        data.setDatetime(startTime);
        logger.info("sava data:{},data type:{}",data,timeInterval);
        repository.save(data,timeInterval);
    }


    @Override
    public void doSummaryFactorByDeviceCode(final String deviceCode,final String deviceType,final Integer timeInterval,final Long startTime,final Long endTime){
        // Runs one doSummaryFactor per factor of the device in parallel for a single window, and
        // returns only after all of them have finished.
        List<FactorDssDto> factorDssDtoList = deviceFactorService.getFactorsByDevice(deviceCode);
        if (factorDssDtoList == null||factorDssDtoList.size() ==0) {
            return;
        }
        // countDown sits in finally so that a failing factor still releases the wait; without it,
        // await would block forever on any exception.
        final CountDownLatch threadSignal = new CountDownLatch(factorDssDtoList.size());
        for(final FactorDssDto factorDssDto:factorDssDtoList){
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        doSummaryFactor(deviceCode,deviceType,factorDssDto.getFactorCode(), timeInterval, startTime, endTime);
                    } finally {
                        threadSignal.countDown();
                    }
                }
            });
        }
        try {
            threadSignal.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
            // On interruption the wait is abandoned and the interrupt flag is restored, while the
            // tasks already submitted keep running in the pool.
            Thread.currentThread().interrupt();
        }
    }

    @Override
    public void doSummaryFactorByTenantId(String tenantId, Integer timeInterval, Long startTime, Long endTime) {
        // Pages start at 1 and the loop stops after the first short page. With 2500 devices the
        // pages hold 1000, 1000 and 500; with exactly 1000 devices, one more empty page is
        // fetched, and theSameSummary ignores it.
        Integer pageNumber = 1;
        List<DeviceSummaryDto> deviceSummaryDtoList = null;
        do{
            deviceSummaryDtoList = deviceService.getDevice(tenantId,null,pageNumber++,defaultPageSize);
            theSameSummary(deviceSummaryDtoList, timeInterval, startTime, endTime);
        }while(deviceSummaryDtoList != null && deviceSummaryDtoList.size() == defaultPageSize );
    }

    @Override
    public void doSummaryFactorByDeviceType(String tenantId, String deviceType, Integer timeInterval, Long startTime, Long endTime) {
        Integer pageNumber = 1;
        List<DeviceSummaryDto> deviceSummaryDtoList = null;
        do{
            // Same paging as the tenant loop, with the device type passed as an extra filter.
            deviceSummaryDtoList =  deviceService.getDevice(tenantId,deviceType,pageNumber++,defaultPageSize);
            theSameSummary(deviceSummaryDtoList,  timeInterval, startTime, endTime);
        }while(deviceSummaryDtoList != null && deviceSummaryDtoList.size() == defaultPageSize );
    }


    /**
     * Devices are handled one at a time and their factors in parallel; each device's latch must
     * reach zero before the next device starts, so this loop never has more than one device's
     * factors in the pool.
     */
    public void theSameSummary(List<DeviceSummaryDto> deviceSummaryDtoList, final Integer timeInterval, final Long startTime, final Long endTime) {
        if (deviceSummaryDtoList != null && deviceSummaryDtoList.size() != 0) {
            for (final DeviceSummaryDto deviceSummaryDto : deviceSummaryDtoList) {
                List<FactorDto> factorDtoList = deviceSummaryDto.getFactorList();
                if (factorDtoList != null && factorDtoList.size() != 0) {
                    final CountDownLatch threadSignal = new CountDownLatch(factorDtoList.size());
                    for (final FactorDto factorDto : factorDtoList) {
                        executorService.execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    doSummaryFactor(deviceSummaryDto.getCode(), deviceSummaryDto.getDeviceTypeCode(), factorDto.getCode(), timeInterval, startTime, endTime);
                                } finally {
                                    threadSignal.countDown();
                                }
                            }
                        });
                    }
                    try {
                        threadSignal.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                        // An interrupt stops the whole page, so the remaining devices in this list
                        // are skipped.
                        return;
                    }
                }
            }
        }
    }



    /**
     * Maps an interval to the next finer one whose stored summaries feed it, e.g. HOUR reads MIN30
     * and YEAR reads MONTH. Any other type, MIN included, yields null, which makes getSummaryData
     * read raw history instead.
     */
    protected Integer getPreInterval(Integer timeInterval){
        TimeIntervalType type = TimeIntervalType.getType(timeInterval);
        switch (type){
            case MIN10: return TimeIntervalType.MIN.getValue();
            case MIN30: return TimeIntervalType.MIN10.getValue();
            case HOUR: return TimeIntervalType.MIN30.getValue();
            case DAY: return TimeIntervalType.HOUR.getValue();
            case MONTH: return TimeIntervalType.DAY.getValue();
            case YEAR: return TimeIntervalType.MONTH.getValue();
            default:return null;
        }
    }


   protected  List<FactorSummaryData> getSummaryData(String deviceCode, String deviceType, String factorCode, Integer timeInterval, Long startTime, Long endTime){
       Integer preInterval = getPreInterval(timeInterval);
       if(preInterval == null){
           // Raw path: a single history query for this factor only, in ascending order, with
           // defaultPageSize as its page size.
           Result<DeviceHistoryData> result = queryHistoryDataFeignClient.getHistoryData( deviceCode, startTime,  endTime,  null, defaultPageSize, "Asc"
                   , false,  Arrays.asList(factorCode), false);
           // A failed call is treated the same as no data, so the window is skipped rather than
           // reported.
           if (result.getRc() == Result.RC_SUCCESS) {
               List<List<FactorValue>> data = result.getRet().getData();
               if (data != null && data.size() != 0) {
                   List<FactorSummaryData> summaryData = new ArrayList<FactorSummaryData>();
                   for (List<FactorValue> factorValues : data) {
                       factorValues.stream().forEach(new Consumer<FactorValue>() {
                           @Override
                           public void accept(FactorValue factorValue) {
                               // A value that NumberUtil converts to null is dropped, so it adds
                               // nothing to the count, min or max.
                               Double v = NumberUtil.doubleConvert(factorValue.getValue());
                               if(v == null){
                                   return;
                               }
                               // Each raw point becomes a single-sample record whose value, max
                               // and min all equal the point's value and whose count is 1, so it
                               // goes through the same reduce as stored summaries.
                               FactorSummaryData fsd = new FactorSummaryData();
                               fsd.setValue(v);
                               fsd.setMax(v);
                               fsd.setMin(v);
                               fsd.setDeviceCode(deviceCode);
                               fsd.setFactorCode(factorCode);
                               fsd.setDatetime(factorValue.getDatetime());
                               fsd.setCount(1);
                               fsd.setDeviceType(deviceType);
                               summaryData.add(fsd);
                           }
                       });
                   }
                   return summaryData;
               }
               return Lists.newArrayList();

           } else {
               return Lists.newArrayList();
           }
       }else{
           // Summary path: the stored summaries of the finer interval between startTime and
           // endTime are the inputs.
           return repository.findSummaryData(deviceCode,deviceType,factorCode,preInterval,startTime,endTime);
       }
   }

}
