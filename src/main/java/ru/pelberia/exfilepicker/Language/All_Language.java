/*
 * Holds one language entry: its display name, an image resource id, a two-letter code, and a
 * selection flag kept as a String.
 */
package ru.pelberia.exfilepicker.Language;

public class All_Language
{
    String name, alpha2, is_selected;
    Integer image;

    public All_Language(String name, Integer image, String alpha2, String is_selected) {
        this.name = name;
        this.image = image;
        this.alpha2 = alpha2;
        this.is_selected = is_selected;
    }

    public String getName() {
        return name;
    }

    public Integer getImage() {
        return image;
    }

    public String getAlpha2() {
        return alpha2;
    }

    public String getIs_selected() {
        return is_selected;
    }

    /**
     * Only the selection flag can change after construction; the other fields are fixed by the
     * constructor.
     */
    public void setIs_selected(String is_selected) {
        this.is_selected = is_selected;
    }
}
