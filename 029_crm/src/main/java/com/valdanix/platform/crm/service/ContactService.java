/*
 * Manages contact records through add, update, single and batch delete, lookup by id, a full list
 * and a paged name-and-phone search, and wraps each outcome in a Result. Add and update map the
 * ContactDto straight into a new Contact via CrmUtils.modelMap and save it. Update only checks
 * first that the id exists. Deletes look up the customer the contact references and refuse while
 * that customer still exists.
 */
package com.valdanix.platform.crm.service;

import com.valdanix.dto.Result;
import com.valdanix.platform.crm.dao.ContactRepository;
import com.valdanix.platform.crm.dao.CustomerRepository;
import com.valdanix.platform.crm.dto.ContactDto;
import com.valdanix.platform.crm.model.Contact;
import com.valdanix.platform.crm.model.Customer;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.stereotype.Service;

@Service
public class ContactService {
    @Autowired
    private ContactRepository contactRepository;
    @Autowired
    private CustomerRepository customerRepository;

    @Transactional
    public Result<Long> addContact(ContactDto contactDto) {
        // The returned id is read from the entity that save hands back.
        Contact contact = contactRepository.save(CrmUtils.modelMap(contactDto, Contact::new));
        return Result.newSuccess(contact.getId());
    }

    @Transactional
    public Result<Boolean> deleteContact(Long id) {
        Contact contact = contactRepository.findById(id).orElse(null);
        if (contact == null) {
            return Result.newFaild("指定联系人不存在，id：" + id);
        }
        // contact.getCustomer() is called without a null check, so a contact here must carry a
        // customer. If that customer row is still present, the delete is refused and the message
        // names its id.
        Customer customer = customerRepository.findById(contact.getCustomer().getId()).orElse(null);
        if (customer != null) {
            return Result.newFaild("指定联系人存在关联客户，请先删除对应客户，customerId：" + customer.getId());
        }
        contactRepository.delete(contact);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> deleteContactBatch(List<Long> ids) {
        List<Contact> contactList = new ArrayList<>();
        // All ids are checked before deleteAll runs, so the first missing contact, or one whose
        // customer still exists, returns a failure and deletes none. An empty list succeeds
        // without deleting anything.
        for (Long id : ids) {
            Contact contact = contactRepository.findById(id).orElse(null);
            if (contact == null) {
                return Result.newFaild("指定联系人不存在，id：" + id);
            }
            Customer customer = customerRepository.findById(contact.getCustomer().getId()).orElse(null);
            if (customer != null) {
                return Result.newFaild("指定联系人存在关联客户，请先删除对应客户，customerId：" + customer.getId());
            }
            contactList.add(contact);
        }
        contactRepository.deleteAll(contactList);
        return Result.newSuccess(true);
    }

    @Transactional
    public Result<Boolean> updateContact(ContactDto contactDto) {
        Long id = contactDto.getId();
        Contact contact = contactRepository.findById(id).orElse(null);
        if (contact == null) {
            return Result.newFaild("指定联系人不存在，id：" + id);
        }
        // The loaded row only confirms that the id exists; what gets saved is a new Contact built
        // from the DTO alone.
        contactRepository.save(CrmUtils.modelMap(contactDto, Contact::new));
        return Result.newSuccess(true);
    }

    public Result<ContactDto> getById(Long id) {
        Contact contact = contactRepository.findById(id).orElse(null);
        if (contact == null) {
            return Result.newFaild("指定联系人不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(contact, ContactDto::new));
    }

    public Result<List<ContactDto>> findList() {
        List<Contact> contactList = contactRepository.findAll();
        List<ContactDto> contactDtoList = contactList.stream().map(contact -> CrmUtils.modelMap(contact, ContactDto::new)).collect(Collectors.toList());
        return Result.newSuccess(contactDtoList);
    }

    public Result<Page<ContactDto>> getLikeNameAndPhone(String name, String phone, Integer page, Integer rows) {
        // page is one-based, so page 2 with rows 10 asks for zero-based index 1, which is results
        // 10 to 19.
        Page<Contact> contactPage = contactRepository.getLikeNameAndPhone(name, phone, PageRequest.of(page - 1, rows));
        Page<ContactDto> contactDtoPage = contactPage.map(contact -> CrmUtils.modelMap(contact, ContactDto::new));
        return Result.newSuccess(contactDtoPage);
    }
}
