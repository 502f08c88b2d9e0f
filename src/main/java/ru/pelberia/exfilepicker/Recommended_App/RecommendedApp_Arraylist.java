package ru.pelberia.exfilepicker.Recommended_App;

/**
 * One entry of the recommended-apps strip: its name, its store link and its icon address.
 */
public class RecommendedApp_Arraylist {

    String name, link, icon;

    public RecommendedApp_Arraylist(String name, String link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
