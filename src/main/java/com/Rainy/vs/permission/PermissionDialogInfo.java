package com.Rainy.vs.permission;

/**
 * 权限申请弹出框展示数据
 */
public class PermissionDialogInfo {
    public String title;
    public String message;
    public String positiveText;
    public String negativeText;

}
