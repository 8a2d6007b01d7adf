/*
 * Holds one tagged image entry: an id, a coord string, a tag color, image and buy URLs, size,
 * title and content, all strings. It is Serializable with no declared serialVersionUID, so adding,
 * removing or retyping a field changes the computed id and older serialized copies fail with
 * InvalidClassException.
 */
package com.evrorex.edzter.common.models;

import java.io.Serializable;

public class Prefimgshoppable implements Serializable {
    /**
     * Every field starts as null, so getters return null until the matching setter runs.
     */
    private String mg_id;

    private String coord;

    private String tagColor;

    private String image_url;

    private String width;

    private String buy_url;

    private String title;

    private String content;

    /**
     * width and height are strings, so callers parse them before using them as numbers.
     */
    private String height;

    public String getMg_id ()
    {
        return mg_id;
    }

    public void setMg_id (String mg_id)
    {
        this.mg_id = mg_id;
    }

    public String getCoord ()
    {
        return coord;
    }

    public void setCoord (String coord)
    {
        this.coord = coord;
    }

    public String getTagColor ()
    {
        return tagColor;
    }

    public void setTagColor (String tagColor)
    {
        this.tagColor = tagColor;
    }

    public String getImage_url ()
    {
        return image_url;
    }

    public void setImage_url (String image_url)
    {
        this.image_url = image_url;
    }

    public String getWidth ()
    {
        return width;
    }

    public void setWidth (String width)
    {
        this.width = width;
    }

    public String getBuy_url ()
    {
        return buy_url;
    }

    public void setBuy_url (String buy_url)
    {
        this.buy_url = buy_url;
    }

    public String getTitle ()
    {
        return title;
    }

    public void setTitle (String title)
    {
        this.title = title;
    }

    public String getContent ()
    {
        return content;
    }

    public void setContent (String content)
    {
        this.content = content;
    }

    public String getHeight ()
    {
        return height;
    }

    public void setHeight (String height)
    {
        this.height = height;
    }

    @Override
    public String toString()
    {
        // Prints each field as name = value inside ClassPojo [...]; unset fields appear as null,
        // for example mg_id = null.
        return "ClassPojo [mg_id = "+mg_id+", coord = "+coord+", tagColor = "+tagColor+", image_url = "+image_url+", width = "+width+", buy_url = "+buy_url+", title = "+title+", content = "+content+", height = "+height+"]";
    }
}
