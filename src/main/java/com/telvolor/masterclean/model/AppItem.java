/*
 * Holds one more-apps entry. The setters and getters use different names for the same five fields;
 * for example, setTitle fills what getName returns and setGoLink fills what getUrl returns.
 */
package com.telvolor.masterclean.model;

/** A "more apps" entry: the setters take the stored JSON's names, the getters give the same fields to the list. */
public class AppItem {
    private String name;
    private String iconUrl;
    private String packageName;
    private String description;
    private String url;

    public String getName() {
        return name;
    }

    public void setTitle(String title) {
        name = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    /**
     * Fills what getIconUrl returns.
     */
    public void setIcon(String icon) {
        iconUrl = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Fills what getDescription returns.
     */
    public void setShortDescription(String shortDescription) {
        description = shortDescription;
    }

    public String getUrl() {
        return url;
    }

    public void setGoLink(String goLink) {
        url = goLink;
    }
}
