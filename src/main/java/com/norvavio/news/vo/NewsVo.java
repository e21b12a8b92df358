/*
 * Holds one article row stored by the Sugar ORM base class: each string field maps to a column and
 * is written when save() is called. fav holds "Y" or "N" in the adapter and tests, and category
 * holds a category title such as "General", which the screens and the tests filter on.
 */
package com.norvavio.news.vo;

import com.orm.SugarRecord;
import com.orm.dsl.Table;

/**
 * One saved article. The table is named newsVo because the queries in NewsFragment read it
 * under that name.
 */
@Table(name = "newsVo")
public class NewsVo extends SugarRecord {
    /**
     * Queries such as title = ? in the tests match against columns built from these fields.
     */
    private String source, author, title, description, url, urlToImage, publishedAt, fav, category;

    /**
     * Sugar needs this no-argument constructor to build rows when it reads them back.
     */
    public NewsVo() {
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlToImage() {
        return urlToImage;
    }

    public void setUrlToImage(String urlToImage) {
        this.urlToImage = urlToImage;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public String getFav() {
        return fav;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }
}
