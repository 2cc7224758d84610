/*
 * Plain mutable holder for where a menu red-dot hint sits. Every field starts at its Java default
 * (0 or false) until a setter runs, so an unset bean reports index 0, the same as a real first
 * item.
 */
package com.zenvono.pay.entity;

/**
 * 菜单红点所在位置：主菜单序号，以及是否在子菜单中和子菜单序号
 */
public class MenuTipBean {
    private int menuIndex;
    private boolean inMenu;
    private boolean inSubMenu;
    private int subMenuIndex;

    public int getMenuIndex() {
        return menuIndex;
    }

    public void setMenuIndex(int menuIndex) {
        this.menuIndex = menuIndex;
    }

    public boolean isInMenu() {
        return inMenu;
    }

    public void setInMenu(boolean inMenu) {
        this.inMenu = inMenu;
    }

    public void setInSubMenu(boolean inSubMenu) {
        this.inSubMenu = inSubMenu;
    }

    public void setSubMenuIndex(int subMenuIndex) {
        this.subMenuIndex = subMenuIndex;
    }
}
