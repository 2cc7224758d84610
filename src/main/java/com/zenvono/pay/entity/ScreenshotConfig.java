/*
 * Plain public-field holder for the screenshot-share settings, with no parsing or checks.
 */
package com.zenvono.pay.entity;

/**
 * 截图分享配置（api/screenshot/config 的 data）
 */
public class ScreenshotConfig {
    public int is_open;
    public long max_size;
    public String title;
    public String share_url;
}
