/*
 * Holds one article's data as a Serializable bean: mostly strings, plus a Boolean flag, a list of
 * VoiceList entries, an array of Prefimgshoppable and a map from strings to such arrays. The
 * constructor puts every string in a known state, empty except numofpages, which starts at "0", so
 * most getters return non-null values on a fresh object. Accessors mostly pass values through
 * unchanged; the exceptions are getCoverImage, which turns null into "", and getKeywords, which
 * trims. Two accessor pairs, getPrefImg with getPrefimg and setPrefImg with setPrefimg, share the
 * single prefimg field.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

public class GetArticle implements Serializable {

	/**
	 * Field names mix capitalized and lowercase forms, while the accessors follow Java bean
	 * casing; for example, getTitle reads the field Title.
	 */
	private String artCover;
	private String Section;
	private String articlerange;
	private String magzTitle;
	private String Title;
	private String MagzByline;
	private String Author;
	private String PublishDate;
	private String Abstract;
	private String Start;
	private String End;
	private String articletype;
	private String EditorRating;
	private String Keywords;
	private String Notes;
	private String MagazineName;
	private String IssueName;
	private String MagazineID;
	private String IssueID;
	private String ArticleID;
	private String SocialTags;
	private String Taxonomy;
	private String added_by;
	private String ShortDesc;
	private String sDesc;
	private String SubCategories;
	private String MagCat;
	private String Country;
	private String Langcode;
	private String isRecommend;
	private String recomdesc;
	private String ArticleContent;
	private String content;
	private String CoverImage;
	private String ident;
	private String tier;
	private String prefimg;
	private String prefimgwidth;
	private String prefimgheight;
	private String artUrl;
	private String numofpages;
	private String aType;
	/**
	 * This is a boxed Boolean, so after setHasSchema(null), getHasSchema returns null, and
	 * unboxing that result throws NullPointerException.
	 */
	private Boolean hasSchema;
	/**
	 * Maps a string key to an array of Prefimgshoppable. The constructor does not set it, so it
	 * and prefimgshoppable stay null until their setters run.
	 */
	private Map<String, Prefimgshoppable[]> otherimgshoppable;
	private Prefimgshoppable[] prefimgshoppable;
	private ArrayList<VoiceList> voicelist;
	private String shoppable;
	private String isFree;

	/**
	 * Initializes every field except the two Prefimgshoppable holders. Strings go to "", so
	 * getters such as getTitle return "" rather than null on a fresh instance.
	 */
	public GetArticle() {
		artCover = "";
		Section = "";
		articlerange = "";
		magzTitle = "";
		Title = "";
		MagzByline = "";
		Author = "";
		PublishDate = "";
		Abstract = "";
		Start = "";
		End = "";
		articletype = "";
		EditorRating = "";
		Keywords = "";
		Notes = "";
		MagazineName = "";
		IssueName = "";
		MagazineID = "";
		IssueID = "";
		ArticleID = "";
		SocialTags = "";
		Taxonomy = "";
		added_by = "";
		ShortDesc = "";
		sDesc = "";
		SubCategories = "";
		MagCat = "";
		Country = "";
		Langcode = "";
		isRecommend = "";
		recomdesc = "";
		ArticleContent = "";
		content = "";
		CoverImage = "";
		ident = "";
		tier = "";
		prefimg = "";
		prefimgwidth = "";
		prefimgheight = "";
		artUrl = "";
		// This is the only non-empty string default: "0" parses with Integer.parseInt to 0,
		// whereas "" would throw NumberFormatException.
		numofpages = "0";
		aType = "";
		hasSchema = false;
		// A fresh, empty list, so getVoiceList returns a usable list before setVoiceList is
		// called.
		voicelist = new ArrayList<VoiceList>();
		shoppable = "";
		isFree = "";

	}

	public String getAbstract() {
		return Abstract;
	}

	public String getAdded_by() {
		return added_by;
	}

	public String getArtCover() {
		return artCover;
	}

	public String getArtUrl() {
		return artUrl;
	}

	public String getArticleContent() {
		return ArticleContent;
	}

	public String getArticleID() {
		return ArticleID;
	}

	public String getArticlerange() {
		return articlerange;
	}

	public String getArticletype() {
		return articletype;
	}

	public String getAuthor() {
		return Author;
	}

	public String getContent() {
		return content;
	}

	public String getCountry() {
		return Country;
	}

	/**
	 * Returns "" when CoverImage is null, for example after setCoverImage(null), so callers can
	 * use the result without a null check.
	 */
	public String getCoverImage() {
		if (CoverImage == null) {
			return "";
		}
		return CoverImage;
	}

	public String getEditorRating() {
		return EditorRating;
	}

	public String getEnd() {
		return End;
	}

	public Boolean getHasSchema() {
		return hasSchema;
	}

	public String getIdent() {
		return ident;
	}

	public String getIsFree() {
		return isFree;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public String getIssueID() {
		return IssueID;
	}

	public String getIssueName() {
		return IssueName;
	}

	/**
	 * Trims leading and trailing whitespace, so "  travel, food " is returned as "travel, food".
	 * Keywords must not be null here, or trim throws NullPointerException.
	 */
	public String getKeywords() {
		return Keywords.trim();
	}

	public String getLangcode() {
		return Langcode;
	}

	public String getMagCat() {
		return MagCat;
	}

	public String getMagazineID() {
		return MagazineID;
	}

	public String getMagazineName() {
		return MagazineName;
	}

	public String getMagzByline() {
		return MagzByline;
	}

	public String getMagzTitle() {
		return magzTitle;
	}

	public String getNotes() {
		return Notes;
	}

	public String getNumofpages() {
		return numofpages;
	}

	public Map<String, Prefimgshoppable[]> getOtherimgshoppable() {
		return otherimgshoppable;
	}

	/**
	 * Reads the same prefimg field as getPrefimg below; the two names differ only in case and
	 * always return the same value.
	 */
	public String getPrefImg() {
		return prefimg;
	}

	public String getPrefimg() {
		return prefimg;
	}

	public String getPrefimgheight() {
		return prefimgheight;
	}

	public Prefimgshoppable[] getPrefimgshoppable() {
		return prefimgshoppable;
	}

	public String getPrefimgwidth() {
		return prefimgwidth;
	}

	public String getPublishDate() {
		return PublishDate;
	}

	public String getRecomdesc() {
		return recomdesc;
	}

	public String getSection() {
		return Section;
	}

	public String getShoppable() {
		return shoppable;
	}

	public String getShortDesc() {
		return ShortDesc;
	}

	public String getSocialTags() {
		return SocialTags;
	}

	public String getStart() {
		return Start;
	}

	public String getSubCategories() {
		return SubCategories;
	}

	public String getTaxonomy() {
		return Taxonomy;
	}

	public String getTier() {
		return tier;
	}

	public String getTitle() {
		return Title;
	}

	/**
	 * Returns the stored list itself, so adding to the result changes this article's voice list.
	 */
	public ArrayList<VoiceList> getVoiceList() {
		return voicelist;
	}

	public String getaType() {
		return aType;
	}

	public String getsDesc() {
		return sDesc;
	}

	public void setAbstract(String abstract1) {
		Abstract = abstract1;
	}

	public void setAdded_by(String added_by) {
		this.added_by = added_by;
	}

	public void setArtCover(String artCover) {
		this.artCover = artCover;
	}

	public void setArtUrl(String artUrl) {
		this.artUrl = artUrl;
	}

	public void setArticleContent(String articleContent) {
		ArticleContent = articleContent;
	}

	public void setArticleID(String articleID) {
		ArticleID = articleID;
	}

	public void setArticlerange(String articlerange) {
		this.articlerange = articlerange;
	}

	public void setArticletype(String articletype) {
		this.articletype = articletype;
	}

	public void setAuthor(String author) {
		Author = author;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCountry(String country) {
		Country = country;
	}

	public void setCoverImage(String coverImage) {
		CoverImage = coverImage;
	}

	public void setEditorRating(String editorRating) {
		EditorRating = editorRating;
	}

	public void setEnd(String end) {
		End = end;
	}

	public void setHasSchema(Boolean hasSchema) {
		this.hasSchema = hasSchema;
	}

	public void setIdent(String ident) {
		this.ident = ident;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public void setIssueID(String issueID) {
		IssueID = issueID;
	}

	public void setIssueName(String issueName) {
		IssueName = issueName;
	}

	/**
	 * Stores the value untrimmed; trimming happens only when getKeywords reads it.
	 */
	public void setKeywords(String keywords) {
		Keywords = keywords;
	}

	public void setLangcode(String langcode) {
		Langcode = langcode;
	}

	public void setMagCat(String magCat) {
		MagCat = magCat;
	}

	public void setMagazineID(String magazineID) {
		MagazineID = magazineID;
	}

	public void setMagazineName(String magazineName) {
		MagazineName = magazineName;
	}

	public void setMagzByline(String magzByline) {
		MagzByline = magzByline;
	}

	public void setMagzTitle(String magzTitle) {
		this.magzTitle = magzTitle;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public void setNumofpages(String numofpages) {
		this.numofpages = numofpages;
	}

	public void setOtherimgshoppable(
			Map<String, Prefimgshoppable[]> otherimgshoppable) {
		this.otherimgshoppable = otherimgshoppable;
	}

	/**
	 * Writes the same prefimg field as setPrefimg, so whichever setter runs last decides what both
	 * getters return.
	 */
	public void setPrefImg(String prefImg) {
		prefimg = prefImg;
	}

	public void setPrefimg(String prefimg) {
		this.prefimg = prefimg;
	}

	public void setPrefimgheight(String prefimgheight) {
		this.prefimgheight = prefimgheight;
	}

	/**
	 * Stores the array reference as given; passing null makes getPrefimgshoppable return null.
	 */
	public void setPrefimgshoppable(Prefimgshoppable[] prefimgshoppable) {
		this.prefimgshoppable = prefimgshoppable;
	}

	public void setPrefimgwidth(String prefimgwidth) {
		this.prefimgwidth = prefimgwidth;
	}

	public void setPublishDate(String publishDate) {
		PublishDate = publishDate;
	}

	public void setRecomdesc(String recomdesc) {
		this.recomdesc = recomdesc;
	}

	public void setSection(String section) {
		Section = section;
	}

	public void setShoppable(String shoppable) {
		this.shoppable = shoppable;
	}

	public void setShortDesc(String shortDesc) {
		ShortDesc = shortDesc;
	}

	public void setSocialTags(String socialTags) {
		SocialTags = socialTags;
	}

	public void setStart(String start) {
		Start = start;
	}

	public void setSubCategories(String subCategories) {
		SubCategories = subCategories;
	}

	public void setTaxonomy(String taxonomy) {
		Taxonomy = taxonomy;
	}

	public void setTier(String tier) {
		this.tier = tier;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public void setaType(String aType) {
		this.aType = aType;
	}

	public void setsDesc(String sDesc) {
		this.sDesc = sDesc;
	}

	/**
	 * Replaces the list reference; passing null makes getVoiceList return null despite the empty
	 * list set in the constructor.
	 */
	public void setVoiceList(ArrayList<VoiceList> voicelist) {
		this.voicelist = voicelist;
	}

}
