/*
 * Implements the alarm notification service: it manages per-tenant alarm types, which can be
 * chained through nextLevelId into escalation levels. It records incoming alarms with repeat
 * merging, and lets callers query, dispose, punish, update and soft-delete alarms and manage
 * per-tenant dispose types. Alarm types and dispose types go through JPA repositories queried with
 * Criteria specifications. Alarm records go through alarmDelegatedRepository, which is searched
 * with Elasticsearch QueryBuilders that QueryUtils builds from an AlarmQueryRequest; several list
 * queries then load full AlarmDto rows from alarmDtoRepository by the ids the search returned.
 * Posting validates the whole batch, then per alarm either bumps the latest matching record or
 * creates one, saves it and publishes it on a topic from TopicGenerator. Every method taking a
 * pageIndex parameter treats it as 1-based and subtracts one for Spring's 0-based PageRequest.
 */
package com.valdanix.platform.ans.service;

import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.valdanix.cloud.ums.ui.service.ITenantFeignClient;
import com.valdanix.cloud.vfs.data.dto.RestResultDto;
import com.valdanix.common.service.ISubscribePublishService;
import com.valdanix.common.util.StringUtils;
import com.valdanix.dto.QueryResult;
import com.valdanix.dto.Result;
import com.valdanix.platform.ams.dto.EventAlarmRulesDto;
import com.valdanix.platform.ams.dto.ThresholdAlarmRulesDto;
import com.valdanix.platform.ams.ui.IManageEventAlarmRuleFeignClient;
import com.valdanix.platform.ams.ui.IManageThresholdAlarmRuleFeignClient;
import com.valdanix.platform.ans.Alarm;
import com.valdanix.platform.ans.AlarmType;
import com.valdanix.platform.ans.IAlarmNotificationService;
import com.valdanix.platform.ans.dao.AlarmModelUpdateLogRepository;
import com.valdanix.platform.ans.dao.AlarmTypeRepository;
import com.valdanix.platform.ans.dao.DisposeTypeRepository;
import com.valdanix.platform.ans.dao.imp.AlarmDtoRepository;
import com.valdanix.platform.ans.dto.AlarmCodeDisposeCount;
import com.valdanix.platform.ans.dto.AlarmDto;
import com.valdanix.platform.ans.dto.AlarmPublishDto;
import com.valdanix.platform.ans.dto.AlarmQueryRequest;
import com.valdanix.platform.ans.dto.AlarmSourceSummaryCount;
import com.valdanix.platform.ans.dto.DisposeTypeDto;
import com.valdanix.platform.ans.entity.AlarmDocument;
import com.valdanix.platform.ans.entity.AlarmModel;
import com.valdanix.platform.ans.entity.AlarmModelUpdateLog;
import com.valdanix.platform.ans.entity.AlarmTypeModel;
import com.valdanix.platform.ans.entity.DisposeTypeModel;
import com.valdanix.platform.ans.exception.AnsCommonException;
import com.valdanix.platform.ans.exception.AnsException;
import com.valdanix.platform.ans.mapper.AlarmModelToAlarmMapper;
import com.valdanix.platform.ans.mapper.AlarmToAlarmModelCopier;
import com.valdanix.platform.ans.mapper.AlarmTypeModelToAlarmTypeMapper;
import com.valdanix.platform.ans.mapper.AlarmTypeToAlarmTypeModelMapper;
import com.valdanix.platform.ans.mapper.DisposeTypeDtoToModelMapper;
import com.valdanix.platform.ans.mapper.DisposeTypeModelToDtoMapper;
import com.valdanix.platform.ans.util.PlainParamsTransfer;
import com.valdanix.platform.ans.util.QueryUtils;
import com.valdanix.platform.ans.util.TopicGenerator;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.persistence.criteria.CriteriaBuilder;
import javax.persistence.criteria.CriteriaQuery;
import javax.persistence.criteria.Predicate;
import javax.persistence.criteria.Root;

import org.apache.commons.collections.CollectionUtils;
import org.elasticsearch.common.Booleans;
import org.elasticsearch.index.query.QueryBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.data.domain.Sort;
import org.springframework.data.jpa.domain.Specification;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.StopWatch;

@Service("ans")
public class AlarmNotificationService implements IAlarmNotificationService, InitializingBean {
    private final static Logger logger = LoggerFactory.getLogger(AlarmNotificationService.class);
    /**
     * Entity attribute names used as Criteria paths through root.get in the specifications below,
     * so each must match a mapped attribute of the queried entity exactly; a mismatch only fails
     * at runtime when the query is built.
     */
    public interface VariableUtil {
        String TENANT_ID = "tenantId";
        String CODE = "code";
        String ALARM_CODE = "alarmCode";
        String ALARM_SOURCE = "alarmSource";
        String IS_DISPOSED = "isDisposed";
        String CREATE_TIME = "createTime";
        String DELETDE = "deleted";
    }

    /**
     * JPA repository for alarm types; the methods here call it with Specification lambdas for
     * count, findAll and findOne as well as by id.
     */
    @Resource
    private AlarmTypeRepository alarmTypeRepository;

    /**
     * Channel on which new or repeated alarms are published; the qualifier selects the bean named
     * subscribePublishService, and its implementation class is logged at startup.
     */
    @Autowired
    @Qualifier("subscribePublishService")
    private ISubscribePublishService subscribePublishService;

    /**
     * Receives a snapshot of an alarm's previous state each time updateAlarm changes it.
     */
    @Resource
    private AlarmModelUpdateLogRepository logRepository;

    /**
     * Store for alarm records, used for findOne, findAll, save and the search methods;
     * disposeAlarm asks it explicitly for the database copy through RepositorySource.Database.
     */
    @Resource
    private AlarmDelegatedRepository alarmDelegatedRepository;

    /**
     * Remote tenant service, used only by createDisposeType to confirm that the tenant exists.
     */
    @Autowired
    private ITenantFeignClient tenantFeignClient;

    /**
     * Loads full AlarmDto rows by id, after a search has supplied the ids, and runs the per-code
     * and per-source count queries.
     */
    @Autowired
    private AlarmDtoRepository alarmDtoRepository;

    /**
     * Builds the publish topic from tenant, alarm source and alarm code in onPublishAlarm.
     */
    @Autowired
    private TopicGenerator topicGenerator;

    @Autowired
    private DisposeTypeRepository disposeTypeRepository;

    /**
     * Remote rule services queried by removeTypeCheck; a type referenced by any rule of either
     * kind cannot be removed.
     */
    @Autowired
    private IManageEventAlarmRuleFeignClient eventAlarmRuleFeignClient;

    @Autowired
    private IManageThresholdAlarmRuleFeignClient thresholdAlarmRuleFeignClient;

    /**
     * Mapper instances created with the service and shared by all calls; they convert between
     * alarm and alarm type DTOs and their JPA models.
     */
    private AlarmToAlarmModelCopier alarmToAlarmModelCopier =new AlarmToAlarmModelCopier();
    private AlarmTypeToAlarmTypeModelMapper alarmTypeToAlarmTypeModelMapper = new AlarmTypeToAlarmTypeModelMapper();
    private AlarmModelToAlarmMapper alarmModelToAlarmMapper = new AlarmModelToAlarmMapper();
    private AlarmTypeModelToAlarmTypeMapper alarmTypeModelToAlarmTypeMapper = new AlarmTypeModelToAlarmTypeMapper();

    /**
     * Returns null for a null model so repository results can be passed straight through;
     * otherwise the mapper builds the Alarm.
     */
    private Alarm model2Dto(AlarmModel mod) {
        if(mod == null) {
            return null;
        }

        return alarmModelToAlarmMapper.map(mod);
    }


    /**
     * Converts a list of type models in order into a new list, dropping entries that map to null;
     * an empty input gives an empty list.
     */
    private static List<AlarmType> modelT2Dto(List<AlarmTypeModel> models) {
        List<AlarmType> res = Lists.newArrayList();
        for (AlarmTypeModel mod : models) {
            AlarmType alarmType = model2Dto(mod);
            if (alarmType != null) {
                res.add(alarmType);
            }
        }
        return res;
    }

    /**
     * Field-by-field copy used by modelT2Dto; it needs no instance, which lets modelT2Dto stay
     * static. A field added to AlarmType must be copied here too or the code-based finders return
     * it unset.
     */
    private static AlarmType model2Dto(AlarmTypeModel model) {
        if(model == null) {
            return null;
        }
        AlarmType dto = new AlarmType();
        dto.setId(model.getId());
        dto.setCode(model.getCode());
        dto.setName(model.getName());
        dto.setDescription(model.getDescription());
        dto.setDisposeType(model.getDisposeType());
        dto.setDisposeAdvice(model.getDisposeAdvice());
        dto.setAutoNotication(model.isAutoNotication());
        dto.setNoticationType(model.getNoticationType());
        dto.setTargets(model.getTargets());
        dto.setTenantId(model.getTenantId());
        dto.setRepeatCycle(model.getRepeatCycle());
        dto.setNextLevelId(model.getNextLevelId());
        return dto;

    }

    /**
     * Null in, null out; otherwise the mapper builds a fresh model, so callers such as
     * updateAlarmType save whatever the DTO carries, including its id.
     */
    private AlarmTypeModel dto2Model(AlarmType dto) {
        if(dto == null) {
            return null;
        }

        return alarmTypeToAlarmTypeModelMapper.map(dto);
    }

    /**
     * Runs after injection and logs which ISubscribePublishService implementation was wired;
     * Spring calls it before afterPropertiesSet, which logs the same class again.
     */
    @PostConstruct
    public void init() {
        logger.info(this.subscribePublishService.getClass().getName());
    }

    @PreDestroy
    public void dispose() {
    }


    /**
     * Counts one tenant's types with a single equality predicate on tenantId; the long count is
     * narrowed to int.
     */
    @Override
    public int countOfAlarmType(String tenantId) {
        return (int) alarmTypeRepository.count((Specification<AlarmTypeModel>)(root,query,cb)->{
            return  cb.equal(root.get("tenantId").as(String.class), tenantId);
        });
    }

    /**
     * pageIndex 1 with pageSize 20 becomes PageRequest page 0, rows 0 to 19; a pageIndex or
     * pageSize below 1 makes PageRequest.of throw IllegalArgumentException. The total comes from
     * the same Page, so it counts every matching type, not only this page.
     */
    @Override
    public QueryResult<AlarmType> findAllAlarmTypeByPage(String tenantId,
                                                         Integer pageIndex,
                                                         Integer pageSize) {
        Page<AlarmTypeModel> page = alarmTypeRepository.findAll((root,query,cb)->{
            return cb.equal(root.get("tenantId").as(String.class), tenantId);
        }, PageRequest.of(pageIndex - 1, pageSize));
        List<AlarmTypeModel> list = page.getContent();
        long count = page.getTotalElements();
        List<AlarmType> alarmTypes = alarmTypeModelToAlarmTypeMapper.batchMap(list);

        return new QueryResult(alarmTypes, count);
    }

    /**
     * A missing id yields null instead of an exception, which addAlarmType relies on to validate a
     * next-level id.
     */
    @Override
    public AlarmType findAlarmTypeById(Long id) {
        AlarmTypeModel alarmTypeModel = this.alarmTypeRepository.findById(id).orElse(null);
        if(alarmTypeModel == null) {
            return null;
        }

        return alarmTypeModelToAlarmTypeMapper.map(alarmTypeModel);
    }

    /**
     * Matches tenantId and code together; several types may share a code, so the result is a list,
     * possibly empty.
     */
    @Override
    public List<AlarmType> findAlarmTypeByCode(String tenantId, String code) {
        List<AlarmTypeModel> list = this.alarmTypeRepository.findAll((root,query,cb)->{
            List<Predicate> predicateList = new ArrayList<>();
            predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
            predicateList.add(cb.equal(root.get("code").as(String.class), code));
            Predicate[] predicateArray = new Predicate[predicateList.size()];
            return cb.and(predicateList.toArray(predicateArray));
        });

        return modelT2Dto(list);
    }

    /**
     * With null or empty codes only the tenant predicate is added, so every type of the tenant
     * comes back. batchPostAlarms and batchUpdateAlarms pass their input codes here and then check
     * which codes were found.
     */
    @Override
    public List<AlarmType> findAlarmTypeByCodes(String tenantId, List<String> codes) {
        List<AlarmTypeModel> list = this.alarmTypeRepository.findAll((root,query,cb)->{
            List<Predicate> predicateList = new ArrayList<>();
            predicateList.add(cb.equal(root.get("tenantId").as(String.class), tenantId));
            if(codes != null && codes.size() > 0) {
                predicateList.add(root.get("code").as(String.class).in(codes));
            }
            Predicate[] predicatesArray = new Predicate[predicateList.size()];
            return cb.and(predicateList.toArray(predicatesArray));
        });

        return modelT2Dto(list);
    }

    /**
     * tenantIds is always applied as an IN list; alarmCode narrows by code only when non-empty,
     * otherwise all types of those tenants are returned.
     */
    @Override
    public List<AlarmType> findAlarmTypeByTenantIds(List<String> tenantIds, String alarmCode) {
        List<AlarmTypeModel> alarmTypeModels = alarmTypeRepository.findAll((root, query, cb) -> {
            List<Predicate> predicates = Lists.newArrayList();
            predicates.add(cb.and(root.get(VariableUtil.TENANT_ID).as(String.class).in(tenantIds)));
            if(!StringUtils.isNullOrEmpty(alarmCode)){
                predicates.add(cb.equal(root.get(VariableUtil.CODE).as(String.class), alarmCode));
            }
            Predicate[] predicatesArray = new Predicate[predicates.size()];
            return cb.and(predicates.toArray(predicatesArray));
        });
        return modelT2Dto(alarmTypeModels);
    }

    /**
     * A given next-level id must point to an existing type, otherwise IllegalArgumentException is
     * thrown before anything is saved. Returns the id assigned by save.
     */
    @Override
    @Transactional
    public Long addAlarmType(AlarmType alarmType) {
        AlarmTypeModel alarmTypeModel = dto2Model(alarmType);

        Long nextLevelId = alarmType.getNextLevelId();
        if(nextLevelId != null) {
            AlarmType nextLevelAlarm = this.findAlarmTypeById(nextLevelId);
            if(nextLevelAlarm == null) {
                throw new IllegalArgumentException("下一级报警类型ID不存在，ID：" + nextLevelId);
            }
        }

        AlarmTypeModel saved = this.alarmTypeRepository.save(alarmTypeModel);
        return saved.getId();
    }

    /**
     * Builds an escalation chain by walking the list from last to first: for [A, B, C] with
     * isLevel true, C is saved with no next level, B gets C's id, then A gets B's id. The returned
     * ids follow save order, here [C, B, A]. isLevel is unboxed, so it must not be null. An
     * invalid entry throws InvalidParameterException, a RuntimeException, so the transaction rolls
     * back types saved earlier in the loop.
     */
    @Override
    @Transactional
    public List<Long> addAlarmTypes(List<AlarmType> alarmTypes, Boolean isLevel) {
        List<Long> ids = new ArrayList<>(alarmTypes.size());
        Long nextTypeId = null;
        for(int i = alarmTypes.size() - 1; i >= 0; i--){
            AlarmType alarmType = alarmTypes.get(i);
            if(alarmType.getRepeatCycle() == null){
                throw new InvalidParameterException("无效的报警周期");
            }
            if(Strings.isNullOrEmpty(alarmType.getCode())){
                throw new InvalidParameterException("无效的报警码");
            }
            if(Strings.isNullOrEmpty(alarmType.getTenantId())){
                throw new InvalidParameterException("无效的租户id");
            }
            if(Strings.isNullOrEmpty(alarmType.getName())){
                throw new InvalidParameterException("无效的报警类型名称");
            }
            AlarmTypeModel alarmTypeModel = dto2Model(alarmType);
            if(isLevel){
                alarmTypeModel.setNextLevelId(nextTypeId);
            }
            alarmTypeRepository.save(alarmTypeModel);
            // The id read from the instance just saved becomes the next level of the entry handled
            // next, which sits just before it in the list.
            nextTypeId = alarmTypeModel.getId();
            ids.add(alarmTypeModel.getId());
        }
        return ids;
    }


    /**
     * rollbackFor Throwable makes the checked AnsCommonException from removeTypeCheck roll back
     * deletions already made further down the chain.
     */
    @Override
    @Transactional(rollbackFor = Throwable.class)
    public void removeAlarmType(AlarmType alarmType) throws AnsCommonException{
        removeAlarmType(dto2Model(alarmType));
    }

    /**
     * Deletes a type and, recursively, each type below it in its nextLevelId chain. Each level is
     * checked before descending and deleted on the way back up, so for A to B to C the checks run
     * A, B, C and the deletes run C, B, A. A next-level id with no stored type just ends the
     * descent.
     */
    private void removeAlarmType(AlarmTypeModel model) throws AnsCommonException {
        // 此处做了报警规则的判断，调用ams应用的报警规则是否关联的该报警类型，
        // 有关联，则提示删除规则后再删除类型
        // 没有关联，则允许删除类型
        removeTypeCheck(model);

        // 如果下级报警存在，才删除下级，如果删除的是根数据，则可能没有下一级的数据
        if(model.getNextLevelId() != null) {
            AlarmTypeModel nextLevelAlarm = this.alarmTypeRepository.findById(model.getNextLevelId()).orElse(null);
            if(nextLevelAlarm != null) {
                removeAlarmType(nextLevelAlarm);
            }
        }

        this.alarmTypeRepository.delete(model);
    }

    /**
     * Asks each rule service for at most one matching rule (page 1, size 1) by type code and
     * tenant, and looks only at the reported count. A non-zero rc means the remote call itself
     * failed, reported apart from a type still in use. Event rules are checked first, so when both
     * kinds exist only the event message is seen.
     */
    void removeTypeCheck (AlarmTypeModel model) throws AnsCommonException {

        Result<EventAlarmRulesDto> eventResult = eventAlarmRuleFeignClient.findEventAlarmRulePage(model.getCode(), model.getTenantId(), 1, 1);
        int rc = eventResult.getRc();
        if(rc != 0){
            throw new AnsCommonException("远程ams服务异常，消息：" + eventResult.getErr());
        }
        EventAlarmRulesDto eventAlarmRules = eventResult.getRet();
        if(eventAlarmRules != null && eventAlarmRules.getCount() > 0){
            throw new AnsCommonException("当前报警类型无法删除，请先删除对应事件报警规则，报警类型编码：" + model.getCode());
        }

        Result<ThresholdAlarmRulesDto> thresholdResult = thresholdAlarmRuleFeignClient.findThresholdAlarmRulePage(model.getCode(), model.getTenantId(), 1, 1);
        int trc = thresholdResult.getRc();
        if(trc != 0){
            throw new AnsCommonException("远程ams服务异常，消息：" + thresholdResult.getErr());
        }
        ThresholdAlarmRulesDto thresholdAlarm = thresholdResult.getRet();
        if(thresholdAlarm != null && thresholdAlarm.getCount() > 0){
            throw new AnsCommonException("当前报警类型无法删除，请先删除对应阈值报警规则，报警类型编码：" + model.getCode());
        }
    }

    /**
     * Saves the mapped model as-is, so the DTO must carry the existing id to update rather than
     * insert; the next-level id is not checked here as it is in addAlarmType.
     */
    @Override
    public void updateAlarmType(AlarmType alarmType) {
        this.alarmTypeRepository.save(dto2Model(alarmType));
    }

    /**
     * Completes each returned DTO in place with PlainParamsTransfer.completeAlarmDto; a null or
     * empty repository result is returned unchanged, so callers can receive null.
     */
    public List<AlarmDto> getAlarmById(Long id) {
        List<AlarmDto> list = alarmDtoRepository.getAlarmById(id);
        if (list == null || list.size()==0) {
            return  list;
        }
        list.forEach(PlainParamsTransfer::completeAlarmDto);
        return list;
    }
    /**
     * A soft-deleted alarm is treated like a missing id and yields null.
     */
    @Override
    public Alarm findAlarmById(Long id) {
        AlarmModel alarmModel = alarmDelegatedRepository.findOne(id);
        if (alarmModel == null || alarmModel.isDeleted()) {
            return null;
        }
        return model2Dto(alarmModel);
    }

    /**
     * Null or empty ids short-circuit to an immutable empty list without a repository call; unlike
     * getAlarmById the DTOs are not passed through completeAlarmDto.
     */
    @Override
    public List<AlarmDto> getAlarmByIds(List<Long> ids) {
        if(CollectionUtils.isEmpty(ids)){
            return Collections.emptyList();
        }
        return this.alarmDtoRepository.getAlarmByIds(ids);
    }


    /**
     * Searches the tenants with an optional code and no disposed value set; the two finders below
     * build the same request with disposed false for current alarms and true for history.
     */
    @Override
    public List<Alarm> findAllAlarmsByTenantIds(List<String> tenantIds, String alarmCode) {
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().setTenantIds(tenantIds).addAlarmCode(alarmCode).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        return this.alarmDelegatedRepository.searchAlarms(queryBuilder);
    }

    @Override
    public List<Alarm> findAllCurrentAlarmByTenantIds(List<String> tenantIds, String alarmCode) {
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().setTenantIds(tenantIds).addAlarmCode(alarmCode).setDisposed(false).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        return this.alarmDelegatedRepository.searchAlarms(queryBuilder);
    }
    @Override
    public List<Alarm> findHistoryAlarm(List<String> tenantIds, String alarmCode) {
        AlarmQueryRequest build = new AlarmQueryRequest.Builder().setTenantIds(tenantIds).addAlarmCode(alarmCode).setDisposed(true).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(build);
        return this.alarmDelegatedRepository.searchAlarms(queryBuilder);
    }

    /**
     * Criteria form of the history filter over AlarmModel: tenant IN list, optional alarmCode,
     * disposed true and deleted false, unlike the search-based finders that go through QueryUtils.
     */
    private Specification<AlarmModel> findUtils(List<String> tenantIds, String alarmCode) {
        return (root, query, cb) -> {
            List<Predicate> predicates = Lists.newArrayList();
            predicates.add(cb.and(root.get(VariableUtil.TENANT_ID).as(String.class).in(tenantIds)));
            if(!StringUtils.isNullOrEmpty(alarmCode)){
                predicates.add(cb.equal(root.get(VariableUtil.ALARM_CODE).as(String.class), alarmCode));
            }
            // 只查询历史数据，即已经处理数据
            predicates.add(cb.equal(root.get(VariableUtil.IS_DISPOSED).as(boolean.class), true));
            predicates.add(cb.equal(root.get(VariableUtil.DELETDE).as(boolean.class), false));
            Predicate[] predicatesArray = new Predicate[predicates.size()];
            return cb.and(predicates.toArray(predicatesArray));
        };
    }

    /**
     * Same history filter as findHistoryAlarm(List, String), but paged with a 1-based pageIndex.
     */
    @Override
    public QueryResult<Alarm> findAlarmByTenantIdsPage(List<String> tenantIds, String alarmCode, Integer pageIndex, Integer pageSize) {
        PageRequest pageRequest = PageRequest.of(pageIndex-1, pageSize);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().setTenantIds(tenantIds).addAlarmCode(alarmCode).setDisposed(true).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        return this.alarmDelegatedRepository.searchAlarmPage(queryBuilder,pageRequest);
    }

    /**
     * Undisposed alarms of one tenant, optionally narrowed by codes, one alarm source and a
     * begin/end time window; the search repository builds both the Alarm list and the total.
     */
    @Override
    public QueryResult<Alarm> getCurrentAlarms(String tenantId, List<String> alarmCodes, Integer pageIndex, Integer pageSize, String alarmSource, Long beginTime, Long endTime) {
        PageRequest pageRequest = PageRequest.of(pageIndex - 1, pageSize);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().addTenantId(tenantId).setAlarmCodes(alarmCodes).addAlarmSource(alarmSource).setDisposed(false).setBeginTime(beginTime).setEndTime(endTime).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        return alarmDelegatedRepository.searchAlarmPage(queryBuilder, pageRequest);
    }

    /**
     * Two-step read: the search returns one page of AlarmDocuments, only their ids are kept, and
     * full AlarmDto rows are loaded from the database by those ids. The total comes from the
     * search page, so it counts every match while the list holds at most pageSize entries.
     */
    @Override
    public QueryResult<AlarmDto> findCurrentAlarm(String tenantId, List<String> alarmCodes, Integer pageIndex, Integer pageSize) {
        PageRequest pageRequest = PageRequest.of(pageIndex-1, pageSize);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().addTenantId(tenantId).setAlarmCodes(alarmCodes).setDisposed(false).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        Page<AlarmDocument> pagedDocs = this.alarmDelegatedRepository.search(queryBuilder,pageRequest);

        List<Long> alarmIds = pagedDocs.getContent().stream().map(AlarmDocument::getId).collect(Collectors.toList());

        List<AlarmDto> alarmDtos = alarmDtoRepository.getAlarmByIds(alarmIds);


        return  new QueryResult(alarmDtos, pagedDocs.getTotalElements());
    }

    /**
     * History counterpart of getCurrentAlarms, with the same filters and disposed set to true.
     */
    @Override
    public QueryResult<Alarm> getHistoryAlarms(String tenantId, List<String> alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String alarmSource) {
        PageRequest pageRequest = PageRequest.of(pageIndex - 1, pageSize);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().addTenantId(tenantId).setAlarmCodes(alarmCodes).addAlarmSource(alarmSource).setDisposed(true).setBeginTime(beginTime).setEndTime(endTime).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        return alarmDelegatedRepository.searchAlarmPage(queryBuilder, pageRequest);
    }

    /**
     * Same id-then-load pattern as findCurrentAlarm, applied to disposed alarms within the time
     * window.
     */
    @Override
    public QueryResult<AlarmDto> findHistoryAlarm(String tenantId, List<String> alarmCodes, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize) {
        PageRequest pageRequest = PageRequest.of(pageIndex - 1, pageSize);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().addTenantId(tenantId).setAlarmCodes(alarmCodes).setDisposed(true).setBeginTime(beginTime).setEndTime(endTime).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);
        final Page<AlarmDocument> pageDocs = this.alarmDelegatedRepository.search(queryBuilder, pageRequest);
        List<AlarmDocument> docs = pageDocs.getContent();
        List<Long> fetchedCodes = docs.stream().map(AlarmDocument::getId).collect(Collectors.toList());
        List<AlarmDto> alarmDtos = this.alarmDtoRepository.getAlarmByIds(fetchedCodes);
        return new QueryResult<>(alarmDtos, pageDocs.getTotalElements());
    }

    /**
     * Marks one alarm disposed at the current time after reading it from the database source; it
     * sets only description, time and flag, while disposeAlarmsOverwrite also records user and
     * dispose type.
     */
    public void disposeAlarm(Long alarmId, String disposeDesc) {
        AlarmModel alarmModel = alarmDelegatedRepository.findOne(alarmId, RepositorySource.Database);
        alarmModel.setDisposeDesc(disposeDesc);
        alarmModel.setDisposeTime(System.currentTimeMillis());
        alarmModel.setDisposed(true);
        alarmDelegatedRepository.save(alarmModel);
    }

    /**
     * Every check runs before any alarm is changed: no stored match returns success with an empty
     * list; missing ids fail with their list, e.g. ids [1, 2, 3] with stored {1, 3} gives [2];
     * without overwrite, any already disposed alarm fails the whole call. Duplicate ids collapse
     * in the set comparison.
     */
    @Override
    public Result<?> disposeAlarmsOverwrite(List<Long> alarmIds, String disposeDesc,
                                            String disposeUserId, String disposeUserName,
                                            String disposeTypeCode, String disposeTypeName,
                                            boolean overwrite) {

        List<AlarmModel> alarms = alarmDelegatedRepository.findAll(alarmIds);
        if (CollectionUtils.isEmpty(alarms)) {
            return Result.newSuccess(Collections.emptyList());
        }

        Set<Long> existsIds = alarms.stream().map(AlarmModel::getId).collect(Collectors.toSet());
        Sets.SetView<Long> difference = Sets.difference(Sets.newHashSet(alarmIds), existsIds);

        if (difference.size() > 0) {
            return Result.newFaild(String.format("报警ID:[%s]不存在", Joiner.on(",").join(difference)));
        }

        java.util.function.Predicate<AlarmModel> predicate = alarmModel -> overwrite || alarmModel.isDisposed();
        if (!overwrite) {
            String disposedIds = alarms.stream()
                    .filter(AlarmModel::isDisposed)
                    .map(alarm -> Long.toString(alarm.getId()))
                    .collect(Collectors.joining(","));
            if (StringUtils.isNotBlank(disposedIds)) {
                return Result.newFaild(String.format("报警ID(s):[%s]已处理", disposedIds));
            }
        }

        // One timestamp for the whole batch, so alarms disposed together share the same
        // disposeTime.
        long now = System.currentTimeMillis();

        for (AlarmModel alarm : alarms) {
            alarm.setDisposeDesc(disposeDesc);
            alarm.setDisposeTime(now);
            alarm.setDisposed(true);
            alarm.setDisposeUserId(disposeUserId);
            alarm.setDisposeUserName(disposeUserName);
            alarm.setDisposeTypeCode(disposeTypeCode);
            alarm.setDisposeTypeName(disposeTypeName);


            // An empty params field is only logged; the alarm is still saved.
            String params = alarm.getParams();
            if (StringUtils.isNullOrEmpty(params)) {
                logger.warn("Empty param field, alarm id {}", alarm.getId());
            }
        }
        // Returns the ids of the saved alarms in the order the repository gives them back.
        List<AlarmModel> saved = alarmDelegatedRepository.save(alarms);
        return Result.newSuccess(saved.stream().map(AlarmModel::getId).collect(Collectors.toList()));
    }

    /**
     * Non-overwriting form: already disposed alarms make the call fail instead of being disposed
     * again.
     */
    public Result<?> disposeAlarms(List<Long> alarmIds, String disposeDesc,
                                   String disposeUserId, String disposeUserName,
                                   String disposeTypeCode, String disposeTypeName) {
        return disposeAlarmsOverwrite(alarmIds, disposeDesc, disposeUserId,
                disposeUserName, disposeTypeCode, disposeTypeName, false);
    }

    /**
     * Latest stored alarm with the same tenant, code and source; batchPostAlarms and
     * isNextLevelRepeat use it as the candidate for repeat merging.
     */
    private AlarmModel findRepeatAlarm(String tenantId, String alarmCode, String alarmSource) {
        return alarmDelegatedRepository.findLatestAlarm(tenantId,alarmCode,alarmSource);
    }

    /**
     * A null sort or asc in any case gives ascending createTime; any other non-null value, such as
     * desc or x, gives descending. isDisposed is parsed by Elasticsearch Booleans with a null
     * default, so a null string passes a null disposed value to the builder.
     */
    public QueryResult<Alarm> findAlarmMessage(List<String> alarmCodes, List<String> alarmSource, Long beginTime, Long endTime, Integer pageIndex, Integer pageSize, String tenantId, String isDisposed, String sort) {
        PageRequest pageRequest;
        if (sort!=null && !Sort.Direction.ASC.name().equalsIgnoreCase(sort)) {
            pageRequest = PageRequest.of(pageIndex-1, pageSize, Sort.Direction.DESC, VariableUtil.CREATE_TIME);
        } else {
            pageRequest = PageRequest.of(pageIndex-1, pageSize, Sort.Direction.ASC, VariableUtil.CREATE_TIME);
        }
        Boolean disposed = Booleans.parseBoolean(isDisposed, null);
        AlarmQueryRequest request = new AlarmQueryRequest.Builder().addTenantId(tenantId).setAlarmCodes(alarmCodes).setAlarmSources(alarmSource).setBeginTime(beginTime).setEndTime(endTime).setDisposed(disposed).build();
        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);

        return this.alarmDelegatedRepository.searchAlarmPage(queryBuilder, pageRequest);
    }

    /**
     * Paging and sort come from the request through QueryUtils.toPage. The StopWatch times the
     * search and the database load as separate tasks; each start must follow a stop, as StopWatch
     * throws IllegalStateException while a task is running. Like findCurrentAlarm it returns
     * database DTOs for the page ids with the search total.
     */
    @Override
    public QueryResult<AlarmDto> findAlarmMessage(AlarmQueryRequest request) {
        PageRequest pageRequest = QueryUtils.toPage(request);

        QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(request);

        logger.debug("elasticsearch Query:\n" + queryBuilder.toString());

        StopWatch sw = new StopWatch("findAlarmMessage");
        sw.start("from-es");
        Page<AlarmDocument> pagedDocs = this.alarmDelegatedRepository.search(queryBuilder, pageRequest);
        sw.stop();
        int contentSize = pagedDocs.getContent().size();
        List<Long> docIds = pagedDocs.getContent().stream().map(AlarmDocument::getId).collect(Collectors.toCollection(() -> new ArrayList<>(contentSize)));
        sw.start("from-db-with-ids");
        List<AlarmDto> alarms = this.alarmDtoRepository.getAlarmByIds(docIds);
        sw.stop();
        logger.info("\n" + sw.prettyPrint());
        return new QueryResult<>(alarms, pagedDocs.getTotalElements());
    }


    /**
     * A null or zero occurrenceTime becomes the current time. The single alarm goes through
     * batchPostAlarms, which validates it and either returns its id or throws, so the final
     * exception is reached only if the batch returns an empty list.
     */
    @Override
    public Long postAlarm(String tenantId, String alarmCode, String alarmSource, Long occurrenceTime,
                          String alarmDesc, Map<String, Object> param) throws AnsCommonException {
        if (org.springframework.util.CollectionUtils.isEmpty(param)) {
            logger.warn("No param found for alarm, tenantId {}, alarmCode {}, alarmSource {}", tenantId, alarmCode, alarmSource);
        }
        long alarmTime = occurrenceTime == null || occurrenceTime == 0 ? System.currentTimeMillis() : occurrenceTime;

        AlarmPublishDto alarm = new AlarmPublishDto();
        alarm.setAlarmCode(alarmCode);
        alarm.setAlarmSource(alarmSource);
        alarm.setOccurrenceTime(alarmTime);
        alarm.setAlarmDesc(alarmDesc);
        alarm.setParam(param);
        List<Long> ids = batchPostAlarms(tenantId, Collections.singletonList(alarm));
        if(ids.size() > 0){
            return ids.iterator().next();
        }
        throw new AnsCommonException("报警发布失败失败");
    }

    /**
     * The whole batch is validated before any save: tenant, non-empty list, a source and a code on
     * every alarm, and a stored type for every code, e.g. codes [A, B] where only A has a type
     * fail with [B]. Each alarm is then merged or created, saved and published in input order, so
     * the returned ids line up with the input.
     */
    @Override
    @Transactional
    public List<Long> batchPostAlarms(String tenantId, List<AlarmPublishDto> alarms) throws AnsCommonException {
        if(StringUtils.isNullOrEmpty(tenantId)){
            throw new AnsCommonException("租户ID不能为空");
        }
        if(CollectionUtils.isEmpty(alarms)){
            throw new AnsCommonException("报警信息为空");
        }
        long emptyAlarmSourceCount = alarms.stream()
                .filter(alarm -> StringUtils.isNullOrEmpty(alarm.getAlarmSource())).count();
        if (emptyAlarmSourceCount > 0) {
            throw new AnsCommonException("存在没有指定报警源的报警");
        }
        long emptyAlarmCodeCount = alarms.stream().filter(alarm -> StringUtils.isNullOrEmpty(alarm.getAlarmCode())).count();
        if (emptyAlarmCodeCount > 0) {
            throw new AnsCommonException("存在没有报警编码的报警");
        }
        List<String> alarmCodes = alarms.stream().map(AlarmPublishDto::getAlarmCode).collect(Collectors.toList());
        List<AlarmType> alarmTypes = findAlarmTypeByCodes(tenantId, alarmCodes);
        // A code can map to several types; the first one in its group supplies the repeat cycle
        // and next-level id used below.
        Map<String, List<AlarmType>> typeGroupedAlarmType = alarmTypes.stream().collect(Collectors.groupingBy(AlarmType::getCode));

        List<String> nonExistsTypes = alarmCodes.stream().filter(code -> CollectionUtils.isEmpty(typeGroupedAlarmType.get(code))).collect(Collectors.toList());
        if (CollectionUtils.isNotEmpty(nonExistsTypes)) {
            throw new AnsCommonException("不存在的报警码：[" + Joiner.on(",").join(nonExistsTypes) + "]");
        }
        List<Long> alarmIds = new LinkedList<>();

        long now = System.currentTimeMillis();

        for(AlarmPublishDto alarm : alarms) {

            String alarmCode = alarm.getAlarmCode();
            String alarmSource = alarm.getAlarmSource();
            // An occurrenceTime of 0 means unset and takes the batch-wide timestamp captured once
            // before the loop.
            long alarmTime = alarm.getOccurrenceTime() == 0 ? now : alarm.getOccurrenceTime();
            String alarmDesc = alarm.getAlarmDesc();
            Map<String, Object> param = alarm.getParam();
            if (org.springframework.util.CollectionUtils.isEmpty(param)) {
                logger.warn("No param found for alarm, tenantId {}, alarmCode {}, alarmSource {}", tenantId, alarmCode, alarmSource);
            }
            AlarmType alarmType = typeGroupedAlarmType.get(alarm.getAlarmCode()).get(0);
            AlarmModel model = findRepeatAlarm(tenantId, alarmCode, alarmSource);
            // The latest alarm with the same tenant, code and source is reused when the new time
            // is within this type's repeatCycle of its lastTime; only if that fails is the
            // next-level chain walked. Example: repeatCycle 300000, lastTime 1000000, alarmTime
            // 1180000 differ by 180000, a repeat, so repeatNum goes from 1 to 2 and lastTime
            // becomes 1180000. Otherwise a new undisposed record is created with createTime and
            // lastTime equal to alarmTime.
            if(model != null && (isRepeatAlarm(model, alarmType ,alarmTime) || isNextLevelRepeat(tenantId, alarmSource, alarmTime, alarmType.getNextLevelId()))) {
                model.setLastTime(alarmTime);
                // A null repeatNum counts as no earlier repeats, so the first merge stores 1.
                model.setRepeatNum(model.getRepeatNum() == null ? 1 : model.getRepeatNum() + 1);
                model.setDescription(alarmDesc);
                model.setParamsMap(param);
            } else {
                model = new AlarmModel();
                model.setAlarmCode(alarmCode);
                model.setAlarmSource(alarmSource);
                model.setDescription(alarmDesc);
                model.setCreateTime(alarmTime);
                model.setDisposed(false);
                model.setDisposeTime(0L);
                model.setParamsMap(param);
                model.setTenantId(tenantId);
                model.setLastTime(alarmTime);
            }

            // Save and publish happen per alarm inside the transaction; a publish failure is
            // logged in onPublishAlarm and does not stop the batch.
            Long id = onPublishAlarm(model);
            alarmIds.add(id);
        }

        return alarmIds;
    }

    // 逐级判断下级报警类型在其重复周期内是否已有报警
    private boolean isNextLevelRepeat(String tenantId, String alarmSource, Long alarmTime, Long nextLevelId) {
        // Recursion ends when the chain runs out. At each level the latest alarm of that level's
        // code and the same source is checked: none found, or lastTime older than the level's
        // repeatCycle, moves on to the next level; otherwise the answer is true. Example: cycle
        // 600000, lastTime 2000000, alarmTime 2500000 differ by 500000, a repeat; alarmTime
        // 2700000 differs by 700000, so the next level is tried. Only alarmTime minus lastTime is
        // compared, so a lastTime later than alarmTime counts as a repeat.
        if(nextLevelId == null) {
            return false;
        }

        // 查下一级重复周期
        AlarmTypeModel nextLevelAlarmType = alarmTypeRepository.getOne(nextLevelId);
        // getOne returns a lazy JPA reference, so a next-level id with no stored row surfaces as
        // EntityNotFoundException when its code is read here.
        AlarmModel model = findRepeatAlarm(tenantId, nextLevelAlarmType.getCode(), alarmSource);
        if(model == null) {
            return isNextLevelRepeat(tenantId, alarmSource, alarmTime, nextLevelAlarmType.getNextLevelId());
        }

        // 判定是否重复
        if(alarmTime - model.getLastTime() > nextLevelAlarmType.getRepeatCycle()) {
            // 下级存在，并且不重复
            return isNextLevelRepeat(tenantId, alarmSource, alarmTime, nextLevelAlarmType.getNextLevelId());
        } else {
            return true;
        }
    }

    /**
     * True when alarmTime lies within repeatCycle of lastTime in either direction. With cycle
     * 60000 and lastTime 1000000, alarmTime 1050000 or 950000 repeats while 1070000 or 930000 does
     * not; the bound is inclusive, so exactly 60000 apart still repeats.
     */
    private boolean isRepeatAlarm(AlarmModel model, AlarmType alarmType, Long alarmTime){
        if (model == null) {
            return false;
        }

        // 报警时间和最后一次报警时间大于周期则非重复报警
        if (alarmTime - model.getLastTime() <= alarmType.getRepeatCycle() &&
                model.getLastTime() - alarmTime <= alarmType.getRepeatCycle()) {
            return true;
        }

        return false;

    }

    /**
     * Soft delete by id: -1 for an empty tenantId, 0 when the alarm is missing, already deleted or
     * owned by another tenant, and 1 after setting deleted and saving.
     */
    @Override
    public int deleteAlarm(Long id, String tenantId) {
        if(StringUtils.isNullOrEmpty(tenantId)){
            return -1;
        }
        AlarmModel alarmModel = alarmDelegatedRepository.findOne(id);
        if (alarmModel == null || alarmModel.isDeleted()) {
            return 0;
        }
        if (tenantId.equals(alarmModel.getTenantId())) {
            alarmModel.setDeleted(true);
            if(StringUtils.isNullOrEmpty(alarmModel.getParams())) {
                logger.warn("Empty param field while deleting, alarm id {}", alarmModel.getId());
            }
            alarmDelegatedRepository.save(alarmModel);
            return 1;
        } else {
            return 0;
        }
    }

    /**
     * Soft-deletes the tenant's undeleted alarms matching the optional code, source and time
     * window, in pages of 500 sorted by id ascending. Each pass searches, flags the page deleted
     * and saves it; the loop ends at the first empty page and returns the number saved. An empty
     * tenantId returns -1 without searching.
     */
    @Override
    @Transactional
    public int deleteAlarm(String tenantId, Long beginTime, Long endTime, String alarmSource, String alarmCode) {
        if(StringUtils.isNullOrEmpty(tenantId)) {
            return -1;
        }

        AlarmQueryRequest.Builder builder = new AlarmQueryRequest.Builder()
                .addTenantId(tenantId)
                .addAlarmCode(alarmCode)
                .addAlarmSource(alarmSource)
                .setBeginTime(beginTime)
                .setEndTime(endTime)
                .setDeleted(false);

        int pageIndex = 1;
        int pageSize = 500;

        // Used only as a mutable counter; the loop runs on one thread.
        AtomicInteger count = new AtomicInteger(0);
        while (true) {
            // The same builder is reused for every pass, with only the page number changing.
            builder.setPage(pageIndex, pageSize, "id", Sort.Direction.ASC.name());
            AlarmQueryRequest queryRequest = builder.build();
            QueryBuilder queryBuilder = QueryUtils.toQueryBuilder(queryRequest);

            List<AlarmModel> alarmModels = alarmDelegatedRepository.searchModel(queryBuilder);

            if(CollectionUtils.isEmpty(alarmModels)) {
                return count.get();
            }

            for(AlarmModel alarmModel : alarmModels) {
                alarmModel.setDeleted(true);
                if(StringUtils.isNullOrEmpty(alarmModel.getParams())) {
                    logger.warn("Empty param field while deleting, alarm id {}", alarmModel.getId());
                }
            }

            List<AlarmModel> list = alarmDelegatedRepository.save(alarmModels);
            count.addAndGet(list.size());
            pageIndex++;
        }
    }

    /**
     * Returns -1 for an empty tenantId and 0 when the alarm is missing or belongs to another
     * tenant. The stored state is written to the update log before the copier writes the incoming
     * fields over it, so each successful update leaves one log row holding the previous values.
     */
    @Override
    @Transactional
    public Long updateAlarm(Alarm alarm) {
        if(StringUtils.isNullOrEmpty(alarm.getTenantId())){
            return -1L;
        }
        Long id = alarm.getId();
        AlarmModel alarmModel = alarmDelegatedRepository.findOne(id);
        if (alarmModel == null) {
            return 0L;
        }
        if (alarm.getTenantId().equals(alarmModel.getTenantId())) {
            AlarmModelUpdateLog log = model2Log(alarmModel);
            logRepository.save(log); // 更新日志
            if (org.springframework.util.CollectionUtils.isEmpty(alarm.getParams())) {
                logger.warn("No param found for alarm, ID {}", id);
            }
            alarmToAlarmModelCopier.copy(alarm, alarmModel);
            alarmDelegatedRepository.save(alarmModel);
            return alarmModel.getId();
        }
        // 没有权限更新
        return 0L;
    }

    /**
     * Checks the batch first: non-empty, every id set and non-zero, one shared non-empty tenantId,
     * every code non-empty and known for that tenant; tenants t1 and t2 in one batch are rejected.
     * Each alarm then goes to updateAlarm in order and its result, which can be 0 for a missing
     * id, is collected, so the list lines up with the input.
     */
    @Override
    @Transactional
    public List<Long> batchUpdateAlarms(List<Alarm> alarms) throws AnsCommonException {
        if(CollectionUtils.isEmpty(alarms)){
            throw new AnsCommonException("无报警");
        }
        long illegalIds = alarms.stream().map(Alarm::getId).filter(id -> id == null || id == 0L).count();
        if(illegalIds > 0){
            throw new AnsCommonException("报警ID未指定");
        }
        long emptyTenantIdCount = alarms.stream().map(Alarm::getTenantId).filter(StringUtils::isNullOrEmpty).count();
        if(emptyTenantIdCount > 0){
            throw new AnsCommonException("租户ID未指定");
        }
        List<String> distinctTenantIds = alarms.stream().map(Alarm::getTenantId).distinct().collect(Collectors.toList());
        long distinctTenantCount = distinctTenantIds.size();
        // The list has at least one element here because alarms was checked non-empty and every
        // tenantId non-empty above.
        String tenantId = distinctTenantIds.iterator().next();
        if(distinctTenantCount > 1){
            throw new AnsCommonException("更新的报警中存在两个以上不同的租户ID，暂时只支撑更新相同租户的报警");
        }
        long emptyAlarmCodeCount = alarms.stream().map(Alarm::getAlarmCode).filter(StringUtils::isNullOrEmpty).count();
        if (emptyAlarmCodeCount > 0) {
            throw new AnsCommonException("报警码未指定");
        }
        Set<String> alarmCodes = alarms.stream().map(Alarm::getAlarmCode).collect(Collectors.toSet());
        List<AlarmType> alarmTypes = findAlarmTypeByCodes(tenantId, new ArrayList<>(alarmCodes));
        Map<String, List<AlarmType>> groupedAlarmType = alarmTypes.stream().collect(Collectors.groupingBy(AlarmType::getCode));
        for(String alarmCode : alarmCodes){
            List<AlarmType> type = groupedAlarmType.get(alarmCode);
            if(type == null || type.size() == 0){
                throw new AnsCommonException("当前租户下不存的报警码：" + alarmCode);
            }
        }
        List<Long> alarmIds = new LinkedList<>();
        for (Alarm alarm : alarms) {
            Long alarmId = updateAlarm(alarm);
            alarmIds.add(alarmId);
        }
        return alarmIds;
    }

    /**
     * True when some type names this one as its nextLevelId, meaning it sits below another type in
     * an escalation chain. Spring Data's findOne throws IncorrectResultSizeDataAccessException
     * when the specification matches more than one row.
     */
    @Override
    public boolean isNextLevelAlarm(final AlarmType alarmType) {
        AlarmTypeModel model = alarmTypeRepository.findOne(new Specification<AlarmTypeModel>() {
            @Override
            public Predicate toPredicate(Root<AlarmTypeModel> root, CriteriaQuery<?> query, CriteriaBuilder cb) {
                return cb.equal(root.get("nextLevelId"), alarmType.getId());
            }
        }).orElse(null);
        return model != null;
    }

    /**
     * Empty ids fail; no stored alarms gives success with an empty array. Otherwise the call
     * fails, checked in this order, if any alarm is already punished, any is deleted or any
     * requested id is missing. Only when all checks pass are the alarms flagged and saved, and the
     * saved ids are returned as an array.
     */
    @Override
    public Result<?> onPunish(List<Long> alarmIds, String punishDesc) {
        if(CollectionUtils.isEmpty(alarmIds)){
            return Result.newFaild("报警ID未指定");
        }
        List<AlarmModel> alarms = alarmDelegatedRepository.findAll(alarmIds);
        if(CollectionUtils.isEmpty(alarms)){
            return Result.newSuccess(new long[0]);
        }
        List<Long> samePunishStatusIds = alarms.stream().filter(AlarmModel::isPunishStatus).map(AlarmModel::getId).collect(Collectors.toList());
        if (samePunishStatusIds.size() > 0) {
            return Result.newFaild(String.format("报警重复处理，ID：[%s]", Joiner.on(",").join(samePunishStatusIds)));
        }
        List<Long> deletedIds = alarms.stream().filter(AlarmModel::isDeleted).map(AlarmModel::getId).collect(Collectors.toList());
        if (deletedIds.size() > 0) {
            return Result.newFaild(String.format("报警ID：[%s]已被删除", Joiner.on(",").join(deletedIds)));
        }
        Set<Long> existsIds = alarms.stream().map(AlarmModel::getId).collect(Collectors.toSet());
        Sets.SetView<Long> nonExistsIds = Sets.difference(Sets.newHashSet(alarmIds), existsIds);
        if(nonExistsIds.size() > 0){
            return Result.newFaild(String.format("报警ID：[%s]不存在", Joiner.on(",").join(nonExistsIds)));
        }

        for (AlarmModel alarm : alarms) {
            alarm.setPunishStatus(true);
            alarm.setPunishDesc(punishDesc);
            if(StringUtils.isNullOrEmpty(alarm.getParams())) {
                logger.warn("Empty param field while deleting, alarm id {}", alarm.getId());
            }
        }
        List<AlarmModel> save = alarmDelegatedRepository.save(alarms);
        return Result.newSuccess(save.stream().map(AlarmModel::getId).toArray());
    }

    /**
     * Returns the tenant's dispose types mapped to DTOs.
     */
    @Override
    public List<DisposeTypeDto> disposeTypes(String tenantId) {
        List<DisposeTypeModel> typeModels = disposeTypeRepository.findByTenantId(tenantId);
        return disposeTypeModelToDtoMapper.batchMap(typeModels);
    }

    /**
     * Passes nextId to the alarm repository unchanged.
     */
    @Override
    public void dataDump(long nextId) {
        alarmDelegatedRepository.dataDump(nextId);
    }

    /**
     * Checks in order: tenantId present, tenant known to the remote tenant service, code present
     * and not yet used in this tenant, name present. Only then is the DTO mapped, saved and the
     * saved model mapped back, so the returned DTO carries the generated id.
     */
    @Override
    public DisposeTypeDto createDisposeType(DisposeTypeDto disposeType) throws AnsException {
        String tenantId = disposeType.getTenantId();
        if(StringUtils.isNullOrEmpty(tenantId)){
            throw new AnsCommonException("租户ID不能为空");
        }

        RestResultDto<?> result =tenantFeignClient.loadTenantDtl(tenantId);
        // The remote data is read as a plain map; the tenant counts as existing only when it has a
        // non-empty id entry.
        Map tenantDto = (Map) result.getData();


        if(tenantDto == null || StringUtils.isNullOrEmpty((String) tenantDto.get("id"))) {
            throw new AnsCommonException("租户不存在，ID：" + tenantId);
        }

        String code = disposeType.getCode();
        if(StringUtils.isNullOrEmpty(code)) {
            throw new AnsCommonException("Code不能为空");
        }
        DisposeTypeModel existsDisposeType = disposeTypeRepository.findByTenantIdAndCode(tenantId, code);
        if(existsDisposeType != null) {
            throw new AnsCommonException("当前租户下已存在相同的处理类型代码");
        }
        if(StringUtils.isNullOrEmpty(disposeType.getName())) {
            throw new AnsCommonException("名称不能为空");
        }

        DisposeTypeModel model = disposeTypeDtoToModelMapper.map(disposeType);

        DisposeTypeModel savedModel = disposeTypeRepository.save(model);


        return disposeTypeModelToDtoMapper.map(savedModel);
    }
    /**
     * Field initializers run at construction whatever their position in the class, so these
     * mappers are ready before any method above uses them.
     */
    private DisposeTypeDtoToModelMapper disposeTypeDtoToModelMapper = new DisposeTypeDtoToModelMapper();
    private DisposeTypeModelToDtoMapper disposeTypeModelToDtoMapper = new DisposeTypeModelToDtoMapper();

    /**
     * Requires an existing id, non-empty code and name, the same tenant as the stored row, and a
     * code no other type of that tenant uses. Updating id 5 with code A passes when the only A is
     * id 5 itself and fails when A belongs to id 7. The whole DTO is then mapped and saved,
     * replacing the stored fields.
     */
    @Override
    public DisposeTypeDto updateDisposeType(DisposeTypeDto disposeType) throws AnsException {
        Long id = disposeType.getId();
        if(id == null) {
            throw new AnsCommonException("处理类型ID不能为空");
        }

        DisposeTypeModel one = disposeTypeRepository.findById(id).orElse(null);
        if(one == null || one.getId() == null) {
            throw new AnsCommonException("处理类型不存在");
        }

        String tenantId = disposeType.getTenantId();
        String code = disposeType.getCode();

        if(StringUtils.isNullOrEmpty(code)) {
            throw new AnsCommonException("Code不能为空");
        }

        if (StringUtils.isNullOrEmpty(disposeType.getName())) {
            throw new AnsCommonException("名称不能为空");
        }

        if(!Objects.equals(one.getTenantId(), tenantId)) {
            throw new AnsCommonException("当前租户无法更改其他租户处理类型");
        }
        DisposeTypeModel tenantIdAndCode = disposeTypeRepository.findByTenantIdAndCode(tenantId, code);
        // longValue compares the ids numerically instead of comparing boxed Long references.
        if(tenantIdAndCode != null && tenantIdAndCode.getId().longValue() != disposeType.getId().longValue()) {
            throw new AnsCommonException("当前租户下存在相同的处理类型代码");
        }
        DisposeTypeModel model = disposeTypeDtoToModelMapper.map(disposeType);
        DisposeTypeModel saved = disposeTypeRepository.save(model);

        return disposeTypeModelToDtoMapper.map(saved);
    }

    /**
     * Both inputs must be present; the ids are loaded restricted to the tenant, and if any
     * requested id is not returned, e.g. ids [1, 2] where the tenant owns only 1, an exception is
     * thrown and nothing is deleted.
     */
    @Override
    public void deleteDisposeType(String tenantId, List<Long> ids) throws AnsCommonException {

        if(CollectionUtils.isEmpty(ids)) {
            throw new AnsCommonException("ID至少提供一个");
        }
        if(StringUtils.isNullOrEmpty(tenantId)) {
            throw new AnsCommonException("租户ID未提供");
        }
        List<DisposeTypeModel> models = disposeTypeRepository.findByTenantIdAndIds(tenantId, ids);

        Set<Long> existsIds = models.stream().map(DisposeTypeModel::getId).collect(Collectors.toSet());
        Sets.SetView<Long> difference = Sets.difference(Sets.newHashSet(ids), existsIds);

        if(difference.size() > 0) {
            throw new AnsCommonException("存在无法操作的处理类型ID，可能该ID不存在或不属于当前租户");
        }
        disposeTypeRepository.deleteByIds(ids);
    }

    /**
     * Saves first so the stored tenant, source and code build the topic; the model is published
     * with its alarm source as key. Any exception from publishing is logged and swallowed, so the
     * alarm stays saved and its id is still returned.
     */
    private Long onPublishAlarm(final AlarmModel model) {
        AlarmModel saved = alarmDelegatedRepository.save(model);

        String tenantId = saved.getTenantId();
        String alarmSource = saved.getAlarmSource();
        String alarmCode = saved.getAlarmCode();
        String topic = topicGenerator.generate(tenantId, alarmSource, alarmCode);

        try {
            subscribePublishService.publishMessage(topic, model.getAlarmSource(), model);
            logger.info("save alarm to kafka, alarm: " + model);
        } catch (Exception e) {
            logger.error("save alarm to kafka error, alarm: " + model, e);
        }
        return saved.getId();
    }

    /**
     * Snapshot of the stored alarm taken before an update; historyId links the log row to the
     * alarm's id.
     */
    private AlarmModelUpdateLog model2Log(final AlarmModel alarmModel) {
        AlarmModelUpdateLog log = new AlarmModelUpdateLog();
        log.setHistoryId(alarmModel.getId());
        log.setTenantId(alarmModel.getTenantId());
        log.setAlarmCode(alarmModel.getAlarmCode());
        log.setAlarmSource(alarmModel.getAlarmSource());
        log.setCreateTime(alarmModel.getCreateTime());
        log.setDescription(alarmModel.getDescription());
        log.setDisposed(alarmModel.isDisposed());
        log.setDisposeTime(alarmModel.getDisposeTime());
        log.setDisposeDesc(alarmModel.getDisposeDesc());
        log.setRepeatNum(alarmModel.getRepeatNum());
        log.setLastTime(alarmModel.getLastTime());
        log.setParams(alarmModel.getParams());
        log.setDeleted(alarmModel.isDeleted());
        return log;
    }

    /**
     * Requires a tenantId and at least one code. The database counts come back grouped by code and
     * are returned in the order of alarmCodes; a code with no row gets a fresh
     * AlarmCodeDisposeCount holding only the code, and a code repeated in alarmCodes appears
     * repeated in the result.
     */
    @Override
    public List<AlarmCodeDisposeCount> countByAlarmCode(String tenantId,
                                                  Long beginTime,
                                                  Long endTime,
                                                  List<String> alarmCodes,
                                                  List<String> alarmSource,
                                                  String disposeUserId,
                                                  String disposeTypeCode) throws AnsCommonException {
        if(StringUtils.isNullOrEmpty(tenantId)) {
            throw new AnsCommonException("租户ID不能为空");
        }
        if(CollectionUtils.isEmpty(alarmCodes)){
            throw new AnsCommonException("报警代码必须至少提供一个");
        }

        List<AlarmCodeDisposeCount> counts = alarmDtoRepository.alarmCodeCount(tenantId, beginTime, endTime, alarmCodes, alarmSource, disposeUserId, disposeTypeCode);

        // Collectors.toMap throws IllegalStateException if the repository returns two rows with
        // the same code.
        Map<String, AlarmCodeDisposeCount> mapped = counts.stream()
                .collect(Collectors.toMap(AlarmCodeDisposeCount::getAlarmCode, count -> count));
        return alarmCodes.stream().map(code -> {
            AlarmCodeDisposeCount ct = mapped.get(code);
            if(ct == null){
                AlarmCodeDisposeCount nct = new AlarmCodeDisposeCount();
                nct.setAlarmCode(code);
                return nct;
            }
            return ct;
        }).collect(Collectors.toList());
    }

    /**
     * Like countByAlarmCode but also requires at least one source, and returns the repository rows
     * as they come, without filling in missing sources.
     */
    @Override
    public List<AlarmSourceSummaryCount> countByAlarmSource(String tenantId,
                                                            Long beginTime,
                                                            Long endTime,
                                                            List<String> alarmCodes,
                                                            List<String> alarmSource,
                                                            String disposeUserId,
                                                            String disposeTypeCode) throws AnsCommonException {
        if(StringUtils.isNullOrEmpty(tenantId)) {
            throw new AnsCommonException("租户ID不能为空");
        }
        if(CollectionUtils.isEmpty(alarmCodes)){
            throw new AnsCommonException("报警代码必须至少提供一个");
        }

        if(CollectionUtils.isEmpty(alarmSource)){
            throw new AnsCommonException("报警源必须至少提供一个");
        }
        return alarmDtoRepository.alarmSourceCount(tenantId, beginTime, endTime, alarmCodes, alarmSource, disposeUserId, disposeTypeCode);
    }


    /**
     * Called by Spring once properties are set; logs the wired publisher implementation a second
     * time.
     */
    @Override
    public void afterPropertiesSet() throws Exception {
        logger.info("SubscribePublishService implement with " +subscribePublishService.getClass().getName());
    }
}
