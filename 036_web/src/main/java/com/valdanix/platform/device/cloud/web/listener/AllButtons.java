/*
 * Keeps the system's button entities in memory, together with a second list of their paths. The
 * path list is built in the constructor and rebuilt in place by refresh, so entry i of the path
 * list is always the path of button i. Both getters return the live lists, so callers see later
 * refreshes without fetching again.
 */
package com.valdanix.platform.device.cloud.web.listener;

import com.valdanix.platform.device.cloud.web.dao.ButtonRepository;
import com.valdanix.platform.device.cloud.web.entity.Button;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 系统所有按钮
 */
class AllButtons {

    private ButtonRepository buttonRepository;
    /**
     * 系统所有按钮
     */
    private final List<Button> allButtons;
    /**
     * 系统所有需要拦截的按钮URL
     */
    private final List<String> allButtonsUrls;

    public AllButtons(ButtonRepository buttonRepository, List<Button> allButtons) {
        if (null == allButtons) {
            allButtons = new ArrayList<>();
        }
        this.buttonRepository = buttonRepository;
        // Stores the list object passed in, not a copy, so a later refresh clears and refills that
        // same list.
        this.allButtons = allButtons;
        allButtonsUrls = this.allButtons.stream().map(b -> b.getPath()).collect(Collectors.toList());
    }

    /**
     * 刷新所有按钮
     *
     * @param allButtons 所有按钮
     */
    void refresh(List<Button> allButtons) {
        if (null == allButtons) {
            return;
        }
        // Both lists are emptied before refilling so that buttons removed from the source
        // disappear. A null argument returns earlier and leaves the old contents in place.
        this.allButtons.clear();
        this.allButtonsUrls.clear();
        allButtons.forEach(b -> {
            this.allButtons.add(b);
            this.allButtonsUrls.add(b.getPath());
        });
    }

    /**
     * 获取所有按钮
     *
     * @return 所有按钮
     */
    List<Button> getAllButtons() {
        if (null == allButtons) {
            return new ArrayList<>();
        }
        return allButtons;
    }

    /**
     * 获取所有按钮的路径
     *
     * @return 所有按钮的路径
     */
    List<String> getAllButtonsUrls() {
        if (null == allButtonsUrls) {
            return new ArrayList<>();
        }
        return allButtonsUrls;
    }

    public ButtonRepository getButtonRepository() {
        return buttonRepository;
    }
}
