/*
 * Holds one parsed catalogue product as plain strings and string lists, set field by field with no
 * checks or copies. Category, family, image description, EAN, update and options have setters but
 * no getters here, so they can be filled but not read back through this class.
 */
package com.dorvanex.mvc.models.estrella;

import java.util.List;

/**
 * A product of the catalogue with its images and packaging lines.
 */
public class Product {
	private String id = null;
	private String name = null;
	private String category = null;
	/**
	 * Family and the other list fields stay null until they are set. A setter stores the caller's
	 * list itself.
	 */
	private List<String> family = null;
	private List<String> familyImages = null;
	private String backgroundImage = null;
	private String image = null;
	private String imageSmall = null;
	private String imageDescription = null;
	private String ean = null;
	private String update = null;
	private List<String> packaging = null;
	private List<String> options = null;
	private List<String> optionsImages = null;
	private List<String> galleriesImages = null;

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

	public void setCategory(String category) {
		this.category = category;
	}

	public void setFamily(List<String> family) {
		this.family = family;
	}

	public List<String> getFamilyImages() {
		return this.familyImages;
	}

	public void setFamilyImages(List<String> familyImages) {
		this.familyImages = familyImages;
	}

	public String getBackgroundImage() {
		return this.backgroundImage;
	}

	public void setBackgroundImage(String backgroundImage) {
		this.backgroundImage = backgroundImage;
	}

	public String getImage() {
		return this.image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getImageSmall() {
		return this.imageSmall;
	}

	public void setImageSmall(String imageSmall) {
		this.imageSmall = imageSmall;
	}

	public void setImageDescription(String imageDescription) {
		this.imageDescription = imageDescription;
	}

	public void setEAN(String ean) {
		this.ean = ean;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

	/**
	 * Returns the stored list itself, not a copy, so a caller that edits it edits this product.
	 */
	public List<String> getPackaging() {
		return this.packaging;
	}

	public void setPackaging(List<String> packaging) {
		this.packaging = packaging;
	}

	public void setOptions(List<String> options) {
		this.options = options;
	}

	public List<String> getOptionsImages() {
		return this.optionsImages;
	}

	public void setOptionsImages(List<String> optionsImages) {
		this.optionsImages = optionsImages;
	}

	public List<String> getGalleriesImages() {
		return this.galleriesImages;
	}

	public void setGalleriesImages(List<String> galleriesImages) {
		this.galleriesImages = galleriesImages;
	}

	/**
	 * Uses the same id-space-name form as Item. For example, 124 and Cava Brut Nature give 124
	 * Cava Brut Nature, and null fields print as null.
	 */
	public String toString() {
		return this.id + " " + this.name;
	}
}
