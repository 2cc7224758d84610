/*
 * Resolves resource ids by name and inflates layouts against the SDK's Resources and application
 * context. The package it searches depends on whether a Small plugin bundle named PACKAGE_NAME is
 * loaded and enabled. Every lookup calls getPackageName first, then Resources.getIdentifier with a
 * fixed resource type. The Context parameters are accepted but not used, so results are the same
 * whichever context a caller passes.
 */
package com.zenvono.pay.utils;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.zenvono.pay.ZenvoNoPaySDK;

import net.wequick.small.Bundle;
import net.wequick.small.Small;

/**
 * Every lookup uses the Resources and Context from ZenvoNoPaySDK rather than the caller's context.
 */
public class AFResourceUtil {
    /**
     * Name under which Small is asked for the plugin bundle; when that bundle is enabled, this is
     * also the package whose resources are searched.
     */
    public static final String PACKAGE_NAME = "com.soltenex.pay";

    public static Resources getResources() {
        return ZenvoNoPaySDK.getResources();
    }

    public static Context getContext() {
        return ZenvoNoPaySDK.getApplication();
    }
    private static String getPackageName(){
        String packageName;
        Bundle bundle = Small.getBundle(PACKAGE_NAME);
        // With no such bundle, or a disabled one, names are looked up in the host app's own
        // package instead.
        if (bundle == null || !bundle.isEnabled()) {
            packageName = getContext().getPackageName();
        } else {
            packageName = PACKAGE_NAME;
        }
        return packageName;
    }

    public static int getLayoutId(Context context, String layout_name) {
        String packageName = getPackageName();
        // getIdentifier returns 0 when no resource of that name and type exists in the chosen
        // package, so callers of these getters must check for 0.
        return getResources().getIdentifier(layout_name, "layout", packageName);
    }
    public static int getStringId(Context context, String string_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(string_name, "string", packageName);
    }

    public static int getBoolId(Context context, String string_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(string_name, "bool", packageName);
    }

    public static int getDrawableId(Context context, String drawable_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(drawable_name, "drawable", packageName);
    }

    public static int getStyleId(Context context, String style_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(style_name, "style", packageName);
    }

    public static int getId(Context context, String id_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(id_name, "id", packageName);
    }

    public static int getColorId(Context context, String color_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(color_name, "color", packageName);
    }

    public static int getColor(Context context, String color_name) {
        String packageName = getPackageName();
        // Unlike the id getters, this one fails on an unknown name: the id resolves to 0 and
        // Resources.getColor then throws Resources.NotFoundException.
        return getResources().getColor(getResources().getIdentifier(color_name, "color", packageName));
    }


    public static int getArrayId(Context context, String array_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(array_name, "array", packageName);
    }

    public static int getAnimId(Context context, String anim_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(anim_name, "anim", packageName);
    }

    public static int getDimenId(Context context, String dimen_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(dimen_name, "dimen", packageName);
    }

    public static int getAttrsId(Context context, String attr_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(attr_name, "attr", packageName);
    }

    public static int getStyleableId(Context context, String styleable_name) {
        String packageName = getPackageName();
        return getResources().getIdentifier(styleable_name, "styleable", packageName);
    }

    public static View findViewByName(Context context, View parent, String name) {
        // Searches parent's subtree for the id that getId resolves from the name; the context
        // argument is ignored here as well.
        return parent.findViewById(getId(getContext(), name));
    }

    /**
     * 通过xml 布局 文件，获取对应的view，返回给用户使用
     *
     * @param resourceName
     * @return
     */
    public static View inflateViewByXML(Context context ,String resourceName) {
        // With a null root the inflated layout is returned unattached, and the layout parameters
        // on its XML root element are not applied.
        return View.inflate(getContext(), AFResourceUtil.getLayoutId(getContext(), resourceName), null);
    }

    /**
     * 通过xml 布局 文件，获取对应的view，返回给用户使用
     *
     * @param resourceName
     * @return
     */
    public static View inflateViewByXML(Context context ,String resourceName, ViewGroup parent) {
        // With a non-null parent, View.inflate attaches the layout to parent and returns parent
        // itself, not the inflated view; a null parent behaves like the two-argument overload.
        return View.inflate(getContext(), AFResourceUtil.getLayoutId(getContext(), resourceName), parent);
    }
}
