/*
 * Keeps the local tenant table in step with the tenant lists served by remote management
 * endpoints, and answers tenant lookups from that table. sync reads the active rows through
 * getOldData and fetches the remote lists through getNewData and getVtxData. It matches both sides
 * by tenant id and saves each row it adds, renames or marks deleted. The failed_urls list created
 * in sync is filled by getVtxData and read back by sync to decide whether deletions may happen.
 * The lookup methods query only rows whose isDeleted is false and copy each entity into a
 * DisTenantDto by matching property names.
 */
package com.valdanix.platform.dis.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.config.DisConfig;
import com.valdanix.platform.dis.dao.IDisTenantDao;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.basic.Result;
import com.valdanix.platform.dis.dto.filter.DisTenantFilterDto;
import com.valdanix.platform.dis.dto.sync.EnvTenantDto;
import com.valdanix.platform.dis.dto.sync.VtxTenantDto;
import com.valdanix.platform.dis.model.DisTenant;
import com.valdanix.platform.dis.service.IDisTenantService;
import com.valdanix.platform.dis.util.DisCommonUtil;
import com.valdanix.platform.dis.util.RestTemplateUtil;

import java.util.List;
import java.util.Map;

import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 租户服务接口实现
 */
@Service
@Transactional
public class DisTenantServiceImpl implements IDisTenantService {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IDisTenantDao disTenantDao;

    /**
     * Supplies the comma-separated lists of base URLs read by getVtxData and getEnvData.
     */
    @Autowired
    private DisConfig cfg;

    /**
     * Endpoint path that getReqUrl joins onto each configured Vtx base URL to form the request
     * URL.
     */
    private final String VTX_BASE_URL = "cloud/management/rest/np/tenant/getAllTenant";

    /**
     * Endpoint path joined onto each base URL from getEnvTenantSyncUrls.
     */
    private final String ENV_BASE_URL = "cloud/management/rest/np/tenant/getAllTenant";

    /**
     * 同步租户信息
     */
    public void sync() {
        // 已存在的旧数据
        Map<String, DisTenant> old_data = getOldData();
        // 最新的同步数据; sources that fail or answer an error are listed in failed_urls
        List<String> failed_urls = Lists.newArrayList();
        // The call appends the base URL of each source that threw or answered a non-success
        // result, so afterwards the list is non-empty exactly when some source could not be read.
        Map<String, DisTenant> new_data = getNewData(failed_urls);
        // 待保存的列表
        List<DisTenant> list = Lists.newArrayList();
        // An empty remote result soft-deletes every active tenant. This happens when no URL is
        // configured or when every source returns nothing. When any source failed, nothing is
        // deleted, since its tenants are unknown; the answering sources still add and rename.
        if (new_data.isEmpty() && failed_urls.isEmpty()) {
            // 清除所有的旧数据
            for (DisTenant entity : old_data.values()) {
                entity.initDel();
                list.add(entity);
            }
        } else {
            // 新数据
            DisTenant one_new = null;
            // 旧数据
            DisTenant one_old = null;
            // 新旧数据比较
            for (String key1 : new_data.keySet()) {
                one_new = new_data.get(key1);
                // Tenants match on tenant id only; a matching row keeps its own identity and other
                // stored fields and takes only code and name from the remote copy.
                if (old_data.containsKey(key1)) {
                    // 更新
                    one_old = old_data.get(key1);
                    one_old.setTenantCode(one_new.getTenantCode());
                    one_old.setTenantName(one_new.getTenantName());
                    one_old.initUpdate();
                    list.add(one_old);
                } else {
                    // 新增
                    one_new.initSave();
                    // The remote entity was built from a DTO in getVtxData and has no stored row
                    // yet, so it goes through initSave rather than initUpdate before being saved.
                    list.add(one_new);
                }
            }
            // 删除废弃的数据
            for (String key2 : old_data.keySet()) {
                // The failure check sits inside this loop, so with any failed source no old row is
                // deleted while the updates and inserts above still go ahead; example: old ids A,B
                // and remote ids A,C with no failure give A updated, C inserted and B deleted, but
                // if one URL failed B is left as it is.
                if (!new_data.containsKey(key2) && failed_urls.isEmpty()) {
                    one_old = old_data.get(key2);
                    one_old.initDel();
                    list.add(one_old);
                }
            }
        }
        // 保存
        if (!CollectionUtils.isEmpty(list)) {
            for (DisTenant entity : list) {
                // Rows are saved one at a time in list order inside the class-level transaction,
                // so a runtime exception from any save rolls back the whole sync.
                disTenantDao.save(entity);
            }
        }
    }

    public List<DisTenantDto> findList(final DisTenantFilterDto filter) {
        // Only non-deleted rows are selected, plus a LIKE on tenantName when the filter carries a
        // non-empty tenantName_LIKE; a null filter returns every active tenant.
        Specification<DisTenant> query = new Specification<DisTenant>() {
            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if (null != filter) {
                    if (!StringUtils.isEmpty(filter.getTenantName_LIKE())) {
                        // The filter value is the whole LIKE pattern, so the caller supplies any %
                        // wildcards; without them this matches only the exact name.
                        predicates.add(criteriaBuilder.like(root.get("tenantName"), filter.getTenantName_LIKE()));
                    }
                }
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        // No sort is given, so the order is whatever the DAO query returns.
        List<DisTenant> list = disTenantDao.findAll(query);
        List<DisTenantDto> returnValue = Lists.newArrayList();
        if (CollectionUtils.isEmpty(list)) {
            return returnValue;
        }
        DisTenantDto dto = null;
        for (DisTenant entity : list) {
            dto = new DisTenantDto();
            BeanUtils.copyProperties(entity, dto);
            returnValue.add(dto);
        }
        return returnValue;
    }

    @Override
    public DisTenantDto findOneByTenantId(String id) {
        // A null or empty id throws, whereas an id that matches no active row returns null below.
        if (StringUtils.isEmpty(id)) {
            throw new RuntimeException("id为空");
        }

        List<DisTenantDto> list = findByTenantIds(Lists.newArrayList(id));
        if (CollectionUtils.isEmpty(list)) {
            return null;
        }
        // If several active rows share the tenant id, the first one in query order is returned.
        return list.get(0);
    }

    @Override
    public List<DisTenantDto> findByTenantIds(List<String> ids) {
        // When no usable id remains, an empty list comes back without a query.
        List<DisTenant> list = getByTenantIds(ids);
        return getFormatDtoList(list);
    }


    private List<DisTenantDto> getFormatDtoList(List<DisTenant> data_list) {
        List<DisTenantDto> list = Lists.newArrayList();
        if (CollectionUtils.isEmpty(data_list)) {
            return list;
        }
        DisTenantDto dto = null;
        for (DisTenant entity : data_list) {
            dto = new DisTenantDto();
            BeanUtils.copyProperties(entity, dto);
            list.add(dto);
        }
        return list;
    }

    private List<DisTenant> getByTenantIds(final List<String> ids) {
        List<DisTenant> returnValue = Lists.newArrayList();
        // Only the ids returned by DisCommonUtil.getCleanIds_Str are queried; when it returns none
        // the method stops here, so no IN clause with zero values is built.
        final List<String> _ids = DisCommonUtil.getCleanIds_Str(ids);
        if (CollectionUtils.isEmpty(_ids)) {
            return returnValue;
        }

        Specification<DisTenant> querySpecifi = new Specification<DisTenant>() {
            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                // One IN predicate on tenantId holds every id and is ANDed with the isDeleted
                // check, so a deleted row is never returned even when its id is asked for.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("tenantId"));
                for (String id : _ids) {
                    in.value(id);
                }
                predicates.add(in);
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        return disTenantDao.findAll(querySpecifi);
    }


    /**
     * 最新的同步数据
     *
     * @return
     */
    private Map<String, DisTenant> getNewData(List<String> failed_urls) {
        // The result holds only what getVtxData returns, keyed by tenant id, and failed_urls is
        // passed straight through to it.
        Map<String, DisTenant> mapValue = Maps.newHashMap();
        // 从Vtx接口解析到的数据
        Map<String, DisTenant> vtx_data = getVtxData(failed_urls);
        // 去重合并
        for (String key1 : vtx_data.keySet()) {
            if (mapValue.containsKey(key1)) {
                continue;
            }
            mapValue.put(key1, vtx_data.get(key1));
        }
        return mapValue;
    }


    /**
     * 从Vtx接口解析到的数据
     *
     * @return
     */
    private Map<String, DisTenant> getVtxData(List<String> failed_urls) {
        Map<String, DisTenant> mapValue = Maps.newHashMap();
        // Each comma-separated entry is one base URL; a null setting yields no URLs, so an empty
        // map comes back and failed_urls stays empty.
        List<String> url_list = Lists.newArrayList(StringUtils.delimitedListToStringArray(cfg.getVtxTenantSyncUrls(), ","));
        if (CollectionUtils.isEmpty(url_list)) {
            return mapValue;
        }
        Map<String, Object> param = Maps.newHashMap();
        String req_url = null;
        RestResultDto rst = null;
        List<VtxTenantDto> list = null;
        DisTenant entity = null;
        for (String _url : url_list) {
            try {
                // getReqUrl runs inside the try, so an empty URL entry, which makes its substring
                // call throw, is recorded as a failed source like any network or parse error.
                req_url = getReqUrl(_url, VTX_BASE_URL);
                // The same empty parameter map is sent with every GET, and the response text is
                // parsed into a RestResultDto.
                rst = JSON.parseObject(RestTemplateUtil.callRest(req_url, "GET", param), RestResultDto.class);
                // A non-success result skips this source and is recorded as a failure.
                if (rst.getResult() != RestResultDto.RESULT_SUCC) {
                    failed_urls.add(_url);
                    continue;
                }
                // 解析返回的数据
                list = JSON.parseArray(JSON.toJSONString(rst.getData()), VtxTenantDto.class);
            } catch (Exception e) {
                // Any failure, including a null or unparsable response, skips only this source
                // and is recorded, so that sync deletes no tenant on incomplete data.
                logger.error(null, e);
                failed_urls.add(_url);
                // Clearing list stops the check below from processing the previous source's list
                // again after this source fails.
                list = null;
            }
            // A source that answers with success but no tenants adds nothing and is not counted as
            // failed, so it does not block deletions in sync.
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // 转换成租户数据
            for (VtxTenantDto dto : list) {
                entity = new DisTenant(dto);
                // Tenants are keyed by the id that the DisTenant constructor takes from the DTO;
                // when several sources list the same id, the earliest URL in configuration order
                // wins.
                if (mapValue.containsKey(entity.getTenantId())) {
                    continue;
                }
                mapValue.put(entity.getTenantId(), entity);
            }
        }
        return mapValue;
    }


    /**
     * 从感知平台接口解析到的数据 现在基本不用了
     *
     * @return
     */
    private Map<String, DisTenant> getEnvData() {
        // Follows the same loop as getVtxData over the getEnvTenantSyncUrls list, but with no
        // exception handling: a failing call propagates to the caller, and a response counts only
        // when its rc is 0.
        Map<String, DisTenant> mapValue = Maps.newHashMap();
        List<String> url_list = Lists.newArrayList(StringUtils.delimitedListToStringArray(cfg.getEnvTenantSyncUrls(), ","));
        if (CollectionUtils.isEmpty(url_list)) {
            return mapValue;
        }
        Map<String, Object> param = Maps.newHashMap();
        String req_url = null;
        Result rst = null;
        List<EnvTenantDto> list = null;
        DisTenant entity = null;
        for (String _url : url_list) {
            req_url = getReqUrl(_url, ENV_BASE_URL);
            rst = JSON.parseObject(RestTemplateUtil.callRest(req_url, "GET", param), Result.class);
            if (rst.getRc() != 0) {
                continue;
            }
            // 解析返回的数据
            list = JSON.parseArray(JSON.toJSONString(rst.getRet()), EnvTenantDto.class);
            if (CollectionUtils.isEmpty(list)) {
                continue;
            }
            // 转换成租户数据
            for (EnvTenantDto dto : list) {
                entity = new DisTenant(dto);
                if (mapValue.containsKey(entity.getTenantId())) {
                    continue;
                }
                mapValue.put(entity.getTenantId(), entity);
            }
        }
        return mapValue;
    }

    /**
     * 已存在的旧数据
     *
     * @return
     */
    private Map<String, DisTenant> getOldData() {
        // Active rows are keyed by tenant id; if two active rows share an id, the later one in
        // query order replaces the earlier in the map, and sync then sees and updates only that
        // one.
        Map<String, DisTenant> mapValue = Maps.newHashMap();
        Specification<DisTenant> query = new Specification<DisTenant>() {
            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates = Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };
        // 旧数据
        List<DisTenant> list = disTenantDao.findAll(query);
        if (CollectionUtils.isEmpty(list)) {
            return mapValue;
        }
        for (DisTenant entity : list) {
            mapValue.put(entity.getTenantId(), entity);
        }
        return mapValue;
    }

    private String URL_SPLIT = "/";

    private String getReqUrl(String ip, String url) {
        // 去掉多余的"/"
        if (URL_SPLIT.equals(ip.substring(ip.length() - 1, ip.length()))) {
            ip = ip.substring(0, ip.length() - 1);
        }
        if (URL_SPLIT.equals(url.substring(0, 1))) {
            url = url.substring(1, url.length());
        }
        return ip + URL_SPLIT + url;
    }

}
