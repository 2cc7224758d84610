/*
 * Serializable holder for one game role: zone, role id and name, and level as both a number and a
 * display name.
 */
package com.zenvono.pay.entity;

import java.io.Serializable;

/**
 * 游戏角色信息
 */
public class RoleInfo implements Serializable {
    /**
     * Pinned so that serialized RoleInfo objects stay readable as long as the fields do not
     * change.
     */
    private static final long serialVersionUID = 1L;

    public String zoneId;
    public String zoneName;
    public String roleId;
    public String roleName;
    public int roleLevel;
    public String roleLevelName;

    @Override
    public String toString() {
        return "RoleInfo{zoneId=" + zoneId + ", zoneName=" + zoneName + ", roleId=" + roleId
                + ", roleName=" + roleName + ", roleLevel=" + roleLevel + ", roleLevelName=" + roleLevelName + "}";
    }
}
