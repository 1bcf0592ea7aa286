/*
 * Keeps the local tenant table in step with the tenant lists served by configured remote URLs, and
 * answers tenant lookups from that table. sync first loads the stored tenants keyed by tenantId,
 * then fetches the remote ones through getNewData and getVtxData. It then compares the two maps
 * and saves each changed entity one at a time. The lookup methods build JPA criteria that keep
 * only rows whose isDeleted equals false, and copy matches into DTOs. Every public method runs
 * inside the class-level transaction, so a runtime exception rolls back the saves made so far in
 * that call.
 */
package com.valdanix.platform.dis.service.impl;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valdanix.platform.dis.config.DisConfig;
import com.valdanix.platform.dis.dao.IDisTenantDao;
import com.valdanix.platform.dis.dto.DisTenantDto;
import com.valdanix.platform.dis.dto.basic.RestResultDto;
import com.valdanix.platform.dis.dto.filter.DisTenantFilterDto;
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
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
@Transactional
public class DisTenantServiceImpl implements IDisTenantService {
    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    private IDisTenantDao disTenantDao;

    /**
     * Supplies the comma-separated base URL setting that getVtxData splits and calls.
     */
    @Autowired
    private DisConfig cfg;

    /**
     * Path joined onto each configured base URL by getReqUrl when fetching tenants.
     */
    private final String VTX_BASE_URL = "cloud/management/rest/np/tenant/getAllTenant";
    private final String ENV_BASE_URL = "cloud/management/rest/np/tenant/getAllTenant";

    /**
     * Tenants are matched by tenantId. Example: stored A and B, remote B and C. B is updated with
     * the remote code and name, C goes through initSave, and A goes through initDel; all three are
     * then saved. Because the maps are HashMaps, the save order is not fixed.
     */
    @Override
    public void sync() {
        /**
         * 已有的更新，没有的新增，在旧数据中存，在新数据中找不到的删除
         */
        Map<String, DisTenant> old_data = this.getOldData();
        Map<String, DisTenant> new_data = this.getNewData();

        List<DisTenant> list = Lists.newArrayList();
        // An empty remote result, including when no URL is configured, marks every stored tenant
        // deleted; if every configured endpoint fails, getVtxData throws and nothing is saved.
        if(new_data.isEmpty()){
            //  如果还在的数据都删除
            for(DisTenant entity : old_data.values()){
                entity.initDel();
                list.add(entity);
            }
        }else{
            DisTenant one_new = null;
            DisTenant one_old = null;
            for(String key : new_data.keySet()){
                one_new = new_data.get(key);
                if(old_data.containsKey(key)){
                    one_old = old_data.get(key);
                    // Only the code and name are copied across. The stored entity, not the remote
                    // one, is what gets saved for a tenant present on both sides.
                    one_old.setTenantCode(one_new.getTenantCode());
                    one_old.setTenantName(one_new.getTenantName());
                    one_old.initUpdate();
                    list.add(one_old);
                }else{
                    // A tenant seen only remotely is saved as the entity built from the remote
                    // data.
                    one_new.initSave();
                    list.add(one_new);
                }
            }

            for(String key : old_data.keySet()){
                if(!new_data.containsKey(key)){
                    one_old = old_data.get(key);
                    one_old.initDel();
                    list.add(one_old);
                }
            }
        }

        // Removed tenants also go to save rather than a delete call, so whatever initDel set on
        // them is written back to their rows.
        if(!CollectionUtils.isEmpty(list)){
            for(DisTenant entity : list){
                disTenantDao.save(entity);
            }
        }
    }

    /**
     * Returns every tenant whose isDeleted is false, narrowed by each non-empty filter field. A
     * null filter gives all such tenants. The two LIKE values reach the query unchanged, so a
     * caller must add its own % wildcards; without them they match only the exact text.
     */
    public List<DisTenantDto> findList(final DisTenantFilterDto filter) {
        Specification<DisTenant> query =new Specification<DisTenant>() {

            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates=Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));
                if(null!=filter){
                    if(!StringUtils.isEmpty(filter.getTenantName_LIKE())){
                        predicates.add(criteriaBuilder.like(root.get("tenantName"), filter.getTenantName_LIKE()));
                    }
                    if(!StringUtils.isEmpty(filter.getTenantCode_LIKE())){
                        predicates.add(criteriaBuilder.like(root.get("tenantCode"), filter.getTenantCode_LIKE()));
                    }
                    if(!StringUtils.isEmpty(filter.getTenantId_EQ())){
                        predicates.add(criteriaBuilder.equal(root.get("tenantId"), filter.getTenantId_EQ()));
                    }
                }

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        List<DisTenant> list = disTenantDao.findAll(query);

        List<DisTenantDto> returnValue =Lists.newArrayList();
        if(CollectionUtils.isEmpty(list)){
            return returnValue;
        }

        DisTenantDto dto=null;
        for(DisTenant entity : list){
            dto =new DisTenantDto();
            // copyProperties copies each property with the same name and a compatible type from
            // entity to DTO; properties the DTO alone has stay unset.
            BeanUtils.copyProperties(entity, dto);
            returnValue.add(dto);
        }
        return returnValue;
    }

    /**
     * An empty or null id throws. Otherwise the id goes through findByTenantIds; if several rows
     * share that tenantId, only the first one returned is given back, and null is returned when
     * none match.
     */
    public DisTenantDto findOneByTenantId(String id) {
        if(StringUtils.isEmpty(id)){
            throw new RuntimeException("id为空");
        }
        List<DisTenantDto> list = this.findByTenantIds(Lists.newArrayList(id));
        if(CollectionUtils.isEmpty(list)){
            return null;
        }
        return list.get(0);
    }

    @Override
    public List<DisTenantDto> findByTenantIds(List<String> ids) {
        List<DisTenant> list = this.getByTenantIds(ids);
        return this.getFormatDtoList(list);
    }

    /**
     * @Title getFormatDtoList
     * @Description 从数据库关联数据转换为前端展示的数据
     */
    private List<DisTenantDto> getFormatDtoList(List<DisTenant> data_list){
        // An empty or null input gives an empty list, never null, so callers can loop without a
        // check.
        List<DisTenantDto> list = Lists.newArrayList();
        if(CollectionUtils.isEmpty(data_list)){
            return list;
        }

        DisTenantDto dto = null;
        for(DisTenant entity : data_list){
            dto = new DisTenantDto();
            BeanUtils.copyProperties(entity, dto);
            list.add(dto);
        }
        return list;
    }

    /**
     * @Title getByTenantIds
     * @Description 根据ids获取数据
     */
    private List<DisTenant> getByTenantIds(List<String> ids){
        List<DisTenant> returnValue=Lists.newArrayList();
        // 去除空值和重复值
        final List<String> _ids = DisCommonUtil.getCleanIds_Str(ids);
        // Checking after cleaning means a list holding only nulls also returns empty without
        // running a query, so the IN test below is never built with no values.
        if(CollectionUtils.isEmpty(_ids)){
            return returnValue;
        }
        Specification<DisTenant> querySpecifi=new Specification<DisTenant>(){
            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates=Lists.newArrayList();
                // Each cleaned id becomes one value of a single IN test on tenantId, which is then
                // joined by AND with the isDeleted check.
                CriteriaBuilder.In<Object> in = criteriaBuilder.in(root.get("tenantId"));
                for(String id : _ids){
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
     * Copies the remote map into a new map, keeping the first entry for each key. With the single
     * source read here, the duplicate check never skips anything and the result holds the same
     * entries.
     */
    private Map<String, DisTenant> getNewData(){
        Map<String, DisTenant> mapValue = Maps.newHashMap();

        Map<String, DisTenant> vtx_data = this.getVtxData();

        for(String key : vtx_data.keySet()){
            if(mapValue.containsKey(key)){
                continue;
            }
            mapValue.put(key, vtx_data.get(key));
        }

        return mapValue;
    }


    /**
     * Sends a GET with no parameters to each configured URL in turn and merges the returned
     * tenants by tenantId. A URL counts as reached only when its reply reports success and its
     * data parses; failing replies are logged or skipped. If no URL is reached, the method throws.
     * An empty URL setting returns an empty map before that check, so it does not throw.
     */
    private Map<String, DisTenant> getVtxData(){
        Map<String, DisTenant> mapValue = Maps.newHashMap();

        // For example, a setting of "hostA/,hostB" yields two entries, each later joined with the
        // fixed tenant path by getReqUrl.
        List<String> url_list = Lists.newArrayList(StringUtils.delimitedListToStringArray(this.cfg.getVtxTenantSyncUrls(), ","));
        if(CollectionUtils.isEmpty(url_list)){
            return mapValue;
        }

        Map<String, Object> param = Maps.newHashMap();

        String req_url = null;
        RestResultDto rst =null;
        List<VtxTenantDto> list=null;
        DisTenant entity = null;
        boolean reached = false;
        for(String _url : url_list){
            try{
                req_url = this.getReqUrl(_url, this.VTX_BASE_URL);
                rst = JSON.parseObject(RestTemplateUtil.callRest(req_url, HttpMethod.GET.name(), param), RestResultDto.class);
                if(rst.getResult()!=RestResultDto.RESULT_SUCC){
                    continue;
                }

                list = JSON.parseArray(JSON.toJSONString(rst.getData()), VtxTenantDto.class);
                // Set only after the data array parses, so a success reply with malformed data
                // does not count as reached.
                reached = true;

            }catch(Exception e){
                logger.error(null, e);
                // Clearing the list stops a previous URL's tenants from being walked again after
                // this URL fails.
                list = null;
            }
            if(CollectionUtils.isEmpty(list)){
                continue;
            }

            for(VtxTenantDto dto : list){
                // The entity's tenantId is the merge key, so when two URLs return the same tenant,
                // the one listed first in the setting wins.
                entity = new DisTenant(dto);
                if(mapValue.containsKey(entity.getTenantId())){
                    continue;
                }
                mapValue.put(entity.getTenantId(), entity);
            }
        }
        if(!reached){
            throw new RuntimeException("no tenant sync url returned a result");
        }

        return mapValue;
    }

    /**
     * Loads every stored tenant whose isDeleted is false, keyed by tenantId. If two such rows
     * share a tenantId, the later one in the result replaces the earlier in the map, so only it
     * takes part in sync.
     */
    private Map<String, DisTenant> getOldData(){
        Map<String, DisTenant> mapValue = Maps.newHashMap();

        Specification<DisTenant> query = new Specification<DisTenant>() {
            @Override
            public Predicate toPredicate(Root<DisTenant> root, CriteriaQuery<?> criteriaQuery, CriteriaBuilder criteriaBuilder) {
                List<Predicate> predicates=Lists.newArrayList();
                predicates.add(criteriaBuilder.equal(root.get("isDeleted"), false));

                return criteriaBuilder.and(predicates.toArray(new Predicate[predicates.size()]));
            }
        };

        List<DisTenant> list = disTenantDao.findAll(query);
        if(CollectionUtils.isEmpty(list)){
            return mapValue;
        }

        for(DisTenant entity : list){
            mapValue.put(entity.getTenantId(), entity);
        }

        return mapValue;
    }


    private String URL_SPLIT = "/";
    /**
     * @Title getReqUrl
     * @Description 拼接成以 / 连接的地址
     */
    private String getReqUrl(String ip, String url){
        // Drops at most one trailing slash from the base and one leading slash from the path, then
        // joins them with a single slash. Example: "hostA:8080/" and "cloud/management/..." give
        // "hostA:8080/cloud/management/...". An empty base entry throws
        // StringIndexOutOfBoundsException here, which getVtxData's catch logs before moving to the
        // next URL.
        if(this.URL_SPLIT.equals(ip.substring(ip.length()-1, ip.length()))){
            ip = ip.substring(0, ip.length()-1);
        }

        if(this.URL_SPLIT.equals(url.substring(0, 1))){
            url = url.substring(1, url.length());
        }

        return ip + this.URL_SPLIT + url;
    }

}
