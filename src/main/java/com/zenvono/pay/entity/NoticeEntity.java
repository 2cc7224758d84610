/*
 * Mutable holder for one notice pop-up, filled field by field through its setters. Nothing is
 * checked or defaulted, so every String reads back as null and each int as 0 until it is set. The
 * getters return exactly what the setters stored.
 */
package com.zenvono.pay.entity;

/**
 * 公告弹窗的数据
 */
public class NoticeEntity {

	private int id;
	private int type;
	private String cover;
	private String title;
	private String content;
	private String imageUrl;
	private String buttonText;
	private String linkUrl;
	private String openMethod;
	private String jumpWay;

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setOpenMethod(String openMethod) {
		this.openMethod = openMethod;
	}

	public String getJumpWay() {
		return jumpWay;
	}

	public void setJumpWay(String jumpWay) {
		this.jumpWay = jumpWay;
	}

}
