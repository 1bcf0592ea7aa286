/*
 * Wraps the device-information endpoints of the cloud service as typed calls, in three groups:
 * device types, devices and factor types. Every method builds a fresh VtxHttpRequest against a
 * path resolved by the inherited getServiceURI, passes each argument through getEmptyIfNull, and
 * hands the request and a ParameterizedTypeReference to the inherited httpClient, which returns
 * the decoded Result. Queries use GET with request parameters. Saves and updates POST the DTO as a
 * UTF-8 JSON body. Deletes POST the id array through withParams. The tenant id is sent as a
 * parameter on every call, and the methods share no state beyond the inherited client.
 */
package com.valdanix.platform.device.cloud.sdk;

import com.alibaba.fastjson.JSON;
import com.valdanix.dto.Result;
import com.valdanix.platform.dis.dto.DeviceDto;
import com.valdanix.platform.dis.dto.DeviceTypeDto;
import com.valdanix.platform.dis.dto.FactorTypeDto;
import com.valdanix.platform.dis.dto.IdNameDto;
import com.valdanix.platform.dis.dto.basic.BasePageResultDto;
import com.valdanix.platform.dis.dto.dss.DeviceDssDto;
import com.valdanix.platform.dis.dto.summary.DeviceSummaryDto;
import com.valdanix.tool.httpclient.HttpMethodName;
import com.valdanix.tool.httpclient.ParameterizedTypeReference;
import com.valdanix.tool.httpclient.request.VtxHttpRequest;

import java.net.URISyntaxException;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 设备服务服务
 */
@Component
public class DeviceServiceClient extends DeviceCloudClient {

    //////////////////////////////////DeviceType///////////////////////////////////
    
    public Result<BasePageResultDto<DeviceTypeDto>> findDeviceTypePage(String tenantId, String code, String name, Integer page, Integer rows) {
        // A new request object per call means parameters from one call can never carry over into
        // another, so concurrent callers do not share a builder.
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // withParam is called for every filter even when its argument is null, so each key is
            // always added, carrying whatever getEmptyIfNull returns for it. New parameters belong
            // in this chain before complete().
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/findPage")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .withParam("page",getEmptyIfNull(page))
                    .withParam("rows",getEmptyIfNull(rows))
                    .complete();
            // The anonymous subclass records the full nested type
            // Result<BasePageResultDto<DeviceTypeDto>>, which a plain Class token would erase, so
            // the page wrapper and its DeviceTypeDto items can be decoded.
            Result<BasePageResultDto<DeviceTypeDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<BasePageResultDto<DeviceTypeDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            // URISyntaxException is the only checked exception caught here, and it is rethrown
            // wrapped in RuntimeException. Unchecked exceptions from the request chain or from
            // execute are not caught and reach the caller unchanged.
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the code and name filters of findDeviceTypePage but sends no page or rows. It decodes
     * the reply as a plain List rather than a BasePageResultDto.
     */
    public Result<List<DeviceTypeDto>> findDeviceTypeList(String tenantId, String code, String name) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/findList")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .complete();
            Result<List<DeviceTypeDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<DeviceTypeDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The Long id goes through getEmptyIfNull like the string filters, so a null id is not
     * rejected here and is still sent under the key id.
     */
    public Result<DeviceTypeDto> findDeviceTypeById(String tenantId, Long id) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/findById")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("id",getEmptyIfNull(id))
                    .complete();
            Result<DeviceTypeDto> result = httpClient.execute(request,new ParameterizedTypeReference<Result<DeviceTypeDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The body is JSON.toJSONString(dto) encoded as UTF-8, the charset the request declares. The
     * tenant still travels as a request parameter, not inside the body.
     */
    public Result<Long> saveDeviceType(String tenantId, DeviceTypeDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Only tenantId is a request parameter. The DTO itself is the body, so fields added to
            // DeviceTypeDto reach the endpoint through JSON serialization without any change to
            // this chain.
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/save")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            // The type reference fixes the payload as Long. If the endpoint replied with a
            // non-numeric value, decoding would fail inside execute, not at the caller.
            Result<Long> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Long>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Mirrors saveDeviceType, with the same UTF-8 JSON body and tenant parameter, but posts to the
     * update path and decodes a Boolean instead of a Long.
     */
    public Result<Boolean> updateDeviceType(String tenantId, DeviceTypeDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/update")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * The ids array is passed whole to withParams under the single name ids, rather than
     * serialized into a JSON body like save and update. The call is still a POST, with no content
     * set.
     */
    public Result<Boolean> deleteDeviceTypes(String tenantId, Long[] ids) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/deviceType/deletes")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParams("ids",getEmptyIfNull(ids))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    //////////////////////////////////Device///////////////////////////////////

    public Result<BasePageResultDto<DeviceDto>> findDevicePage(String tenantId, String code, String name, Long deviceTypeId, Long parentId, Integer page, Integer rows) {
        // Builds on the device-type page query by adding the Long filters deviceTypeId and
        // parentId. Both go through getEmptyIfNull the same way as the string filters and are sent
        // on every call.
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/findPage")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .withParam("deviceTypeId",getEmptyIfNull(deviceTypeId))
                    .withParam("parentId",getEmptyIfNull(parentId))
                    .withParam("page",getEmptyIfNull(page))
                    .withParam("rows",getEmptyIfNull(rows))
                    .complete();
            // The nested type here is Result<BasePageResultDto<DeviceDto>>. Changing the declared
            // return type without changing this reference would decode into the wrong shape.
            Result<BasePageResultDto<DeviceDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<BasePageResultDto<DeviceDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This is the list form of findDevicePage. It keeps deviceTypeId but sends neither parentId
     * nor any paging parameters.
     */
    public Result<List<DeviceDto>> findDeviceList(String tenantId, String code, String name, Long deviceTypeId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/findList")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .withParam("deviceTypeId",getEmptyIfNull(deviceTypeId))
                    .complete();
            Result<List<DeviceDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<DeviceDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The device is looked up by numeric id. getFactorsByDeviceCode and getDeviceTagFactor instead
     * key on the device code string.
     */
    public Result<DeviceDto> findDeviceById(String tenantId, Long id) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/findById")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("id",getEmptyIfNull(id))
                    .complete();
            Result<DeviceDto> result = httpClient.execute(request,new ParameterizedTypeReference<Result<DeviceDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Paging here uses the keys pageNumber and pageSize, not the page and rows used by the other
     * paged calls. The reply is decoded as a List rather than a BasePageResultDto, so the caller
     * gets no page wrapper.
     */
    public Result<List<DeviceSummaryDto>> findSummaryPage(String tenantId, String deviceTypeCode, Integer pageNumber, Integer pageSize) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/findSummaryPage")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("deviceTypeCode",getEmptyIfNull(deviceTypeCode))
                    .withParam("pageNumber",getEmptyIfNull(pageNumber))
                    .withParam("pageSize",getEmptyIfNull(pageSize))
                    .complete();
            // DeviceSummaryDto items come back in a bare List inside Result. Any page totals the
            // service might send have no field to land in.
            Result<List<DeviceSummaryDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<DeviceSummaryDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * parentId is the same key that findDevicePage filters on. Here the reply is reduced to
     * IdNameDto entries rather than full DeviceDto objects.
     */
    public Result<List<IdNameDto>> findChildren(String tenantId, Long parentId) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/findChildren")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("parentId",getEmptyIfNull(parentId))
                    .complete();
            Result<List<IdNameDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<IdNameDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 根据设备编码，获取因子列表
     *
     * @param deviceCode
     * @return
     */
    public Result<DeviceDssDto> getFactorsByDeviceCode(String tenantId, String deviceCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // This query sends the device code under the key deviceCode, not a numeric id. The
            // reply is decoded into a single DeviceDssDto, not a list.
            request.withUri(getServiceURI("/device/cloud/dis/device/getFactorsByDeviceCode")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("deviceCode",getEmptyIfNull(deviceCode))
                    .complete();
            Result<DeviceDssDto> result = httpClient.execute(request,new ParameterizedTypeReference<Result<DeviceDssDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The DTO is posted as JSON encoded as UTF-8. The Long in the Result is whatever the
     * save endpoint returns.
     */
    public Result<Long> saveDevice(String tenantId, DeviceDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // The request body is built from the whole DeviceDto. tenantId is never written into
            // the DTO, only sent as a separate parameter.
            request.withUri(getServiceURI("/device/cloud/dis/device/save")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            Result<Long> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Long>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Update counterpart of saveDevice, with the same JSON body and tenant parameter, but the
     * reply is decoded as a Boolean.
     */
    public Result<Boolean> updateDevice(String tenantId, DeviceDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/update")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same shape as deleteDeviceTypes, posting the ids array through withParams, but aimed at the
     * device path.
     */
    public Result<Boolean> deleteDevices(String tenantId, Long[] ids) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/deletes")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParams("ids",getEmptyIfNull(ids))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The Java parameter is named devCode, but it is sent under the key deviceCode, the same key
     * getFactorsByDeviceCode uses. The key, not the Java name, is what the endpoint receives.
     */
    public Result<String> getDeviceTagFactor(String tenantId, String devCode) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/device/getDeviceTagFactor")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("deviceCode",getEmptyIfNull(devCode))
                    .complete();
            // The payload is decoded as a bare String. Any structure inside it is left for the
            // caller to interpret.
            Result<String> result = httpClient.execute(request,new ParameterizedTypeReference<Result<String>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    //////////////////////////////////FactorType///////////////////////////////////

    public Result<BasePageResultDto<FactorTypeDto>> findFactorTypePage(String tenantId, String code, String name, String summaryMode, String valueType, String dataType, Integer page, Integer rows) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            // Every call sends eight parameters: tenantId, the five string filters code, name,
            // summaryMode, valueType and dataType, and the paging pair page and rows. Each is sent
            // whether or not its argument is null.
            request.withUri(getServiceURI("/device/cloud/dis/factorType/findPage")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .withParam("summaryMode",getEmptyIfNull(summaryMode))
                    .withParam("valueType",getEmptyIfNull(valueType))
                    .withParam("dataType",getEmptyIfNull(dataType))
                    .withParam("page",getEmptyIfNull(page))
                    .withParam("rows",getEmptyIfNull(rows))
                    .complete();
            // Decodes into Result<BasePageResultDto<FactorTypeDto>>, the same page wrapper used
            // for device types and devices.
            Result<BasePageResultDto<FactorTypeDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<BasePageResultDto<FactorTypeDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Takes the same five filters as findFactorTypePage, without page and rows, and decodes the
     * reply as a List.
     */
    public Result<List<FactorTypeDto>> findFactorTypeList(String tenantId, String code, String name, String summaryMode, String valueType, String dataType) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/factorType/findList")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("code",getEmptyIfNull(code))
                    .withParam("name",getEmptyIfNull(name))
                    .withParam("summaryMode",getEmptyIfNull(summaryMode))
                    .withParam("valueType",getEmptyIfNull(valueType))
                    .withParam("dataType",getEmptyIfNull(dataType))
                    .complete();
            Result<List<FactorTypeDto>> result = httpClient.execute(request,new ParameterizedTypeReference<Result<List<FactorTypeDto>>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same lookup shape as findDeviceTypeById and findDeviceById, but against the factor type
     * path.
     */
    public Result<FactorTypeDto> findFactorTypeById(String tenantId, Long id) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/factorType/findById")).withHttpMethod(HttpMethodName.GET)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParam("id",getEmptyIfNull(id))
                    .complete();
            Result<FactorTypeDto> result = httpClient.execute(request,new ParameterizedTypeReference<Result<FactorTypeDto>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts the factor type as a JSON body, encoded as UTF-8.
     */
    public Result<Long> saveFactorType(String tenantId, FactorTypeDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/factorType/save")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            // As with the other saves, the type reference fixes the payload as Long.
            Result<Long> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Long>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Update counterpart of saveFactorType, posting the same UTF-8 JSON body and decoding a
     * Boolean.
     */
    public Result<Boolean> updateFactorType(String tenantId, FactorTypeDto dto) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/factorType/update")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withContent(JSON.toJSONString(dto).getBytes(java.nio.charset.StandardCharsets.UTF_8))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
    /**
     * Posts the ids array through withParams, like the other two delete methods, to the factor
     * type path.
     */
    public Result<Boolean> deleteFactorTypes(String tenantId, Long[] ids) {
        VtxHttpRequest request = new VtxHttpRequest();
        try {
            request.withUri(getServiceURI("/device/cloud/dis/factorType/deletes")).withHttpMethod(HttpMethodName.POST)
                    .withParam("tenantId",getEmptyIfNull(tenantId))
                    .withParams("ids",getEmptyIfNull(ids))
                    .complete();
            Result<Boolean> result = httpClient.execute(request,new ParameterizedTypeReference<Result<Boolean>>(){});
            return result;
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
