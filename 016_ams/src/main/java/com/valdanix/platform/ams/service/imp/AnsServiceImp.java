/*
 * Fetches the alarm types configured for an instruction code and a tenant by calling a remote
 * client and returning its payload unchanged.
 */
package com.valdanix.platform.ams.service.imp;

import com.valdanix.platform.ans.ui.IAnsFeignClient;
import com.valdanix.platform.ams.service.IAnsService;
import com.valdanix.platform.dis.dto.ans.AnsAlarmTypeDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 告警配置服务实现类
 *
 */
@Service
public class AnsServiceImp implements IAnsService{

    /**
     * 平台接口客户端接口类
     */
    @Autowired
    private IAnsFeignClient ansFeignClient;

    /**
     * 获取告警类型Dto列表
     *
     * @param code 指令代码
     * @param tenantId 租户Id
     * @return 告警类型Dto列表
     */
    @Override
    public List<AnsAlarmTypeDto> getAlarmType(String code, String tenantId) {
        // The client takes tenant first and code second, the reverse of this method's parameters;
        // the raw List cast is unchecked, so element types are not verified here.
        return (List) ansFeignClient.findAlarmTypeByCode(tenantId, code).getRet();
    }
}
