package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;

public class Pagination extends Model {
    
    public int page;      // current page, as integer. default: 1
    
    public int count;     // how many items in one page, as integer. default: 20    
        
    /**
     * Starts at page 1 with 20 items per page unless a caller changes them.
     */
    public Pagination() {
        this.count = 20;
        this.page = 1;
    }
    
}
