/*
 * Holds one parsed menu-level entry as plain strings, string lists and one boolean, filled through
 * setters and read back through getters. No setter checks or copies its argument, so a list handed
 * in stays shared with the caller. Every field reads null, or false, until it is set.
 */
package com.dorvanex.mvc.models.estrella;

import java.util.List;

/**
 * An entry of a menu level: a sublevel or product link, its files and its Updated-date.
 */
public class Item {
	private String id = null;
	private String name = null;
	/**
	 * A new instance starts as a non-product entry until setProduct(true) is called.
	 */
	private boolean product = false;
	/**
	 * Address of the next level or product. ControllerTesterTest sets a web service URL here and
	 * passes the item to onExecuteWSSecondLevel.
	 */
	private String sublevel = null;
	private String icon = null;
	private String extraBackgroundImage = null;
	private String pdf = null;
	private String backgroundImage = null;
	private String report = null;
	/**
	 * The Updated-date text as read, kept as a string and not parsed.
	 */
	private String update = null;
	private String fichaCata = null;
	private String logo = null;
	private String description = null;
	/**
	 * The list fields stay null, not empty, until their setter runs, so readers must allow for
	 * null.
	 */
	private List<String> prizes = null;
	private List<String> extraImages = null;
	private List<String> extraImagesDescription = null;
	private List<String> extraVideos = null;
	private List<String> extraVideosDescription = null;

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isProduct() {
		return this.product;
	}

	public void setProduct(boolean product) {
		this.product = product;
	}

	public String getSublevel() {
		return this.sublevel;
	}

	public void setSublevel(String sublevel) {
		this.sublevel = sublevel;
	}

	public String getIcon() {
		return this.icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getExtraBackgroundImage() {
		return this.extraBackgroundImage;
	}

	public void setExtraBackgroundImage(String extraBackgroundImage) {
		this.extraBackgroundImage = extraBackgroundImage;
	}

	public String getPdf() {
		return this.pdf;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	public String getBackgroundImage() {
		return this.backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getReport() {
		return this.report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getUpdate() {
		return this.update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	public String getFichaCata() {
		return this.fichaCata;
	}

	public void setFichaCata(String fichaCata) {
		this.fichaCata = fichaCata;
	}

	public String getLogo() {
		return this.logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the stored list itself, so changes made through it show in this item.
	 */
	public List<String> getPrizes() {
		return this.prizes;
	}

	public void setPrizes(List<String> prizes) {
		this.prizes = prizes;
	}

	public List<String> getExtraImages() {
		return this.extraImages;
	}

	public void setExtraImages(List<String> extraImages) {
		this.extraImages = extraImages;
	}

	public void setExtraImagesDescription(List<String> extraImagesDescription) {
		this.extraImagesDescription = extraImagesDescription;
	}

	public void setExtraVideos(List<String> extraVideos) {
		this.extraVideos = extraVideos;
	}

	public void setExtraVideosDescription(List<String> extraVideosDescription) {
		this.extraVideosDescription = extraVideosDescription;
	}

	/**
	 * Joins id and name with one space. For example, id 114 and name Cava Brut give 114 Cava Brut,
	 * and a null field prints as null. Lists of items print in this form in ControllerTesterTest.
	 */
	public String toString() {
		return this.id + " " + this.name;
	}
}
