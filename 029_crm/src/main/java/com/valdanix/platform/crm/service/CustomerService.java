/*
 * Manages customer records through JPA repositories and returns each outcome wrapped in a Result,
 * where a failure carries a message instead of an exception. addCustomer and updateCustomer check
 * the code, the optional parent and the bill title's taxpayer number, then build a fresh Customer
 * entity from the DTO with CrmUtils.modelMap. Both delete paths refuse a customer that still has
 * business opportunities or agreements. Reads map entities back to CustomerDto, and the paged
 * search turns the caller's 1-based page number into Spring's 0-based index.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementRepository;
import com.valdanix.platform.crm.dao.BillTitleRepository;
import com.valdanix.platform.crm.dao.BusinessOpportunityRepository;
import com.valdanix.platform.crm.dao.CustomerRepository;
import com.valdanix.platform.crm.dto.BillTitleDto;
import com.valdanix.platform.crm.dto.CustomerDto;
import com.valdanix.platform.crm.model.Agreement;
import com.valdanix.platform.crm.model.BillTitle;
import com.valdanix.platform.crm.model.BusinessOpportunity;
import com.valdanix.platform.crm.model.Contact;
import com.valdanix.platform.crm.model.Customer;
import com.valdanix.platform.crm.model.security.User;
import com.valdanix.platform.crm.security.DingUserDetails;
import com.valdanix.platform.crm.service.security.UserService;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;

/**
 * 客户管理服务
 */
@Service
public class CustomerService {
    @Autowired
    private UserService userService;

    @Autowired
    private CustomerRepository customerRepository;

    @Autowired
    private BillTitleRepository billTitleRepository;

    /**
     * Used, together with agreementRepository, only by the delete methods, to block removal of a
     * customer that still has linked records.
     */
    @Autowired
    private BusinessOpportunityRepository businessOpportunityRepository;

    @Autowired
    private AgreementRepository agreementRepository;


    /**
     * 新增客户,如果指定了code,则校验是否和已有客户的code重复,如果重复则提示code已存在;
     * 没有指定code,由程序产生uuid作为code编号
     * 生成发票抬头时进行-是否存在 -> 已存在-> 提示已存在
     * 联系人只在新增客户时可设置,后面需要单独在联系人模块新增联系人
     *
     * @param customerDto
     * @param user        创建人
     * @return id
     */
    @Transactional
    public Result<Long> addCustomer(CustomerDto customerDto, DingUserDetails user) {
        // 1.校验code 是否存在,以及code 是否允许生成
        String code = customerDto.getCode();
        // A supplied code must be unique among customers. An empty or null code is replaced
        // instead, so the uniqueness check is skipped for generated codes.
        if (!StringUtils.isEmpty(code)) {
            //校验该code 是否已存在
            if (customerRepository.findByCode(code) != null) {
                return Result.newFaild("指定客户已存在，code：" + code);
            }
        } else {
            //如果code 为空,则指定一个code参数
            code = UUID.randomUUID().toString().replaceAll("-", "");
            // The generated code is a random UUID with its four hyphens removed, which leaves 32
            // hex characters. It is written back into the DTO so the mapped entity carries it.
            customerDto.setCode(code);
        }
        // 2.设置父客户
        CustomerDto parent = customerDto.getParent();
        // A parent is kept only when it has an id that resolves to a stored customer. A parent
        // with a null id is cleared, and an unknown id fails before anything is saved.
        if (parent != null) {
            Long parentId = parent.getId();
            if (parentId != null) {
                // The loaded entity is not used further; this lookup only confirms that the parent
                // exists.
                Customer customer = customerRepository.findById(parentId).orElse(null);
                if (customer == null) {
                    return Result.newFaild("指定所属客户不存在，parentId：" + parentId);
                }
            } else {
                customerDto.setParent(null);
            }
        } else {
            customerDto.setParent(null);
        }
        // 3.设置发票抬头,发票抬头可以为空
        BillTitleDto billTitleDto = customerDto.getBillTitle();
        // A bill title is optional. When one is given, its taxpayer number must not already belong
        // to any stored bill title.
        if (billTitleDto != null) {
            // 校验指定名称的发票抬头是否存在存在--直接使用纳税人识别号进行匹配
            String taxpayerNumber = billTitleDto.getTaxpayerNumber();
            if (billTitleRepository.findByTaxpayerNumber(taxpayerNumber) != null) {
                return Result.newFaild("指定发票抬头已存在，taxpayerNumber：" + taxpayerNumber);
            }
        }
        // 4.数据转换,新增客户对象,设置客户和联系人的关联关系
        Customer customer = CrmUtils.modelMap(customerDto, Customer::new);
        // Each contact mapped from the DTO is pointed back at the new customer, so every contact's
        // customer reference is this entity.
        for (Contact contact : customer.getContacts()) {
            contact.setCustomer(customer);
        }

        //4.5 设置此客户的创建人
        customer.setCreateBy(CrmUtils.modelMap(userService.getByUserUserId(user.getUserUserId()).getRet(),User::new));

        // 5.保存对象
        customer = customerRepository.save(customer);
        return Result.newSuccess(customer.getId());
    }

    /**
     * 删除客户
     * 删除指定客户之前,需要检查该客户是否存在生效的 商机  、 合同 ，如果存在则不可删除
     *
     * @param id
     * @return
     */
    @Transactional
    public Result<Boolean> deleteCustomer(Long id) {

        // Checks run in this order: existence, then opportunities, then agreements. The first
        // failure returns before the delete, so nothing changes.
        Customer customer = customerRepository.findById(id).orElse(null);
        if (customer == null) {
            return Result.newFaild("指定客户不存在，id：" + id);
        }
        // 查询当前客户未删除的关联商机是否存在，如果存在则提示不允许删除
        List<BusinessOpportunity> businessOpportunityList =
                businessOpportunityRepository.findAllByCustomerId(id);
        // Only the first linked record the repository returned is named in the message, even when
        // several exist.
        if (businessOpportunityList != null && businessOpportunityList.size() != 0) {
            return Result.newFaild("指定客户存在关联商机，请先删除对应商机，businessOpportunityId：" +
                    businessOpportunityList.get(0).getId());
        }
        // 查询当前客户未删除的关联合同是否存在，如果存在则提示不允许删除
        List<Agreement> agreementList = agreementRepository.findAllByCustomerId(id);
        if (agreementList != null && agreementList.size() != 0) {
            return Result.newFaild("指定客户存在关联合同，请先删除对应合同，agreementId：" +
                    agreementList.get(0).getId());
        }
        customerRepository.delete(customer);
        return Result.newSuccess(true);
    }


    /**
     * Applies deleteCustomer's checks to every id before deleting any. One missing or still-linked
     * customer fails the whole call and leaves every customer in place; for example, with ids [3,
     * 4] where 4 has an agreement, neither is deleted.
     */
    @Transactional
    public Result<Boolean> deleteCustomerBatch(List<Long> ids) {
        List<Customer> customerList = new ArrayList<>();
        for (Long id : ids) {
            Customer customer = customerRepository.findById(id).orElse(null);
            if (customer == null) {
                return Result.newFaild("指定客户不存在，id：" + id);
            }
            // 查询当前客户未删除的关联商机是否存在，如果存在则提示不允许删除
            List<BusinessOpportunity> businessOpportunityList =
                    businessOpportunityRepository.findAllByCustomerId(id);
            if (businessOpportunityList != null && businessOpportunityList.size() != 0) {
                return Result.newFaild("指定客户存在关联商机，请先删除对应商机，businessOpportunityId：" +
                        businessOpportunityList.get(0).getId());
            }
            // 查询当前客户未删除的关联合同是否存在，如果存在则提示不允许删除
            List<Agreement> agreementList = agreementRepository.findAllByCustomerId(id);
            if (agreementList != null && agreementList.size() != 0) {
                return Result.newFaild("指定客户存在关联合同，请先删除对应合同，agreementId：" +
                        agreementList.get(0).getId());
            }
            customerList.add(customer);
        }
        // Reached only after every id has passed. An empty id list gets here with nothing to
        // delete and still reports success.
        customerRepository.deleteAll(customerList);
        return Result.newSuccess(true);
    }

    /**
     * 更新客户属性,如果指定客户不存在则更新失败
     * 更新客户信息时，客户的code和创建人保持不变
     * 生成发票抬头时进行-是否存在 -> 已存在-> 提示已存在
     * 联系人只在新增客户时可设置,后面需要单独在联系人模块新增/编辑
     *
     * @param customerDto id,name,address, [parent],[billTitle]
     * @return
     */
    @Transactional
    public Result<Boolean> updateCustomer(CustomerDto customerDto) {
        Long id = customerDto.getId();
        Customer customer = customerRepository.findById(id).orElse(null);
        if (customer == null) {
            return Result.newFaild("指定客户不存在，id：" + id);
        }
        // The stored code and creator are captured now because the DTO is mapped onto a brand-new
        // entity below. They are restored after mapping, so a caller cannot change them.
        String code = customer.getCode();
        User createBy = customer.getCreateBy();
        // 记录原先的发票抬头
        Long billTitleId = null;
        if (customer.getBillTitle() != null) {
            billTitleId = customer.getBillTitle().getId();
        }
        // 2.如果指定父客户,则保存父客户,否则不保存
        CustomerDto parent = customerDto.getParent();
        if (parent != null) {
            Long parentId = parent.getId();
            if (parentId != null) {
                // This lookup only confirms that the parent exists; the customer variable is
                // replaced by the mapped entity afterwards.
                customer = customerRepository.findById(parentId).orElse(null);
                if (customer == null) {
                    return Result.newFaild("指定所属客户不存在，parentId：" + parentId);
                }
            } else {
                customerDto.setParent(null);
            }
        } else {
            customerDto.setParent(null);
        }
        // 3.如果指定发票抬头,则保存发票抬头,否则不保存
        BillTitleDto billTitleDto = customerDto.getBillTitle();
        if (billTitleDto != null) {
            // Giving the incoming title the stored id lets the taxpayer check accept a match on
            // the customer's own title. With stored title 7, a match on title 7 passes and a match
            // on title 9 fails. If the customer had no title, the id is null and any existing
            // match fails.
            billTitleDto.setId(billTitleId);
            // 校验指定名称的发票抬头是否存在--直接使用纳税人识别号进行匹配
            String taxpayerNumber = billTitleDto.getTaxpayerNumber();
            BillTitle billTitle = billTitleRepository.findByTaxpayerNumber(taxpayerNumber);
            if (billTitle != null) {
                if (!billTitle.getId().equals(billTitleDto.getId())) {
                    return Result.newFaild("指定发票抬头已存在，taxpayerNumber：" + taxpayerNumber);
                }
            }

        }
        // 4.数据转换,更新客户属性,设置客户和联系人的关联关系(其中客户的code不能修改)
        customer = CrmUtils.modelMap(customerDto, Customer::new);
        for (Contact contact : customer.getContacts()) {
            contact.setCustomer(customer);
        }
        customer.setCode(code);
        customer.setCreateBy(createBy);

        //5. 更新customer 属性
        customerRepository.save(customer);
        return Result.newSuccess(true);
    }

    /**
     * 查询客户属性
     *
     * @param id
     * @return Result(customerDto)
     */
    public Result<CustomerDto> getById(Long id) {
        Customer customer = customerRepository.findById(id).orElse(null);
        if (customer == null) {
            return Result.newFaild("指定客户不存在，id：" + id);
        }
        CustomerDto customerDto = CrmUtils.modelMap(customer, CustomerDto::new);
        return Result.newSuccess(customerDto);
    }

    /**
     * 列表查询,根据参数决定是否只查询父客户,没有考虑级联子客户的情况
     *
     * @param onlyShowParent
     * @return
     */
    public Result<List<CustomerDto>> findList(Boolean onlyShowParent) {
        List<Customer> customerList;
        // onlyShowParent is unboxed, so a null argument throws NullPointerException. true limits
        // the list to the repository's parent query; false returns every customer.
        if (onlyShowParent) {
            customerList = customerRepository.findParent();
        } else {
            customerList = customerRepository.findAll();
        }
        List<CustomerDto> customerDtoList = customerList.stream()
                .map(customer -> CrmUtils.modelMap(customer, CustomerDto::new))
                .collect(Collectors.toList());
        return Result.newSuccess(customerDtoList);
    }


    /**
     * 根据传递的模糊字段name ，和 是否只查询父客户的参数来分页查询
     *
     * @param name
     * @param onlyShowParent
     * @return
     */
    public Result<Page<CustomerDto>> getLikeName(String name, Boolean onlyShowParent, Integer page, Integer rows) {
        Page<Customer> customerPage;
        // A null flag throws here just as in findList. page is 1-based: page 1 becomes index 0,
        // and PageRequest.of rejects a page below 1 or rows below 1.
        if (onlyShowParent) {
            // 根据客户名字来模糊查询父客户
            customerPage = customerRepository.getParentLikeName(name, PageRequest.of(page - 1, rows));
        } else {
            // 根据客户名字来模糊查询子客户
            customerPage = customerRepository.getChildrenLikeName(name, PageRequest.of(page - 1, rows));
        }

        // Page.map keeps the total count and paging data while it converts each entity to a DTO.
        Page<CustomerDto> customerDtoPage = customerPage.map(customer ->
                CrmUtils.modelMap(customer, CustomerDto::new));
        return Result.newSuccess(customerDtoPage);
    }


}
