/*
 * Carries paging counters, and hasMore is true whenever more is above zero; for example, more=3
 * gives true and more=0 gives false.
 */
package com.zendenex.uniteapp.protocol;

import com.external.activeandroid.Model;

public class Paginated extends Model {
    
    public int count;
    public int more;
    public int total;
    
    public boolean hasMore() {
        return this.more > 0;
    }
    
}
