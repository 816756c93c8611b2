/*
 * Timeline item with a display name, position, width and color. Equality and hash depend only on
 * the inherited name, so items sharing a name collapse in sets and maps whatever their position.
 */
package com.evderen.shucheng.chronology;

public class ViewItem extends ChrnonlogyItem {

    private static final long serialVersionUID = -1761846899880179075L;

    public ViewItem(String showName, String name, Po position, int width, int color) {
        super();
        this.showName = showName;
        this.name = name;
        this.position = position;
        this.width = width;
        this.color = color;
    }

    public ViewItem() {
        super();
    }

    /**
     * Scales the position, then shifts it by the offsets, while width grows by twice the factor.
     * Example: x 10, times 2 and xOffset 5 give 25, and width 100 becomes 400.
     */
    public void resize(float times, int xOffset, int yOffset) {
        position.x *= times;
        position.x += xOffset;
        position.y *= times;
        position.y += yOffset;
        width *= times * 2;
    }

    public String showName;
    public Po position;
    public int width;
    public int color;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ViewItem other = (ViewItem) obj;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

}
