/*
 * Paging info returned with a list; hasMore reports whether further items remain.
 */
package edu.lanmerex.uniteapp.protocol;

import edu.external.activeandroid.Model;

public class Paginated extends Model {

    public int count;

    public int more;

    public int total;

    public Paginated() {

    }

    public boolean hasMore() {
        // Any positive value means more data; zero or negative means this was the last page.
        return more > 0;
    }

}
