package com.norvavio.news.vo;

/**
 * A partner card: its name, the url it opens and its drawable id.
 */
public class addsVo {
    private String name, url;
    private int image;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}
