package com.valdanix.platform.dis.manager.impl;

import com.valdanix.platform.dis.dto.alarm.FactorDataDto;
import com.valdanix.platform.dis.manager.IDnsService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
public class DnsServiceImpl implements IDnsService {


    @Override
    public Map<String, FactorDataDto> getRealTime(Map<Long, List<Long>> factorMap) {
        return null;
    }
}
