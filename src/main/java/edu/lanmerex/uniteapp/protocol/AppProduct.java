package edu.lanmerex.uniteapp.protocol;

import java.util.ArrayList;
import java.util.List;

public class AppProduct {

    public String name;
    public List<AppProductImage> appProductImages = new ArrayList<AppProductImage>();

    public String getName() {
        return name;
    }

    public List<AppProductImage> getAppProductImages() {
        return appProductImages;
    }

}
