package edu.lanmerex.uniteapp.protocol;

public class AppProductImage {

    /**
     * URL of the large variant of the image.
     */
    public String large;

    public String getLarge() {
        return large;
    }

}
