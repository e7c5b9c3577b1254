// Stand-in for the UVC framework's CategoryData: a named, coloured category of items.
package com.uvc.data;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import com.uvc.utils.StringUtils;

public class CategoryData {
    public enum ViewType { NOTE }

    public String name;
    public Color color;

    public CategoryData(String name, Color color) {
        this.name = name;
        this.color = color;
    }

    @Override
    public String toString() {
        return name;
    }

    /** the categories of all that a comma separated list of names names */
    public static CategoryData[] getCagoriesFromString(CategoryData[] all, String names, boolean unused) {
        List<CategoryData> found = new ArrayList<>();
        if (names != null)
            for (String n : StringUtils.split(names, ','))
                for (CategoryData c : all)
                    if (c.name.equals(n.trim()))
                        found.add(c);
        return found.toArray(new CategoryData[0]);
    }

    /** a row of colour squares, one per category; null for none */
    public static Icon getIcon(CategoryData[] cats, int width, int height) {
        if (cats.length == 0)
            return null;
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics g = img.getGraphics();
        int size = height - 4;
        for (int i = 0; i < cats.length && (i + 1) * (size + 2) <= width; i++) {
            g.setColor(cats[i].color);
            g.fillRect(i * (size + 2), 2, size, size);
        }
        g.dispose();
        return new ImageIcon(img);
    }
}
