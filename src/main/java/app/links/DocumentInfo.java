/*
 * Holds the descriptive metadata of one document as string fields plus a raw list of items, filled
 * through setters and read back through getters with no checks or conversion. Every string field
 * starts as "" rather than null, so a getter returns "" for a field that was never set, unless a
 * setter stored null. The constructor creates the item list empty, and setItems can replace it
 * whole.
 */
package app.links;

import java.util.ArrayList;

public class DocumentInfo {

    /**
     * Issue date and last-updated values are kept as plain strings, so no date format is checked
     * or parsed anywhere in this class.
     */
    private String magazineId = "",title = "",name = "",subject = "",language = "",homeUrl = "",isbn = "",description = "",keywords = "",category = "",author = "",issueDate = "",edition = "",publisher = "",region = "",format = "",quality = "",lastUpdated = "",coverUrl="",overview="";

    /**
     * Raw, untyped list: nothing checks element types when items are added, only when a reader
     * casts what it takes out.
     */
    private ArrayList items;

    public DocumentInfo() {
        items = new ArrayList();
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public String getLanguage() {
        return language;
    }

    public String getHomeUrl() {
        return homeUrl;
    }

    public ArrayList getItems() {
        return items;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getEdition() {
        return edition;
    }

    public String getQuality() {
        return quality;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getIsbn() {
        return isbn;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setHomeUrl(String home) {
        this.homeUrl = home;
    }

    /**
     * Keeps the caller's list reference itself, so later changes to that list show through
     * getItems, and passing null makes getItems return null.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    public void setOverview(String overview) {
        this.overview = overview;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setLastUpdated(String lastUpdated) {
        this.lastUpdated = lastUpdated;
    }

    public void setMagazineId(String magazineId) {
        this.magazineId = magazineId;
    }
}
