/*
 * Holds one shared AllButtons in a static field, created from the repository's findAll on the
 * first init. It answers whether a request path is one of the guarded button paths. init must run
 * before refresh or containsUrl, because both lock on that instance and read it. Trailing slashes
 * are trimmed on both sides, so "/a/b/" matches "/a/b".
 */
package com.valdanix.platform.device.cloud.web.listener;

import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;

import org.apache.commons.lang3.StringUtils;

/**
 * 所有按钮工具类
 */
public class AllButtonsUtil {

    /**
     * 所有按钮
     */
    private static AllButtons allButtons;

    /**
     * 屏蔽默认构造函数
     */
    private AllButtonsUtil() {

    }

    /**
     * 初始化系统按钮
     */
    static void init(ButtonRepository buttonRepository) {
        if (null == buttonRepository) {
            throw new IllegalArgumentException("buttonRepository为null，刷新失败");
        }
        // After the first successful call, further init calls do nothing, so later button changes
        // reach the cache only through refresh.
        if (null == allButtons) {
            synchronized (AllButtonsUtil.class) {
                if (null == allButtons) {
                    allButtons = new AllButtons(buttonRepository, buttonRepository.findAll());
                }
            }
        }
    }

    /**
     * 刷新系统按钮
     */
    public static void refresh() {
        // Locks on the same object as containsUrl, so a lookup cannot run while the lists are half
        // cleared and refilled.
        synchronized (allButtons) {
            allButtons.refresh(allButtons.getButtonRepository().findAll());
        }
    }


    /**
     * 判断是否包含按钮URL
     *
     * @param url 按钮URL
     * @return true-包含，false-不包含
     */
    public static boolean containsUrl(String url) {
        if (StringUtils.isBlank(url)) {
            // A null or blank url counts as not guarded.
            return false;
        }
        String target = normalizePath(url);
        synchronized (allButtons) {
            return allButtons.getAllButtonsUrls().stream().anyMatch(u -> target.equals(normalizePath(u)));
        }
    }

    /**
     * 去除路径末尾的斜杠
     *
     * @param path 路径
     * @return 处理后的路径
     */
    private static String normalizePath(String path) {
        if (null == path) {
            return null;
        }
        String p = path;
        // For example, "/api/x//" becomes "/api/x". The root "/" stays "/" because the loop stops
        // at one character.
        while (p.length() > 1 && p.endsWith("/")) {
            p = p.substring(0, p.length() - 1);
        }
        return p;
    }
}
