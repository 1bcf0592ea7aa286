/*
 * Defines the fixed two-level menu tree as enum constants. Each constant holds a display name, a
 * sort number, a description, a route path, an icon class and a parent constant. The six top-level
 * entries have a null parent and sorts 11 to 16. Each second-level entry points at its top-level
 * entry, and its three-digit sort starts with the parent's two digits, so 121 sits under 12. Only
 * the homepage entry has both a path and an icon. Every second-level entry has a path and an empty
 * icon.
 */
package com.valdanix.platform.device.cloud.web.init;

/**
 * 菜单枚举类
 */
enum MenuEnum {

    /******** B端一级菜单 ********/
    B_C_HOMEPAGE("首页", 11, "首页", "homepage", "icon-guanli-fill", null),
    /**
     * The top-level groups below the homepage have a null path and only an icon, because they act
     * as containers for the second-level entries further down.
     */
    B_C_DEVICE("数据管理", 12, "数据管理", null, "icon-energy-monitoring", null),
    B_C_ALARM("报警管理", 13, "报警管理", null, "icon-baojingguanli", null),
    B_C_BASEINFO("基础信息管理", 14, "基础信息管理", null, "icon-jichuxinxi", null),
    B_C_PERMISSION("权限管理", 15, "权限管理", null, "icon-quanxianshezhi", null),
    B_C_TENANT("租户管理", 16, "租户管理", null, "icon-iconkh2", null),
    /******** B端一级菜单 ********/


    /******** B端二级菜单 ********/
    // 数据管理二级节点
    B_C_DEVICE_CURRENT("实时数据", 121, "数据管理二级节点-实时数据", "realtimeData", "", B_C_DEVICE),
    /**
     * A parent can be passed as an argument only because it is declared above. Moving a child
     * constant above its parent is an illegal forward reference and will not compile.
     */
    B_C_DEVICE_HISTORY("历史数据", 122, "数据管理二级节点-历史数据", "historyData", "", B_C_DEVICE),
    B_C_DEVICE_COLLECT("汇总数据", 123, "数据管理二级节点-汇总数据", "summaryData", "", B_C_DEVICE),

    // 报警管理二级节点
    B_C_ALARM_LIST("报警列表", 131, "报警管理二级节点-报警列表", "alarmList", "", B_C_ALARM),
    B_C_ALARM_TYPE("报警类型", 132, "报警管理二级节点-报警类型", "alarmTypeList", "", B_C_ALARM),
    B_C_ALARM_RESOURCE("报警资源", 133, "报警管理二级节点-报警资源", "alarmResourceList", "", B_C_ALARM),
    B_C_ALARM_RULE("报警规则", 134, "报警管理二级节点-报警规则", "alarmRuleList", "", B_C_ALARM),
    B_C_ALARM_NOTIFY("报警通知", 135, "报警管理二级节点-报警通知", "alarmNotify", "", B_C_ALARM),

    // 基础信息管理二级节点
    B_C_DEVICE_LIST("设备管理", 141, "数据管理二级节点-设备管理", "deviceManagement", "", B_C_BASEINFO),
    /**
     * The sort numbers in this group continue from 141, which is used by B_C_DEVICE_LIST. That
     * entry also has B_C_BASEINFO as its parent, even though its description text names another
     * group.
     */
    B_C_BASEINFO_TYPE_TEMPLATE("设备类型模板", 142, "基础信息管理二级节点-设备类型模板", "deviceTypeTemplate", "", B_C_BASEINFO),
    B_C_BASEINFO_TYPE("设备类型", 143, "基础信息管理二级节点-设备类型", "deviceType", "", B_C_BASEINFO),
    B_C_BASEINFO_FACTORTYPE("因子类型", 144, "基础信息管理二级节点-因子类型", "factorType", "", B_C_BASEINFO),
    B_C_BASEINFO_LABELTYPE("标签类型", 145, "基础信息管理二级节点-标签类型", "labelType", "", B_C_BASEINFO),
    B_C_BASEINFO_UNIT("标准单位", 146, "基础信息管理二级节点-标准单位", "standardUnit", "", B_C_BASEINFO),

    // 权限管理二级节点
    B_C_PERMISSION_USER("用户管理", 151, "权限管理二级节点-用户管理", "user", "", B_C_PERMISSION),
    B_C_PERMISSION_ROLE("角色管理", 152, "权限管理二级节点-角色管理", "role", "", B_C_PERMISSION),
    B_C_PERMISSION_MENU("菜单管理", 153, "权限管理二级节点-菜单管理", "menu", "", B_C_PERMISSION),
    B_C_PERMISSION_BUTTON("按钮管理", 154, "权限管理二级节点-按钮管理", "button", "", B_C_PERMISSION),

    // 租户管理二级节点
    B_C_TENANT_TENANT("租户切换", 161, "租户管理二级节点-租户切换", "tenant", "", B_C_TENANT),
    B_C_TENANT_THIRDPARTYAPP("应用管理", 162, "租户管理二级节点-应用管理", "thirdPartyApp", "", B_C_TENANT),
    /******** B端二级菜单 ********/
    ;

    /**
     * 名称
     */
    private String name;
    /**
     * 排序
     */
    private Integer sort;
    /**
     * 描述
     */
    private String description;
    /**
     * 路径
     */
    private String path;
    /**
     * icon
     */
    private String icon;
    /**
     * 父节点
     */
    private MenuEnum parent;

    /**
     * 构造方法
     *
     * @param name        名称
     * @param sort        排序
     * @param description 描述
     * @param path        路径
     * @param icon        icon
     * @param parent      父节点
     */
    MenuEnum(String name, Integer sort, String description, String path, String icon, MenuEnum parent) {
        // The constructor only stores its arguments. A null parent is the only thing that marks an
        // entry as top-level.
        this.name = name;
        this.sort = sort;
        this.description = description;
        this.path = path;
        this.icon = icon;
        this.parent = parent;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The sort is a boxed Integer, but every constant above supplies a non-null value.
     */
    public Integer getSort() {
        return sort;
    }

    public String getPath() {
        return path;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * 获取父节点
     *
     * @return 父节点
     */
    public MenuEnum getParent() {
        // Returns null for the six constants created with a null parent, and the group constant
        // for every other entry.
        return parent;
    }
}
