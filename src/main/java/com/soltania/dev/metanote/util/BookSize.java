package com.soltania.dev.metanote.util;

/**
 * A book's page size, in the same units as PaperUtils.getBookSize gives them.
 */
public class BookSize {
    private double width;
    private double height;

    public BookSize(double width, double height) {
        this.width = width;
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }
}
