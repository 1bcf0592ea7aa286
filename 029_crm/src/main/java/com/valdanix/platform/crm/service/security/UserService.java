/*
 * Mirrors the DingTalk organisation into local departments and users, logs users in with a
 * DingTalk temporary auth code, and covers leader flags, role assignment, and user queries. Every
 * DingTalk call builds a client on the base URL from CrmProperties plus an endpoint path. Sync and
 * member calls carry the token from DingAccessToken, while login signs with the app id and secret.
 * The sync walks departments, then each department's members, then each member's details, and
 * upserts each one. Login authenticates through Spring Security and issues a JWT, but returns it
 * only when a local user with the same union id exists, so the sync must have brought that user
 * in.
 */
package com.valdanix.platform.crm.service.security;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dingtalk.api.DefaultDingTalkClient;
import com.dingtalk.api.DingTalkClient;
import com.dingtalk.api.request.OapiDepartmentListRequest;
import com.dingtalk.api.request.OapiSnsGetuserinfoBycodeRequest;
import com.dingtalk.api.request.OapiUserGetDeptMemberRequest;
import com.dingtalk.api.request.OapiUserGetRequest;
import com.dingtalk.api.response.OapiDepartmentListResponse;
import com.dingtalk.api.response.OapiSnsGetuserinfoBycodeResponse;
import com.dingtalk.api.response.OapiUserGetDeptMemberResponse;
import com.dingtalk.api.response.OapiUserGetResponse;
import com.taobao.api.ApiException;
import com.valdanix.dto.Result;
import com.valdanix.platform.crm.config.CrmProperties;
import com.valdanix.platform.crm.dao.DepartmentRepository;
import com.valdanix.platform.crm.dao.security.RoleRepository;
import com.valdanix.platform.crm.dao.security.UserRepository;
import com.valdanix.platform.crm.ding.DingAccessToken;
import com.valdanix.platform.crm.dto.security.RoleDto;
import com.valdanix.platform.crm.dto.security.UserDto;
import com.valdanix.platform.crm.dto.security.UserInfoTokenDto;
import com.valdanix.platform.crm.init.InitRoleAndUser;
import com.valdanix.platform.crm.model.Department;
import com.valdanix.platform.crm.model.security.Role;
import com.valdanix.platform.crm.model.security.User;
import com.valdanix.platform.crm.security.DingAuthentication;
import com.valdanix.platform.crm.security.JwtTokenProvider;
import com.valdanix.platform.crm.util.CrmUtils;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.Authentication;
import org.springframework.stereotype.Service;

/**
 * User服务类
 */
@Service
public class UserService
{

    @Autowired
    private DepartmentRepository departmentRepository;
    @Autowired
    private UserRepository userRepository;
    @Autowired
    private RoleRepository roleRepository;
    @Autowired
    private DingAccessToken dingAccessToken;
    @Autowired
    private CrmProperties crmProperties;
    @Autowired
    private AuthenticationManager authenticationManager;
    @Autowired
    private JwtTokenProvider tokenProvider;
    @Autowired
    private InitRoleAndUser initRoleAndUser;

    @Transactional
    public Result<Boolean> fetchDingData() throws ApiException
    {
        // Department "1" with fetchChild set asks DingTalk for the departments below that root in
        // a single call.
        DingTalkClient client = new DefaultDingTalkClient(
                crmProperties.getDing().getUrl() + "/department/list");
        OapiDepartmentListRequest deptRequest = new OapiDepartmentListRequest();
        deptRequest.setHttpMethod("GET");
        deptRequest.setId("1");
        deptRequest.setFetchChild(true);
        OapiDepartmentListResponse deptResponse = client.execute(deptRequest,
                dingAccessToken.getAccessToken());
        // Any nonzero errcode ends the whole sync and passes DingTalk's own message back.
        // Departments and users handled before that point have already been passed to save.
        if (deptResponse.getErrcode() != 0)
        {
            return Result.newFaild(deptResponse.getErrmsg());
        }
        List<OapiDepartmentListResponse.Department> departments = deptResponse.getDepartment();
        for (OapiDepartmentListResponse.Department department : departments)
        {
            // The DingTalk department id is used as the local id, so a later sync updates the same
            // row instead of adding a new one.
            Department departmentExist = departmentRepository.findById(department.getId()).orElse(null);
            Department departmentModel = new Department();
            if (departmentExist != null)
            {
                departmentModel = departmentExist;
            }
            departmentModel.setId(department.getId());
            departmentModel.setName(department.getName());
            departmentModel.setParentId(department.getParentid());
            departmentRepository.save(departmentModel);

            // A new client is built for each endpoint because each DefaultDingTalkClient is
            // created for one URL.
            client = new DefaultDingTalkClient(
                    crmProperties.getDing().getUrl() + "/user/getDeptMember");
            OapiUserGetDeptMemberRequest deptMemberRequest = new OapiUserGetDeptMemberRequest();
            deptMemberRequest.setHttpMethod("GET");
            deptMemberRequest.setDeptId(department.getId().toString());
            OapiUserGetDeptMemberResponse deptMemberResponse = client
                .execute(deptMemberRequest, dingAccessToken.getAccessToken());
            if (deptMemberResponse.getErrcode() != 0)
            {
                return Result.newFaild(deptMemberResponse.getErrmsg());
            }
            List<String> userUserIds = deptMemberResponse.getUserIds();
            for (String userUserId : userUserIds)
            {
                client = new DefaultDingTalkClient(crmProperties.getDing().getUrl() + "/user/get");
                OapiUserGetRequest userRequest = new OapiUserGetRequest();
                userRequest.setHttpMethod("GET");
                userRequest.setUserid(userUserId);
                OapiUserGetResponse userResponse = client
                    .execute(userRequest, dingAccessToken.getAccessToken());
                if (userResponse.getErrcode() != 0)
                {
                    return Result.newFaild(userResponse.getErrmsg());
                }
                User userExist = userRepository.findByUserId(userUserId);
                // isLeaderInDepts arrives as JSON text. The value looked up is the entry for the
                // department currently being walked, not the user's other departments.
                JSONObject jsonObject = JSON.parseObject(userResponse.getIsLeaderInDepts());
                Boolean isLeaderInDept = (Boolean)jsonObject.get(department.getId().intValue());
                // A user counts as leader if DingTalk marks them admin, boss, or senior, or as
                // leader of this department.
                Boolean isLeader = userResponse.getIsAdmin() || userResponse.getIsBoss()
                        || userResponse.getIsSenior() || isLeaderInDept;
                User user = new User();
                if (userExist != null)
                {
                    user = userExist;
                    // The flag only ever turns on during a sync. Take a user in departments 2 and
                    // 5 who leads only 2: they become leader at 2 and stay leader at 5 because the
                    // stored value is true. A leader flag set by hand also survives every sync.
                    isLeader = isLeader || userExist.getLeader();
                }
                user.setUserId(userUserId);
                user.setUnionId(userResponse.getUnionid());
                user.setName(userResponse.getName());
                user.setPhone(userResponse.getMobile());
                // The department id list is replaced as a whole from DingTalk each time the user
                // is seen. Names are added one department at a time as the walk reaches each of
                // the user's departments.
                user.setDepartmentIds(userResponse.getDepartment());
                user.addDepartmentName(department.getName());
                user.setPosition(userResponse.getPosition());
                user.setLeader(isLeader);
                userRepository.save(user);
            }
        }
        // Users named in crm.admin.userUserIds who arrived with this sync get the admin role now,
        // not only at the next start.
        initRoleAndUser.initRole();
        return Result.newSuccess(true);
    }

    public Result<UserInfoTokenDto> login(String code) throws ApiException
    {
        CrmProperties.Ding ding = crmProperties.getDing();
        CrmProperties.Ding.Login login = ding.getLogin();
        String appId = login.getAppId();
        String appSecret = login.getAppSecret();
        DefaultDingTalkClient client = new DefaultDingTalkClient(
                crmProperties.getDing().getUrl() + "/sns/getuserinfo_bycode");
        OapiSnsGetuserinfoBycodeRequest req = new OapiSnsGetuserinfoBycodeRequest();
        req.setTmpAuthCode(code);
        // The temporary auth code is exchanged using the login app's id and secret, not the access
        // token the sync uses.
        OapiSnsGetuserinfoBycodeResponse response = client.execute(req, appId, appSecret);
        if (response.getErrcode() != 0)
        {
            return Result.newFaild(response.getErrmsg());
        }
        OapiSnsGetuserinfoBycodeResponse.UserInfo userInfo = response.getUserInfo();
        DingAuthentication dingAuthentication = new DingAuthentication(userInfo);
        // The JWT is created from the result of authenticate, before the local user is looked up.
        Authentication authenticate = authenticationManager.authenticate(dingAuthentication);
        String token = tokenProvider.generateToken(authenticate);
        String unionId = userInfo.getUnionid();
        User user = userRepository.findByUnionId(unionId);
        // A user who passes DingTalk login but has not been synced gets a failure, and the token
        // just created is dropped.
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，unionId：" + unionId);
        }
        UserDto userDto = CrmUtils.modelMap(user, UserDto::new);
        UserInfoTokenDto tokenDto = new UserInfoTokenDto(userDto, token);
        return Result.newSuccess(tokenDto);
    }

    @Transactional
    public Result<Boolean> updateUserLeader(Long id, Boolean isLeader)
    {
        // Changing the flag here lasts only until a sync finds the user to be a leader in
        // DingTalk, which sets it back to true.
        User user = userRepository.findById(id).orElse(null);
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，id：" + id);
        }
        user.setLeader(isLeader);
        userRepository.save(user);
        return Result.newSuccess(true);
    }

    public Result<UserDto> getById(Long id)
    {
        User user = userRepository.findById(id).orElse(null);
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，id：" + id);
        }
        return Result.newSuccess(CrmUtils.modelMap(user, UserDto::new));
    }

    public Result<List<UserDto>> findList()
    {
        List<User> userList = userRepository.findAll();
        List<UserDto> userDtoList = userList.stream()
            .map(user -> CrmUtils.modelMap(user, UserDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(userDtoList);
    }

    public Result<Page<UserDto>> findPage(Integer page, Integer rows)
    {
        // The page number is 1-based and no sort is applied.
        Page<User> userPage = userRepository.findAll(PageRequest.of(page - 1, rows));
        Page<UserDto> userDtoPage = userPage
            .map(user -> CrmUtils.modelMap(user, UserDto::new));
        return Result.newSuccess(userDtoPage);
    }

    public Result<List<UserDto>> findSalesmenList()
    {
        // Salesmen are the users the repository returns for this fixed department name, which the
        // sync fills through the user's department names.
        List<User> userList = userRepository.findAllByDepartmentNames("销售部");
        List<UserDto> userDtoList = userList.stream()
            .map(user -> CrmUtils.modelMap(user, UserDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(userDtoList);
    }

    public Result<List<UserDto>> findProjectManagersList()
    {
        // Works the same as the salesmen list, with another fixed department name.
        List<User> userList = userRepository.findAllByDepartmentNames("项目部管理部");
        List<UserDto> userDtoList = userList.stream()
            .map(user -> CrmUtils.modelMap(user, UserDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(userDtoList);
    }

    @Transactional
    public Result<Boolean> assignRoleToUser(Long userId, String roleCode, Boolean isAssign)
    {
        // The role is checked before the user, so when both are missing the failure names the role
        // code.
        Role role = roleRepository.findByCode(roleCode);
        if (role == null)
        {
            return Result.newFaild("指定角色不存在，roleCode：" + roleCode);
        }
        User user = userRepository.findById(userId).orElse(null);
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，userId：" + userId);
        }
        Set<Role> roles = user.getRoles();
        // Adding and removing go through the user's role set. Removing a role the user does not
        // hold changes nothing and still returns success.
        if (isAssign)
        {
            roles.add(role);
        } else
        {
            roles.remove(role);
        }
        user.setRoles(roles);
        userRepository.save(user);
        return Result.newSuccess(true);
    }

    public Result<List<RoleDto>> getUserRoles(Long userId)
    {
        User user = userRepository.findById(userId).orElse(null);
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，userId：" + userId);
        }
        // The roles come from a Set, so the order of the returned list is not fixed.
        Set<Role> roleList = user.getRoles();
        List<RoleDto> roleDtoList = roleList.stream()
            .map(role -> CrmUtils.modelMap(role, RoleDto::new))
            .collect(Collectors.toList());
        return Result.newSuccess(roleDtoList);
    }

    public Result<UserDto> getByUserUserId(String userUserId)
    {
        // This looks up by the DingTalk user id stored during sync, not by the local numeric id
        // that getById uses.
        User user = userRepository.findByUserId(userUserId);
        if (user == null)
        {
            return Result.newFaild("指定用户不存在，userUserId：" + userUserId);
        }
        return Result.newSuccess(CrmUtils.modelMap(user, UserDto::new));
    }
}
