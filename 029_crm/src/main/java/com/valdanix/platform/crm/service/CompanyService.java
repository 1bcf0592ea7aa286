/*
 * Creates, deletes, updates and lists company records, and reports every rule violation as a
 * failed Result instead of throwing. Writes check uniqueness first: a company code must not
 * repeat, and a bill title's taxpayer number may belong to only one record. Deletes refuse any
 * company that an agreement still references, and the batch form checks every id before it deletes
 * any. Reads convert entities to CompanyDto with CrmUtils.modelMap, and the name search turns a
 * one-based page number into Spring Data's zero-based PageRequest.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.AgreementRepository;
import com.valdanix.platform.crm.dao.BillTitleRepository;
import com.valdanix.platform.crm.dao.CompanyRepository;
import com.valdanix.platform.crm.dto.BillTitleDto;
import com.valdanix.platform.crm.dto.CompanyDto;
import com.valdanix.platform.crm.model.Agreement;
import com.valdanix.platform.crm.model.BillTitle;
import com.valdanix.platform.crm.model.Company;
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

@Service
public class CompanyService {
    @Autowired
    private UserService userService;
    @Autowired
    private CompanyRepository companyRepository;
    @Autowired
    private BillTitleRepository billTitleRepository;
    @Autowired
    private AgreementRepository agreementRepository;

    @Transactional
    public Result<Long> addCompany(CompanyDto companyDto, DingUserDetails user) {
        String code = companyDto.getCode();
        // StringUtils.isEmpty is true for null and for "". A code the caller supplies must not
        // already exist, and an empty one is generated below.
        if (!StringUtils.isEmpty(code)) {
            if (companyRepository.findByCode(code) != null) {
                return Result.newFaild("指定乙方公司已存在，code：" + code);
            }
        } else {
            // A random UUID with its dashes removed leaves 32 hex characters, and this value is
            // written back onto the DTO before mapping.
            code = UUID.randomUUID().toString().replaceAll("-", "");
            companyDto.setCode(code);
        }
        BillTitleDto billTitleDto = companyDto.getBillTitle();
        // The taxpayer number is checked only when a bill title is supplied, and a match on any
        // existing bill title rejects the add.
        if (billTitleDto != null) {
            String taxpayerNumber = companyDto.getBillTitle().getTaxpayerNumber();
            if (billTitleRepository.findByTaxpayerNumber(taxpayerNumber) != null) {
                return Result.newFaild("指定发票抬头已存在，taxpayerNumber：" + taxpayerNumber);
            }
        }
        Company company = CrmUtils.modelMap(companyDto, Company::new);
        // The creator is found from the logged-in user's id through UserService, and the payload
        // of that Result is mapped into a User entity.
        company.setCreateBy(CrmUtils.modelMap(userService.getByUserUserId(user.getUserUserId()).getRet(), User::new));
        // save returns the persisted instance, and the new id is read from that instance.
        company = companyRepository.save(company);
        return Result.newSuccess(company.getId());
    }

    @Transactional
    public Result<Boolean> deleteCompany(Long id) {
        // A missing id gives a failed Result. Any agreement linked to the company blocks the
        // delete, and the message names the first such agreement's id.
        Company company = companyRepository.findById(id).orElse(null);
        if (company == null) {
            return Result.newFaild("指定乙方公司不存在，id：" + id);
        }
        List<Agreement> agreementList =  agreementRepository.findAllByCompanyId(id);
        if (agreementList != null && agreementList.size() != 0) {
            return Result.newFaild("指定公司存在关联合同，请先删除对应合同，agreementId：" + agreementList.get(0).getId());
        }
        companyRepository.delete(company);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> deleteCompanyBatch(List<Long> ids) {
        List<Company> companyList = new ArrayList<>();
        // Every id is validated before deleteAll runs, so one missing or referenced company
        // anywhere in the list leaves all of them in place. An empty list deletes nothing and
        // still reports success.
        for (Long id : ids) {
            Company company = companyRepository.findById(id).orElse(null);
            if (company == null) {
                return Result.newFaild("指定乙方公司不存在，id：" + id);
            }
            List<Agreement> agreementList =  agreementRepository.findAllByCompanyId(id);
            if (agreementList != null && agreementList.size() != 0) {
                return Result.newFaild("指定公司存在关联合同，请先删除对应合同，agreementId：" + agreementList.get(0).getId());
            }
            companyList.add(company);
        }
        companyRepository.deleteAll(companyList);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> updateCompany(CompanyDto companyDto) {
        Long id = companyDto.getId();
        Company company = companyRepository.findById(id).orElse(null);
        if (company == null) {
            return Result.newFaild("指定乙方公司不存在，id：" + id);
        }
        // Code, creator and the current bill title id are read from the stored row because the
        // replacement entity is built from the DTO alone. Code and creator are copied back after
        // mapping, so an update cannot change them.
        String code = company.getCode();
        User createBy = company.getCreateBy();
        Long billTitleId = null;
        if (company.getBillTitle() != null) {
            billTitleId = company.getBillTitle().getId();
        }
        BillTitleDto billTitleDto = companyDto.getBillTitle();
        if (billTitleDto != null) {
            // The incoming bill title takes the stored bill title's id, which is null if the
            // company had none. The check below then accepts a taxpayer number held by this
            // company's own title but rejects one held by another. Example: with stored title id
            // 7, a number found on title 7 passes and one found on title 9 fails.
            billTitleDto.setId(billTitleId);
            String taxpayerNumber = companyDto.getBillTitle().getTaxpayerNumber();
            BillTitle billTitle = billTitleRepository.findByTaxpayerNumber(taxpayerNumber);
            if (billTitle != null && !(billTitle.getId().equals(companyDto.getBillTitle().getId()))) {
                return Result.newFaild("指定发票抬头已存在，taxpayerNumber：" + taxpayerNumber);
            }
        }
        // A new entity built from the DTO replaces the loaded one, so every field comes from the
        // DTO except code and creator, which are restored next.
        company = CrmUtils.modelMap(companyDto, Company::new);
        company.setCode(code);
        company.setCreateBy(createBy);
        companyRepository.save(company);
        return Result.newSuccess(true);
    }

    public Result<List<CompanyDto>> findList() {
        List<Company> companyList = companyRepository.findAll();
        List<CompanyDto> companyDtoList = companyList.stream().map(company -> CrmUtils.modelMap(company, CompanyDto::new)).collect(Collectors.toList());
        return Result.newSuccess(companyDtoList);
    }

    public Result<Page<CompanyDto>> getLikeName(String name, Integer page, Integer rows) {
        // page is one-based, so page 1 becomes index 0. PageRequest.of throws
        // IllegalArgumentException when page is below 1 or rows is below 1.
        Page<Company> companyPage = companyRepository.getLikeName(name, PageRequest.of(page - 1, rows));
        Page<CompanyDto> companyDtoPage = companyPage.map(company -> CrmUtils.modelMap(company, CompanyDto::new));
        return Result.newSuccess(companyDtoPage);
    }
}
